/*
 * Wires the whiteboard layer to the app in one static step. It routes the Logger2 printer and sink
 * output into the app's VoIP logs, and it routes the SDK's start and stop events to the
 * WhiteBoardManager singleton. It also gives that manager an environment that reads the current
 * call, the account and SpilVoiceModule. Each hook is a single global slot, so a later init call
 * replaces the earlier handlers.
 */
package com.baidu.hi.voice.whiteboard;

import android.content.Context;

import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConferenceInfo;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import account2.AccountManager2;
import app.messaging.VoipFacade;
import app.util2.Logger2;
import com.baidu.hi.voip.VoipContext;

public class WhiteBoardPrepareLogic {

    public static final String TAG = "WhiteboardPrepareLogic";

    public static void init() {
        VoipFacade.logDebug(TAG, "init");
        // Integrate the printing interface
        Logger2.setPrinter(new Logger2.LogPrinter() {
            @Override
            public void verbose(String tag, String msg) {
                LogUtil.voipWarning(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                LogUtil.voipDebug(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable e) {
                LogUtil.voipError(tag, msg, e);
            }

            @Override
            public void info(String tag, String msg) {
                LogUtil.voip(tag, msg);
            }

        });
        // The sink goes to the separate voipSdk channels, and here too verbose is raised to
        // warning.
        Logger2.setSink(new Logger2.LogSink() {
            @Override
            public void verbose(String tag, String msg) {
                LogUtil.voipSdkWarning(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                LogUtil.voipSdkDebug(tag, msg);
            }

            @Override
            public void error(String tag, String msg, Throwable e) {
                LogUtil.voipSdkError(tag, msg, e);
            }

            @Override
            public void info(String tag, String msg) {
                LogUtil.voipSdkInfo(tag, msg);
            }

        });
        // This static field is the only path by which SDK start and stop events reach the manager.
        SpilVoiceModule.whiteBoardEnventCallBack = new SpilVoiceModule.WhiteBoardEnventCallBack() {
            @Override
            public void onWhiteBoardStartFromSdk(WhiteBoardConferenceInfo conferenceInfo) {
                WhiteBoardManager.getInstance().onWhiteBoardStartFromSdk(conferenceInfo);
            }

            @Override
            public void onWhiteBoardStopFromSdk(WhiteBoardConferenceInfo conferenceInfo) {
                WhiteBoardManager.getInstance().onWhiteBoardStopFromSdk(conferenceInfo);
            }
        };
        WhiteBoardManager.getInstance().setEnvironment(new WhiteBoardManager.WhiteBoardEnvironment() {
            @Override
            public String getUserName() {
                // The fallback order is: an empty string when there is no call, then the current
                // member's display name, then the logged-in user's nickname or display name, and
                // finally an empty string.
                Call mCall = InCallPresenter.getInstance().getCall();
                if (mCall == null) {
                    return "";
                }
                ConferenceMember mMember = mCall.getCurrentMember();
                if (mMember != null) {
                    return mMember.getDisplayName();
                }
                User user = AccountManager2.getInstance().getNowUser();
                return user != null ? user.getNickOrDisplay() : "";
            }

            @Override
            public String getImagePath(int userType) {
                // For example, userType 1 gives IMAGE_PATH + timestamp + "_1.png", so files differ
                // by both time and user type.
                return Constant.IMAGE_PATH + ImageUtil.getTimeStamp() + "_" + userType + ".png";
            }

            @Override
            public int queryState(String confId) {
                Call mCall = InCallPresenter.getInstance().getCall();
                if (mCall == null) {
                    // A result of -1 means there is no active call. In that case the SDK is not
                    // queried.
                    return -1;
                }
                // The video quality comes from the current call, whereas start and stop below take
                // it from their caller.
                return SpilVoiceModule.queryWhiteboardState(mCall.getVideoQuality(), confId);
            }

            @Override
            public int startWhiteBoard(int videoQuality, String confId) {
                return SpilVoiceModule.startWhiteBoard(videoQuality, confId);
            }

            @Override
            public int stopWhiteBoard(int videoQuality, String confId) {
                return SpilVoiceModule.stopWhiteBoard(videoQuality, confId);
            }

            @Override
            public Context getContext() {
                // Returns the application context, so it stays valid beyond the lifetime of any
                // single screen.
                return VoipContext.application;
            }

            @Override
            public String getSignalUrl() {
                // The signalling address is read from the SDK on each call and is not cached.
                return SpilVoiceModule.getWhiteBoardSignalUrl();
            }
        });
    }
}
