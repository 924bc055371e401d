/*
 * Keeps pasting out of a code field's selection menu. Both paste items are removed when the menu
 * is created and again on each prepare, and a click on either one is swallowed.
 */
package textselect;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection menu of a code input without paste: codes are typed, not pasted.
 */
public class PasteBlockCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.removeItem(android.R.id.paste);
        menu.removeItem(android.R.id.pasteAsPlainText);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Prepare runs again whenever the menu is invalidated, so the items are removed here too
        // in case they were added back.
        menu.removeItem(android.R.id.paste);
        menu.removeItem(android.R.id.pasteAsPlainText);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning true marks a paste click as handled, so nothing is pasted; other items return
        // false and keep their default handling.
        return item.getItemId() == android.R.id.paste || item.getItemId() == android.R.id.pasteAsPlainText;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
