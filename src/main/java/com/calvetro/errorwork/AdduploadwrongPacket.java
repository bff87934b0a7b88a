/*
 * Packet that supplies no body of its own and reads the reply as UTF-8 JSON, recording whether its
 * "code" field equals 1. Callers read ok() after resultPacket has run.
 */
package com.calvetro.errorwork;

import com.alibaba.fastjson.JSON;
import com.welridex.core.net.BodyPacket;

import java.io.UnsupportedEncodingException;

public class AdduploadwrongPacket extends BodyPacket {
    @Override
    public String sendPacket() {
        return null;
    }
     private boolean mResultOK;
    public boolean ok(){
        return mResultOK;
    }

    @Override
    public void resultPacket(byte[] barr) {
        // A null reply leaves mResultOK unchanged, which is false on a new packet; a missing code
        // reads as 0 through getIntValue and gives false.
        if(barr!=null){
            String ret = null;
            try {
                ret = new String(barr,"utf-8");
                int rescode= JSON.parseObject(ret).getIntValue("code");
                if(rescode==1){
                    mResultOK=true;
                }else{
                    mResultOK=false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
