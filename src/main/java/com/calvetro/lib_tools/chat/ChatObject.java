package com.calvetro.lib_tools.chat;

/**
 * 聊天对象的基类（Note 继承它，目前没有成员被调用）
 */
public class ChatObject {
}
