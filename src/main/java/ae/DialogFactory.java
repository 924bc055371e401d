/*
 * Declares one factory method that builds a Dialog. Its inputs are an index string, an array of
 * CharSequence entries, a view-select callback and a confirm callback, plus two ints and two
 * CharSequence values.
 */
package ae;

import android.app.Dialog;

/**
 * dialog
 *
 */
public interface DialogFactory {

    Dialog createDialog(String index,
                        CharSequence[] mAppName,
                        DialogCallbacks.OnViewSelectCallback callback,
                        DialogCallbacks.OnConfirmCallback callback_i
            ,
                              final int mNotificationId,
                              final int priKey,
                              final CharSequence mIconId,
                              final CharSequence mIsPublic);
}
