package app.notes.view;

import android.content.Context;

/**
 * 链接便签项: a note row drawn as its text. The note adapters check for it so that its views are
 * not reused as plain text rows.
 */
public class NoteLinkItemView extends TextNoteItem {

    public NoteLinkItemView(Context context) {
        super(context);
    }
}
