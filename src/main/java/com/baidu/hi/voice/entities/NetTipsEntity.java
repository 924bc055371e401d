/*
 * Decides which weak-network toast text, if any, to show during a call, and records each new kind
 * of toast it shows. Every query first fills the shared config field from the feature gate
 * meeting_weak_network_toast_config when it is still null, falling back to built-in defaults.
 * Later queries reuse that instance until loadConfig runs again. getToastText applies the on/off
 * and interview-only gates, then takes the first matching case in a fixed priority, reports it and
 * returns Chinese or English text by app language.
 */
package com.baidu.hi.voice.entities;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.report.SoBigDataReport;

import account2.AccountManager2;
import newhome.BaseEntity;
import com.baidu.hi.utils.LogUtil;
import newhome.ReportDispatcher;

public class NetTipsEntity {

    /**
     * Applies the same two gates as getToastText and returns false when enable is 0. When the
     * interview-only flag is 1, it returns true only for interview calls. It does not look at
     * network state, so true does not mean a toast will be shown.
     */
    public boolean isToastEnabled(@NonNull Call call) {
        if (config == null) {
            loadConfig();
        }
        if (config.getEnable() == 0) {
            return false;
        }
        if (config.getEnableOnlyForInterview() == 1) {
            return call.isInterview();
        }
        return true;
    }

    /**
     * Converts the configured seconds to milliseconds; the default of 5 gives 5000.
     */
    public int getRetryIntervalMillis(@NonNull Call call) {
        if (config == null) {
            loadConfig();
        }
        return config.getRetryIntervalSeconds() * 1000;
    }

    public int getRetryMaxTimes(@NonNull Call call) {
        if (config == null) {
            loadConfig();
        }
        return config.getRetryMaxTimes();
    }

    /**
     * Returns null when toasts are off, or in interview-only mode for a non-interview call.
     * Otherwise the first match wins, in this order. First, the audio toast when enabled and media
     * mode is 3 (report type 4). Second, own weak or lost network (type 1). Third, the opposite
     * member's network state 2 or 3 (type 2). For example, if own network is weak and the other
     * side's state is 3, only the self text is returned and type 1 is reported. Each match reports
     * before returning, so repeated calls drive reporting too.
     */
    public String getToastText(@NonNull Call call) {
        if (config == null) {
            loadConfig();
        }
        if (config.getEnable() == 0) {
            return null;
        }
        if (config.getEnableOnlyForInterview() == 1) {
            boolean isInterviewMeeting = call.isInterview();
            if (!isInterviewMeeting) {
                return null;
            }
        }
        if (config.getEnableAudioToast() == 1 && call.getMediaMode() == 3) {
            // audio
            reportToast(
                    call,
                    4,
                    AccountManager2.getInstance().getImid(),
                    AccountManager2.getInstance().getDisplayName(),
                    ""
            );
            if (com.baidu.hi.voip.VoipContext.isChineseLanguage()) {
                return config.getAudioToastZh();
            } else {
                return config.getAudioToastEn();
            }
        }
        // The timer helper's string form is sent as the media status of this report.
        if (call.timerHelper.isWeakNetwork() || call.timerHelper.isDisconnected()) {
            // 自己的网络
            reportToast(
                    call,
                    1,
                    AccountManager2.getInstance().getImid(),
                    AccountManager2.getInstance().getDisplayName(),
                    call.timerHelper.toString()
            );
            if (com.baidu.hi.voip.VoipContext.isChineseLanguage()) {
                return config.getSelfNetworkToastZh();
            } else {
                return config.getSelfNetworkToastEn();
            }
        }
        // 查找对方的人
        final ConferenceMember member = call.getOppositeMember();
        if (member != null) {
            final int rcvPoorPct = member.getNetworkState();
            if (rcvPoorPct == 3 ||
                    rcvPoorPct == 2) {
                reportToast(
                        call,
                        2,
                        member.imid,
                        member.getDisplayName(),
                        member.mediaStatus
                );
                if (com.baidu.hi.voip.VoipContext.isChineseLanguage()) {
                    return config.getOppositeNetworkToastZh();
                } else {
                    return config.getOppositeNetworkToastEn();
                }
            }
        }
        return null;
    }

    /**
     * Reads the raw gate value on every call and replaces config. An empty value or a parse
     * exception yields the init() defaults. A parsed object does not get those defaults: a key
     * missing from the JSON leaves its int at 0 and its string null. For example, JSON without
     * enable turns every toast off.
     */
    public final void loadConfig() {
        final String configJson = FeatureGatesLogic.getInstance().getRawValue("meeting_weak_network_toast_config");
        LogUtil.i("NetTipsEntity", "initConfig configJson = " + configJson);
        if (TextUtils.isEmpty(configJson)) {
            config = new ToastConfig().init();
        } else {
            try {
                config = JSON.parseObject(configJson, ToastConfig.class);
            } catch (Exception e) {
                config = new ToastConfig().init();
            }
        }
        LogUtil.i("NetTipsEntity", "local configJson = " + JSON.toJSONString(config));
    }

