/*
 * Groups two callback interfaces. One receives a confirmed group id and item; the other receives a
 * selected view and an int index.
 */
package ae;

import android.view.View;

public class DialogCallbacks {
    public interface OnConfirmCallback{
        public void onConfirm(final CharSequence mGroupId, final CharSequence item);
    }

    public interface OnViewSelectCallback {
        public void onItemSelected( final View view,final int i);
    }
}
