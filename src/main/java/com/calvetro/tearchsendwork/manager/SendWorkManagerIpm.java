/*
 * Implements class loading and work sending by posting JSON to paths joined onto the platform's
 * interfaceurl_java. The constructor reads the logged-in sid and the platform item once, and the
 * methods reuse them. loaderNetClassInfo builds its body and parses the reply inline, while
 * loaderNetClassInfoNew and SendWorkNet hand both jobs to their packet classes. Caught exceptions
 * are printed and turned into an empty list, or null for SendWorkNet, rather than thrown.
 */
package com.calvetro.tearchsendwork.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.databean.TeacherClassBean;
import com.calvetro.tearchsendwork.model.ParamAddWork;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SendWorkManagerIpm implements SendWorkManager {
	/**
	 * 登陆成功返回的sid
	 */
	private String sid;
	private PlatfromItem mPlatfromItem;

	/**
	 * Runs once per instance: if no LoginResult is cached under "_user_login", sid stays null and
	 * is sent as is, and a login made after construction is not picked up.
	 */
	public SendWorkManagerIpm() {
		LoginResult login = (LoginResult) Lite.tableCache
				.readObject("_user_login");
		if (login != null) {
			sid = login.getSid();
		}
		mPlatfromItem = PlatfromCompat.data();
	}

	@Override
	public List<Teachermebers> loaderNetClassInfo() {
		// The packet here only carries the URL; its sendPacket and resultPacket are not used on
		// this path.
		TearchGetClassInfoPacket _packet = new TearchGetClassInfoPacket(sid);
		if (mPlatfromItem != null && mPlatfromItem.getInterfaceurl_java() != null) {
			_packet.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), TearchGetClassInfoPacket
					.getClassList));
			JSONObject _json = new JSONObject();
			// The sid is sent under the key userid, unlike the teacherid key that
			// loaderNetClassInfoNew sends through the packet.
			_json.put("userid", sid);
			String _sendJSON = _json.toJSONString();

			try {
				byte[] bytes = Lite.http.postJSON2(_packet.getUrl(), _sendJSON);
				String _stringJSON = new String(bytes, "utf-8");
				if (StringCompat.isNotNull(_stringJSON)) {
					JSONObject jsonroot = JSONObject.parseObject(_stringJSON);
					// A code key holding null throws on unboxing, and the catch below turns that
					// into the empty list.
					if (jsonroot.containsKey("code") && jsonroot.getInteger("code") == 1 && jsonroot.getJSONObject("data") !=
							null) {
						JSONObject _jsonObject = jsonroot.getJSONObject("data");
						if (_jsonObject != null && _jsonObject.getJSONArray("classes") != null) {
							JSONArray jsonArray = _jsonObject.getJSONArray("classes");
							if (jsonArray != null && jsonArray.size() > 0) {
								List<TeacherClassBean> list = new ArrayList<>();
								list = (List<TeacherClassBean>) JSON.parseObject(jsonArray.toJSONString(),
										new TypeReference<List<TeacherClassBean>>() {
										}.getType());
								if (list != null && list.size() > 0) {
									List<Teachermebers> list2 = new ArrayList<Teachermebers>();
									List<String> idList = new ArrayList<>();
									for (TeacherClassBean t : list) {
										Teachermebers teachermebers = new Teachermebers();
										teachermebers.setClassid(t.getClassid());
										teachermebers.setClassname(t.getClassname());
										teachermebers.setGradename(t.getGradename());
										// Classes keep first-seen order with repeated classid
										// values dropped: ids A, B, A give two entries, A and B.
										if (!idList.contains(t.getClassid())) {
											idList.add(t.getClassid());
											list2.add(teachermebers);
										}
									}
									return list2;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the platform or URL is missing, code is not 1, the classes array is absent
		// or empty, or an exception was caught.
		return new ArrayList<Teachermebers>();
	}

	@Override
	public List<Teachermebers> loaderNetClassInfoNew() {
		TearchGetClassInfoPacket _packet = new TearchGetClassInfoPacket(sid);
		List<Teachermebers> resultList;
		if (mPlatfromItem != null && mPlatfromItem.getInterfaceurl_java() != null) {
			_packet.setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),
					TearchGetClassInfoPacket.getTeacheworklistaddress));
			try {
				byte[] bytes = Lite.http.postJSON2(_packet.getUrl(), _packet.sendPacket());
				// Unlike loaderNetClassInfo, the response code is not checked; the packet's list
				// is returned as is, which is null when data exists but holds no teachermebers
				// list.
				if (bytes != null) {
					_packet.resultPacket(bytes);
					resultList = _packet.getResultList();
					String _stringJSON = new String(bytes, "utf-8");
					return resultList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultList = new ArrayList<Teachermebers>();
		return resultList;
	}

	@Override
	public String SendWorkNet(ParamAddWork work) {
		// Returns the raw reply text from the packet, or null when the platform or work is
		// missing, or when the post threw an IOException or yielded no bytes.
		if (mPlatfromItem != null && work != null) {
			TearchSendWorkPacket packet = new TearchSendWorkPacket(work, mPlatfromItem.getInterfaceurl_java());
			byte[] bytes = null;
			try {
				bytes = Lite.http.postJSON2(packet.getUrl(), packet.sendPacket());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bytes != null) {
				packet.resultPacket(bytes);
				return packet.getResultData();
			}
		}
		return null;
	}
}
