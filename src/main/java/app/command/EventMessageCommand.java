/*
 * Reports one event through the event module's event action. The constructor sets from, to, uid
 * (the same value as from) and a fixed from_platform header, and buildBody emits one event element
 * from source, type and key.
 */
package app.command;

import android.text.TextUtils;

/**
 * 事件上传
 */
public class EventMessageCommand extends ProtocolRequest {

    public final String key;
    public final String type;
    public final String source;

    public EventMessageCommand(final String sourceFrom, final String key, final String type, final String source,
                               final long from, final long to) {
        super("event", "event", "1.0");
        addHeader("from", String.valueOf(from));
        addHeader("to", String.valueOf(to));
        addHeader("uid", String.valueOf(from));
        addHeader("from_platform", String.valueOf(8));
        // source_from is added only when sourceFrom is non-empty and to equals 3950000059L.
        if (!TextUtils.isEmpty(sourceFrom) && to == 3950000059L) {
            addHeader("source_from", sourceFrom);
        }
        this.key = key;
        this.type = type;
        this.source = source;
        markXpType();
    }

    @Override
    public String buildBody() {
        return "<event source=\"" + source + "\" type=\"" + type + "\" key=\"" + key + "\" />";
    }


}
