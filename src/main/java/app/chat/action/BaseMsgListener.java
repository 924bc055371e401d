/*
 * Base for long-press menu actions that first offer the click to an optional menu listener.
 * perform hands control to doAction only when that listener does not consume the click, so
 * subclasses override doAction rather than perform.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import menu.ActionSheetBuilder;

public class BaseMsgListener implements LongClickAction {
    public final Context context;
    @Nullable
    public final ActionSheetBuilder.MenuListener menuListener;

    public BaseMsgListener(Context context, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        this.context = context;
        this.menuListener = menuListener;
    }

    @Override
    public final void perform() {
        // A true return from onMenuClick means the listener handled the click, so doAction is
        // skipped; with a null listener doAction always runs.
        if (menuListener != null && menuListener.onMenuClick(context)) {
            return;
        }
        doAction();
    }

    public void doAction() {
    }
}
