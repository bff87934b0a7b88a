/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.bean;

public class BankInfo {
    public String bankName;
    public String cardSuffix;
    public String color;
    /** 0 collapsed, 1 expanded. */
    public int itemType;
    public String quotaSingleDay;
    public String quotaSingleItem;
}
