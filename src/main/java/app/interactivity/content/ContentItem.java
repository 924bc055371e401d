package app.interactivity.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of a dynamic card: the raw text as the server sent it and the DC media parsed from it.
 */
public abstract class ContentItem {
    @Nullable
    public final String msgContents;
    @NonNull
    public final List<DCContent> contents;

    public ContentItem(@Nullable String msgContents, @Nullable List<DCContent> contents) {
        this.msgContents = msgContents;
        this.contents = contents == null ? new ArrayList<>() : contents;
    }

    @Nullable
    public String getMsgContents() {
        return msgContents;
    }

    @NonNull
    public List<DCContent> getContents() {
        return contents;
    }
}
