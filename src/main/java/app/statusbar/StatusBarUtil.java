/*
 * Helpers for drawing app content under the status bar and tinting it. A color plus a 0 to 255
 * darkness is turned by blendColor into an opaque color, which is used either on the window's
 * status bar or on a fake bar view sized to the platform status_bar_height. applyPaddingToView
 * sets immersive layout flags through setSystemUiFlags and then pads the chosen view by the status
 * bar height so its content clears the bar.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.hi.npssdkassets.R;

/**
 * 设置透明状态栏
 */
public class StatusBarUtil {

    /**
     * The fake bar gets a fixed resource id so code holding the activity can look it up later with
     * findViewById.
     */
    public static final int FAKE_STATUS_BAR_ID = R.id.plugin_statusbarutil_fake_status_bar_view;

    /**
     * 创建一个模拟状态栏的矩形栏
     *
     * @param activity activity
     * @param color    颜色值
     * @param alpha    叠加的暗度
     */
    public static View createFakeStatusBar(Activity activity, int color, int alpha) {
        View fakeStatusBarView = new View(activity);
        // The height comes from the platform dimen, so the fake bar matches the real status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        fakeStatusBarView.setLayoutParams(params);
        fakeStatusBarView.setBackgroundColor(blendColor(color, alpha));
        fakeStatusBarView.setId(FAKE_STATUS_BAR_ID);
        return fakeStatusBarView;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context context
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // If the platform has no such dimen, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException instead of returning 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 设置透明状态栏
     *
     * @param activity activity
     * @param color    状态栏颜色
     * @param alpha    叠加的暗度
     */
    public static void setTransparentStatusBar(Activity activity, int color, int alpha) {
        // The window must draw system bar backgrounds, with the translucent status flag cleared,
        // for setStatusBarColor to show.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(color, alpha));
    }

    @SuppressWarnings("ConstantConditions")
    public static void setContentFitsSystemWindows(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        int childCount = contentView.getChildCount();
        // Only direct children of the content frame that are ViewGroups get fitsSystemWindows and
        // clipToPadding; plain views and deeper descendants are left alone.
        for (int i = 0; i < childCount; i++) {
            View childAt = contentView.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                childAt.setFitsSystemWindows(true);
                ((ViewGroup) childAt).setClipToPadding(true);
            }
        }
    }

    /**
     * 设置view的padding，达到状态栏占位的作用
     *
     * @param activity activity
     * @param viewId   需要占位的view id
     * @param light    是否使用浅色状态栏模式
     */
    public static void applyPaddingToView(Activity activity, int viewId, boolean light) {
        if (activity == null) {
            return;
        }
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        // The flags are set before padding so the view lays out under a transparent bar that it
        // then pads past. statusBar true also hides the navigation bar.
        setSystemUiFlags(activity, light, true);
        int statusBarHeight = getStatusBarHeight(activity);
        view.setPadding(0, statusBarHeight, 0, 0);
        // The height grows by the same amount as the top padding, so the view's original content
        // area keeps its size.
        view.getLayoutParams().height += statusBarHeight;
        view.setLayoutParams(view.getLayoutParams());
    }

    public static void setSystemUiFlags(Activity activity, boolean light, boolean statusBar) {
        Window window = activity.getWindow();
        final ViewGroup decorView = (ViewGroup) window.getDecorView();
        // These two flags let content extend under the status bar while keeping layout insets
        // stable.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (light) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (statusBar) {
            // Hides the navigation bar in sticky immersive mode; applyPaddingToView always asks
            // for this.
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(visibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 颜色混合
     *
     * @param colorA 原颜色的值
     * @param colorB 叠加的暗度（0-255）
     * @return 混合后的不透明颜色值
     */
    public static int blendColor(int colorA, int colorB) {
        // Darkness 0 returns colorA unchanged, including its own alpha, unlike the opaque result
        // below.
        if (colorB == 0) {
            return colorA;
        }

        // Each channel is scaled by (1 - colorB/255) and rounded. For example, 0xFF808080 with
        // colorB 51 gives c = 0.2, and 128*0.8 + 0.5 = 102.9 becomes 102, so the result is
        // 0xFF666666.
        float c = (float) colorB / 0xFF;
        int r = (int) (((colorA >> 16) & 0xFF) * (1 - c) + 0.5);
        int g = (int) (((colorA >> 8) & 0xFF) * (1 - c) + 0.5);
        int b = (int) (((colorA >> 0) & 0xFF) * (1 - c) + 0.5);
        // Alpha is forced to 0xFF, so the blended color is always opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

}
