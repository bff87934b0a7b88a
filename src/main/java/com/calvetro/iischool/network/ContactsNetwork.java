/*
 * Implements the contacts calls against the Java interface server. Each call builds a small JSON
 * body from a class id or the logged-in user's sid, posts it, and unwraps the HttpResult envelope.
 * It then reports through OKCall, where null means no data, no network or an error.
 * getclassgroupuserstree runs on Lite.tasks and, for each class in the response, calls the
 * blocking getnogroupusers overload to add an ungrouped bucket. It then flattens everything into a
 * class, group and member tree, and getClassUsers simply delegates to it.
 */
package com.calvetro.iischool.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.notice.enty.NoticecountEnty;
import com.calvetro.app.selectperson.bean.DepartmentBean;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.ClassGroupEnty;
import com.calvetro.enty.ClasssublistEnty;
import com.calvetro.enty.StusdentEnty;
import com.calvetro.enty.TecherClassEnty;
import com.calvetro.iischool.netinterface.ContactsInterface;
import com.calvetro.iischool.ui.officesms.DepartmentMainBean;
import com.calvetro.iischool.ui.officesms.MultiLevelMenuBean;
import com.calvetro.lib_tools.JsonOrEntyTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactsNetwork extends ContactsInterface
{

	/**
	 * Nothing here is posted to Lite.tasks, so the request runs on the calling thread. Only
	 * classid is sent, while the blocking overload also sends teacherid.
	 */
	@Override
	public void getnogroupusers(String classid, final OKCall okCall)
	{
		final JSONObject param = new JSONObject();
		try
		{
			param.put("classid", classid);
			final String _buildRequest = param.toString();
			if (Lite.netWork.isNetworkAvailable())
			{
				String getBatchSaveUrl = StringCompat.formatURL(_item.getInterfaceurl_java(), "TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
				  String json = Lite.http.postJSON(getBatchSaveUrl,
							_buildRequest);
					Lite.logger.i("DataTask","Net-Result: " + json);
					HttpResult result = JsonOrEntyTools.getEnty(json, HttpResult.class);
					// Code 0 means no result and code 1 carries the data; any other code is
					// handled like 0.
					if (result.getCode()==0)
					{
						okCall.ok(null);
						return;
					}
					else if (result.getCode()==1)
					{
						ClassGroupEnty classGroupEnty=new ClassGroupEnty();
						classGroupEnty.setClassid(classid);
						// The fixed group id and the 未分组 name mark this synthetic bucket of
						// members outside every group; the raw data string becomes its member
						// list.
						classGroupEnty.setGroupid("88888");
						classGroupEnty.setGroupname("未分组");
						String data = result.getData();
						classGroupEnty.setGroupuserlist(result.getData());
						// The array is parsed only to test for emptiness: an empty array, or data
						// that parses to null, reports null instead of an empty group.
						JSONArray jsonArray=JSON.parseArray(data);
						if(jsonArray!=null)
						{
							if (jsonArray.size()>0)
							{
								okCall.ok(classGroupEnty);
								return;
							}
							else
							{
								okCall.ok(null);
								return;
							}
						}
						else
						{
							okCall.ok(null);
							return;
						}
					}
					else{
						okCall.ok(null);
						return;
					}
				

			}
			else
			{
				Lite.logger.i("DataTask","没有网络");
				   // Offline, the cache is looked up with the request JSON itself as key, e.g.
				   // {"classid":"12"}, and a stored string is deserialised straight into a
				   // ClassGroupEnty.
				   String data = redDataString( _buildRequest);
				   if(StringCompat.isNull(data)){
					   okCall.ok(null);
					   return;
				   }
				   else{
					   ClassGroupEnty classEnty= JsonOrEntyTools.getEnty(data, ClassGroupEnty.class);
					   okCall.ok(classEnty);
					   return;
				   }
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when an exception skipped the returns above, so a failure still gets a null
		// result; successful paths return before this line.
		okCall.ok(null);
		
	}

	/**
	 * Blocking variant called inside getclassgroupuserstree's per-class loop. It decodes the byte
	 * response as UTF-8 and returns null rather than calling back. It has no offline cache
	 * fallback.
	 */
	@Override
	public ClassGroupEnty getnogroupusers(String classid)
	{
		final JSONObject param = new JSONObject();
		try
		{
			param.put("classid", classid);
			param.put("teacherid", loginResult.getSid());
			final String _buildRequest = param.toString();
			if (Lite.netWork.isNetworkAvailable())
			{
				String getBatchSaveUrl = StringCompat.formatURL(_item.getInterfaceurl_java(),"TSB_ISCHOOL_SMS_SERVER/classgroup/getnogroupusers");
				byte[] bytes = Lite.http.postJSON2(getBatchSaveUrl,
								_buildRequest);
				String json = new String(bytes,"UTF-8");
				Lite.logger.i("DataTask","Net-Result: " + json);
					HttpResult result = JsonOrEntyTools.getEnty(json, HttpResult.class);
					if (result.getCode()==0)
					{
						return null;
					}
					else if (result.getCode()==1)
					{
						ClassGroupEnty classGroupEnty=new ClassGroupEnty();
						classGroupEnty.setClassid(classid);
						classGroupEnty.setGroupid("88888");
						classGroupEnty.setGroupname("未分组");
						String data = result.getData();
						classGroupEnty.setGroupuserlist(result.getData());
						JSONArray jsonArray=JSON.parseArray(data);
						if(jsonArray!=null)
						{
							if (jsonArray.size()>0)
							{
								return classGroupEnty;
							}
							else
							{
								return null;
							}
						}
						else
						{
							return null;
						}
					}
					else{
						return null;
					}
				

			}
			else
			{
				Lite.logger.i("DataTask","没有网络");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	//通讯录
	@Override
	public void getclassgroupuserstree(final OKCall okCall)
	{
		Lite.tasks.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				final JSONObject param = new JSONObject();
				try
				{
					param.put("teacherid", loginResult.getSid());
					final String _buildRequest = param.toString();
					if (Lite.netWork.isNetworkAvailable())
					{
						String getBatchSaveUrl = StringCompat.formatURL(_item.getInterfaceurl_java(),"TSB_ISCHOOL_SMS_SERVER/classgroup/getclassgroupuserstree");
						byte[] bytes = Lite.http.postJSON2(getBatchSaveUrl,
								_buildRequest);
						String json = new String(bytes,"UTF-8");
						Lite.logger.i("DataTask","Net-Result: " + json);
						HttpResult result = JsonOrEntyTools.getEnty(json, HttpResult.class);
						if (result.getCode()==0)
						{
							okCall.ok(null);
							return;
						}
						else if (result.getCode()==1)
						{
							// An empty data string ends with null before any parsing.
							if (StringCompat.isNotNull(result.getData()))
							{
								ClasssublistEnty classsublistEnty = JsonOrEntyTools
										.getEnty(result.getData(), ClasssublistEnty.class);
								MultiLevelMenuBean multiLevelMenuBean=new MultiLevelMenuBean();
								DepartmentMainBean departmentMainBean=new DepartmentMainBean();
								ArrayList<TecherClassEnty> techerClassEntyArrayList=classsublistEnty.getTecherClassEnties();
								// With no classes the menu bean is set to null, so the callback
								// receives null rather than an empty tree.
								if( techerClassEntyArrayList.size()==0)
								{
									multiLevelMenuBean=null;
								}
								else
								{

									List<DepartmentBean> departmentlist=new ArrayList<>();
									for (TecherClassEnty techerClassEnty:techerClassEntyArrayList)
									{
										DepartmentBean departmentBean=new DepartmentBean();
										// Class nodes use the literal superior "techerid", group
										// nodes point at their class id and member nodes at their
										// group id; these superiors link the three levels.
										departmentBean.setSuperior("techerid");
										departmentBean.setDepartmentid(techerClassEnty.getClassid());
										// Grade and class names are joined without a separator,
										// e.g. "Grade 3" and "Class 2" give "Grade 3Class 2".
										departmentBean.setDepartmentname(techerClassEnty.getGradename()+techerClassEnty.getClassname());
										departmentBean.setSubjectid(techerClassEnty.getSubjectid());
										departmentBean.setSubjectname(techerClassEnty.getSubjectname());
										List<DepartmentBean> departmentBeanList=new ArrayList<>();
										ArrayList<ClassGroupEnty> classGroupEntyArrayList=techerClassEnty.getTecherClassEntyArrayList();
										// One extra blocking request per class, so with 5 classes
										// the runnable makes 6 network calls in total.
										ClassGroupEnty postclassGroupEnty=getnogroupusers(techerClassEnty.getClassid());
										if (postclassGroupEnty!=null)
										{

											classGroupEntyArrayList.add(postclassGroupEnty);
										}
										// The list, which may now hold the ungrouped bucket, is
										// written back into the entity before its groups are
										// converted.
										techerClassEnty.setTecherClassEntyArrayList(classGroupEntyArrayList);
										for (ClassGroupEnty classGroupEnty:classGroupEntyArrayList)
										{
											DepartmentBean  departmentBean2=new DepartmentBean();
											departmentBean2.setSuperior(classGroupEnty.getClassid());
											departmentBean2.setDepartmentid(classGroupEnty.getGroupid());
											departmentBean2.setDepartmentname(classGroupEnty.getGroupname());
											List<DepartmentBean3> depmemberlist=new ArrayList<>();
											ArrayList<StusdentEnty> stusdentEntyArrayList=classGroupEnty.getArrayList();
											for (StusdentEnty stusdentEnty:stusdentEntyArrayList)
											{
												// Students without a user id are dropped, so a group
												// node can end up with an empty member list.
												if (!StringCompat.isNull(stusdentEnty.getUserid()))
												{
													DepartmentBean3 departmentBean3=new DepartmentBean3();
													departmentBean3.setUserid(stusdentEnty.getUserid());
													departmentBean3.setUsername(stusdentEnty.getUsername());
													departmentBean3.setSuperior(classGroupEnty.getGroupid());
													departmentBean3.setImg(stusdentEnty.getHeadimg());
													depmemberlist.add(departmentBean3);
												}

											}
											departmentBean2.setDepmemberlist(depmemberlist);
											departmentBeanList.add(departmentBean2);
										}
										departmentBean.setDepartmentlist(departmentBeanList);
										departmentlist.add(departmentBean);

									}
									departmentMainBean.setDepartmentlist(departmentlist);

									multiLevelMenuBean.setData(departmentMainBean);
								}

								okCall.ok(multiLevelMenuBean);
								return;
							}
							else
							{
								okCall.ok(null);
								return;
							}

						}
						else{
							okCall.ok(null);
							return;
						}


					}
					else
					{
						Lite.logger.i("DataTask","没有网络");
						   String data = redDataString(_buildRequest);
						   if(StringCompat.isNull(data)){
							   okCall.ok(null);
							   return;
						   }
						   else{
								   okCall.ok(null);
								   return;
						   }
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				okCall.ok(null);
			}
		});
		
	}

	/**
	 * Alias of getclassgroupuserstree, so the callback receives a MultiLevelMenuBean or null.
	 */
	@Override
	public void getClassUsers(final OKCall okCall)
	{
		getclassgroupuserstree(okCall);
	}

	// 学科、班级列表
	@Override
	public void getsubjects(final OKCall okCall)
	{
		// Posted to Lite.tasks; with no network the callback gets null at once, before any
		// request.
		Lite.tasks.postRunnable(new Runnable()
		{

			@Override
			public void run()
			{
				JSONObject paramsObj = new JSONObject();
				try
				{
					paramsObj.put("userid", loginResult.getSid());
					String _buildRequest = paramsObj.toString();
					if (!Lite.netWork.isNetworkAvailable())
					{
						okCall.ok(null);
						return;
					}
					else
					{
						String _http =StringCompat.formatURL(_item.getInterfaceurl_java(),"TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");
						byte[] bytes = Lite.http.postJSON2(_http, _buildRequest);
						String json = new String(bytes, "UTF-8");
						Lite.logger.i("DataTask", "Net-Result: " + json);
						HttpResult result = JsonOrEntyTools.getEnty(json, HttpResult.class);
						if (result.getCode() == 0)
						{
							okCall.ok(null);
							return;
						}
						else if (result.getCode() == 1)
						{
							// The data is parsed again with org.json to read its classes field;
							// optString yields an empty string when that field is missing.
							JSONObject jsonObject=new JSONObject(result.getData());
							String jsons=jsonObject.optString("classes");
							List<TecherClassInfoEnty> them = (List<TecherClassInfoEnty>) JsonOrEntyTools.getEntyList(jsons, TecherClassInfoEnty.class);
							if (them != null && them.size() > 0)
							{
								// Success reports the literal string "Ok", not the parsed list, so
								// callers learn only that at least one class exists.
								okCall.ok("Ok");
								return;
							}
							else
							{
								okCall.ok(null);
								return;
							}
						}
						else
						{
							okCall.ok(null);
							return;
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				okCall.ok(null);
				return;
			}
		});

	}


}
