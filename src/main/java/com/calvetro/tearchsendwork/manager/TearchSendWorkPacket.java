/*
 * Packet for assigning work: sendPacket serializes the ParamAddWork to JSON, and resultPacket
 * keeps the raw UTF-8 reply text for getResultData.
 */
package com.calvetro.tearchsendwork.manager;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.compat.StringCompat;
import com.calvetro.tearchsendwork.model.ParamAddWork;

import java.io.UnsupportedEncodingException;

/**
 * 老师端布置作业
 */
public class TearchSendWorkPacket extends BodyPacket {

	private ParamAddWork work;

	private String TAG = "TearchSendWorkPacket";

	/**
	 * 完整请求路径
	 * 
	 * @param _work
	 * @param serviceuri
	 *            服务器地址
	 */
	public TearchSendWorkPacket(ParamAddWork _work,String serviceuri) {
		this.work = _work;
		// Field initializers run before the constructor body whatever their textual order, so url
		// already holds the addwork path here.
		setUrl(StringCompat.formatURL(serviceuri,url));
	}

	private String url = "TSB_ISCHOOL_LCS_SERVER/newroomwork/addwork";
	/**
	 * 接收返回服务器返回数据
	 */
	private String result = "";

	@Override
	public String sendPacket() {
		return JSON.toJSONString(work);
	}

	@Override
	public void resultPacket(byte[] bytes) {
		// With null bytes, result keeps its initial empty string.
		if (bytes != null) {
			try {
				String str = new String(bytes, "UTF-8");
				result = str;
				Lite.logger.d(TAG,str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
	}

	public String getResultData() {
		return result;
	}
}
