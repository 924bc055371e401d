/*
 * Sends analytics events for the voice and video call screens through SoBigDataReport. Most
 * methods read the current call from InCallPresenter and return without reporting when there is
 * none. They then put the call id and a few integer or string fields into a builder and send it.
 * Some take the id as a parameter instead, and reportCallState and reportCallSource post a
 * JSONObject of string values through reportClickParams. The class holds no state, so its methods
 * can be called in any order.
 */
package app.messaging;

import account2.AccountManager2;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

/**
 * VoiceReportHelper SoBig 上报 统一管理
 */

public class VoiceReportHelper {

    /**
     * 20003.1.1 上报
     */
    public static void reportCallEntry() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // reportId sends only the event id and the call id; reportCallStart below differs only in
        // its event id.
        SoBigDataReport.reportId("20003.1.1", call.getCallId());
    }

    /**
     * 20003.2.1 上报
     */
    public static void reportCallStart() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.reportId("20003.2.1", call.getCallId());
    }

    /**
     * 20003.9.2 上报通话状态
     */
    public static void reportCallState(long callId, int from, int type) {
        // All three values are converted to strings before they go into the JSON, so receivers see
        // "5" rather than 5.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", String.valueOf(callId));
        jsonObject.put("source", String.valueOf(from));
        jsonObject.put("state", String.valueOf(type));
        SoBigDataReport.reportClickParams("20003.9.2", jsonObject);
    }

    /**
     * 20003.14.1 展示上报
     */
    public static void reportCallBannerShown() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // Identical to reportCallShown except for the event id; source is always 0.
        SoBigDataReport.builder("20003.14.1")
                .setAction("show")
                .putLong("id", call.getCallId())
                .putInt("source", 0)
                .send();
    }

    /**
     * 20003.14.2 展示上报
     */
    public static void reportCallShown() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        SoBigDataReport.builder("20003.14.2")
                .setAction("show")
                .putLong("id", call.getCallId())
                .putInt("source", 0)
                .send();
    }

    /**
     * 20003.10.1 上报
     */
    public static void reportTopicClick() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // Sent without setAction, unlike the show and click reports around it.
        SoBigDataReport.builder("20003.10.1")
                .putLong("id", call.getCallId())
                .send();
    }

    /**
     * 20003.9.45 点击上报
     */
    public static void reportTopicPhotoClick(long topicId) {
        // Needs no active call; the id field carries the topic id rather than a call id.
        SoBigDataReport.builder("20003.9.45")
                .setAction("click")
                .putLong("id", topicId)
                .send();
    }

    /**
     * 20003.9.42 按钮点击上报
     */
    public static void reportCallButtonClick(boolean isSpeakerClick) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // button is the string "1" for the speaker button and "2" for any other button.
        SoBigDataReport.builder("20003.9.42")
                .setAction("click")
                .putLong("id", call.getCallId())
                .putString("button", isSpeakerClick ? "1" : "2")
                .send();
    }

    /**
     * 20003.9.3 上报通话类型
     */
    public static void reportSpeechType(long callId, int type, int isHangup) {
        // type is always 0. The method's type argument goes under state and isHangup under speech,
        // so the argument order matters to callers.
        SoBigDataReport.builder("20003.9.3")
                .putLong("id", callId)
                .putInt("type", 0)
                .putInt("speech", isHangup)
                .putInt("state", type)
                .send();
    }

    /**
     * 20003.9.34 上报
     */
    public static void reportSpeechChoice(int isFront) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // speech is 0 for a standard call and 1 otherwise; choose carries isFront unchanged.
        SoBigDataReport.builder("20003.9.34")
                .putLong("id", call.getCallId())
                .putInt("speech", call.isStandardCall() ? 0 : 1)
                .putInt("choose", isFront)
                .send();
    }

    /**
     * 20003.11.13 点击上报
     */
    public static void reportTopicButton() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // button is sent as an empty string.
        SoBigDataReport.builder("20003.11.13")
                .setAction("click")
                .putLong("id", call.getCallId())
                .putString("button", "")
                .send();
    }

    /**
     * 20003.9.1 上报
     */
    public static void reportCallSource(long id, int isVideoType, int busyType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", String.valueOf(id));
        jsonObject.put("source", String.valueOf(isVideoType));
        // isVideoType is sent under source and busyType under state, both as strings, in the same
        // shape as reportCallState.
        jsonObject.put("state", String.valueOf(busyType));
        SoBigDataReport.reportClickParams("20003.9.1", jsonObject);
    }

    /**
     * 20003.9.6 子项目类型上报
     */
    public static void reportSubproject(int subproject) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Here speech is 1 for a standard call and 0 otherwise, the reverse of reportSpeechChoice
        // and the 20003.12 reports.
        SoBigDataReport.builder("20003.9.6")
                .putLong("id", call.getCallId())
                .putInt("subproject", subproject)
                .putInt("speech", call.isStandardCall() ? 1 : 0)
                .send();
    }


    /**
     * 20003.9.11 上报
     */
    public static void reportSubSelect(int subSelect) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.9.11")
                .putLong("id", call.getCallId())
                .putInt("sub", subSelect)
                .send();
    }

    /**
     * 20003.9.12 上报
     */
    public static void reportFoldType(int foldType, int status) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.9.12")
                .putLong("id", call.getCallId())
                .putInt("type", foldType)
                .putInt("fold", status)
                .send();
    }

    /**
     * 20003.9.14 上报
     */
    public static void reportSpeechSwitch(long uid, boolean speech) {
        // Needs no active call; id is the passed user id, and speech is 1 when true and 0 when
        // false.
        SoBigDataReport.builder("20003.9.14")
                .putLong("id", uid)
                .putInt("speech", speech ? 1 : 0)
                .send();
    }

    /**
     * 20003.10.3 上报
     */
    public static void reportTopicSub(int sub) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.10.3")
                .putLong("id", call.getCallId())
                .putInt("sub", sub)
                .send();
    }

    /**
     * 20003.9.16 上报
     */
    public static void reportSourceSub(int select) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // source is always 0; select is sent under sub.
        SoBigDataReport.builder("20003.9.16")
                .putLong("id", call.getCallId())
                .putInt("source", 0)
                .putInt("sub", select)
                .send();
    }

    public static void reportSubOption(int click) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Event 20003.9.22 carries the call id and the click value under sub.
        SoBigDataReport.builder("20003.9.22")
                .putLong("id", call.getCallId())
                .putInt("sub", click)
                .send();
    }

    public static void reportSubToggle() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // sub is the fixed string "0", not an integer as in the other sub reports.
        SoBigDataReport.builder("20003.9.20")
                .putLong("id", call.getCallId())
                .putString("sub", "0")
                .send();
    }

    /**
     * 20003.9.43 点击上报，仅在视频开启且非自己发起的通话时上报
     */
    public static void reportCallButtonSub(int click) {
        Call call = InCallPresenter.getInstance().getCall();
        // All three conditions must pass; for example, a call the user owns sends nothing even
        // with video on.
        if (call == null || !call.isSelfVideoOn() || call.isSelfOwnedCall()) {
            return;
        }
        SoBigDataReport.builder("20003.9.43")
                .setAction("click")
                .putLong("id", call.getCallId())
                .putInt("button", click)
                .send();
    }

    /**
     * 20003.9.13 上报
     */
    public static void reportManage(long callId, int videoState, int isStandard) {
        // isStandard goes under source and videoState under manage.
        SoBigDataReport.builder("20003.9.13")
                .putLong("id", callId)
                .putInt("source", isStandard)
                .putInt("manage", videoState)
                .send();
    }

    /**
     * 20003.9.46 上报
     */
    public static void reportConferenceButton(boolean isScreen) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Uses cid and uid keys rather than id. The uid comes from AccountManager2, and button is
        // 2 for screen and 1 otherwise.
        SoBigDataReport.builder("20003.9.46")
                .putLong("cid", call.getCallId())
                .putLong("uid", AccountManager2.getInstance().getUserIdValue())
                .putInt("button", isScreen ? 2 : 1)
                .send();

    }

    public static void reportConfSpeechDetail(long cid, int isSLDXType) {
        // Needs no active call; isSLDXType is sent under speech, and reportConfSpeechSummary below
        // differs only in its event id.
        SoBigDataReport.builder("20003.12.2")
                .putLong("cid", cid)
                .putInt("speech", isSLDXType)
                .send();
    }

    public static void reportConfSpeechSummary(long cid, int isSLDXType) {
        SoBigDataReport.builder("20003.12.1")
                .putLong("cid", cid)
                .putInt("speech", isSLDXType)
                .send();
    }

    public static void reportConfSpeechTen() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // reportConfSpeechEight, reportConfSpeechSwitch and reportConfSpeechOn share this shape:
        // cid plus speech, which is 0 for a standard call and 1 otherwise. They differ only in
        // event id.
        SoBigDataReport.builder("20003.12.10")
                .putLong("cid", call.getCallId())
                .putInt("speech", call.isStandardCall() ? 0 : 1)
                .send();
    }

    public static void reportConfSpeechEight() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.12.8")
                .putLong("cid", call.getCallId())
                .putInt("speech", call.isStandardCall() ? 0 : 1)
                .send();
    }

    public static void reportConfSpeechSwitch() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.12.11")
                .putLong("cid", call.getCallId())
                .putInt("speech", call.isStandardCall() ? 0 : 1)
                .send();
    }

    public static void reportConfSpeechOn() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("20003.12.9")
                .putLong("cid", call.getCallId())
                .putInt("speech", call.isStandardCall() ? 0 : 1)
                .send();
    }

    /**
     * 20003.9.24 上报
     */
    public static void reportTypeSpeech(int click, int videoType) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // click is sent under type and videoType under speech, with the call id under cid.
        SoBigDataReport.builder("20003.9.24")
                .putInt("type", click)
                .putLong("cid", call.getCallId())
                .putInt("speech", videoType)
                .send();
    }

    /**
     * 预约会议详情页操作上报（0 复制，1 分享）
     */
    public static void reportBookingDetailAction(int action) {
        // No event id in the tree: keyed by the method's name.
        SoBigDataReport.builder("reportBookingDetailAction")
                .setAction("click")
                .putInt("type", action)
                .send();
    }

    /**
     * 结束通话上报（type 1 暂离会议，0 挂断）
     */
    public static void reportCallEnd(int type, int source) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // As with reportBookingDetailAction and reportSearch, the event id is the method's own
        // name; type and source pass through unchanged.
        SoBigDataReport.builder("reportCallEnd")
                .setAction("click")
                .putLong("id", call.getCallId())
                .putInt("type", type)
                .putInt("source", source)
                .send();
    }

    /**
     * 会中成员搜索上报
     */
    public static void reportSearch() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        SoBigDataReport.builder("reportSearch")
                .setAction("click")
                .putLong("id", call.getCallId())
                .send();
    }

}
