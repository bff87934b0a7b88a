/*
 * Adds no behaviour to StringPacket; it only forwards the given string.
 */
package com.calvetro.errorwork;

import com.welridex.core.net.packet.StringPacket;

public class GetuploadwrongPacket extends StringPacket {
    public GetuploadwrongPacket(String sendString) {
        super(sendString);
    }
}
