/*
 * Shows toasts, either with the custom_toast layout centered on screen or as standard system
 * toasts. The helpers that take a resource id or a fixed short duration pass on to showCustomToast
 * or showShortTextToast. Only the short system-toast helpers ignore a null context.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.baidu.hi.support.R;

public class ToastUtils {

    /**
     * A missing inflater ends the method without a toast. The Toast object is created before that
     * check.
     */
    public static void showCustomToast(Context context, final String text, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = layout.findViewById(R.id.text);
        tv.setText(text);
        // Centered with no offset, unlike the default position of system toasts.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The custom toast with an icon above its text, shown long.
     */
    @UiThread
    public static void showIconToast(@NonNull Context context, @StringRes int resId, @DrawableRes int iconId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View layout = inflater.inflate(R.layout.custom_toast, null);
        TextView tv = layout.findViewById(R.id.text);
        tv.setText(resId);
        // The icon is passed in the top slot, with 0 for the other slots, so it appears above the
        // text at its own size.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @UiThread
    public static void showCustomResToast(@NonNull Context context, @StringRes int resId) {
        // Resolves the string first, then shows it for the short duration.
        showCustomToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    @UiThread
    public static void showCustomTextToast(@NonNull Context context, final String text) {
        showCustomToast(context, text, Toast.LENGTH_SHORT);
    }

    @UiThread
    public static void showShortResToast(Context context, int resId) {
        // A null context is ignored silently, and showShortTextToast does the same.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, final String text) {
        showShortTextToast(context, text);
    }

    @UiThread
    public static void showShortTextToast(Context context, final String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
