/*
 * Sets up swipe-back in onCreate, lets an intent extra switch the gesture off in onPostCreate, and
 * then applies status bar padding unless setStatusBarColor ran first. The colour, light-style,
 * navigation-bar id and hide-navigation fields are shared state: the setters only record values,
 * and setStatusBarColor or setStatusBarFullScreen read them when they apply the style.
 */
package com.baidu.hi.ui.swipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;
import com.baidu.hi.utils.StatusBarUtil;

import ui.activity.TranslucentUtils;
import ui.activity.ActivityStyleController;

/**
 * Base activity that adds swipe-back through SwipeBackHelper and applies the status bar styling.
 */
@SuppressLint("Registered")
public class SwipeBackActivity extends AppCompatActivity implements ActivityStyleController {
    /**
     * Boolean extra read in onPostCreate; disableSwipeBackOnce writes it into an Intent so the
     * activity receiving that intent turns its gesture off.
     */
    public static final String INTENT_KEY_DISABLE_SWIPE_BACK = "INTENT_KEY_DISABLE_SWIPE_BACK";
    public static final boolean USE_SWIPE_BACK = true;

    private SwipeBackHelper mHelper;
    public boolean needStatusBarFullScreen = true;
    /**
     * Root view id passed to StatusBarUtil for padding; 0 until setCustomizeNaviBar records one.
     */
    public int mNavibarRootResId = 0;
    /**
     * 0 means no custom colour, so setStatusBarColor falls back to R.color.actionbar_background.
     */
    private int mCustomizeColor = 0;
    private boolean mIsLightStatusBar = true;
    private boolean mHideNavigation = false;

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches the activity's own views first and asks the helper only when nothing is found;
        // before onCreate mHelper is null and the null result is returned.
        T v = super.findViewById(id);
        if (v != null) {
            return v;
        }
        if (null != mHelper) {
            return (T) mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar style starts from a boolean resource; either setCustomizeColor
        // later overrides it.
        mIsLightStatusBar = getResources().getBoolean(R.bool.statubar_is_light);
        mHelper = new SwipeBackHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle extras = getIntent().getExtras();
            boolean disableSwipeback = extras.getBoolean(INTENT_KEY_DISABLE_SWIPE_BACK);
            if (disableSwipeback) {
                setSwipeBackEnable(false);
            }
        }
        // Runs after the extra check, so a disabled gesture is already set when the helper's
        // post-create step runs.
        mHelper.onPostCreate(false);

        //默认设置状态栏沉浸，特殊页面需要特殊处理，在这里添加。
        if (needStatusBarFullScreen && 0 == (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                && !(this instanceof LuckyMoneyActivity)) {
            // Skipped when setStatusBarColor already cleared needStatusBarFullScreen, when the
            // window has FLAG_FULLSCREEN, or for LuckyMoneyActivity, so a subclass must call
            // setStatusBarColor before this point to keep its solid colour.
            setStatusBarFullScreen();
        }
    }

    @Override
    public void scrollToFinishActivity() {
        TranslucentUtils.convertToTranslucentDefault(this);
        SwipeBackLayout layout = getSwipeBackLayout();
        layout.scrollToFinishActivity();
    }

    @Override
    public void setCustomizeColor(int colorID, boolean isLightStatusBar) {
        mCustomizeColor = colorID;
        mIsLightStatusBar = isLightStatusBar;
    }

    @Override
    public void setStatusBarColor() {
        // Clearing the flag keeps onPostCreate from later applying full-screen padding over this
        // colour.
        needStatusBarFullScreen = false;
        StatusBarUtil.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, (0 == mCustomizeColor ? R.color.actionbar_background : mCustomizeColor)), mIsLightStatusBar);
    }


    @Override
    public void setCustomizeColor(int colorID, int statubarStyle) {
        mCustomizeColor = colorID;
        // Here statubarStyle is the id of a boolean resource, read through the application
        // context, not a style value itself.
        mIsLightStatusBar = this.getApplicationContext().getResources().getBoolean(statubarStyle);
    }


    public void disableSwipeBackOnce(@NonNull final Intent intent) {
        intent.putExtra(INTENT_KEY_DISABLE_SWIPE_BACK, true);
    }

    @Override
    public int getCustomizeNaviBar() {
        return mNavibarRootResId;
    }

    @Override
    public boolean getHideNavigation() {
        return mHideNavigation;
    }

    @Override
    public boolean getIsLightStatusBar() {
        return mIsLightStatusBar;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Depends on mHelper, which exists only after onCreate, so this and setSwipeBackEnable
        // must be called after it.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setCustomizeNaviBar(int naviBarResId) {
        mNavibarRootResId = naviBarResId;
    }

    @Override
    public void setHideNavigation() {
        mHideNavigation = true;
    }

    @Override
    public void setStatusBarFullScreen() {
        StatusBarUtil.applyStatusBarPaddingById(this, mNavibarRootResId, mIsLightStatusBar, mHideNavigation);
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
