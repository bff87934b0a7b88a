/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.netstatus.b;

/** A network-state change event handed to RPBaseActivity. */
public class a {
    public final boolean connected;

    public a(boolean connected) {
        this.connected = connected;
    }
}
