/*
 * Shows and hides the soft keyboard for a view through the input method service. It also watches
 * an activity's decor view on each global layout to tell whether the keyboard is up and how tall
 * it is. When the root view extends more than 80dp below the visible frame, that height is treated
 * as the keyboard and saved in a static field and in private preferences. A resizable target is
 * then set to that height, bounded to 220–380dp. Each attach returns the layout listener, which
 * must be passed to detach to stop the watch. Many public methods only forward to hideKeyboard,
 * attach or detach under other names.
 */
package keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/**
 * Soft keyboard helpers: show and hide it for a view, and watch an activity's window to learn when
 * it shows and how high it is. The last height seen is kept (in memory and in preferences) so a
 * panel shown in the keyboard's place can take the same height.
 */
public class KeyboardUtil {

    private static final String PREFS = "keyboard_util";
    private static final String KEY_HEIGHT = "keyboard_height";

    /**
     * All of these are in dp and are turned into pixels by dp() using the display density. A
     * hidden height at or below MIN_KEYBOARD_DP counts as no keyboard.
     */
    private static final int MIN_KEYBOARD_DP = 80;
    private static final int MIN_PANEL_DP = 220;
    private static final int MAX_PANEL_DP = 380;
    /**
     * Used whenever no keyboard height is known yet.
     */
    private static final int DEFAULT_PANEL_DP = 230;
    private static final int PANEL_SPACING_DP = 8;

    /**
     * Pixel height of the last keyboard seen, where 0 means unknown. All watches share it, and
     * getKeyboardHeight(Context) loads it from preferences on demand.
     */
    private static int lastKeyboardHeight = 0;

    /**
     * Told when the keyboard shows or hides.
     */
    public interface KeyboardShowingListener {
        void onKeyboardShowing(boolean showing);
    }

    protected KeyboardUtil() {
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first so the input method has a view to serve.
        view.requestFocus();
        InputMethodManager imm = inputMethodManager(view.getContext());
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = inputMethodManager(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // Falls back to the decor view when nothing has focus, since it belongs to the same
            // window.
            hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    /**
     * A web view keeps focus on its inner editable element; it loses focus before the keyboard
     * goes so the page does not bring it back.
     */
    public static void hideWebSoftInput(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.clearFocus();
        hideKeyboard(webView);
    }

    public static int getKeyboardHeight(Context context) {
        // Only this overload loads the saved height, and only while the in-memory value is
        // unknown. context must not be null while no height is known, because the default is then
        // computed from its resources.
        if (lastKeyboardHeight <= 0 && context != null) {
            lastKeyboardHeight = prefs(context).getInt(KEY_HEIGHT, 0);
        }
        return lastKeyboardHeight > 0 ? lastKeyboardHeight
                : dp(context.getResources(), DEFAULT_PANEL_DP);
    }

    public static int getKeyboardHeight(Resources resources) {
        // Does not read preferences. Until a keyboard is seen or loaded, it returns the 230dp
        // default even if a height was saved earlier.
        return lastKeyboardHeight > 0 ? lastKeyboardHeight : dp(resources, DEFAULT_PANEL_DP);
    }

    public static int getMaxPanelHeight(Resources resources) {
        return dp(resources, MAX_PANEL_DP);
    }

    public static int getMinPanelHeight(Resources resources) {
        return dp(resources, MIN_PANEL_DP);
    }

    public static int getPanelVerticalSpacing(Resources resources) {
        return dp(resources, PANEL_SPACING_DP);
    }

    /**
     * The keyboard height bounded to what a panel may take.
     */
    public static int getValidPanelHeight(Context context) {
        Resources res = context.getResources();
        // Clamps the height to 220–380dp. At density 2.0 the bounds are 440px and 760px, so a
        // 900px keyboard gives 760px, a 300px one gives 440px, and 600px passes unchanged.
        return Math.max(getMinPanelHeight(res), Math.min(getMaxPanelHeight(res), getKeyboardHeight(context)));
    }

    /**
     * Watches the activity's window; the panel (may be null) takes the keyboard's height and the
     * listener (may be null) hears when the keyboard shows or hides. Returns the layout listener
     * to pass to detach.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final View panel,
                                                                final KeyboardShowingListener listener) {
        // Resizing happens only when a panel was given; the panel and the listener may each be
        // null.
        return watch(activity, new KeyboardHeightListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                if (listener != null) {
                    listener.onKeyboardShowing(showing);
                }
            }

            @Override
            public void refreshHeight(int panelHeight) {
                // panel cannot be null here, because watch calls refreshHeight only when resize is
                // true, and resize is panel != null.
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                if (lp != null) {
                    lp.height = panelHeight;
                    panel.setLayoutParams(lp);
                }
            }

            @Override
            public int getHeight() {
                // without a panel there is nothing to resize
                return panel == null ? -1 : panel.getHeight();
            }
        }, panel != null);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, View panel) {
        return attach(activity, panel, null);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, KeyboardHeightListener listener) {
        // This listener is always a resize target, so it must report its height and accept
        // refreshHeight.
        return watch(activity, listener, true);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener register(Activity activity, KeyboardHeightListener listener) {
        return attach(activity, listener);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardListener(Activity activity, KeyboardHeightListener listener) {
        return attach(activity, listener);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardHeightListener listener) {
        return attach(activity, listener);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(Activity activity, View panel,
                                                                                  KeyboardShowingListener listener) {
        return attach(activity, panel, listener);
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && listener != null) {
            // Must be the exact listener that attach returned. It is removed from the observer of
            // the same decor view it was added to.
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public static void unregisterKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        detach(activity, listener);
    }

    private static ViewTreeObserver.OnGlobalLayoutListener watch(final Activity activity,
                                                                final KeyboardHeightListener target,
                                                                final boolean resize) {
        // The decor view is captured once, which lets detach find the same observer later.
        final View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false. A keyboard already up at the first layout is reported as showing,
            // while a hidden one is not reported until it first appears.
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // This is the part of the root view below the visible frame. With a 2000px root
                // and a visible bottom of 1200px, 800px are covered, which is a keyboard because
                // it exceeds 80dp (160px at density 2.0).
                int hidden = decor.getRootView().getHeight() - visible.bottom;
                boolean nowShowing = hidden > dp(activity.getResources(), MIN_KEYBOARD_DP);
                if (nowShowing) {
                    // Each layout with the keyboard up records its height, so the stored value
                    // follows the latest keyboard.
                    saveKeyboardHeight(activity, hidden);
                    // Resizes only on a mismatch, so the layout that setLayoutParams causes finds
                    // the heights equal and does nothing.
                    if (resize && target.getHeight() != getValidPanelHeight(activity)) {
                        target.refreshHeight(getValidPanelHeight(activity));
                    }
                }
                // Only changes are reported, not every layout pass.
                if (nowShowing != showing) {
                    showing = nowShowing;
                    target.onKeyboardShowing(nowShowing);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    private static void saveKeyboardHeight(Context context, int height) {
        // Preferences are written only when the height changes, so repeated layouts with the same
        // keyboard cause no writes; apply writes asynchronously.
        if (height != lastKeyboardHeight) {
            lastKeyboardHeight = height;
            prefs(context).edit().putInt(KEY_HEIGHT, height).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every activity use the same preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static int dp(Resources resources, int dp) {
        // The cast rounds toward zero: 8dp at density 1.5 is 12px, and 230dp at density 2.625 is
        // 603.75, which becomes 603px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
