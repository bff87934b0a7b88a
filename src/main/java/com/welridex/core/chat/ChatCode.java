/*
 * Groups integer and byte constants for friend-verification status, group type, message type,
 * login errors, disconnect reasons and group-member actions. Values repeat across groups, for
 * example 1 is both NEWFRIEND_STATUS_NEWFRIEND_SIDE_WAIT and ERROR_DISCONNECT_CONFLICT, so a code
 * means something only together with the group it was read from.
 */
package com.welridex.core.chat;

public class ChatCode {
    /**
     * 好友验证 0
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_WAIT = 0;
    /**
     * 好友验证 1
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_SIDE_WAIT = 1;
    /**
     * 好友验证 2
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_PASS = 2;
    /**
     * 好友验证 3
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_REFUSE = 3;
    /**
     * 好友验证 4
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_SIDE_PASS = 4;
    /**
     * 好友验证 5
     */
    public static final int NEWFRIEND_STATUS_NEWFRIEND_SIDE_REFUSE = 5;

    /**
     * Group contact types: 0 is TEMPROOM and 1 is CLASSROOM.
     */
    public static final int GROUPCONTACT_TYPE_TEMPROOM = 0;
    public static final int GROUPCONTACT_TYPE_CLASSROOM = 1;

    /**
     * Message types are bytes in the hexadecimal range 0x11 to 0x13, that is 17 to 19.
     */
    public static final byte MESSAGE_TYPE_TEXT = 0x11;
    public static final byte MESSAGE_TYPE_IMG = 0x12;
    public static final byte MESSAGE_TYPE_VOICE = 0x13;

    /**
     * Login error codes are bytes but widen to int when passed to OnLoginListener.onLoginFail; for
     * example, 0x41 arrives as 65. The values are not in source order, since 0x53 is declared
     * after 0x55.
     */
    public static final byte ERRORCODE_LOGIN_NAMEORPWD = 0x40;
    public static final byte ERRORCODE_LOGIN_PASSWORD = 0x41;
    public static final byte ERRORCODE_LOGIN_NAME_404 = 0x30;
    public static final byte ERRORCODE_LOGIN_NETWORK = 0x51;
    public static final byte ERRORCODE_LOGIN_OTHER = 0x52;
    public static final byte ERRORCODE_LOGIN_TIMEOUT = 0x54;
    public static final byte ERRORCODE_LOGIN_EERORNUB = 0x55;
    public static final byte ERRORCODE_USER_ALREADY_LOGIN = 0x53;
    /**
     * 冲突断开
     */
    public static final byte ERROR_DISCONNECT_CONFLICT = 1;
    /**
     * 服务端移除当前设备
     */
    public static final byte ERROR_DISCONNECT_REMOVED = 2;
    /**
     * 其他问题
     */
    public static final byte ERROR_DISCONNECT_OTHER = 3;

    /**
     * 群组成员管理 添加联系人
     */
    public static final byte MANAGER_CONTACT_CODE_ADDCONTACT = 32;

    /**
     * 群组成员管理 删除联系人
     */
    public static final byte MANAGER_CONTACT_CODE_REMOVECONTACT = 33;

    /**
     * 群组成员管理 同意加入群组
     */
    public static final byte MANAGER_CONTACT_CODE_ACCEPTInvitation = 34;

    /**
     * 群组成员管理 拒绝加入群组
     */
    public static final byte MANAGER_CONTACT_CODE_REEFUSEInvitation = 35;

    /**
     * 群组成员管理 加载群组
     */
    public static final byte MANAGER_GROUPCONTACT_CODE_LOADGROUPINFO = 36;
}
