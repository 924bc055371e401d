/*
 * Each overload funnels into show(Context, CharSequence), which switches to the application
 * context and then either shows the toast at once on the main thread or posts it there; the
 * no-context overloads use HiApplication.context, and the resource overloads look up the string
 * first.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.hi.HiApplication;

/**
 * Short toasts from any thread; they are shown on the main thread with the app context.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so a toast posted from a worker thread runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ToastUtil() {
    }

    public static void show(final CharSequence text) {
        show(HiApplication.context, text);
    }

    public static void show(int resId) {
        show(HiApplication.context.getString(resId));
    }

    public static void show(final Context context, final CharSequence text) {
        // Only the application context is captured by the posted lambda, so the caller's activity
        // is not kept referenced while the toast waits in the queue.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }
}
