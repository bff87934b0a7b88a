/*
 * Packet for the teacher class list: sendPacket builds {"teacherid": sid}, resultPacket logs the
 * reply and parses it into a JsonRootBean, and getResultList reads teachermebers from it.
 * resultPacket must run before getResultList, or the empty fallback is returned.
 */
package com.calvetro.tearchsendwork.manager;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.tearchsendwork.model.JsonRootBean;
import com.calvetro.tearchsendwork.model.Teachermebers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TearchGetClassInfoPacket extends BodyPacket {

	/**
	 * Used by loaderNetClassInfo, which builds its own body; getTeacheworklistaddress is the path
	 * paired with sendPacket.
	 */
	public static final String getClassList = "TSB_ISCHOOL_MOOC_SERVER/notice/getsubjects";
	public static final String getTeacheworklistaddress = "TSB_ISCHOOL_LCS_SERVER/teacher/getteachermebers";
	private JsonRootBean result;
	private String TAG = "TearchGetClassInfoPacket";

	private String sid;

	public TearchGetClassInfoPacket(String sid) {
		this.sid = sid;
	}

	@Override
	public String sendPacket() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("teacherid", sid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public void resultPacket(byte[] bytes) {

		try {
			String str = new String(bytes, "UTF-8");
			Lite.logger.d(TAG,str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		try {
			// On a parse error result keeps its earlier value, null for a fresh packet, so
			// getResultList falls back to an empty list.
			result = JSON.parseObject(bytes, JsonRootBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Teachermebers> getResultList() {
		if (result != null && result.getData() != null) {
			return result.getData().getTeachermebers();
		}
		return new ArrayList<Teachermebers>();
	}

}
