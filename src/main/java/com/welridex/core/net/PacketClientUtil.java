/*
 * Static helpers that send a deprecated packet through Lite.http and hand the response bytes back
 * to the packet's resultPacket. Nothing is sent unless Lite.packetClient is set, although the
 * client itself is not used here.
 */
package com.welridex.core.net;

import com.welridex.core.Lite;

/**
 * 网络交互接口
 * */
@Deprecated
public  class PacketClientUtil {

    /**
     * sendPacket
     * */
    public final static void sendPacket( HttpPacket aPacket ){
        PacketClient _clent = Lite.packetClient;
        // The client is only checked for null; a null client or a null packet makes the call do
        // nothing.
        if( _clent != null &&
                aPacket != null ) {
            if( aPacket instanceof BodyPacket ) {
                BodyPacket _packet = (BodyPacket)aPacket;
                String _entity = _packet.sendPacket();
                byte[] bytes = null;
                try {
                    // postJSON2 returns the response bytes, so the packet gets its result within
                    // this call, on the caller's thread.
                    bytes = Lite.http.postJSON2( _packet.getUrl(),
                            _entity);
                    _packet.resultPacket(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When postJSON2 throws, bytes was never assigned, so the packet receives
                    // null, which StringPacket treats as a failed send.
                    _packet.resultPacket(bytes);
                }
            } else if( aPacket instanceof FormBodyPacket) {
                FormBodyPacket packet = (FormBodyPacket)aPacket;
            }
        }
    }

    /**
     * sendPacketGet
     * */
    public final static void sendPacketGet( HttpPacket _httpPacket ){
        PacketClient _clent = Lite.packetClient;
        if( _clent != null &&
                _httpPacket != null) {
            if( _httpPacket instanceof BodyPacket ) {
                BodyPacket _packet = (BodyPacket)_httpPacket;
                try {
                    // Only BodyPacket is handled; on an exception resultPacket is not called at
                    // all, so the packet keeps its previous result.
                    byte[] bytes = Lite.http.getAsBytes(_packet.getUrl());
                    _packet.resultPacket(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
