/*
 * Integer codes for the three contact directions, passed to the list adapter as its mode.
 */
package com.calvetro.iischool.ui.contact;

public class ContactConstant {
    /**
     * 家长-家长
     */
    public static final int PARENTCONTACTPARENT = 0;
    /**
     * 家长-老师
     */
    public static final int PARENTCONTACTTECHER = 1;
    /**
     * 老师-家长
     */
    public static final int TECHERCONTACTPARENT_CODE = 2;
}
