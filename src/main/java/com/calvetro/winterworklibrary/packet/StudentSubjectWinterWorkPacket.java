/*
 * Fetches one subject's winter homework for a student. sendPacket serializes the request, and
 * resultPacket logs the reply text and then unwraps it into the WorkBean list that getSubjectWork
 * returns.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.SubjectSend;
import com.welridex.model.winterwork.bean.WinterWorkSubjectData;
import com.welridex.model.winterwork.bean.WinterWorkSubjectResult;
import com.welridex.model.winterwork.bean.WorkBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StudentSubjectWinterWorkPacket extends BodyPacket {
	private static final String TAG = "StudentSubjectWinterWorkPacket";
	private SubjectSend Send;
	/**
	 * Empty before any reply. A parsed reply replaces it with its data list, which may be null.
	 */
	private List<WorkBean> Bean=new ArrayList<WorkBean>();
    public StudentSubjectWinterWorkPacket(SubjectSend send){
    	this.Send=send;
    }
	@Override
	public String sendPacket() {
		return JSON.toJSONString(Send);
	}
	@Override
	public void resultPacket(byte[] bytes) {
		// Logging is kept in a separate try, so an encoding failure does not skip the parsing
		// below.
		if (bytes!=null) {
			try {
				Lite.logger.d("StudentSubjectWinterWorkPacket", "resultPacket=="+new String(bytes,"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		if (bytes!=null) {
			try {
				WinterWorkSubjectResult<WinterWorkSubjectData<WorkBean>> result;
				// On any exception, including a reply without a data layer, the error is printed
				// and Bean keeps its previous list.
				result = (WinterWorkSubjectResult<WinterWorkSubjectData<WorkBean>>) JSON.parseObject(bytes,  new TypeReference<WinterWorkSubjectResult<WinterWorkSubjectData<WorkBean>>>(){}.getType());
				Bean=result.getData().getDataList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
		
	}
	/**
	 * Returns the field itself, not a copy.
	 */
	public List<WorkBean>   getSubjectWork(){
		return Bean;
	}
	
   

}
