/*
 * Fetches a school's winter homework across classes and subjects. The request object is sent as
 * JSON, and the reply is logged and then parsed into GainSchoolWinterWorkBean items that getData
 * returns.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.GainSchoolWinterWorkBean;
import com.welridex.model.winterwork.bean.GainSchoolWinterWorkResult;
import com.welridex.model.winterwork.bean.GainSchoollWinterWorkSubjectSend;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收服务器返回的寒假作业信息，服务器返回的是不同班级的不同科目的相应作业信息
 */
public class GainSchoolWinterWorkPacket extends BodyPacket {

	private static final String TAG = "GainSchoolWinterWorkPacket";
	private GainSchoollWinterWorkSubjectSend send;
	/**
	 * Starts empty, so getData returns an empty list before any reply arrives. A parsed reply
	 * replaces it, possibly with null.
	 */
	private List<GainSchoolWinterWorkBean> data=new ArrayList<>();
	public GainSchoolWinterWorkPacket(GainSchoollWinterWorkSubjectSend send){
		this.send = send;
	}
	@Override
	public String sendPacket() {
		return JSON.toJSONString(send);
	}

	@Override
	public void resultPacket(byte[] bytes) {
		// Logging sits in its own try, so a decoding failure cannot stop the parse below.
		if (bytes!=null) {
			try {
				String json=new String(bytes,"UTF-8");
				Lite.logger.d(TAG, "resultPacket=="+json);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		if (bytes!=null) {
			try {
				// Parses from the raw bytes. On any exception, data keeps its previous value.
				GainSchoolWinterWorkResult result=	(GainSchoolWinterWorkResult) JSON.parseObject(bytes, GainSchoolWinterWorkResult.class);
				data=result.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}
	public List<GainSchoolWinterWorkBean> getData(){
		return data;
		
	}

}