    /**
     * Type of the last reported toast, -1 before any report. Only back-to-back repeats are
     * dropped: types 1, 1, 2, 1 produce three reports.
     */
    public int lastReportType = -1;
    /**
     * Sends the same fields to two sinks. The first is a big-data report with typed values. The
     * second is a conf_weak_network_toast event whose params are all strings. A null netStatus
     * becomes an empty string in both.
     */
    public final void reportToast(@NonNull Call call, int content, long opImid, String displayName, String netStatus) {
        if (lastReportType == content) {
            return;
        }
        // Set before sending, so a send that throws still blocks the next report of the same type.
        lastReportType = content;
        SoBigDataReport.repId("20003.15.4")
                .addInt("type", content)
                .addLong("cid", call.getCid())
                .addInt("meeting_source", call.meetingSource)
                .addInt("flutter", 0)
                .addLong("personImid", opImid)
                .addInt("anonymous", com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic.getInstance().isAuthorized() ? 1 : 0)
                .addString("displayName", displayName)
                .addString("mediaStatus", netStatus == null ? "" : netStatus)
                .send();

        final JSONObject params = new JSONObject();
        params.put("type", "" + content);
        params.put("cid", "" + call.getCid());
        params.put("meeting_source", "" + call.meetingSource);
        params.put("flutter", "0");
        params.put("personImid", "" + opImid);
        params.put("anonymous", "" + (com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic.getInstance().isAuthorized() ? 1 : 0));
        params.put("displayName", displayName);
        params.put("mediaStatus", netStatus == null ? "" : netStatus);
        // buildParams returns the map built above, so the event's fields are fixed when this
        // method runs.
        LocalLog log = new CommonEventReport("conf_weak_network_toast",0L) {
            @Override
            public JSONObject buildParams() {
                return params;
            }
        };
        log.prepare4Report();
        ReportDispatcher.getInstance().dispatch(log);
    }

    /**
     * Gate settings that fastjson maps from the JSON keys shown. enable switches off only at
     * exactly 0, while the interview-only and audio flags switch on only at exactly 1. For
     * example, enable=2 still counts as on.
     */
    public static class ToastConfig extends BaseEntity {
        @JSONField(name = "enable")
        private int enable;
        @JSONField(name = "show_weak_network_toast_only_for_interview")
        private int enableOnlyForInterview;
        @JSONField(name = "enable_audio_media_service_toast")
        private int enableAudioToast;
        @JSONField(name = "audio_media_service_toast_zh")
        private String audioToastZh;
        @JSONField(name = "audio_media_service_toast_en")
        private String audioToastEn;
        @JSONField(name = "media_status_toast_self_zh")
        private String selfNetworkToastZh;
        @JSONField(name = "media_status_toast_self_en")
        private String selfNetworkToastEn;
        @JSONField(name = "media_status_toast_other_zh")
        private String oppositeNetworkToastZh;
        @JSONField(name = "media_status_toast_other_en")
        private String oppositeNetworkToastEn;
        @JSONField(name = "retry_send_status_interval")
        private int retryIntervalSeconds;
        @JSONField(name = "retry_send_status_count")
        private int retryMaxTimes;

        public void setAudioToastEn(String audioToastEn) {
            this.audioToastEn = audioToastEn;
        }

        public void setAudioToastZh(String audioToastZh) {
            this.audioToastZh = audioToastZh;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setEnableAudioToast(int enableAudioToast) {
            this.enableAudioToast = enableAudioToast;
        }

        public void setEnableOnlyForInterview(int enableOnlyForInterview) {
            this.enableOnlyForInterview = enableOnlyForInterview;
        }

        public void setOppositeNetworkToastEn(String oppositeNetworkToastEn) {
            this.oppositeNetworkToastEn = oppositeNetworkToastEn;
        }

        public void setOppositeNetworkToastZh(String oppositeNetworkToastZh) {
            this.oppositeNetworkToastZh = oppositeNetworkToastZh;
        }

        public void setRetryIntervalSeconds(int retryIntervalSeconds) {
            this.retryIntervalSeconds = retryIntervalSeconds;
        }

        public void setRetryMaxTimes(int retryMaxTimes) {
            this.retryMaxTimes = retryMaxTimes;
        }

        public void setSelfNetworkToastEn(String selfNetworkToastEn) {
            this.selfNetworkToastEn = selfNetworkToastEn;
        }

        public void setSelfNetworkToastZh(String selfNetworkToastZh) {
            this.selfNetworkToastZh = selfNetworkToastZh;
        }

        // getter
        public String getAudioToastEn() {
            return audioToastEn;
        }

        public String getAudioToastZh() {
            return audioToastZh;
        }

        public int getEnable() {
            return enable;
        }

        public int getEnableAudioToast() {
            return enableAudioToast;
        }

        public int getEnableOnlyForInterview() {
            return enableOnlyForInterview;
        }

        public String getOppositeNetworkToastEn() {
            return oppositeNetworkToastEn;
        }

        public String getOppositeNetworkToastZh() {
            return oppositeNetworkToastZh;
        }

        public int getRetryIntervalSeconds() {
            return retryIntervalSeconds;
        }

        public int getRetryMaxTimes() {
            return retryMaxTimes;
        }

        public String getSelfNetworkToastEn() {
            return selfNetworkToastEn;
        }

        public String getSelfNetworkToastZh() {
            return selfNetworkToastZh;
        }

        // default
        public ToastConfig init() {
            // Defaults used when the gate is empty or unparsable: toasts only in interview calls,
            // audio toast on, a 5 s retry interval and 3 retries.
            enable = 1;
            enableOnlyForInterview = 1;
            enableAudioToast = 1;
            audioToastZh = "当前网络异常，请切换网络后重试";
            audioToastEn = "Network unstable. Check and switch network";
            selfNetworkToastZh = "当前网络质量不佳";
            selfNetworkToastEn = "The network is currently poor";
            oppositeNetworkToastZh = "对方网络质量不佳";
            oppositeNetworkToastEn = "The other party's network is poor";
            retryIntervalSeconds = 5;
            retryMaxTimes = 3;
            return this;
        }
    }

    /**
     * Null until the first query or an explicit loadConfig. It is public, so outside code can
     * replace it, and every getter reads whatever instance is stored here.
     */
    public ToastConfig config;
}
