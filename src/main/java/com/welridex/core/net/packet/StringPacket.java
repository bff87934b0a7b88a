/*
 * Deprecated packet that sends a fixed string body and stores the response as a string. Each
 * instance gets a fresh id from IDUtil.nextID when it is built.
 */
package com.welridex.core.net.packet;

import com.welridex.core.net.BodyPacket;
import com.welridex.core.util.IDUtil;

public class StringPacket extends BodyPacket {

    private String mSring;
    private String mResult;

    public StringPacket( String sendString ){
        mSring = sendString;
        this.setPacketId( IDUtil.nextID() );
    }

    @Override
    public String sendPacket() {
        return mSring;
    }

    /**
     * 网络返回值
     *
     * @param data 为空,则发送httpPacket失败
     *             不为空,则正常
     */
    @Override
    public void resultPacket(byte[] data) {
        // A null response leaves mResult unchanged, so getResult stays null after a failure; the
        // bytes are decoded with the platform default charset.
        if(data!=null) {
            mResult = new String(data);
        }
    }

    public String getResult(){
        return mResult;
    }
}
