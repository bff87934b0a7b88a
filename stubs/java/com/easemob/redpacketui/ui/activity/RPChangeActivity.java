/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.ui.activity;

/** The service is not available: the screen says so and returns RESULT_CANCELED (nothing paid). */
public class RPChangeActivity extends RPRedPacketActivity {
}
