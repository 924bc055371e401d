/*
 * Builds a "voip_feedback" local log (type 16). It combines a snapshot of call, device, network
 * and memory state with the user's survey answers. The no-arg constructor takes the snapshot at
 * once through FeedbackDetails.initInfo, reading the current call from InCallPresenter.
 * applySurvey and setTraceId add caller data. prepareContent then writes everything into the log
 * body, building user and SDK info at that moment.
 */
package com.baidu.hi.utils.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.User;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.MediaSdkDeviceInfo;
import com.baidu.hi.voice.entities.MediaSdkMemInfo;
import com.baidu.hi.voice.entities.VoipFeedbackInfoFromFE;
import com.baidu.hi.voice.entities.VoipFeedbackNetInfo;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import app.messaging.AudioModeProvider;
import app.messaging.VoipFeedbackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import account2.AccountManager2;

public class VoipFeedbackReport extends LocalLog {

    public final String ACTION = "voip_feedback";

    public long feedbackTime;

    public String survey;

    public int upload;

    public FeedbackDetails info;

    /**
     * Returns an empty object when no user is signed in, so the body key is still present.
     */
    public static JSONObject buildUserInfo() {
        JSONObject user = new JSONObject();

        User currentUser = AccountManager2.getInstance().getNowUser();
        if (null != currentUser) {
            user.put("uid", currentUser.imid);
            user.put("email", currentUser.getCorpEmail());
            user.put("account", currentUser.account);
        }

        return user;
    }

    public static JSONObject buildSdkInfo() {
        JSONObject cliInfo = new JSONObject();

        String sdkVersion = SpilVoiceModule.sdkGetVersion();
        // A null SDK version is sent as an empty string rather than omitted.
        cliInfo.put("spil_sdk", sdkVersion == null ? "" : sdkVersion);

        return cliInfo;
    }

    /**
     * Takes the snapshot at construction time. The second constructor takes caller-built details
     * and skips initInfo.
     */
    public VoipFeedbackReport() {
        super();
        setLogType(16);

        info = new FeedbackDetails();
        info.initInfo();
    }

    public void applySurvey(VoipFeedbackInfoFromFE feedbackInfoFromFE) {
        this.survey = feedbackInfoFromFE.getSurvey();
        // The boolean becomes 1 or 0 because the body sends an int.
        this.upload = feedbackInfoFromFE.getUpload() ? 1 : 0;
    }

    public void setTraceId(String traceId) {
        if (null != info) {
            info.traceId = traceId;
        }
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        addHeader("action", ACTION);

        addBody("device_info", info.deviceInfo);
        addBody("network_info", info.networkInfo);
        addBody("cpu_mem_info", info.memInfo);
        addBody("traceId", info.traceId);
        addBody("conf_info", info.confInfo);
        addBody("user_info", buildUserInfo());
        addBody("survey", JSON.parse(survey));
        addBody("upload", upload);
        addBody("cli_info", buildSdkInfo());
    }

