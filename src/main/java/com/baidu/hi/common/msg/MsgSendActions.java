/*
 * Sending actions a chat screen can call. onAttach, onDetach and release bracket the lifecycle,
 * setChatInfo binds a chat id and type, and the remaining methods each send one kind of message.
 */
package com.baidu.hi.common.msg;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.LocationEntity;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.BaseMessageEntity;
import com.baidu.hi.expression.ExpressContent;

import app.response.VerifyResponse;

/**
 * 消息操作api类
 */
public interface MsgSendActions {
    void onDetach();

    void sendShareMessage(ShareMessage shareMessage);

    void setChatInfo(long chatId, int chatType);

    /**
     * The only send method here that returns a result, a boolean. It also carries offline,
     * stranger and stranger-nickname options.
     */
    boolean sendReplyMessage(ChatInformation session, String message, boolean isOffline, boolean toStranger, String strangerNick);

    void sendMeetingCardMessage(BaseMessageEntity xmlEle);

    void sendStickerMessage(String fileUrl,String md5);

    void sendFileMessage(String filePath);

    void sendExpressionMessage(String url, String tip);

    void sendNormalMessage(String filename, boolean postFlag, boolean isFriend);

    void sendMessageWithVerifyCode(ChatInformation chatInfo, VerifyResponse verifyResponse);

    void sendLocationMessage(LocationEntity locationEntity);

    void release();

    void sendFailMessage(ChatInformation ci);

    void onAttach();

    void sendCustomStickerMessage(ExpressContent expressContent);

    void sendImageMessage(String raw, int domainId, int cloudType);
}
