/*
 * Loads each student's homework records for one piece of room work from the platform's Java
 * interface and collects them in the shared public list. A caller passes a Handler. A task is then
 * queued on Lite.tasks that clears the list and makes one or more blocking POST requests, each
 * parsed into Studentworkdata entries. When the requests are done, the task sends the handler
 * empty message 0 for the class-work path or 1 for the dictation path. The ids, handler and work
 * type are kept in fields that each call overwrites. The one-argument request reads those fields
 * only when the task runs, not when it is queued.
 */
package com.calvetro.newwork;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bean.Studentnewworkbean;
import com.bean.Studentworkdata;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TraceclassnewWork {
	/**
	 * Created on the first getInstance call, so every caller shares one object and one result
	 * list.
	 */
	private static TraceclassnewWork instance;
	
	/**
	 * Cleared at the start of each queued task and then filled by parseResult or
	 * parsenewworkResult on the background thread, so read it only after the handler message
	 * arrives.
	 */
	public List<Studentworkdata> list = new ArrayList<Studentworkdata>();
	/**
	 * Set by the six-argument overload. 1 takes the paper path, which sends message 0, and 2 takes
	 * the dictation path, which sends message 1.
	 */
	private int worktype;




	private TraceclassnewWork() {

	}

	public static TraceclassnewWork getInstance() {
		if (instance == null) {
			instance = new TraceclassnewWork();
		}
		return instance;
	}

	private String roomworkid;
	private String classid;
	Handler handler;

	/**
	 * Loads records for statuses "1", "2" and "3" in that order, appending each, then sends
	 * message 0. If roomworkid or classid is null, nothing is queued and the handler never hears
	 * back.
	 */
	public void getworkStudentInfo(final Handler handler,final String roomworkid, final String classid) {
		this.roomworkid = roomworkid;
		this.classid = classid;
		this.handler=handler;
		if(roomworkid != null && classid != null) {
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					list.clear();
					getMarkInfo("1");
					getMarkInfo("2");
					getMarkInfo("3");
					// Sent even when every request failed or was skipped, in which case list is
					// empty.
					handler.sendEmptyMessage(0);
				}
			});
		}
	 }

	/***
	 *
	 * @param handler
	 * @param roomworkid
	 * @param classid
	 * @param worktype 作业类型
	 * @param status 状态 0 未批阅 1 老师批阅 2 学生自评  3 互评
	 * @param roomclassid
	 */
	public void getworkStudentInfo(final Handler handler,final String roomworkid, final String classid, final int worktype, final  int status, final String roomclassid) {
		this.roomworkid = roomworkid;
		this.classid = classid;
		this.handler=handler;
		this.worktype=worktype;
		// Null ids mean no task and no message. A worktype other than 1 or 2 still runs the task,
		// which clears list and sends nothing.
		if(roomworkid != null && classid != null) {
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					list.clear();
					if(worktype==1){ //试卷
						// Status 0 asks for "0". Status 1 asks for "1" and then "2", appending
						// both. Status 2 asks for "2". Status 3 or any other value makes no
						// request, so list stays empty.
						switch (status){
							case 0:
								getMarkInfo("0",roomworkid,roomclassid,classid);
								break;
							case 1:
								getMarkInfo("1",roomworkid,roomclassid,classid);
								getMarkInfo("2",roomworkid,roomclassid,classid);
								break;
							case 2:
								getMarkInfo("2",roomworkid,roomclassid,classid);
								break;
							case 3:
								break;
						}

						handler.sendEmptyMessage(0);
					}else if(worktype==2){ //默写
						switch (status){
							case 0:
								// The dictation parser clears list again itself, so only this
								// response's entries remain.
								getNewworkmarkeInfo("0",roomworkid,roomclassid);
								break;
							case 1:
								getNewworkmarkeInfo("1",roomworkid,roomclassid);
								break;
							case 2:
								getNewworkmarkeInfo("2",roomworkid,roomclassid);
								break;
							case 3:
								break;
						}

						handler.sendEmptyMessage(1);
					}



				}
			});
		}
	}

	/***
	 *
	 *
	 * @param workstatus 1 老师批阅 2 学生自评  3 互评
	 */
	private void getMarkInfo(String workstatus) {
		// Sends the roomworkid and classid fields with the given status. If no platform item is
		// configured, it returns without a request. The call waits on the HTTP response, so it
		// belongs on the background task.
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getclassworkdata");
			JSONObject _json = new JSONObject();
			_json.put("roomworkid", roomworkid);
			_json.put("classid", classid);
			_json.put("workstatus",workstatus);
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				// Offline, _stringJSON stays null and nothing is parsed or added.
				if(Lite.netWork.isNetworkAvailable())
				{
					byte[] bytes = Lite.http.postJSON2(_url,_sendJSON);
					_stringJSON =  new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_stringJSON);
				}
			} catch (Exception e) {
				// Network, decoding and parse failures, including a NumberFormatException thrown
				// out of parseResult, are printed and swallowed. list then keeps whatever earlier
				// requests added.
				e.printStackTrace();
			}
		}
	}



	/**获取作业评分信息
	 *
	 * @param workstatus 1 老师批阅 2 学生自评  3 互评
	 */
	private void getMarkInfo(String workstatus,String roomworkid,String roomclassid,String classId){
		// Same endpoint as the one-argument form, but the ids come from the parameters and
		// roomclassid is sent as well.
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getclassworkdata");
			JSONObject _json = new JSONObject();
			_json.put("roomworkid", roomworkid);
			_json.put("roomclassid", roomclassid);
			_json.put("classid", classId);
			_json.put("workstatus",workstatus);
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				if(Lite.netWork.isNetworkAvailable())
				{
					byte[] bytes = Lite.http.postJSON2(_url,_sendJSON);
					_stringJSON =  new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parseResult(_stringJSON);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}



	/**
	 * Holds the workstatus from the last response where it was non-empty. It carries over into the
	 * next response if that one's is empty.
	 */
	String workstatus;

	/**根据workstatus解析作业信息
	 *
	 */
	private void parseResult(String _stringJSON){
		// Only responses with code 1 are used. getJSONObject and getString throw JSONException for
		// a missing key, which ends parsing early, so a response without starttime, endtime or
		// workstatus adds no records.
		try {
			org.json.JSONObject obj = new org.json.JSONObject(_stringJSON);
			int code = obj.getInt("code");
            if (code == 1) {
            	
            	org.json.JSONObject data = obj.getJSONObject("data");
            	if(data != null){
            		
            		
            		//添加到list中，作评分
				if(StringCompat.isNotNull( data.getString("starttime"))){
					publishTimeStr = data.getString("starttime");
					
				}
				if(StringCompat.isNotNull( data.getString("endtime"))){
					cutOffTimeStr = data.getString("endtime");
				}
				if(StringCompat.isNotNull( data.getString("workstatus"))){
					workstatus = data.getString("workstatus");
				}
				
				
				
				//保存的是提交作业列表
				if(data.getJSONArray("stuworkdatalist")!= null){
					JSONArray jsonArray = data.getJSONArray("stuworkdatalist");
					String jsonArrayStr=jsonArray.toString();
					// An empty array "[]" adds nothing.
					if(StringCompat.isNotNull(jsonArrayStr)&&!jsonArrayStr.equals("[]")){
						List<Studentworkdata> _newList=new ArrayList<>();
						_newList  =  JSON.parseObject(jsonArrayStr, new
								TypeReference<List<Studentworkdata>>(){}.getType());
						for (Studentworkdata studentworkdata : _newList) {
							// Each record is tagged with the response's workstatus, so for status
							// 1, where "1" and "2" responses share one list, a record from a
							// response with workstatus "2" gets setStats(2). A non-numeric or
							// never-set workstatus makes parseInt throw here.
							studentworkdata.setStats(Integer.parseInt(workstatus));
						}
						// Appends rather than replaces; the queued task's clear is what keeps old
						// results out.
						list.addAll(_newList);
					}
				}
            	}
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/***
	 *  默写的老师批阅信息
	 * @param workstatus  1 老师批阅 2 学生自评  3 互评
	 * @param roomworkid
	 * @param roomclassid
	 */
	public void getNewworkmarkeInfo(String workstatus,String roomworkid,String roomclassid){
		// Posts to the dictation list endpoint under the key "status" rather than "workstatus",
		// and sends no classid. Offline or with no platform item, nothing is requested.
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getstudictateworklist");
			JSONObject _json = new JSONObject();
			_json.put("roomworkid", roomworkid);
			_json.put("roomclassid", roomclassid);
			_json.put("status",workstatus);
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				if(Lite.netWork.isNetworkAvailable())
				{
					byte[] bytes = Lite.http.postJSON2(_url,_sendJSON);
					_stringJSON =  new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					parsenewworkResult(_stringJSON);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	/**根据workstatus解析作业信息
	 *
	 */
	public void parsenewworkResult(String _stringJSON){
		try {
			org.json.JSONObject obj = new org.json.JSONObject(_stringJSON);
			int code = obj.getInt("code");
			if (code == 1) {

				// A missing "data" key throws JSONException, which is caught below and leaves list
				// untouched.
				org.json.JSONObject data = obj.getJSONObject("data");
				if(data != null){


					//添加到list中，作评分
					if(data.getJSONArray("studictataworklist")!= null){
						JSONArray jsonArray = data.getJSONArray("studictataworklist");
						String jsonArrayStr=jsonArray.toString();
						if(StringCompat.isNotNull(jsonArrayStr)&&!jsonArrayStr.equals("[]")){
							List<Studentnewworkbean> _newList=new ArrayList<>();
							_newList  =  JSON.parseObject(jsonArrayStr, new
									TypeReference<List<Studentnewworkbean>>(){}.getType());
							if(list!=null){
								// Clears just before adding, so a "[]" response leaves list as the
								// task left it, and a non-empty one replaces everything.
								list.clear();
							}
							for ( Studentnewworkbean studentnewworkbean : _newList ) {
								// Only the student id and status are copied; every other
								// Studentworkdata field keeps its default.
								Studentworkdata studentworkdata=new Studentworkdata();
								studentworkdata.setStudentid(studentnewworkbean.getStuid());
								studentworkdata.setStats(studentnewworkbean.getStatus());
								list.add(studentworkdata);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发布时间
	 */
	private String publishTimeStr = "";
	/**
	 * 截止时间
	 */
	private String cutOffTimeStr = "";
}
