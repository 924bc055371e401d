package app.chat.action;

import android.content.Context;

import menu.ActionSheetBuilder.MenuListener;

/**
 * A card's own menu entry (code 9999): the click goes to the listener that added the entry.
 */
public class MenuCallbackAction implements LongClickAction {

    public final Context context;

    public final MenuListener callback;

    public MenuCallbackAction(Context context, MenuListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void perform() {
        if (callback != null) {
            callback.onMenuClick(context);
        }
    }
}
