/*
 * Saves a chat message to notes. Without note text the whole message is saved and a share report
 * with code "6" is sent; with note text the message is collected asynchronously together with that
 * text.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.notes.logic.NotesNewLogic;

import java.util.Arrays;

import app.chat.image.ChatImageUtils;

public class SaveToNotesAction implements LongClickAction {
    public final String noteText;
    public final Context context;
    public final ChatInformation information;

    public SaveToNotesAction(Context context, ChatInformation information) {
        this(context, information, null);
    }

    public SaveToNotesAction(Context context, ChatInformation information, String noteText) {
        this.context = context;
        this.information = information;
        this.noteText = noteText;
    }

    @Override
    public void perform() {
        // A null noteText, as from the two-argument constructor, selects the first path. Any
        // non-null text, even an empty one, selects the second.
        if (noteText == null) {
            NotesNewLogic.getInstance().chatSaveToNotes(context, Arrays.asList(information));
            ChatImageUtils.reportImageShare(information, "6");
        } else {
            NotesNewLogic.getInstance().collectChatAsync(context, information, noteText);
        }
    }
}
