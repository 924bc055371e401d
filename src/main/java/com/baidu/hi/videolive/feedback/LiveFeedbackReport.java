/*
 * Builds a voip_feedback log entry, of log type 16, for the current live session. The no-argument
 * constructor snapshots fresh device, network and memory objects and the current room's details
 * into reportInfo at creation time. prepareContent runs later and copies those snapshots into the
 * body. It rebuilds user info at that point, so the role reflects the room when the entry is sent.
 * The second constructor takes prepared details and skips that snapshot.
 */
package com.baidu.hi.videolive.feedback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import app.widget.DateFormatUtils;
import com.baidu.hi.voice.entities.MediaSdkDeviceInfo;
import com.baidu.hi.voice.entities.MediaSdkMemInfo;
import com.baidu.hi.voice.entities.VoipFeedbackNetInfo;

import app.messaging.VoipFeedbackHelper;
import app.messaging.VoipFacade;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

/**
 *  Live surveys and feedback reports
 *  直播问卷和反馈上报
 */
public class LiveFeedbackReport extends LocalLog {
    /**
     * The simple class name, used as the log tag in buildLiveInfo.
     */
    public static final String TAG = LiveFeedbackReport.class.getSimpleName();

    /** 反馈视频所属的traceId */
    public String traceId = "";
    /** 上报时间 */
    public final long createTime = System.currentTimeMillis();
    /** 问卷星问卷的答案内容 */
    public String surveyJson = "";
    /** 是否上传日志 */
    public boolean upload = true;
    /** 当前上报的反馈信息 */
    public VoipFeedbackReport.FeedbackDetails reportInfo;

    public LiveFeedbackReport() {
        // initReportInfo runs right after, so reportInfo is never null when this constructor is
        // used.
        setLogType(16);
        initReportInfo();
    }

    /**
     * 填充当前直播间的相关网络统计信息
     */
    public final void attachLiveSession() {
        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        // Network statistics are filled only for the anchor. For a viewer, networkInfo stays the
        // freshly constructed object.
        if (liveRoom != null && !liveRoom.isWatching()) {
            VoipFeedbackHelper.fillNetInfo(liveRoom.chatHelper, reportInfo.networkInfo);
        }
    }

    /**
     * 保存当前直播信息
     * @return 直播信息的json对象
     */
    public final JSONObject buildLiveInfo() {
        JSONObject confInfo = new JSONObject();

        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        // With no current room, the result is an empty object rather than null, so conf_info is
        // still sent but has no fields.
        if (liveRoom == null) {
            VoipFacade.logCallNotice(TAG, "Live instance is null!");
            return confInfo;
        }

        // The mute flags and member_size are fixed values, not read from the room.
        confInfo.put("audioMute", "false");
        confInfo.put("startTime", DateFormatUtils.format("yyyy-MM-dd HH:mm:ss", liveRoom.startTime));
        confInfo.put("cid", liveRoom.getConfId());

        confInfo.put("videoMute", "false");
        confInfo.put("call_type", 3);
        confInfo.put("adminMember", liveRoom.myUid);
        confInfo.put("member_size", 1);
        // Elapsed time is measured when this method runs, normally at construction. For example, a
        // room started 90000 ms earlier yields 90000, however late the report is sent.
        confInfo.put("duration", System.currentTimeMillis() - liveRoom.startTime);
        // A level of 0 is labelled public and any other value enterprise-internal. The labels are
        // Chinese strings written into the report.
        confInfo.put("level",
                liveRoom.getPublicLevel() == 0 ? "公开" : "企业内");
        confInfo.put("start_type", "立即直播");
        confInfo.put("is_recording", liveRoom.isAllowJoin());
        confInfo.put("subject", liveRoom.getSubject());
        confInfo.put("audience_num_rt", liveRoom.getTotalNum());
        confInfo.put("live_url", liveRoom.getCoverUrl());
        confInfo.put("play_url", liveRoom.getRelayUrl());
        confInfo.put("feedback_type", 0);
        confInfo.put("liveId", liveRoom.liveId);
        confInfo.put("url_timestamp", liveRoom.latestPullUrlTime);
        return confInfo;
    }

    /**
     * Construct user information report information
     * 构造用户基础信息上报信息
     * @return user information report information
     */
    public final JSONObject buildUserInfo() {
        // Starts from the shared VoIP user info. The role key is added only when a room exists:
        // viewers get the audience label and everyone else the anchor label.
        JSONObject userInfo = VoipFeedbackReport.buildUserInfo();

        LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
        if (liveRoom != null) {
            userInfo.put("role", liveRoom.isWatching() ?
                    "观众" : "主播");
        }
        return userInfo;
    }

    /**
     * Initialize the feedback report information
     * 初始化反馈的上报信息
     */
    public final void initReportInfo() {
        reportInfo = new VoipFeedbackReport.FeedbackDetails();

        //Device information
        //设备信息
        reportInfo.deviceInfo = new MediaSdkDeviceInfo();

        //Network Information
        //网络信息
        reportInfo.networkInfo = new VoipFeedbackNetInfo();
        // This call must come after networkInfo is created, because attachLiveSession writes into
        // reportInfo.networkInfo.
        attachLiveSession();

        //CPU memory use information
        //cpu内存使用信息
        reportInfo.memInfo = new MediaSdkMemInfo();

        //Live information
        //直播信息
        reportInfo.confInfo = buildLiveInfo();
    }

    /**
     * Set the traceID currently reported
     * 设置当前上报的traceId
     * @param traceId Report the corresponding traceID
     *                当前上报对应的traceId
     */
    public void setTraceId(String traceId) {
        // reportInfo can be null only through the second constructor. The field below is updated
        // either way.
        if (reportInfo != null) {
            reportInfo.traceId = traceId;
        }
        this.traceId = traceId;
    }

    @Override
    public void prepareContent() {
        // The base content is prepared first, and then this entry's header and body are added on
        // top.
        super.prepareContent();

        addHeader("action", "voip_feedback");

        addBody("traceId", traceId);

        addBody("user_info", buildUserInfo());
        addBody("upload", upload);

        // The survey is parsed only when non-empty. A parse failure is not caught here, so it
        // propagates out of prepareContent.
        if (!TextUtils.isEmpty(surveyJson)) {
            addBody("survey", JSON.parse(surveyJson));
        }

        addBody("cli_info", VoipFeedbackReport.buildSdkInfo());

        // When reportInfo is null, the four detail sections are left out of the body entirely.
        if (reportInfo != null) {
            addBody("device_info", reportInfo.deviceInfo);
            addBody("network_info", reportInfo.networkInfo);
            addBody("cpu_mem_info", reportInfo.memInfo);
            addBody("conf_info", reportInfo.confInfo);
        }
    }

    /**
     * initReportInfo is not called here, so the given details are used as they are, and traceId
     * stays "" until setTraceId is called.
     */
    public LiveFeedbackReport(VoipFeedbackReport.FeedbackDetails reportInfo) {
        setLogType(16);
        this.reportInfo = reportInfo;
    }

    @NonNull
    public String getTraceId() {
        return traceId;
    }
}
