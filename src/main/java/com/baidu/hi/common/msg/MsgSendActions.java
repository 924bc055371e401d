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
    /**
     * sendText is the only action that returns a result.
     */
    void onPause();

    void sendShare(ShareMessage shareMessage);

    void sendCommand(long chatId, int chatType);

    boolean sendText(ChatInformation session, String message, boolean isOffline, boolean toStranger, String strangerNick);

    void sendXmlElement(BaseMessageEntity xmlEle);

    void sendFile(String fileUrl,String md5);

    void sendImage(String filePath);

    void sendUrl(String url, String tip);

    void sendVoice(String filename, boolean postFlag, boolean isFriend);

    void sendVerified(ChatInformation chatInfo, VerifyResponse verifyResponse);

    void sendLocation(LocationEntity locationEntity);

    void release();

    void sendFailMessage(ChatInformation ci);

    void clearDraft();

    void sendExpression(ExpressContent expressContent);

    void sendRaw(String raw, int domainId, int cloudType);
}
