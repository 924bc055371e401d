package com.baidu.hi.common.msg;

import transaction.TransactionEventListener;

/**
 * Each selection callback gets a MsgContent. getChatId and getChatType name the open conversation.
 */
public interface ChatMessageView extends TransactionEventListener {

    /**
     * 文本消息输入变化
     * @param msgContent message content
     */
    void onContentReady(MsgContent msgContent);

    /**
     * get current chat id.
     * @return chat id
     */
    long getChatId();

    /**
     * get current chat type.
     * @return chat type
     */
    int getChatType();

    /**
     * am 列表变化
     * @param msgContent message content
     */
    void onAtListChanged(MsgContent msgContent);

    /**
     * 选择视频
     * @param msgContent message content
     */
    void sendVideoMessage(MsgContent msgContent);

    /**
     * 选择OA任务
     * @param msgContent message content
     */
    void sendTodoMessage(MsgContent msgContent);

    /**
     * 选择图文分享
     * @param msgContent message content
     */
    void sendImgTextMessage(MsgContent msgContent);

    /**
     * 选择图片
     * @param msgContent message content
     */
    void sendMultiImageMessage(MsgContent msgContent);

    /**
     * 选择单张图片
     * @param msgContent message content
     */
    void sendSingleImageMessage(MsgContent msgContent);

    /**
     * 选择多个文件
     * @param msgContent message content
     */
    void sendMultiFileMessage(MsgContent msgContent);

}
