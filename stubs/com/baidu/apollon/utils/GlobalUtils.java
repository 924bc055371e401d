// Stand-in for com.baidu.apollon.utils.GlobalUtils (wallet base SDK).
package com.baidu.apollon.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class GlobalUtils {
    public static void toast(Context context, CharSequence msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && view != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view. */
    public static boolean hideKeyboard(Context context) {
        if (!(context instanceof android.app.Activity)) {
            return false;
        }
        View focus = ((android.app.Activity) context).getCurrentFocus();
        return focus != null && hideKeyboard(context, focus);
    }
}