    public VoipFeedbackReport(FeedbackDetails info) {
        super();
        setLogType(16);

        this.info = info;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public FeedbackDetails getInfo() {
        return info;
    }

    /**
     * Returns "" when no details are attached, instead of null.
     */
    public String getTraceId() {
        if (null == info) {
            return "";
        }

        return info.traceId;
    }

    public void setFeedbackTime(long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    public void setInfo(FeedbackDetails info) {
        this.info = info;
    }

    /**
     * Holds the snapshot pieces that prepareContent copies into the body. Each field is filled by
     * initInfo or set by the caller.
     */
    public static class FeedbackDetails {
        public MediaSdkDeviceInfo deviceInfo;

        public VoipFeedbackNetInfo networkInfo;

        public MediaSdkMemInfo memInfo;

        public JSONObject confInfo;

        public String traceId;

        /**
         * These are static, so every instance shares them, and each collectMemberIds call
         * overwrites them with the latest call's members.
         */
        public static String memberIdList = "";
        public static String inCallMemberIdList = "";

        public final void reportNetworkInfo() {
            // With no active call, networkInfo keeps the values it was built with. networkInfo
            // must already exist, which initInfo guarantees by creating it first.
            Call call = InCallPresenter.getInstance().getCall();
            if (null == call) {
                return;
            }

            VoipFeedbackHelper.fillNetInfo(call.timerHelper, networkInfo);
        }

        /**
         * Returns an empty object when there is no call, so conf_info is then sent as {}.
         */
        public final JSONObject buildConfInfo() {
            JSONObject confInfo = new JSONObject();

            Call call = InCallPresenter.getInstance().getCall();
            if (null != call) {
                confInfo.put("cid", call.getCallId()); // 会议id
                confInfo.put("mediaType", call.getCurrentCallMode()); // 会议模式
                confInfo.put("conferenceType", call.getCallType().getValue());// 会议类型

                confInfo.put("call_type", call.isStandardCall() ? 1 : 2);
                confInfo.put("currentMemberJoinType", call.getStatusCode()); // 当前用户进入方式
                confInfo.put("adminMember", call.getFocusUid()); // 管理员imid
                // Must run before the two list fields are read on the next lines. Otherwise they
                // would hold the previous call's values.
                collectMemberIds(call);
                confInfo.put("memberIdList", memberIdList);
                confInfo.put("member_size", call.getMembers().size());
                confInfo.put("inCallMemberIdList",  inCallMemberIdList);
                confInfo.put("startTime", new Date(call.getCreationTime())); // 通话开始时间
                confInfo.put("duration", System.currentTimeMillis() - call.getCreationTime()); // 通话时长
                confInfo.put("isQuickMeeting", call.isSingleRole());
                confInfo.put("encrypt", call.isRecording()); // 是否加密
                confInfo.put("audioMute", AudioModeProvider.getInstance().isMuted()); // 麦克风是否静音
                // Always true for standard calls. Otherwise it follows the camera mute state.
                confInfo.put("videoMute", call.isStandardCall() || VideoPresenter.getInstance().isCameraMuted());

                // Screen sharing takes precedence. If it is absent, a positive last-seen time is
                // reported as "ku_share" along with share data. If neither applies, no share keys
                // are written.
                if (getSharedMemberId(call) != 0L) {
                    confInfo.put("sharedId", getSharedMemberId(call));
                    confInfo.put("share_status", "screen_share");
                } else if (call.getLastSeenTime() > 0L) {
                    confInfo.put("sharedId", call.getLastSeenTime());
                    confInfo.put("share_status", "ku_share");
                    confInfo.put("share_data", call.sequenceGenerator.getShareData());
                }
            }

            return confInfo;
        }

        public static void collectMemberIds(@NonNull Call call) {
            // Iterates over a copy, so the loop never runs over the call's own list object.
            List<ConferenceMember> members = new ArrayList<>(call.getMembers());
            List<String> memberIds = new ArrayList<>();
            List<String> inCallMemberIds = new ArrayList<>();
            for (ConferenceMember member : members) {
                memberIds.add(String.valueOf(member.imid));
                // Only members in call state 4 count as in the call, and every member is listed in
                // memberIds. Example: members 11 (state 4) and 22 (state 2) give "11,22" and "11".
                if (member.getCallState() == 4) {
                    inCallMemberIds.add(String.valueOf(member.imid));
                }
            }
            memberIdList = TextUtils.join(",", memberIds);
            inCallMemberIdList = TextUtils.join(",", inCallMemberIds);
        }

        public final long getSharedMemberId(@NonNull Call call) {
            ConferenceMember sharingMember = VideoPresenter.getInstance().sharingMember;
            // Returns 0 when the call is not secure or no member is sharing.
            return (!call.isSecure() || sharingMember == null) ? 0 : sharingMember.imid;
        }

        /**
         * networkInfo is created before reportNetworkInfo fills it. confInfo is built last, from
         * the current call.
         */
        public void initInfo() {
            deviceInfo = new MediaSdkDeviceInfo();
            networkInfo = new VoipFeedbackNetInfo();
            reportNetworkInfo();
            memInfo = new MediaSdkMemInfo();
            confInfo = buildConfInfo();
        }
    }
}
