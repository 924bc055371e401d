package app.command;

import android.text.TextUtils;

/**
 * 点击url上报事件
 * <p>
 * <hchat ver="1.0" module="event" action="event">
 * <header>
 * <param name="from" value="from" />
 * <param name="to" value="to" />
 * <param name="uid" value="uid" />
 * </header>
 * <p>
 * <event source="url" type="click" key="" />
 */
public class UrlClickEventCommand extends ProtocolRequest {

    public final String content;

    public UrlClickEventCommand(final String sourceFrom, final String content, long from, long to) {
        super("event", "event", "1.0");
        addHeader("from", String.valueOf(from));
        addHeader("to", String.valueOf(to));
        addHeader("uid", String.valueOf(from));
        addHeader("from_platform", String.valueOf(8));
        // source_from is added only when sourceFrom is non-empty and the recipient is this one
        // fixed id.
        if (!TextUtils.isEmpty(sourceFrom) && to == 3950000059L) {
            addHeader("source_from", sourceFrom);
        }
        this.content = content;
        markXpType();
    }

    @Override
    public String buildBody() {
        // '&' is replaced first so the entities added afterwards are not escaped again. For
        // example, "a<b&c" becomes "a&lt;b&amp;c". A null content throws NullPointerException.
        return "<event source=\"url\" type=\"click\" key=\"" +
                content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").
                        replaceAll(">", "&gt;").replaceAll("'", "&apos;").
                        replaceAll("\"", "&quot;")
                + "\" />";
    }


}
