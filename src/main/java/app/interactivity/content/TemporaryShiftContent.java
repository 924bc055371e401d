package app.interactivity.content;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;

import java.util.List;

/**
 * Contents shown on one card message for the moment only; they are not stored.
 */
public class TemporaryShiftContent extends ChatMessageItem {

    public TemporaryShiftContent(long msgKeyOne, long msgId2, @Nullable String msgContents, @Nullable List<DCContent> contents) {
        super(msgKeyOne, msgId2, msgContents, contents);
    }
}
