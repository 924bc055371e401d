/*
 * Declares the style hooks an activity offers: status bar colour and light mode, hidden
 * navigation, a custom navigation bar view and swipe-back finishing.
 */
package ui.activity;

import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;

import com.baidu.hi.ui.swipe.SwipeBackLayout;

public interface ActivityStyleController {
    void setCustomizeColor(@ColorRes int color, boolean isLight);
    /**
     * Takes the light flag as a boolean resource id rather than a value.
     */
    void setCustomizeColor(@ColorRes int color, @BoolRes int isLightRes);
    void setHideNavigation();
    boolean getHideNavigation();
    void setStatusBarColor();
    void setStatusBarFullScreen();
    void setCustomizeNaviBar(@IdRes int viewId);
    @IdRes
    int getCustomizeNaviBar();
    SwipeBackLayout getSwipeBackLayout();
    void setSwipeBackEnable(boolean canSwipe);
    void scrollToFinishActivity();
    boolean getIsLightStatusBar();
}
