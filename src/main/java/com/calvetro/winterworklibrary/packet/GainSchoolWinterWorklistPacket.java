/*
 * Fetches the homework list of one subject. The request object goes out as JSON, and the reply is
 * unwrapped from its result and data layers into the WorkBean list that getList returns.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.GainSchoolWinterWorklistSend;
import com.welridex.model.winterwork.bean.WinterWorkSubjectData;
import com.welridex.model.winterwork.bean.WinterWorkSubjectResult;
import com.welridex.model.winterwork.bean.WorkBean;

import java.util.List;

/**
 * 接收服务器返回的寒假作业信息，服务器返回的是不同科目的相应作业信息
 */
public class GainSchoolWinterWorklistPacket extends BodyPacket {

	String TAG="GainSchoolWinterWorklistPacket";

	private GainSchoolWinterWorklistSend send;
	/**
	 * Null until a reply parses and contains a data layer.
	 */
	private List<WorkBean> list;
	public GainSchoolWinterWorklistPacket(GainSchoolWinterWorklistSend send){
		this.send = send;
	}
	@Override
	public String sendPacket() {
		return JSON.toJSONString(send);
	}

	@Override
	public void resultPacket(byte[] bytes) {
		if (bytes!=null) {
			try {
				String json=new String(bytes,"UTF-8");
				Lite.logger.d(TAG, json);
				// The TypeReference keeps both generic layers so the items become WorkBean. Any
				// failure, including a missing data layer, is swallowed without logging and leaves
				// list unchanged.
				WinterWorkSubjectResult<WinterWorkSubjectData<WorkBean>> result=	JSON.parseObject(bytes, new TypeReference<WinterWorkSubjectResult<WinterWorkSubjectData<WorkBean>>>(){}.getType());
				list=result.getData().getDataList();
			} catch (Exception e) {
			}
			
			
		}
	}
	public List<WorkBean> getList(){
		return list;
		
	}

}
