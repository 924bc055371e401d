/*
 * Sending side FailRetryManager depends on: it issues new sequence ids and sends message bodies.
 */
package com.baidu.hi.net;

/**
 * 只管发送接口的用户
 */
public interface MessageSender {

    int nextSeqId();

    int sendMessage(int isXpType, String sendDataBody, int sendSeqId);

}
