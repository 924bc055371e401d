/*
 * Declares the operations a call flow needs from the speech SDK: calling users into a channel,
 * joining, leaving, inviting, hanging up and closing it, reading a state, and sending messages,
 * data and media bytes. Each method returns an int.
 */
package com.baidu.hi.voice.interactor;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.entities.Call;
import com.baidu.speech.spil.sdk.comm.CalleeStrategyInfo;
import com.baidu.speech.spil.sdk.comm.UserInfo;

public interface SdkCallBridge {

    int callUsers(int actionBehavior, String channel, UserInfo[] usersInfo, CalleeStrategyInfo[] calleeStrategyInfo, int callType);

    int joinChannel(int actionBehavior, String channel);

    int leaveChannel(int actionBehavior, String channel);

    int inviteUsers(int actionBehavior, String channel, UserInfo[] usersInfo);

    int hangUp(int actionBehavior, String channel);

    int closeChannel(int actionBehavior, String channel);

    int getState();

    int sendMessage(int openCid, byte[] info, Call call, String meAccId);

    int sendData(int isOpen, String meetingId, int i, @NonNull byte[] uploadData);

    int sendMediaData(long sendTime, String meetingId, int timestamp, @NonNull byte[] uploadMediaData);
}
