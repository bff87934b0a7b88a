/*
 * Submits a student's homework by serializing the given object to JSON.
 */
package com.calvetro.winterworklibrary.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.winterwork.bean.SaveWorkBeanSend;

import java.io.UnsupportedEncodingException;

/**
  *提交寒假数据
 */
public class StudentSaveWorkPacket extends BodyPacket {


    
    
    private SaveWorkBeanSend send;

    public StudentSaveWorkPacket(SaveWorkBeanSend send) {
        this.send = send;
    }
	@Override
	public String sendPacket() {
        return JSON.toJSONString(send);
	}

	@Override
	public void resultPacket(byte[] bytes) {
	    // A null reply returns at once. Otherwise the reply is decoded to text but not stored or
	    // returned, so callers receive nothing from it.
	    String str;
	    if (bytes == null) {
	        return;
	    }
        try {
            str = new String(bytes,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
      
	}

	
}
