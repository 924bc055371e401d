/*
 * Builds analytics events and sends them through SoBigDataReport. Most methods tag the event with
 * an "id" (or "cid") from getCallId, which reads the current call from InCallPresenter when source
 * is 1 or the current live room from LivePresenter when source is 2, and otherwise falls back to
 * "0". reportShow instead sends a caller-supplied id inside a JSONObject with the action "show".
 * The methods keep no state, so the id always reflects the call or live room current at the moment
 * of reporting.
 */
package stats.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import live.model.LiveRoom;

import live.presenter.LivePresenter;

/**
 * 大数据通用上报工具类
 */
public class BigDataReporter {

    /**
     * Example: source 1 with an active call whose id is 7 gives "7"; source 2 with no current live
     * room, or any source other than 1 or 2, gives "0".
     */
    public static String getCallId(int source) {
        String callSessionId = "0";
        if (source == 1) {
            Call call = InCallPresenter.getInstance().getCall();
            if (call != null) {
                callSessionId = String.valueOf(call.getCallId());
            }
        } else if (source == 2) {
            LiveRoom liveRoom = LivePresenter.getInstance().getCurrentLive();
            if (liveRoom != null) {
                callSessionId = liveRoom.liveId;
            }
        }
        return callSessionId;
    }

    /**
     * 上报入口展示
     */
    public static void reportShow(String eventId, String id, int source) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        // source is sent as a string here, whereas the builder-based methods below send it through
        // putInt.
        jsonObject.put("source", String.valueOf(source));
        new SoBigDataReport(eventId, jsonObject, "show").send();
    }

    /**
     * 上报号码来源
     */
    public static void reportNumberSource(int type, int number, int source) {
        // The call or live id is looked up again for every report, so events sent after a call
        // ends carry "0" for source 1.
        SoBigDataReport.builder("20006.2.3")
                .putString("id", getCallId(source))
                .putInt("type", type)
                .putInt("number", number)
                .putInt("source", source)
                .report();
    }

    /**
     * 上报入口点击
     */
    public static void reportClick(int source) {
        SoBigDataReport.builder("20006.1.1")
                .putString("id", getCallId(source))
                .putInt("source", source)
                .report();
    }

    /**
     * 上报入口事件
     */
    public static void reportEvent(String eventId, int source) {
        SoBigDataReport.builder(eventId)
                .putString("id", getCallId(source))
                .putInt("source", source)
                .report();
    }

    /**
     * 上报展示内容页类型上报
     */
    public static void reportType(int source, int type) {
        SoBigDataReport.builder("20006.2.2")
                .putString("id", getCallId(source))
                .putInt("source", source)
                .putInt("type", type)
                .report();
    }


    /**
     * 上报展示内容页图片点击上报 id / source / picid
     */
    public static void reportPicture(int source, int picId) {
        SoBigDataReport.builder("20006.3.4")
                .putString("id", getCallId(source))
                .putInt("source", source)
                .putInt("picid", picId)
                .report();
    }

    /**
     * 内容页面的Tab切换事件
     */
    public static void reportTab(int source, boolean isCalling, int sources) {
        // This event uses the key "cid" instead of "id"; type is 0 while calling and 1 otherwise,
        // and the tab field takes the sources argument rather than source.
        SoBigDataReport.builder("20003.9.25")
                .putString("cid", getCallId(source))
                .putInt("source", source)
                .putInt("type", isCalling ? 0 : 1)
                .putInt("tab", sources)
                .report();
    }

    /**
     * Sends the same two fields as reportEvent and reportSourceAction: the id from getCallId and
     * the source.
     */
    public static void reportSourceEvent(String eventId, int source) {
        SoBigDataReport.builder(eventId)
                .putString("id", getCallId(source))
                .putInt("source", source)
                .report();
    }

    public static void reportSourceAction(String eventId, int source) {
        SoBigDataReport.builder(eventId)
                .putString("id", getCallId(source))
                .putInt("source", source)
                .report();
    }
}
