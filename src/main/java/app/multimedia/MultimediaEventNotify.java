/*
 * Wraps a generic ServerResponse as an event_notify push. The cid, uid, creation time and event
 * type come from the params. A non-empty body is parsed once, in the constructor, as JSON into
 * TagEntry objects, each with an optional Speaker. getEventName gives the push's name, and
 * getNotifyKey gives its key built from the module name.
 */
package app.multimedia;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.messaging.VoipFacade;

/**
 * Event pushed during a recorded meeting. For event type "tag" the JSON body lists the tags set
 * on or removed from the transcript's texts:
 * {@code {"tags":[{"tag":2,"action":1,"count":1,"text_id":7,"text":"..","start_timestamp":..,"speaker":{"uid":..}}]}}.
 */
public class MultimediaEventNotify extends ServerResponse {
    public static final String TAG = "MultimediaEventNotify";
    public static final String EVENT_NAME = "event_notify";

    public final long cid = getLongParam("cid");
    public final long uid = getLongParam("uid");
    public final long createTime = getLongParam("create_time");
    public final String eventType = getStringParam("event_type");
    public final List<TagEntry> tags = new ArrayList<>();

    public MultimediaEventNotify(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(),
                base.getStatus(), base.getMessage(), base.getParams(), base.getBody());
        // A null or empty body is skipped, so tags stays empty; otherwise parseTags runs for every
        // event type, not only tag.
        if (!TextUtils.isEmpty(getBody())) {
            parseTags();
        }
    }

    public final void parseTags() {
        try {
            // A body that is not a JSON object ends in the catch; a missing tags array returns
            // with no tags.
            JSONArray array = JSON.parseObject(getBody()).getJSONArray("tags");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                TagEntry entry = new TagEntry();
                // getIntValue and getLongValue give 0 for a missing key, so an entry without
                // text_id has a textId of 0, while text stays null when absent.
                entry.tag = item.getIntValue("tag");
                entry.action = item.getIntValue("action");
                entry.count = item.getIntValue("count");
                entry.textId = item.getIntValue("text_id");
                entry.text = item.getString("text");
                entry.startTimestamp = item.getLongValue("start_timestamp");
                // speaker stays null when the item has no speaker object.
                JSONObject speaker = item.getJSONObject("speaker");
                if (speaker != null) {
                    entry.speaker = new Speaker(speaker.getLongValue("uid"));
                }
                tags.add(entry);
            }
        } catch (Exception e) {
            // The tags read before the error are kept.
            VoipFacade.logCallError(TAG, "parse tags " + getBody(), e);
        }
    }

    public static String getEventName() {
        return EVENT_NAME;
    }

    /**
     * Joins the module name, SEPARATOR and event_notify, built the same way as the request keys.
     */
    public static String getNotifyKey() {
        return MultimediaRequest.getModule() + MultimediaRequest.SEPARATOR + EVENT_NAME;
    }

    public static class TagEntry {
        public int tag;
        /**
         * 1 sets the tag, 0 removes it.
         */
        public int action;
        public int count;
        public int textId;
        public String text;
        public long startTimestamp;
        public Speaker speaker;
    }

    public static class Speaker {
        public final long uid;

        public Speaker(long uid) {
            this.uid = uid;
        }

        public long getUid() {
            return uid;
        }
    }
}
