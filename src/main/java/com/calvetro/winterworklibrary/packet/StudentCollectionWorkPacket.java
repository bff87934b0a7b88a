/*
 * Sends a request to collect a homework, using the given object serialized as the JSON body; the
 * reply bytes are not read.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.CollectionWorkBeanSend;

public class StudentCollectionWorkPacket extends BodyPacket {

	public StudentCollectionWorkPacket(CollectionWorkBeanSend send) {
		this.send=send;
	}
	private CollectionWorkBeanSend send;
	@Override
	public String sendPacket() {
		return JSON.toJSONString(send);
	}

	@Override
	public void resultPacket(byte[] bytes) {
		
	}

}
