/*
 * Helpers for shelving the viewer as a multitask entry in the host. Each shelve operation goes to
 * the host as one string through PluginListener.onPluginCallback: an OP_ constant followed by its
 * arguments, joined with SEPARATOR. The host's reply string is returned to the caller. Intent
 * extras carrying the shelved flag and last position are stored as strings and read back with
 * defaults. startCircularReveal plays a shrinking reveal over a fading dark backdrop.
 * PluginInvoker turns the METHOD_ names it receives into the matching CODE_ dispatcher events.
 */
package com.baidu.hi.largeimageviewer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.PluginListener;

public class ShelveUtils {

    public static final String METHOD_FINISH_FADE = "METHOD_FINISH_FADE";
    public static final String METHOD_SHELVE = "METHOD_SHELVE";
    public static final int CODE_FINISH_FADE = 2833;
    public static final int CODE_SHELVE = 2834;
    public static final String TAG = "f";
    public static final String KEY_IS_SHELVED = "MULTITASK_KEY_IS_SHELVED";
    public static final String KEY_LAST_POSITION = "MULTITASK_KEY_LAST_POSITION";
    public static final String OP_SHELVE_AS_TASK = "PLUGIN_OP_SHELVE_AS_TASK";
    public static final String OP_CANCEL_SHELVE = "PLUGIN_OP_CANCEL_SHELVE";
    public static final String OP_ON_UI_RESUME = "PLUGIN_OP_ON_UI_RESUME";
    public static final String OP_ON_UI_STOP = "PLUGIN_OP_ON_UI_STOP";
    public static final String OP_RESTORE_SCROLL_Y = "PLUGIN_OP_RESTORE_SCROLL_Y";
    public static final String SEPARATOR = "multi@task";
    /**
     * Milliseconds, shared by the reveal and the background fade so both end together.
     */
    public static final long ANIMATION_DURATION = 600;

    /**
     * Appends one label and one icon, keeping the two lists index-aligned; both the label and the
     * icon follow isShelved.
     */
    public static void addShelveEntrance(Context context, String pluginPackageName, boolean isShelved,
                                         List<String> texts, List<Integer> icons) {
        texts.add(context.getString(isShelved ? R.string.multitask_cancel_entrance : R.string.multitask_entrance));
        icons.add(isShelved ? R.drawable.unentrance_menu : R.drawable.entrance_menu);
    }

    // 参数用 SEPARATOR 拼接后交给宿主处理
    public static String callPlugin(Context context, PluginListener pluginListener, String... values) {
        // With no listener or no values there is nothing to send, so null is returned without
        // contacting the host.
        if (pluginListener == null || values == null) {
            return null;
        }
        // Example: shelveAsTask(ctx, l, "/a.jpg", 0) sends PLUGIN_OP_SHELVE_AS_TASK, SEPARATOR,
        // /a.jpg, SEPARATOR, 0 concatenated. A null element is appended as the text null.
        StringBuilder sb = new StringBuilder();
        int length = values.length;
        for (int i = 0; i < length; i++) {
            String value = values[i];
            sb.append(value);
            if (i != length - 1) {
                sb.append(ShelveUtils.SEPARATOR);
            }
        }
        String result = pluginListener.onPluginCallback(sb.toString());
        new StringBuilder().append(context.getPackageName()).append(" resultFromInvoker: ").append(result);
        return result;
    }

    public static void startCircularReveal(View view, int x, int y, Animator.AnimatorListener listener) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // The diagonal plus one reaches every corner from any point inside the view; a 300 by 400
        // view gives 500 + 1 = 501. The reveal runs from that radius down to 0, so the view is
        // hidden by the end.
        int finalRadius = (int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) + 1;
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, x, y, finalRadius, 0);
        circularReveal.setDuration(ANIMATION_DURATION);
        circularReveal.addListener(listener);
        circularReveal.start();
        // 背景半透明渐变动画
        View parent = (View) view.getParent();
        parent.setBackgroundColor(parent.getContext().getResources()
                .getColor(android.R.color.background_dark, null));
        // Alpha 230 to 0 fades the dark backdrop from nearly opaque to fully transparent over the
        // same duration as the reveal.
        ValueAnimator animator = ValueAnimator.ofInt(230, 0).setDuration(ANIMATION_DURATION); // from intermediate black
        animator.addUpdateListener(animation -> { // 必须先setBackgroundColor后才能设置透明
            parent.getBackground().setAlpha((Integer) animation.getAnimatedValue());
        });
        animator.start();
    }

    /**
     * A missing or empty extra means not shelved; any other text counts as true only if it reads
     * true, ignoring case.
     */
    public static boolean isShelved(Intent intent) {
        String s = intent.getStringExtra(KEY_IS_SHELVED);
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return Boolean.parseBoolean(s);
    }

    /**
     * A missing or empty extra gives 0; a non-numeric value throws NumberFormatException.
     */
    public static int getLastPosition(Intent intent) {
        String s = intent.getStringExtra(KEY_LAST_POSITION);
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        return Integer.parseInt(s);
    }

    /**
     * Values are copied as strings, since JSONObject.getString turns numbers and booleans into
     * text. That is why isShelved and getLastPosition read them with getStringExtra.
     */
    public static void copyShelveExtras(JSONObject params, Intent intent) throws JSONException {
        if (params.has(ShelveUtils.KEY_IS_SHELVED)) {
            intent.putExtra(ShelveUtils.KEY_IS_SHELVED, params.getString(ShelveUtils.KEY_IS_SHELVED));
        }
        if (params.has(ShelveUtils.KEY_LAST_POSITION)) {
            intent.putExtra(ShelveUtils.KEY_LAST_POSITION, params.getString(ShelveUtils.KEY_LAST_POSITION));
        }
    }

    public static String cancelShelve(Context context, PluginListener pluginListener) {
        return callPlugin(context, pluginListener, OP_CANCEL_SHELVE);
    }

    public static String restoreScrollY(Context context, PluginListener pluginListener, int scrollY) {
        return callPlugin(context, pluginListener, OP_RESTORE_SCROLL_Y, String.valueOf(scrollY));
    }

    public static String onUiResume(Context context, PluginListener pluginListener) {
        return callPlugin(context, pluginListener, OP_ON_UI_RESUME);
    }

    public static String onUiStop(Context context, PluginListener pluginListener, int scrollY) {
        return callPlugin(context, pluginListener, OP_ON_UI_STOP, String.valueOf(scrollY));
    }

    /**
     * In MainActivity the json argument is the image path and scrollY is 0.
     */
    public static String shelveAsTask(Context context, PluginListener pluginListener, String json, int scrollY) {
        return callPlugin(context, pluginListener, OP_SHELVE_AS_TASK, json, String.valueOf(scrollY));
    }
}
