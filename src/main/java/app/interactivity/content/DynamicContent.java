/*
 * Holds a card's shared contents: a DynamicContentTuple with content id, agent id, type, version
 * and raw text, plus the DC list kept by ContentItem. One constructor fills a new tuple from its
 * arguments. The other adopts a stored tuple and parses its text. The getters read the tuple.
 */
package app.interactivity.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared contents of a dynamic card, identified by content id, agent id and type, with a version.
 */
public class DynamicContent extends ContentItem {
    @NonNull
    public final DynamicContentTuple tuple;

    public DynamicContent(String contentId, long version, long agentId, int type, @Nullable String msgContents,
                          @Nullable List<DCContent> contents) {
        super(msgContents, contents);
        tuple = new DynamicContentTuple();
        tuple.setContentId(contentId);
        tuple.setVersion(version);
        tuple.setAgentId(agentId);
        tuple.setType(type);
        // The tuple gets the raw text too; the given list is kept as passed and is not checked
        // against that text.
        tuple.setContents(msgContents);
    }

    /**
     * From a stored tuple: the DC media are parsed from the tuple's contents.
     */
    public DynamicContent(@Nullable DynamicContentTuple stored) {
        // parseContents is static because it runs inside the super call; a null tuple yields a
        // null text, an empty list and, on the next line, a new blank tuple.
        super(stored == null ? null : stored.getContents(), parseContents(stored == null ? null : stored.getContents()));
        tuple = stored == null ? new DynamicContentTuple() : stored;
    }

    @NonNull
    public static List<DCContent> parseContents(@Nullable String msgContents) {
        List<DCContent> result = new ArrayList<>();
        List<MediaItem> items = msgContents == null ? null : new MsgParser().parseMediaItems(msgContents);
        if (items != null) {
            for (MediaItem item : items) {
                // Only DC items are kept, so a parse giving three items of which one is a
                // DCContent yields a one-element list; null text or a null parse result yields an
                // empty list.
                if (item instanceof DCContent) {
                    result.add((DCContent) item);
                }
            }
        }
        return result;
    }

    @NonNull
    public DynamicContentTuple getTuple() {
        return tuple;
    }

    public String getContentId() {
        return tuple.getContentId();
    }

    public long getAgentId() {
        return tuple.getAgentId();
    }

    public int getType() {
        return tuple.getType();
    }

    public long getVersion() {
        return tuple.getVersion();
    }

    public String getSummary() {
        return "contentId=" + getContentId() + " agentId=" + getAgentId() + " type=" + getType()
                + " version=" + getVersion() + " items=" + contents.size();
    }
}
