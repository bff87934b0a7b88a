/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.bean;

public class PayTypeInfo {
    /** 0 change, 1 JD pay, 2 add a bank card, 3 Alipay, 4 WeChat pay. */
    public int payType;
    public boolean changeAvailable;
    public String changeBalance;
    public boolean jdAvailable;
    public String bankName;
    public String cardSuffix;
    public double singleLimit;
    public double singleDayLimit;
}
