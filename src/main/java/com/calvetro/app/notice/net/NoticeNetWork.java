/*
 * Sends notice requests to the server as JSON POST bodies. The requests cover fetching a notice's
 * detail, replying with uploaded attachments, marking a notice as read, counting unread notices,
 * paging read statuses, pushing a notice, checking for classes, and saving, listing, updating and
 * deleting notice-box drafts. Eight methods run their request on a Lite.tasks background task; the
 * other five run on the caller's thread. Most results arrive through OKCall.ok, which gets null
 * when there is no network, the reply code is not 1, or an exception is caught. The paging fields
 * are shared by getnoticesreadstatuspage and querynoticeboxlist; initDta resets them and
 * isHaveNestPage reads them.
 */
package com.calvetro.app.notice.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.contact.TecherClassInfoEnty;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultDataList;
import com.welridex.model.result.login.LoginResult;
import com.lidroid.xutils.util.DataOrEnty;
import com.lidroid.xutils.util.HttpResult;
import com.calvetro.app.notice.enty.AttachItemEnty;
import com.calvetro.app.notice.enty.MechanismInfoEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.enty.NoticeStatusEnty;
import com.calvetro.app.notice.enty.NoticecountEnty;
import com.calvetro.app.notice.interfaces.NoticeNetInterface;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.uris.UriValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeNetWork  implements NoticeNetInterface{
	/**
	 * Page number sent as curpage on the next paged request. It starts at 1 and is advanced only
	 * by a successful page reply.
	 */
	int dataPageIndex=1;
	/**
	 * Page count from the last successful page reply; it stays 0 until one arrives, so
	 * isHaveNestPage reports false before the first load.
	 */
	int totalPage=0;
	/**
	 * Record count from the last successful page reply.
	 */
	int totalRecord=0;
	/**
	 * Page size for paged requests. getnoticesreadstatuspage overwrites it with 5000 or 20, and
	 * querynoticeboxlist then sends whatever value was left there.
	 */
	int pagesize=20;
	/**
	 * Attempt counter used by uploadfilePic's recursive retries; it is back to 0 whenever an
	 * upload call returns.
	 */
	int sendPicNubs=0;
	/**
	 * Restarts paging at page 1 with size 20. Call it before loading a list from the top, because
	 * both paged methods advance the same index. sendPicNubs is left as it is.
	 */
	public void initDta(){
		dataPageIndex=1;
		totalPage=0;
		 totalRecord=0;
		 pagesize=20;
	}
	/**
	 * Posts the cached login's sid and the notice id to the detail endpoint. The callback gets a
	 * MechanismInfoEnty built from the reply's data only when the code is 1, and null in every
	 * other case.
	 */
	@Override
	public void getMechanismNoticeInfo(final String noticeid,final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					JSONObject params = new JSONObject();
					LoginResult result = (LoginResult) Lite.tableCache
							.readObject("_user_login");
					try {
						// If the cached login read yields null, getSid throws here inside the try,
						// and the callback still gets null through the catch path.
						params.put("userid", result.getSid());
						params.put("noticeid", noticeid);
						String _buildRequest = params.toString();
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/getnoticedetail");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonStr = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonStr);
						HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
						// Code 0 and any code other than 1 end the same way; only code 1 carries
						// data.
						if(result1.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result1.getCode()==1){
							MechanismInfoEnty mechanismInfoEnty= MechanismInfoEnty.getMechanismInfoEnty(result1.getData());
							okCall.ok(mechanismInfoEnty);
							return ;
						}else {
							okCall.ok(null);
							return ;
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached only after a caught exception, since every branch of the code check
					// returns; this keeps the callback called once on each path.
					okCall.ok(null);

				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
  	}

	/**
	 * Uploads every attachment one after another on the worker thread first, then posts the reply
	 * with the uploaded URLs. The callback gets Integer 1 on code 1 and null otherwise.
	 */
	@Override
	public void replynoticeNotice(final String noticeid,final String replycontent, final ArrayList<String> attachlist, final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					ArrayList<Object> attachItemEnties=new ArrayList<Object>();
					// attachlist must be non-null because the loop runs before the try. An empty
					// list sends an empty attachlist array.
					for (String _imgFile : attachlist) {
						// The format is the text after the last dot of the whole path, so
						// "/sd/a.b/pic.jpg" gives "jpg". A path with no dot gives the whole path
						// back as the format.
						String [] strings =_imgFile.split("\\.");
						File file=new File(_imgFile);
						String filename =file.getName();
						// When every upload attempt fails this returns "", and the attachment is
						// still added with that empty URL.
						String _httpURL = uploadfilePic(_imgFile);
						AttachItemEnty attachItemEnty=new AttachItemEnty();
						attachItemEnty.setAttachname(filename);
						attachItemEnty.setAttachformat(strings[strings.length - 1]);
						attachItemEnty.setAttachurl(_httpURL);
						attachItemEnties.add(attachItemEnty);
					}
					JSONObject params = new JSONObject();
					LoginResult result = (LoginResult) Lite.tableCache
							.readObject("_user_login");
					try {
						params.put("userid", result.getSid());
						params.put("noticeid", noticeid);
						params.put("replycontent", replycontent);
						params.put("attachlist", JsonOrEntyTools.getJSONArray(attachItemEnties));
						String _buildRequest = params.toString();
              			// Strips every backslash from the serialized request, so a value written
              			// as \/ is sent as /. Backslashes typed into replycontent are removed as
              			// well.
              			_buildRequest = _buildRequest.replace("\\", "");
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/replynotice");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonStr = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonStr);
						// Parsed with fastjson into ResultDataList; only the code is used.
						ResultDataList result1=JSON.parseObject( jsonStr,new TypeReference<ResultDataList>() {}.getType()) ;
						if(result1.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result1.getCode()==1){
							okCall.ok(1);
							return ;
						}else {
							okCall.ok(null);
							return ;
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					okCall.ok(null);

				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
	}

	/**
	 * Marks the notice for the cached user. It uses postJSON, which hands back the reply as a
	 * String, so no UTF-8 decoding step is needed. The callback gets 1 on code 1 and null
	 * otherwise.
	 */
	@Override
	public void updatestatus(final String noticeid,final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					JSONObject params = new JSONObject();
					LoginResult result = (LoginResult) Lite.tableCache
							.readObject("_user_login");
					try {
						params.put("userid", result.getSid());
						params.put("noticeid", noticeid);
						String _buildRequest = params.toString();
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/updatestatus");
						String json = Lite.http.postJSON(_url, _buildRequest);
						Lite.logger.i("DataTask",
								"Net-Result: " + json);
						ResultDataList result1=JSON.parseObject( json,new TypeReference<ResultDataList>() {}.getType()) ;
						if(result1.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result1.getCode()==1){
							okCall.ok(1);
							return ;
						}else {
							okCall.ok(null);
							return ;
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					okCall.ok(null);

				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
	}

	/**
	 * Sends only the cached user id. On code 1 the reply's data is mapped to a NoticecountEnty and
	 * passed to the callback.
	 */
	@Override
	public void getunreadnoticecount(final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					JSONObject params = new JSONObject();
					LoginResult result = (LoginResult) Lite.tableCache
							.readObject("_user_login");
					try {
						params.put("userid", result.getSid());
						String _buildRequest = params.toString();
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/getunreadnoticecount");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonStr = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonStr);
						HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
						if(result1.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result1.getCode()==1){
							NoticecountEnty noticecountEnty=JsonOrEntyTools.getEnty(result1.getData(), NoticecountEnty.class);
							okCall.ok(noticecountEnty);
							return ;
						}else {
							okCall.ok(null);
							return ;
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					okCall.ok(null);

				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
	}


	/**
	 * Runs on the caller's thread and returns the short URL directly; okCall is not called. It
	 * returns "" when there is no network, the code is not 1, or an exception occurs.
	 */
	@Override
	public String getshorturl(final OKCall okCall) {
		String shortUrl="";
		if (Lite.netWork.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			try {

				PlatfromItem _p = PlatfromCompat.data();
				String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"TSB_ISCHOOL_COMMON_SERVER/shorturl/getshorturl");
				// The request body is an empty string.
				byte[] json = Lite.http.postJSON2(_url, "");
				String jsonStr = new String(json, "UTF-8");
				Lite.logger.i("DataTask",
						"Net-Result: " + jsonStr);
				HttpResult result=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
				if(result.getCode()==0){
					return "";
				}else if(result.getCode()==1){
 					JSONObject jsonObject=new JSONObject(result.getData());
					// optString returns "" when the data has no shorturl key.
					return jsonObject.optString("shorturl");
				}else {

					return "";
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Lite.logger.i("DataTask", "没有网络");
		}
		return shortUrl;
	}

	/**
	 * Fetches one page of read statuses for a notice, using the shared paging fields. Type 1 asks
	 * for up to 5000 rows at once and passes on only entries whose mobile passes
	 * StringCompat.isNotNull. Other types get the plain list, 20 per page.
	 */
	@Override
	public void getnoticesreadstatuspage(final int type,final String noticeid,final int status,  final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					JSONObject params = new JSONObject();
					try {
						params.put("noticeid", noticeid);
						params.put("status",status);
						params.put("type",type);
						if(type==1){
							// This writes the shared field, so the size stays in effect for later
							// paged calls until something changes it.
							pagesize=5000;
						}else {
							pagesize=20;
						}
						// The page comes from the shared index, so call initDta first to get page
						// 1.
						params.put("curpage", dataPageIndex);
						params.put("pagesize", pagesize);
						String _buildRequest = params.toString();
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/getnoticesreadstatuspage");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonStr = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonStr);

						Lite.logger.i("DataTask",
								"Net-Result: " + json);

						HttpResult result=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
						if(result.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result.getCode()==1){
							DataOrEnty dataOrEnty=JsonOrEntyTools.getEnty(result.getData(), DataOrEnty.class);
							// The index advances only on code 1. A failed request leaves it
							// unchanged, so retrying fetches the same page.
							dataPageIndex++;
							totalPage=dataOrEnty.getTotalPage();
							totalRecord=dataOrEnty.getTotalRecord();
							ArrayList<NoticeStatusEnty> arrayList = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeStatusEnty.class);
							 ArrayList<NoticeStatusEnty> arrayListsms=new  ArrayList<NoticeStatusEnty>();
							// The filter result can be an empty list, which is passed on as it is,
							// not as null.
							if(type==1){
								for(NoticeStatusEnty noticeStatusEnty:arrayList){
									if(StringCompat.isNotNull(noticeStatusEnty.getMobile())){
										arrayListsms.add(noticeStatusEnty);
									}
								}

								okCall.ok(arrayListsms);
							}else {
								okCall.ok(arrayList);
							}
							return ;
						}else {
							okCall.ok(null);
							return ;
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					okCall.ok(null);
				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
	}

	/**
	 * Sends only the notice id. The callback gets the string "ok" on code 1 and null otherwise.
	 */
	@Override
	public void pushsendnotice(final String noticeid,  final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (Lite.netWork.isNetworkAvailable()) {
					JSONObject params = new JSONObject();
					try {
						LoginResult result = (LoginResult) Lite.tableCache
								.readObject("_user_login");
						params.put("noticeid", noticeid);
						String _buildRequest = params.toString();
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/pushsendnotice");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonStr = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonStr);
						HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
						if(result1.getCode()==0){
							okCall.ok(null);
							return ;
						}else if(result1.getCode()==1){
							okCall.ok("ok");
							return ;
						}else {
							okCall.ok(null);
							return ;
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					okCall.ok(null);

				} else {
					Lite.logger.i("DataTask", "没有网络");
					okCall.ok(null);
				}
			}
		});
	}

	/**
	 * Checks whether the cached user has any classes. On code 1 it parses the "classes" field of
	 * the data and reports "Ok" when that list is non-empty. A null or empty list, no network,
	 * another code, or an exception all report null, and the list itself is not passed on.
	 */
	@Override
	public void getsubjects(final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					LoginResult result = (LoginResult) Lite.tableCache
							.readObject("_user_login");
					params.put("userid", result.getSid());
					String _buildRequest = params.toString();
					// The network check sits inside the try, after the request body is built, so a
					// missing login fails through the catch path even when offline.
					if (Lite.netWork.isNetworkAvailable()) {
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonString = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonString);
						HttpResult httpResult = JsonOrEntyTools
								.getEnty(jsonString, HttpResult.class);
						if (httpResult.getCode() == 0) {
							okCall.ok(null);
							return;
						} else if (httpResult.getCode() == 1) {
							JSONObject jsonObject=new JSONObject(httpResult.getData());
							// optString gives "" when the data has no classes key.
							String jsons =jsonObject.optString("classes");
							List<TecherClassInfoEnty> them = (List<TecherClassInfoEnty>) JsonOrEntyTools
									.getEntyList(jsons,
											TecherClassInfoEnty.class);
							if (them == null || them.size() == 0) {
								okCall.ok(null);
								return;
							} else {
								okCall.ok("Ok");
								return;
							}
						} else {
							okCall.ok(null);
							return;
						}
					} else {
						okCall.ok(null);
						return;
					}
				}  catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				okCall.ok(null);
			}
		});
	}

	/**
	 * Runs on the caller's thread. The user id sent is the cached login's sid, terminaltype is
	 * sent as 2, and no createtime is sent. The callback gets Boolean true on code 1 and null
	 * otherwise.
	 */
	@Override
	public void savenoticebox(String userid, long noticetype, String noticecontent, long issendmsg, String createtime, long terminaltype, JSONArray attachments, final OKCall okCall) {
		if (Lite.netWork.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			LoginResult result = (LoginResult) Lite.tableCache
					.readObject("_user_login");
			try {
				params.put("userid", result.getSid());
				params.put("noticetype", noticetype);
				params.put("noticecontent", noticecontent);
				params.put("issendmsg", issendmsg);
				params.put("terminaltype",2);
				// The JSONArray is nested as an array value, not as a string.
				params.put("attachments", attachments);
				String _buildRequest = params.toString();
				PlatfromItem _p = PlatfromCompat.data();
				String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"TSB_ISCHOOL_MOOC_SERVER/noticebox/savenoticebox");
				byte[] json = Lite.http.postJSON2(_url, _buildRequest);
				String jsonStr = new String(json, "UTF-8");
				Lite.logger.i("DataTask",
						"Net-Result: " + jsonStr);
				HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
				if(result1.getCode()==0){
					okCall.ok(null);
					return ;
				}else if(result1.getCode()==1){
					okCall.ok(true);
					return ;
				}else {
					okCall.ok(null);
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			okCall.ok(null);
		} else {
			Lite.logger.i("DataTask", "没有网络");
			okCall.ok(null);
		}
	}

	/**
	 * Loads the next page of notice-box drafts as NoticeNewItemEnty items. The page size is
	 * whatever pagesize holds: 20 by default, or 5000 if the last getnoticesreadstatuspage call
	 * used type 1. The user id sent is the cached login's sid.
	 */
	@Override
	public void querynoticeboxlist(String userid, final OKCall okCall) {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
					params.put("userid", result.getSid());
						params.put("curpage", dataPageIndex);
						params.put("pagesize", pagesize);
					String _buildRequest = params.toString();
					if (Lite.netWork.isNetworkAvailable()) {
						PlatfromItem _p = PlatfromCompat.data();
						String _url = StringCompat.formatURL(
								_p.getInterfaceurl_java(),
								"TSB_ISCHOOL_MOOC_SERVER/noticebox/querynoticeboxlist");
						byte[] json = Lite.http.postJSON2(_url, _buildRequest);
						String jsonString = new String(json, "UTF-8");
						Lite.logger.i("DataTask",
								"Net-Result: " + jsonString);
						HttpResult httpResult = JsonOrEntyTools.getEnty(jsonString, HttpResult.class);
						if (httpResult.getCode() == 0) {
							okCall.ok(null);
							return;
						} else if (httpResult.getCode() == 1) {
							DataOrEnty dataOrEnty = JsonOrEntyTools.getEnty( httpResult.getData(), DataOrEnty.class);
 							// Advanced only on code 1, the same way as in
 							// getnoticesreadstatuspage, because both methods share the index.
 							dataPageIndex++;
							totalPage=dataOrEnty .getTotalPage();
							totalRecord=dataOrEnty.getTotalRecord();
 							 ArrayList<NoticeNewItemEnty> sdraftNoticeArraylist = JsonOrEntyTools.getEntyList(dataOrEnty.getDataList(), NoticeNewItemEnty.class);
 							okCall.ok(sdraftNoticeArraylist);
							return;
						} else {
							okCall.ok(null);
							return;
						}
					} else {
						okCall.ok(null);
						return;
					}
				}  catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				okCall.ok(null);
			}
		});
	}

	/**
	 * Runs on the caller's thread. The sid argument is sent as sid and the cached login's sid as
	 * userid. Otherwise it builds the same body as savenoticebox, with terminaltype set to 2. The
	 * callback gets true on code 1 and null otherwise.
	 */
	@Override
	public void updatenoticebox(String sid, String userid, long noticetype, String noticecontent, long issendmsg, String createtime, long terminaltype, JSONArray attachments,  final OKCall okCall) {
		if (Lite.netWork.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			LoginResult result = (LoginResult) Lite.tableCache
					.readObject("_user_login");
			try {
				params.put("sid", sid);
				params.put("userid", result.getSid());
				params.put("noticetype", noticetype);
				params.put("noticecontent", noticecontent);
				params.put("issendmsg", issendmsg);
				params.put("terminaltype",2);
				params.put("attachments", attachments);
				String _buildRequest = params.toString();
				PlatfromItem _p = PlatfromCompat.data();
				String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"TSB_ISCHOOL_MOOC_SERVER/noticebox/updatenoticebox");
				byte[] json = Lite.http.postJSON2(_url, _buildRequest);
				String jsonStr = new String(json, "UTF-8");
				Lite.logger.i("DataTask",
						"Net-Result: " + jsonStr);
				HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
				if(result1.getCode()==0){
					okCall.ok(null);
					return ;
				}else if(result1.getCode()==1){
					okCall.ok(true);
					return ;
				}else {
					okCall.ok(null);
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			okCall.ok(null);
		} else {
			Lite.logger.i("DataTask", "没有网络");
			okCall.ok(null);
		}
	}

	/**
	 * Runs on the caller's thread and sends only the sid argument, with no user id. The callback
	 * gets true on code 1 and null otherwise.
	 */
	@Override
	public void delnoticebox(String sid, final OKCall okCall) {
		if (Lite.netWork.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			try {
				params.put("sid", sid);
				String _buildRequest = params.toString();
				PlatfromItem _p = PlatfromCompat.data();
				String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"TSB_ISCHOOL_MOOC_SERVER/noticebox/delnoticebox");
				byte[] json = Lite.http.postJSON2(_url, _buildRequest);
				String jsonStr = new String(json, "UTF-8");
				Lite.logger.i("DataTask",
						"Net-Result: " + jsonStr);
				HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
				if(result1.getCode()==0){
					okCall.ok(null);
					return ;
				}else if(result1.getCode()==1){
					okCall.ok(true);
					return ;
				}else {
					okCall.ok(null);
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			okCall.ok(null);
		} else {
			Lite.logger.i("DataTask", "没有网络");
			okCall.ok(null);
		}
	}

	/**
	 * Runs on the caller's thread and sends only the cached login's sid as userid. The callback
	 * gets true on code 1 and null otherwise.
	 */
	@Override
	public void delbatchnoticebox(String userid ,final OKCall okCall) {
		if (Lite.netWork.isNetworkAvailable()) {
			JSONObject params = new JSONObject();
			LoginResult result = (LoginResult) Lite.tableCache
					.readObject("_user_login");
			try {
				params.put("userid", result.getSid());
				String _buildRequest = params.toString();
				PlatfromItem _p = PlatfromCompat.data();
				String _url = StringCompat.formatURL(
						_p.getInterfaceurl_java(),
						"TSB_ISCHOOL_MOOC_SERVER/noticebox/delbatchnoticebox");
				byte[] json = Lite.http.postJSON2(_url, _buildRequest);
				String jsonStr = new String(json, "UTF-8");
				Lite.logger.i("DataTask",
						"Net-Result: " + jsonStr);
				HttpResult result1=JsonOrEntyTools.getEnty(jsonStr, HttpResult.class);
				if(result1.getCode()==0){
					okCall.ok(null);
					return ;
				}else if(result1.getCode()==1){
					okCall.ok(true);
					return ;
				}else {
					okCall.ok(null);
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			okCall.ok(null);
		} else {
			Lite.logger.i("DataTask", "没有网络");
			okCall.ok(null);
		}
	}

	/**
	 * Uploads one local file to the platform's res_upload address and returns its URL. On reply
	 * code 1 it takes data.url, falling back to data.pic_src; with neither key, or with no data
	 * object, the result is "". Any other code, or an exception, triggers a recursive retry.
	 */
	String uploadfilePic(String fileSrc) {
		String imageHttp = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = "";
		_http = _item.getRes_upload();

		try {
			String result = UriValue.uploadfileImage(_http, fileSrc);
			com.alibaba.fastjson.JSONObject _json = JSON.parseObject(result);
			// getIntValue yields 0 when the reply has no code, which takes the retry branch.
			if (_json.getIntValue("code") == 1) {
				com.alibaba.fastjson.JSONObject _data = _json
						.getJSONObject("data");
				if (_data != null) {
					if (_data.containsKey("url")) {
						imageHttp = _data.getString("url");
					} else if (_data.containsKey("pic_src")) {
						imageHttp = _data.getString("pic_src");
					}
				}
			} else {
				// retry the upload up to three times
				sendPicNubs++;
				// Trace: the first failure raises the counter to 1 and recurses, then 2 and 3. The
				// fourth failure makes it 4 and stops, so there are at most four attempts in all,
				// and the last failure returns "".
				if (sendPicNubs <= 3) {

					imageHttp = uploadfilePic(fileSrc);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			sendPicNubs++;
			if (sendPicNubs <= 3) {

				imageHttp = uploadfilePic(fileSrc);
			}
		}
		if (imageHttp != null) {
			Lite.logger.d("UploadIMG", imageHttp);
		}
		// Every frame resets the counter as the recursion unwinds, so the next upload starts
		// counting from zero.
		sendPicNubs = 0;
		return imageHttp;
	}

	public String removeHttp(String path) {
		String videoImagPathhttp = path;
		int index;
		String rest;
		if (path.indexOf("http") == 0) {
			index = path.indexOf("//");
			if (index > 0) {
				rest = path.substring(index + 2);
				index = rest.indexOf("/");
 				if (index > 0) {
					videoImagPathhttp = rest.substring(index);
				}
			}
		}
		return videoImagPathhttp;
	}

	/**
	 * Reports true while the next page number is within totalPage. With totalPage 3, the index is
	 * 2 after one page, which gives true, and 4 after three pages, which gives false. Before any
	 * load the index is 1 and totalPage is 0, so the result is false.
	 */
	public boolean isHaveNestPage() {
		boolean hasNext = false;
		if (dataPageIndex <= totalPage) {
			hasNext = true;
		} else if (dataPageIndex > totalPage) {
			hasNext = false;
		}
		return hasNext;
	}

}
