/*
 * Collects the intent action strings used for IM broadcasts. Most are events relayed from the mina
 * connection: login and logout, friends, rooms, user info, chat messages, file progress and
 * message counters. Two others ask the data service to send a message through an interface or to
 * check its send cache. Every member is a public static final String, and the class holds no state
 * or logic. A sender and a receiver match only when both use the same value.
 */
package com.calvetro.im.service;

/**
 * IM广播事件
 */
@Deprecated
public class IMBoardcastAction {

	/**
	 * mina发过来的登录回应
	 */
	public static final String ACTION_IM_LOGIN = "com.calvetro.im.login";

	/**
	 * mina发过来的登出回应
	 */
	public static final String ACTION_IM_LOGOUT = "com.calvetro.im.login.out";

	/**
	 * mina发过来的在另外一个地方登录
	 */
	public static final String ACTION_IM_LOGIN_OTHER_PLACE = "com.calvetro.im.login.otherplace";

	/**
	 * Carries no comment of its own. Its value extends the other-place login action with ".exit",
	 * so a receiver must compare the whole string rather than a prefix.
	 */
	public static final String ACTION_IM_LOGIN_OTHER_PLACE_EXIT = "com.calvetro.im.login.otherplace.exit";

	/**
	 * mina发过来的收到新朋友
	 */
	public static final String ACTION_IM_NEWFRIEND = "com.calvetro.im.newfriend";

	/**
	 * mina发过来的收到添加好友请求
	 */
	public static final String ACTION_IM_NEWFRIEND_APPLY = "com.calvetro.im.newfriendapply";

	/**
	 * mina发过来的发布朋友圈动态
	 */
	public static final String ACTION_IM_PublishDongTai = "com.calvetro.im.chat.publishdongtai";
	/**
	 * mina发过来的邀请群好友
	 */
	public static final String ACTION_IM_OnAddRoomUser = "com.calvetro.im.invide.friendtoqun";

	/**
	 * mina发过来的请求获取群信息数据时回吐的uids
	 */
	public static final String ACTION_IM_ResultGetRoomUsers = "com.calvetro.im.infomation.resultgetroomusers";

	/**
	 * mina发过来的请求获取用户信息时回吐的uids
	 */
	public static final String ACTION_IM_ResultGetFriends = "com.calvetro.im.infomation.resultgetfriends";

	/**
	 * mina发过来的通知用户信息跟新
	 */
	public static final String ACTION_IM_OnUserUpdate = "com.calvetro.im.infomation.onuserupdate";

	/**
	 * mina发过来的接收图片
	 */
	public static final String ACTION_IM_OnDownLoadHeadPic = "com.calvetro.im.infomation.ondownloadheadpic";

	/**
	 * mina发过来的修改备注信息
	 */
	public static final String ACTION_IM_ModifyBeiZhu = "com.calvetro.im.infomation.modifybeizhu";

	/**
	 * mina发送消息的回调监听
	 */
	public static final String ACTION_IM_CALLBACK_MSGSTATE = "com.calvetro.im.msgstate.callback";

	/**
	 * mina发过来的聊天消息
	 */
	public static final String ACTION_IM_CHATMSG = "com.calvetro.im.chatmsg";

	/**
	 * mina服务记录日志地址
	 */
	public static final String ACTION_IM_RECORDLOG = "com.calvetro.im.record.log";

	/**
	 * im恢复显示广播
	 */
	public static final String ACTION_SHOW_MAIN = "com.calvetro.im.show.main";

	/**
	 * 数据服务对外接口的发送消息
	 * uuid~message~interfaceUrl~
	 */
	public static final String ACTION_INTERFACE_SENDMSG = "com.calvetro.interface.sendmsg";
	/**
	 * 数据服务检查发送缓存
	 */
	public static final String ACTION_SERVICE_CHECKSENDCACHE = "com.calvetro.service.checksendcache";


	/**
	 * mina扔出清除通知消息信号
	 */
	public static final String ACTION_IM_CLEARMSGREMIND = "com.calvetro.im.chat.msg.remind";
	/**
	 * mina发过来的创建群广播信息
	 */
	public static final String ACTION_IM_CREATE_GROUP = "com.calvetro.im.create.group";
	/**
	 * mina聊天结束后的出群通知
	 */
	public static final String ACTION_IM_CHAT_QuitRoom = "com.calvetro.im.chat.QuitRoom";
	/**
	 * mina通知文件上传下载的进度
	 */
	public static final String ACTION_IM_CHAT_FILE_PROGRESS = "com.calvetro.im.chat.file.progress";
	/**
	 * mina发过来的用户头像修改通知
	 */
	public static final String ACTION_IM_HeadPhoto_Change = "com.calvetro.im.chat.HeadPhoteChange";
	/**
	 * mina发来的消息有关消息新变化的广播（有三个：你的消息、聊天消息、联系人消息）
	 */
	public static final String ACTION_IM_ChatMsgCount = "com.calvetro.im.chat.ChatMsgCount";
	/**
	 * This is another counting action under the com.calvetro.im.chat prefix. Receivers tell it
	 * apart from ChatMsgCount only by the full value.
	 */
	public static final String ACTION_IM_MeCount = "com.calvetro.im.chat.MeCount";
	/**
	 * The value ends in "ContactNewFriendDT", not "Apply", so code that registers by value must
	 * use the string as written here.
	 */
	public static final String ACTION_IM_ContactNewFriendApply = "com.calvetro.im.chat.ContactNewFriendDT";
	
	/**
	 * This shares the com.calvetro.im.chat prefix with the counting actions above. Only the full
	 * string identifies it.
	 */
	public static final String ACTION_IM_MobileSchoolDT = "com.calvetro.im.chat.MobileSchoolDT";
}
