/*
 * Wraps a server notice that a piece of dynamic content has changed. The constructor copies
 * agent_id, version, type and content_id from the headers, and the XML body as contents, into one
 * DynamicContentTuple. Each getter reads from that tuple, and getTuple exposes the tuple itself,
 * so changes made through it show up in the getters.
 */
package app.interactivity.protocol;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.interactivity.DynamicContentTuple;

import app.response.BaseResponse2;

public class DynamicContentChangedNotify extends BaseResponse2 {

    public DynamicContentChangedNotify(BaseResponse2 rsp) {
        super(rsp);
        xml = rsp.getXml();
        tuple.setAgentId(rsp.getHeaderLong("agent_id"));
        tuple.setVersion(rsp.getHeaderLong("version"));
        tuple.setType(rsp.getHeaderInt("type"));
        tuple.setContentId(rsp.getHeaderString("content_id"));
        // The body is stored as received; unlike BatchGetContentResponse, line breaks are not
        // escaped here.
        tuple.setContents(xml);
    }

    public static String getKey() {
        return "interactivity_msg:dynamic_content_changed_notify";
    }

    public long getAgentId() {
        return tuple.getAgentId();
    }

    public String getContentId() {
        return tuple.getContentId();
    }

    public String getContents() {
        return tuple.getContents();
    }

    @NonNull
    public DynamicContentTuple getTuple() {
        return tuple;
    }

    public int getType() {
        return tuple.getType();
    }

    public long getVersion() {
        return tuple.getVersion();
    }

    public final DynamicContentTuple tuple = new DynamicContentTuple();
}
