/*
 * Declares the messaging operations of a chat backend over a message type T: sending text, video,
 * image, voice and red-packet messages, withdrawing and deleting messages, and paging through
 * cached history. Every send method, including the withdraw call, reports through a
 * MessageCallBack and takes a boolean isGroup that separates group chats from one-to-one chats.
 * MessageListener instances can be added and removed for incoming traffic.
 */
package com.welridex.core.chat.manager;

import com.welridex.core.chat.listener.MessageCallBack;
import com.welridex.core.chat.listener.MessageListener;

import java.util.List;

public interface ChatManager<T> {

    void setCurrentUser(String currentUser);

    void sendChatMessageText(T message, List<String> textList, MessageCallBack messageCallBack, boolean isGroup, boolean isAT);

    void sendChatMessageVideo(T message, String filePath, int duration, MessageCallBack messageCallBack, boolean isGroup);

    void sendChatMessageImage(T message, MessageCallBack messageCallBack, boolean isGroup);

    void sendChatMessageVoice(T message, MessageCallBack messageCallBack, boolean isGroup);

    void sendChatMessageRed(T message, Object packetBean, MessageCallBack messageCallBack, boolean isGroup);

    void openRedPacket(Object root, int requestCode, T message, String userId, String chatId, String packetId, String desc, MessageCallBack messageCallBack);

    /**
     * Unlike the send methods, this takes isGroup as a String rather than a boolean, and root is
     * typed Object.
     */
    void startRedPacketActivityForResult(Object root, int requestCode, String userId, int requestType, String to, String isGroup);

    void sendWithdrawChatMessage(T message, String messageId, String money, MessageCallBack messageCallBack, boolean isGroup);

    void deleteMessage(T message, boolean isCacheFile, MessageCallBack messageCallBack);


    void updateMessageCache(T message, MessageCallBack messageCallBack);

    void deleteAllMessage(String chatId, boolean isGroup);

    /**
     * Deprecated in favour of the overload below, which also takes the isGroup flag.
     */
    @Deprecated
    int getCacheMessaegCount(String chatId);


    int getCacheMessaegCount(String chatId, boolean isGroup);

    /**
     * Deprecated in favour of the overload that also takes isGroup.
     */
    @Deprecated
    List<T> getCacheMessages(String chatId, int page, int pageSize);

    /**
     * page and pageSize select one slice of the cached history for the chat; whether pages count
     * from zero or one is left to the implementation.
     */
    List<T> getCacheMessages(String chatId, int page, int pageSize, boolean isGroup);

    void init();

    void addMessageListener(MessageListener messageListener);

    void removeMessageListener(MessageListener messageListener);

    void readOfflineMessage();

    boolean isBindOpenChatId(String chatId);

    void bindOpenChatId(String chatId,boolean isOpen);


}
