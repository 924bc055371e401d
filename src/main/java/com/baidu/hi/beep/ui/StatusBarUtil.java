/*
 * Makes an activity's content reach under the status bar and then paints that strip, either
 * through window flags alone or by inserting View rectangles one status bar tall. Two rectangles
 * carry fixed ids: a coloured fake bar and a black overlay whose alpha darkens whatever lies
 * beneath it. Each setter looks the id up first and reuses, unhides and recolours a view it finds,
 * so repeated calls do not stack duplicates. Setters for plain and DrawerLayout screens combine
 * window flags, a rectangle, and fitsSystemWindows or padding that keeps content below the bar.
 * The default, opaque and alpha variants fix one argument and delegate.
 */
package com.baidu.hi.beep.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.drawerlayout.widget.DrawerLayout;

import com.baidu.hi.beep.R;

/**
 * Status Bar Immersive Tool
 * Flavors: xxxTranslucent* -- 沉浸顶栏(全透明或半透明)
 * Flavors: xxxOpaque* -- 顶栏区域抹色(颜色 或 alpha)
 */
@SuppressWarnings("unused")
public class StatusBarUtil {

    /**
     * Marks the coloured rectangle; lookups by this id are how later calls find, hide or remove
     * the view they created.
     */
    public static final int FAKE_STATUS_BAR_VIEW_ID = R.id.beep_statusbarutil_fake_status_bar_view;
    /**
     * Marks the black overlay that setStatusBarAlpha and createTranslucentView add and recolour.
     */
    public static final int TRANSLUCENT_VIEW_ID = R.id.beep_statusbarutil_translucent_view;
    /**
     * Alpha out of 255 used by the Default variants: as an overlay alpha it gives black at about
     * 44% opacity, and in blendColor it keeps about 56% of each colour channel.
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * 设置状态栏透明色, 只适合根布局是非ScrollerView
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        //设置状态栏全透明
        setTransparentFlags(activity);

        //设置内容顶到状态栏
        setContentFitsSystemWindows(activity);
    }

    /**
     * 设置状态栏色值
     *
     * @param activity 需要设置的activity
     * @param color    状态栏色值
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setStatusBarColor2(Activity activity, @ColorInt int color, int statusBarAlpha) {

        // 设置透明状态栏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //添加 statusBarView 到布局中
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // This rectangle lives in the decor view itself and gets the alpha blended into its colour
        // instead of an overlay; FLAG_TRANSLUCENT_STATUS lets the window lay out under the bar,
        // and setContentFitsSystemWindows afterwards pads the content back below it.
        View fakeView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeView != null) {
            if (fakeView.getVisibility() == View.GONE) {
                fakeView.setVisibility(View.VISIBLE);
            }
            // A reused view is made visible again if hidden, then coloured with the same blend a
            // new view would get, so both paths end up with the same colour.
            fakeView.setBackgroundColor(blendColor(color, statusBarAlpha));
        } else {
            //生成一个状态栏大小的矩形
            decorView.addView(createFakeStatusBarView(activity, color, statusBarAlpha));
        }

        //设置根布局的参数
        setContentFitsSystemWindows(activity);
    }

    /**
     * 为DrawerLayout界面设置状态栏颜色
     *
     * @param activity    需要设置的activity
     * @param drawerLayout DrawerLayout
     * @param mainColor    状态栏颜色
     * @param statusBarAlpha 状态栏颜色透明度
     */
    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawerLayout, @ColorInt int mainColor, int statusBarAlpha) {
        // 前期的一些背景布局设置
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect; the
        // translucent flag is cleared so the transparent colour set next is used instead.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The drawer's first child is taken as the content container and must be a ViewGroup, or
        // this cast throws.
        ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(0); //内容容器
        View fakeStatusBarView = drawContent.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            // Unlike setStatusBarColor2, the colour is applied unblended here; statusBarAlpha is
            // applied separately, by the black overlay that setStatusBarAlpha adds at the end.
            fakeStatusBarView.setBackgroundColor(mainColor);
        } else {
            // Inserting at index 0 shifts the former first child to index 1; the padding step
            // below depends on that shift.
            drawContent.addView(createDefaultFakeStatusBarView(activity, mainColor), 0);//在内容容器中增加一个view
        }
        // 设置根布局参数
        if (!(drawContent instanceof LinearLayout) && drawContent.getChildAt(1) != null) {
            // Outside a LinearLayout the children can overlap, so the former first child gets top
            // padding equal to the bar height plus the container's own top padding, e.g. a 72 px
            // bar and 10 px container padding give 82 px; its other sides copy the container's
            // padding.
            drawContent.getChildAt(1).setPadding(drawContent.getPaddingLeft(),
                    getStatusBarHeight(activity) + drawContent.getPaddingTop(),
                    drawContent.getPaddingRight(), drawContent.getPaddingBottom());
        }
        setDrawerFitsSystemWindows(drawerLayout, drawContent);

        // The overlay goes into the activity's content frame, not into the drawer container.
        setStatusBarAlpha(activity, statusBarAlpha);
    }

    /**
     * 隐藏假的状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void hideFakeStatusBarView(Activity activity) {
        // Searching from the decor view reaches both rectangles, since the content frame holding
        // the overlay sits inside it; the views are only hidden, so the setters can show them
        // again without re-adding them.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        //分别找到fakeView,translucentView通过setVisibility隐藏
        View fakeView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeView != null) {
            fakeView.setVisibility(View.GONE);
        }

        View translucentView = decorView.findViewById(TRANSLUCENT_VIEW_ID);
        if (translucentView != null) {
            translucentView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置全透明状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentFlags(Activity activity) {
        // The draws-backgrounds flag plus the cleared translucent flag make the transparent colour
        // set last take effect; the navigation bar, by contrast, is made translucent through its
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 移除假的状态栏,并重置内容布局的padding
     *
     * @param activity 需要设置的activity
     */
    public static void removeFakeStatusBarView(Activity activity) {
        //找到fakeView并移除
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = decorView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeView != null) {
            // A removal also zeroes all four paddings of the content frame's first child, which
            // must be a ViewGroup for the cast to succeed.
            decorView.removeView(fakeView);
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup drawContent = (ViewGroup) rootView.getChildAt(0);
            drawContent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 为DrawerLayout界面设置状态栏颜色(透明状态栏方式)
     *
     * @param activity     需要设置的activity
     * @param drawerLayout DrawerLayout
     * @param color        状态栏颜色值
     */
    @Deprecated
    public static void setDrawerStatusBarColorLegacy(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
        // Older drawer variant: it relies on FLAG_TRANSLUCENT_STATUS instead of a transparent bar
        // colour, uses the colour unblended and adds no overlay.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup drawContent = (ViewGroup) drawerLayout.getChildAt(0); //内容容器
        View fakeStatusBarView = drawContent.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(color);
        } else {
            drawContent.addView(createDefaultFakeStatusBarView(activity, color), 0);
        }
        if (!(drawContent instanceof LinearLayout) && drawContent.getChildAt(1) != null) {
            // All four paddings are replaced, with only the bar height on top, whereas
            // setDrawerStatusBarColor keeps the container's own padding.
            drawContent.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
        setDrawerFitsSystemWindows(drawerLayout, drawContent);
    }

    /**
     * Works like setStatusBarColor2 with no blending, but the rectangle is appended as the last
     * child of the content frame, so it draws over the top edge of the earlier content.
     */
    @Deprecated
    public static void setStatusBarColorCompat(Activity activity, @ColorInt int color) {
        //设置状态栏全透明
        setTransparentFlags(activity);

        //生成一个状态栏大小的矩形
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        View fakeStatusBarView = rootView.findViewById(FAKE_STATUS_BAR_VIEW_ID);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(color);
        } else {
            rootView.addView(createDefaultFakeStatusBarView(activity, color));
        }
        //设置根布局的参数
        setContentFitsSystemWindows(activity);
    }

    /***
     * 创建一个用于样式设置的矩形(模拟状态栏)
     *
     * @param activity    上下文
     * @param color       矩形颜色
     * @param statusBarAlpha 状态栏透明度
     * @return 矩形视图
     */
    public static View createFakeStatusBarView(Activity activity, @ColorInt int color, int statusBarAlpha) {
        View statusBarView = new View(activity);
        // Full width and exactly one status bar tall; LinearLayout params are used whichever
        // parent the view is later added to.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(blendColor(color, statusBarAlpha));
        // The fixed id is what lets the setters and the hide and remove helpers find this view
        // later.
        statusBarView.setId(FAKE_STATUS_BAR_VIEW_ID);
        return statusBarView;
    }

    /***
     * 创建一个不混合透明度的用于样式设置的矩形(模拟状态栏)
     *
     * @param activity    上下文
     * @param color       矩形颜色
     * @return 矩形视图
     */
    public static View createDefaultFakeStatusBarView(Activity activity, @ColorInt int color) {
        // Alpha 0 makes blendColor return the colour untouched, its own alpha byte included.
        return createFakeStatusBarView(activity, color, 0);
    }


    /**
     * 设置Drawer的根布局,使其in状态栏下面
     *
     * @param drawerLayout Drawer
     * @param rootView     内容布局
     */
    public static void setDrawerFitsSystemWindows(DrawerLayout drawerLayout, ViewGroup rootView) {
        // The drawer's second child is taken as the drawer panel; with fewer than two children
        // this is null and the call below fails.
        ViewGroup drawerView = (ViewGroup) drawerLayout.getChildAt(1);
        //将主页面顶到status bar, 不预留位置
        drawerLayout.setFitsSystemWindows(false);
        rootView.setFitsSystemWindows(false);
        // Clipping to padding keeps children from drawing into the space reserved for the bar.
        rootView.setClipToPadding(true);
        //将抽屉顶进status bar, 不预留位置
        drawerView.setFitsSystemWindows(false);
    }

    /**
     * 设置根布局参数
     * 子View顶到屏幕上方
     * 预留出系统View的空间
     *
     * @param activity 要设置的activity
     */
    public static void setContentFitsSystemWindows(Activity activity) {
        // Only direct ViewGroup children of the content frame are changed, and a plain View at the
        // root is left alone; fitsSystemWindows(true) makes each one take padding for the system
        // bars.
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = rootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = rootView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                //根布局预留出状态栏的位置
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    /***
     * 使状态栏透明
     *
     * 适用于图片占位状态栏 实现沉浸式状态栏
     *
     * @param activity 需要设置的activity
     */
    public static void setTranslucentStatusBar(Activity activity, int alpha) {
        setTransparentStatusBar(activity);

        // Content is first laid out under a transparent bar, then the black overlay of the given
        // alpha darkens whatever image sits there.
        setStatusBarAlpha(activity, alpha);
    }

    /**
     * Adds or reuses a black overlay one bar tall as the last child of the content frame, so it
     * draws over the top of the content; a second call only recolours the existing overlay. The
     * alpha runs from 0, fully clear, to 255, solid black.
     */
    public static void setStatusBarAlpha(Activity activity, int statusBarAlpha) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        View translucentView = rootView.findViewById(TRANSLUCENT_VIEW_ID);
        if (translucentView != null) {
            if (translucentView.getVisibility() == View.GONE) {
                translucentView.setVisibility(View.VISIBLE);
            }
            // Only the alpha channel varies: 112 gives black at 112/255 opacity.
            translucentView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            rootView.addView(createTranslucentView(activity, statusBarAlpha));
        }
    }

    /***
     * 添加一个半透明或全透明的矩形,主要用来调节顶栏的颜色
     *
     * @param activity 上下文
     * @param alpha    透明度
     * @return        矩形视图
     */
    public static View createTranslucentView(Activity activity, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        // Tagged with the overlay id so setStatusBarAlpha and hideFakeStatusBarView can find it
        // again.
        statusBarView.setId(TRANSLUCENT_VIEW_ID);
        return statusBarView;
    }


    /***
     * 适用于图片占位状态栏 实现沉浸式状态栏
     * 设置状态栏默认透明度
     * 其他同{@link #setTranslucentStatusBar(Activity, int)}
     *
     * @param activity 需要设置的activity
     */
    public static void setTranslucentStatusBarDefault(Activity activity) {
        setTranslucentStatusBar(activity, DEFAULT_STATUS_BAR_ALPHA);
    }

    /***
     * 创建一个拥有沉浸式状态栏效果的DrawerLayout
     *
     * @param activity    需要设置的activity
     * @param drawerLayout DrawerLayout
     */
    public static void setTransparentForDrawer(Activity activity, DrawerLayout drawerLayout) {
        // No rectangle is added here: the same flag steps as setDrawerStatusBarColor leave the bar
        // transparent, and the drawer is told not to reserve space for it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        //给 contentLayout 的第二个子 view 留出状态栏高度的顶部间距
        ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(0);
        if (!(contentLayout instanceof LinearLayout) && contentLayout.getChildAt(1) != null) {
            // Only a second child, outside a LinearLayout, is pushed down by bar-height padding,
            // with its other sides set to 0, so the first child still shows through the bar.
            contentLayout.getChildAt(1).setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
        setDrawerFitsSystemWindows(drawerLayout, contentLayout);
    }

    /**
     * 设置DrawerLayout的透明状态栏: 内容布局预留位置, 抽屉不预留位置
     *
     * @param activity     需要设置的activity
     * @param drawerLayout DrawerLayout
     */
    @Deprecated
    public static void setDrawerFitsLegacy(Activity activity, DrawerLayout drawerLayout) {
        // With the translucent flag set, the content container reserves the bar area through
        // fitsSystemWindows while the drawer panel and the DrawerLayout do not, so only the panel
        // reaches under the bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentLayout = (ViewGroup) drawerLayout.getChildAt(0);
        contentLayout.setFitsSystemWindows(true);
        contentLayout.setClipToPadding(true);
        ViewGroup vg = (ViewGroup) drawerLayout.getChildAt(1);
        vg.setFitsSystemWindows(false);
        //将主页面显示在status bar
        drawerLayout.setFitsSystemWindows(false);
    }

    /**
     * 沉浸式状态栏(透明状态栏方式)
     */
    @Deprecated
    public static void setTranslucentLegacy(Activity activity) {
        // The system keeps its own translucent bar, and the content is padded to stay below it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentFitsSystemWindows(activity);
    }

    /**
     * 使状态栏透明 适用于拥有ToolBar(并且ToolBar透明时)
     *
     * @param activity 需要设置的activity
     */
    public static void setTransparentWithAlpha(Activity activity, int alpha) {
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        setTransparentFlags(activity);
        // Same as setTranslucentStatusBar except that the content is not set to fit system
        // windows, so it stays under the bar behind the overlay.
        setStatusBarAlpha(activity, alpha);
    }

    /**
     * Drawer form of setTransparentWithAlpha: a transparent bar and padded drawer content, then
     * the black overlay in the content frame.
     */
    public static void setDrawerTransparentWithAlpha(Activity activity, DrawerLayout drawerLayout, int alpha) {
        setTransparentForDrawer(activity, drawerLayout);

        setStatusBarAlpha(activity, alpha);
    }

    /**
     * 适用于图片占位状态栏 实现沉浸式状态栏
     * 其他同{@link #setTransparentForDrawer}
     *
     * @param activity 需要设置的activity
     */
    public static void setDrawerTransparentDefault(Activity activity, DrawerLayout drawerLayout) {
        setDrawerTransparentWithAlpha(activity, drawerLayout, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 混合色值
     *
     * @param color 原始色值
     * @param apha  混合色
     * @return 混合色值
     */
    public static int blendColor(@ColorInt int color, int apha) {
        // Alpha 0 short-circuits and returns color with its alpha byte intact; any other value
        // darkens toward black by keeping 1 - apha/255 of each channel, rounding half up, and
        // forces the result opaque. Example: 0xFF336699 with 112 keeps 0.5608, giving 29, 57 and
        // 86, so 0xFF1D3956; apha 255 gives opaque black.
        if (apha == 0) {
            return color;
        }
        float a = 1 - apha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name at runtime; getIdentifier returns 0 when it
        // is absent, and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 需要在布局中为状态栏预留空间
     * sample:
     * <LinearLayout
     * ...
     * android:orientation="vertical">
     * <View
     * android:id="@+id/statusbar"
     * android:layout_width="match_parent"
     * android:layout_height="24dp"
     * android:background="@android:color/transparent" />
     * </LinearLayout>
     * <p>
     * ...
     * </LinearLayout>
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    @SuppressWarnings("JavadocReference")
    public static void setTranslucentMarginView(Activity activity, int alpha, View mask) {
        //全透明状态栏
        setFullscreenLayout(activity);
        //半透明状态栏
        setStatusBarAlpha(activity, alpha);
        //给mask添加Margin.top
        if (mask != null) {
            // The mask's layout params must be MarginLayoutParams or the cast throws; the bar
            // height is added to the current top margin, so each call moves the mask down by
            // another bar height.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mask.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + getStatusBarHeight(activity), params.rightMargin, params.bottomMargin);
        }
    }

    /**
     * 全屏模式
     * 看到状态栏+标题栏
     *
     * @param activity
     */
    public static void setFullscreenLayout(Activity activity) {
        // No window flags are set here: the layout-stable and layout-fullscreen system UI flags
        // let the decor content draw under the bar, and the bar itself is painted transparent.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int decorViewOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView()
                .setSystemUiVisibility(decorViewOption);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 其他同{@link #setTranslucentMarginView}
     * 默认透明度
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    public static void setDefaultTranslucentMarginView(Activity activity, View mask) {
        setTranslucentMarginView(activity, DEFAULT_STATUS_BAR_ALPHA, mask);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 其他同{@link #setTranslucentMarginView}
     * 仅设置透明度
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    public static void setTranslucentMarginViewAlpha(Activity activity, int alpha, View mask) {
        setTranslucentMarginView(activity, alpha, mask);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 其他同{@link #setTranslucentMarginView}
     * 仅设置默认透明度
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    public static void setDefaultTranslucentMarginViewAlpha(Activity activity, View mask) {
        // Goes through setTranslucentMarginViewAlpha, which adds nothing beyond
        // setTranslucentMarginView.
        setTranslucentMarginViewAlpha(activity, DEFAULT_STATUS_BAR_ALPHA, mask);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 其他同{@link #setTranslucentMarginView}
     * 状态栏全透明
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    public static void setTransparentMarginView(Activity activity, View mask) {
        // With alpha 0 the overlay is still added, but it is fully clear.
        setTranslucentMarginView(activity, 0, mask);
    }

    /**
     * 为顶部有ImageView的Activity设置状态栏
     * 其他同{@link #setTranslucentMarginView}
     * 仅设置状态栏全透明
     *
     * @param activity 需要设置的activity
     * @param mask     预留空间顶部View
     */
    public static void setTransparentMarginViewAlpha(Activity activity, View mask) {
        setTranslucentMarginViewAlpha(activity, 0, mask);
    }

    /**
     * 设置状态栏色值
     *
     * @param activity 需要设置的activity
     * @param color    状态栏色值
     */
    public static void setStatusBarColorDefault(Activity activity, @ColorInt int color) {
        //默认透明度
        setStatusBarColor2(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 为DrawerLayout界面设置状态栏颜色
     * 默认透明度
     *
     * @param activity    需要设置的activity
     * @param drawerLayout DrawerLayout
     * @param color       状态栏颜色值
     */
    public static void setDrawerStatusBarColorDefault(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
        setDrawerStatusBarColor(activity, drawerLayout, color, DEFAULT_STATUS_BAR_ALPHA);
    }


    /**
     * 设置状态栏色值
     * 不透明
     *
     * @param activity 需要设置的activity
     * @param color    状态栏色值
     */
    public static void setStatusBarColorOpaque(Activity activity, @ColorInt int color) {
        // Alpha 0 makes blendColor skip blending, so the rectangle shows exactly the given colour.
        setStatusBarColor2(activity, color, 0);
    }


    /**
     * 为DrawerLayout界面设置状态栏颜色
     * 状态栏不透明
     *
     * @param activity    需要设置的activity
     * @param drawerLayout DrawerLayout
     * @param color       状态栏颜色值
     */
    public static void setDrawerStatusBarColorOpaque(Activity activity, DrawerLayout drawerLayout, @ColorInt int color) {
        // Here 0 also means that the black overlay added at the end is fully clear.
        setDrawerStatusBarColor(activity, drawerLayout, color, 0);
    }

    /**
     * Paints the real system bar with the app's title colour, without a rectangle or content
     * changes; the draws-backgrounds flag is needed for setStatusBarColor to apply.
     */
    public static void setStatusBarTitleColor(Activity activity){
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.title_color));
    }
}
