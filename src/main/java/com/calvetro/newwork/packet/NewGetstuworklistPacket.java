/*
 * Builds the JSON request body for the student work-list service, then parses its reply into
 * result and filters the entries for callers. A constructor fills the shared json object and
 * sendPacket sends that body. resultPacket saves a successful reply in the disk cache under the
 * URL plus body, and falls back to that cache when the reply fails or is missing. getResultList
 * reads result afterwards, so it returns an empty list until resultPacket has parsed something.
 */
package com.calvetro.newwork.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.UserType;
import com.calvetro.newwork.model.NewWorkStuListBean;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.previewwork.databean.Stuworklistdatabean;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取作业列表接口
 */
public class NewGetstuworklistPacket extends BodyPacket {
	public static final String stuworklistPacketaddress = "TSB_ISCHOOL_LCS_SERVER/newroomwork/getstuworklist";
	private String TAG = "GetstuworklistPacket";
	private int curpage = 1;
	/**
	 * Page size used only by the date-range constructor; the other two constructors send 10.
	 */
	private int pagesize = 1000;
	private JSONObject json = new JSONObject();
	/**
	 * Parsed reply; stays null until resultPacket parses either the live data or the cached copy.
	 */
	Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>> result;

	public NewGetstuworklistPacket(String stuid, int curpage, int status) {
		try {
			// Status 3 means no status filter: the key is left out of the body entirely.
			if (status != 3) {
				json.put("status", status);
			}
			json.put("worktype", 2);
			json.put("studentid", stuid);
			json.put("curpage", curpage);
			json.put("pagesize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NewGetstuworklistPacket(String stuid, String begintime,
			String overtime) {
		try {
			// Only users of function type 3 send worktype 2; other users send the same range query
			// without a worktype key.
			if (UserType.getInstance().getUserFunctionType(0) == 3) {
				json.put("worktype", 2);
				json.put("studentid", stuid);
				json.put("begintime", begintime);
				// The end day is widened to its last second, so overtime "D" becomes "D 23:59:59"
				// and work on that whole day is in range.
				json.put("overtime", overtime + " 23:59:59");
				json.put("curpage", curpage);
				json.put("pagesize", pagesize);
			} else {

				json.put("studentid", stuid);
				json.put("begintime", begintime);
				json.put("overtime", overtime + " 23:59:59");
				json.put("curpage", curpage);
				json.put("pagesize", pagesize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public NewGetstuworklistPacket(String stuid, String begintime,
			String overtime, int curpage, int status) {
		try {
			if (status != 3) {
				json.put("status", status);
			}
			json.put("worktype", 2);
			json.put("studentid", stuid);
			json.put("begintime", begintime);
			json.put("overtime", overtime + " 23:59:59");
			json.put("curpage", curpage);
			json.put("pagesize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same text as sendPacket; resultPacket appends it to getUrl() to form the cache key, so
	 * packets with identical bodies share one cache entry.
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
			if (data != null) {
				String str = new String(data, "UTF-8");
				Lite.logger.d(TAG, "resultPacket==" + str);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			Lite.logger.d(TAG, "NewWorkStuListBean Source Http....");
			try {
				JSONObject js = new JSONObject(new String(data));
				// Code 1 is used directly; any other code reads the cached reply instead, while a
				// body that fails JSONObject parsing is only printed and leaves result unchanged.
				if (js.getInt("code") == 1) {
					result = JSON
							.parseObject(
									data,
									new TypeReference<Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>>>() {
									}.getType());

					StringBuilder _buf = new StringBuilder();
					_buf.append(getUrl()).append(sendJSON());
					String _cacheKey = _buf.toString();
					// Saves the raw reply so a later request with the same URL and body can be
					// answered from disk when the server returns a failure code.
					Lite.diskCache.saveString(_cacheKey, new String(data));

				} else {
					StringBuilder _buf = new StringBuilder();
					_buf.append(getUrl()).append(sendJSON());
					String _cacheKey = _buf.toString();
					String _cacheValue = Lite.diskCache.readString(_cacheKey);

					result = JSON
							.parseObject(
									_cacheValue,
									new TypeReference<Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>>>() {
									}.getType());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// No reply at all: the cached reply for this exact URL and body is parsed instead; a
			// parse failure is printed and result keeps its previous value.
			Lite.logger.d(TAG, "NewWorkStuListBean Source DiskCache....");
			StringBuilder _buf = new StringBuilder();
			_buf.append(getUrl()).append(sendJSON());
			String _cacheKey = _buf.toString();
			String _cacheValue = Lite.diskCache.readString(_cacheKey);
			try {

				result = JSON
						.parseObject(
								_cacheValue,
								new TypeReference<Previewworkresultbean<NewWorkStuListBean<Stuworklistdatabean>>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<Stuworklistdatabean> getResultList() {
		List<Stuworklistdatabean> lists = null;
		try {
			if (result != null) {
				// For users whose function type is not 3 this list is returned as is, so a null
				// data list comes back as null.
				lists = result.getData().getDataList();
				// 学生final 作业过滤
				if (UserType.getInstance().getUserFunctionType(0) == 3) {
					List<Stuworklistdatabean> newlist = new ArrayList<Stuworklistdatabean>();
					if (lists != null && lists.size() > 0) {
						// 取当前的时间
						long currentTime = System.currentTimeMillis();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						for (Stuworklistdatabean seachBean : lists) {
							try {
								// workstarttime must match yyyy-MM-dd HH:mm:ss; an entry whose
								// time does not parse is printed and skipped, so it never reaches
								// the filtered list.
								Date date = sdf
										.parse(seachBean.getWorkstarttime());
								long clicktime = date.getTime();

								// 先取出开始时间小于等于当前时间的
								if (clicktime <= currentTime) {
									// Kept only if it has started by now and publictype is 3; an
									// entry starting one hour from now is dropped even with
									// publictype 3.
									if (seachBean.getPublictype() == 3) {
										newlist.add(seachBean);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					lists = newlist;
				}
			} else {
				// No parsed reply gives an empty list rather than null.
				lists = new ArrayList<Stuworklistdatabean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a reply with no data object, also yields an empty list.
			lists = new ArrayList<Stuworklistdatabean>();
		}
		return lists;
	}
}
