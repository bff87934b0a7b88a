/*
 * Sends a request to cancel a collected homework, using the given object serialized as the JSON
 * body; the reply is ignored, so callers get no result back.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.CancelCollectionWorkBeanSend;

public class StudentCancelCollectionWorkPacket extends BodyPacket {
	public StudentCancelCollectionWorkPacket(CancelCollectionWorkBeanSend send){
		this.send=send;
	}
	private CancelCollectionWorkBeanSend send;
	@Override
	public String sendPacket() {
		
		String _json = JSON.toJSONString(send);
		
		return _json;
	}

	@Override
	public void resultPacket(byte[] bytes) {
		
	}

}
