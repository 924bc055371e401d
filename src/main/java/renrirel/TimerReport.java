/*
 * Sends a big-data event tagged with the in-progress call; the six report methods all funnel into
 * reportEvent.
 */
package renrirel;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

public class TimerReport {

    /**
     * With no current call nothing is sent. Otherwise the event carries the call id, the source
     * type and the call's event id, and a null event id is sent as an empty string.
     */
    public static void reportEvent(final String eventId) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) return;
        String eventid = call.cache.getEventId();
        if (eventid == null) {
            eventid = "";
        }
        SoBigDataReport.builder(eventId)
                .put("cid", String.valueOf(call.getCallId()))
                .put("source", getSourceType(call))
                .put("event_id", eventid)
                .send();
    }

    /**
     * A standard call maps to "2", anything else to "1".
     */
    public static String getSourceType(@NonNull final Call call) {
        return call.isStandardCall() ? "2" : "1";
    }

    public static void reportStart(){
        reportEvent("");
    }

    public static void reportEnd(){
        reportEvent("");
    }

    public static void reportJoin(){
        reportEvent("");
    }

    public static void reportLeave(){
        reportEvent("");
    }

    public static void reportMute(){
        reportEvent("");
    }

    public static void reportCancel(){
        reportEvent("");
    }

}
