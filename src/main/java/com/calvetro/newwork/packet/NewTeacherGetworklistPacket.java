/*
 * Builds the JSON request body for the teacher work-list service and turns the reply into a list
 * of work entries, in the same send, cache and read order as the student packet. Each constructor
 * writes the query into json. resultPacket parses a successful reply into result and saves it
 * under the URL plus body; otherwise it parses the cached reply for that key. getResultList then
 * reads result, returning an empty list when nothing was parsed. For function type 3 users it
 * keeps only entries whose publictype is "3".
 */
package com.calvetro.newwork.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.newwork.model.NewWorkStuListBean;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Teacherworklistbean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTeacherGetworklistPacket extends BodyPacket {
	public static final String getTeacheworklistaddress = "TSB_ISCHOOL_LCS_SERVER/newroomwork/getteacherworklist";
	private String TAG = "TeacherGetworklistPacket";
	/**
	 * Copies of constructor arguments; the request actually sent is built separately in json.
	 */
	String teacherid, begintime, overtime;
	int curpage, pagesize;
	Previewworkresultbean<NewWorkStuListBean<Teacherworklistbean>> result;
	JSONObject json = new JSONObject();

	/**
	 * @param teacherid
	 *            老师id
	 * @param begintime
	 *            开始日期 yyyy-MM-dd
	 * @param overtime
	 *            结束日期 yyyy-MM-dd
	 * @param curpage
	 *            查询页码
	 * @param pagesize
	 *            每页大小
	 */
	public NewTeacherGetworklistPacket(String teacherid, String begintime,
			String overtime, int curpage, int pagesize) {
		this.teacherid = teacherid;
		this.begintime = begintime;
		this.overtime = overtime;
		this.curpage = curpage;
		this.pagesize = pagesize;
		try {
			json.put("teacherid", teacherid);
			// Both dates are widened to whole days: begintime "D1" becomes "D1 00:00:00" and
			// overtime "D2" becomes "D2 23:59:59", so both end days are included.
			json.put("begintime", begintime + " 00:00:00");
			json.put("overtime", overtime + " 23:59:59");
			json.put("curpage", curpage);
			json.put("pagesize", pagesize);
			// When getIip() returns "836", "9836" or "3", the body also asks for publictype 1; any
			// other value, including null, leaves the key out.
			if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip()) ||"3".equals(UserType.getInstance().getIip())) {
				json.put("publictype", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 老师端调阅作业提交情况的接口
	 * 
	 * @param teacherid
	 * @param curpage
	 * @param status:为3时不按状态筛选
	 */
	public NewTeacherGetworklistPacket(String teacherid, int curpage,
			int status, String classid) {
		this.teacherid = teacherid;
		this.curpage = curpage;
		try {
			// A status of 3 sends no status key, so the query is not narrowed by status.
			if (status != 3) {
				json.put("status", status);
			}
			json.put("teacherid", teacherid);
			json.put("curpage", curpage);
			// This form always asks for pages of 10 and sends no date range.
			json.put("pagesize", 10);
			if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip()) ||"3".equals(UserType.getInstance().getIip())) {
				json.put("publictype", 1);
			}
			// classid is sent only when StringCompat.isNotNull accepts it; otherwise the key is
			// omitted.
			if (StringCompat.isNotNull(classid)) {
				json.put("classid", classid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NewTeacherGetworklistPacket(String teacherid, String begintime,
			String overtime, int curpage, int pagesize, int status,
			String classid) {
		this.teacherid = teacherid;
		this.begintime = begintime;
		this.overtime = overtime;
		this.curpage = curpage;
		this.pagesize = pagesize;
		try {
			if (status != 3) {
				json.put("status", status);
			}
			json.put("teacherid", teacherid);
			json.put("begintime", begintime + " 00:00:00");
			json.put("overtime", overtime + " 23:59:59");
			json.put("curpage", curpage);
			json.put("pagesize", pagesize);
			if ("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip()) ||"3".equals(UserType.getInstance().getIip())) {
				json.put("publictype", 1);
			}
			if (StringCompat.isNotNull(classid)) {
				json.put("classid", classid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same text as sendPacket; resultPacket joins it to getUrl() to build the
	 * disk-cache key.
	 */
	public String sendJSON() {
		return json.toString();
	}

	@Override
	public String sendPacket() {
		return json.toString();
	}

	@Override
	public void resultPacket(byte[] data) {
		try {
			// With null data this call throws, which the general catch prints, so control still
			// reaches the cache branch below.
			String str = new String(data, "UTF-8");
			Lite.logger.d(TAG, str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			try {
				JSONObject js = new JSONObject(new String(data));
				// Only code 1 is parsed from the live reply; any other code replaces result with
				// the cached reply for the same URL and body.
				if (js.getInt("code") == 1) {
					result = JSON
							.parseObject(
									data,
									new TypeReference<Previewworkresultbean<NewWorkStuListBean<Teacherworklistbean>>>() {
									}.getType());
					Lite.logger.d(TAG, "NewWorkStuListBean Source Http....");
					StringBuilder _buf = new StringBuilder();
					_buf.append(getUrl()).append(sendJSON());
					String _cacheKey = _buf.toString();
					// Stored under URL plus body, for example the URL followed by
					// {"teacherid":"t1","curpage":1,...}, so each page and filter combination has
					// its own entry.
					Lite.diskCache.saveString(_cacheKey, new String(data));

				} else {
					Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
					StringBuilder _buf = new StringBuilder();
					_buf.append(getUrl()).append(sendJSON());
					String _cacheKey = _buf.toString();
					String _cacheValue = Lite.diskCache.readString(_cacheKey);

					result = JSON
							.parseObject(
									_cacheValue,
									new TypeReference<Previewworkresultbean<NewWorkStuListBean<Teacherworklistbean>>>() {
									}.getType());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Missing reply: the cached copy is parsed instead; a failure is printed and result
			// keeps its previous value.
			Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
			StringBuilder _buf = new StringBuilder();
			_buf.append(getUrl()).append(sendJSON());
			String _cacheKey = _buf.toString();
			String _cacheValue = Lite.diskCache.readString(_cacheKey);
			try {

				result = JSON
						.parseObject(
								_cacheValue,
								new TypeReference<Previewworkresultbean<NewWorkStuListBean<Teacherworklistbean>>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public List<Teacherworklistbean> getResultList() {
		List<Teacherworklistbean> lists = null;
		try {
			if (result != null) {
				// If getData() returns null this throws and is caught below, giving an empty list;
				// a null data list passes through as null for users whose function type is not 3.
				lists = result.getData().getDataList();
				// 老师final 作业过滤
				if (UserType.getInstance().getUserFunctionType(0) == 3) {
					List<Teacherworklistbean> newlist = new ArrayList<Teacherworklistbean>();
					if (lists != null && lists.size() > 0) {
						for (Teacherworklistbean seachBean : lists) {
							// publictype is compared as the string "3", so entries with a missing
							// publictype are dropped.
							if ("3".equals(seachBean.getPublictype())) {
								newlist.add(seachBean);
							}
						}
					}
					lists = newlist;
				}
			} else {
				lists = new ArrayList<Teacherworklistbean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading the reply yields an empty list instead of null.
			lists = new ArrayList<Teacherworklistbean>();
		}
		return lists;
	}

}
