/*
 * Builds the event module's event_request, putting ids and timing into headers and a seen event
 * into the body. Both the s_basemsgid header and the matching body attribute come from the third
 * comma-separated field of key.
 */
package app.command;

import android.text.TextUtils;

public class EventRequestCommand extends EventCommandBase {
    public static final String REQUEST_TYPE = "event_request";

    public final String key;
    public final String source;
    public final String msgId2;

    /**
     * Both this method and getKey return event:event_request.
     */
    public static String getRequestKey() {
        return EventCommandBase.getCommandKey() + ":" + getRequestType();
    }

    public static String getKey() {
        return getRequestKey();
    }

    public static String getRequestType() {
        return REQUEST_TYPE;
    }

    public EventRequestCommand(final String key, final String type, final String source, final long from, final long to,
                               final String basemsgid, final long baseMsgId, final long msgId2) {
        super(REQUEST_TYPE, "1.0");
        addHeader("from", String.valueOf(from));
        addHeader("to", String.valueOf(to));
        addHeader("uid", String.valueOf(from));
        addHeader("type", String.valueOf(type));
        addHeader("time", basemsgid);
        addHeader("basemsgid", String.valueOf(baseMsgId));
        // key must be empty, null or hold at least three comma-separated fields. For "a,b,123" the
        // value is 123, and an empty key gives 0.
        addHeader("s_basemsgid", TextUtils.isEmpty(key) ? "0" : key.split(",")[2]);
        addHeader("s_msgid2", String.valueOf(msgId2));

        this.key = key;
        this.source = source;
        this.msgId2 = String.valueOf(msgId2);
        markXpType();
    }

    @Override
    public String buildBody() {
        final String sBaseMsgId = TextUtils.isEmpty(key) ? "0" : key.split(",")[2];
        // The type attribute is always seen, and the type constructor argument only reaches the
        // header.
        return "<event source=\"" + source + "\" type=\"seen\" key=\"" + key + "\" s_msgid2=\"" + msgId2 + "\" s_basemsgid=\"" + sBaseMsgId + "\" />";
    }
}
