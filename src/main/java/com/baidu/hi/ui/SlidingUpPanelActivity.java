/*
 * Hosts one sliding-up panel fragment, chosen by a class-name string in the intent extras, in a
 * full-screen window with a transparent status bar. onCreate sets the window flags, inflates the
 * layout, registers with the otto bus and the shared activity list, and then initView adds the
 * panel or reuses one restored with the activity. A panel closes this activity by posting
 * MCFunctionBarOpenEvent with show false and this activity's toString(), which
 * onMCFunctionBarOpenEvent matches before calling finish. finish passes a time-picker panel's
 * chosen timestamp back as the result, and selection results from a panel are forwarded to
 * selectCallback when one is set.
 */
package com.baidu.hi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.bot.BotFunctionBarFragment;
import com.baidu.hi.common.taskflow.view.FloatWebContainerFragment;
import com.baidu.hi.common.taskflow.view.TFFunctionBarFragment;
import com.baidu.hi.common.taskflow.view.USFunctionBarFragment;
import com.baidu.hi.syribex.engine.widget.dcview.DCTimeSelector;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.labelmsgs.view.PinFunctionBarFragment;
import com.baidu.hi.messagecenter.activity.MCFunctionBarFragment;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.widget.ContactSelectSlidingUpPanel;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 通用上滑弹层容器
 * 按传入的Fragment名字构造并显示一个SlidingUpPanelFragment类型的Fragment
 * 然后在此Fragment中处理具体业务（选好联系人后点击完成 提供回调等）
 * fragment需传递Fragment名字,且fragment必须继承SlidingUpPanelFragment
 */
public class SlidingUpPanelActivity extends FragmentActivity implements SelectResultListener {

    /**
     * Receiver for selection results, assigned through setSelectCallback; while it is null, the
     * onSelect methods drop their results.
     */
    public SelectCallback selectCallback;
    /**
     * The single panel shown by this activity; initView sets it, and finish and onBackPressed read
     * it.
     */
    public SlidingUpPanelFragment panelFragment;

    /**
     * Listener for system UI visibility changes that puts the full-screen flags back whenever bars
     * are revealed; the visibility argument is ignored and only matches the listener signature.
     */
    private void reapplyFullScreen(int visibility) {
        Window window = getWindow();
        setFullScreen(window, (ViewGroup) window.getDecorView());
    }

    /**
     * Lays content behind the status and navigation bars, uses dark status-bar icons, hides
     * navigation in sticky immersive mode and clears the status-bar colour; it reads only its two
     * arguments, so it uses no activity state.
     */
    public static void setFullScreen(Window window, ViewGroup decorView) {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flag);
        // The status-bar colour set on the next line only takes effect while the window draws the
        // system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    /**
     * A result is set only when the panel is a time picker whose timeSelectorId passes
     * isReasonableTimeStamp; in every other case no result is set, so the caller gets the platform
     * default of RESULT_CANCELED.
     */
    @Override
    public void finish() {
        // 如果是时间选择弹条
        if (panelFragment instanceof TimePickerBarFragment) {
            long timeSelector = ((TimePickerBarFragment) panelFragment).timeSelectorId;
            // 如果时间有效设置返回值
            if (DCTimeSelector.isReasonableTimeStamp(timeSelector)) {
                // Reuses the launching intent, so the result carries its original extras as well
                // as "timeSelector".
                Intent intent = getIntent();
                intent.putExtra("timeSelector", timeSelector);
                // 设置回传值
                this.setResult(RESULT_OK, intent);
            }
        }
        super.finish();
    }

    /**
     * Creates the panel named by "fragment_function_bar_class", hands it the whole extras bundle
     * as arguments and adds it to mc_function_frame_layout; when there are no extras, no panel is
     * created.
     */
    public final void initView() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        // A panel restored with the activity is kept, so no second panel is stacked on it.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.mc_function_frame_layout);
        if (restored instanceof SlidingUpPanelFragment) {
            panelFragment = (SlidingUpPanelFragment) restored;
            return;
        }

        // A missing key yields "", which matches no case; "FWFunctionBarFragment" maps to
        // FloatWebContainerFragment.
        String className = bundle.getString("fragment_function_bar_class", "");
        switch (className) {
            case "MCFunctionBarFragment":
                panelFragment = new MCFunctionBarFragment();
                break;
            case "ContactSelectSlidingUpPanel":
                panelFragment = new ContactSelectSlidingUpPanel();
                break;
            case "TFFunctionBarFragment":
                panelFragment = new TFFunctionBarFragment();
                break;
            case "BotFunctionBarFragment":
                panelFragment = new BotFunctionBarFragment();
                break;
            case "PinFunctionBarFragment":
                panelFragment = new PinFunctionBarFragment();
                break;
            case "USFunctionBarFragment":
                panelFragment = new USFunctionBarFragment();
                break;
            case "TimePickerBarFragment":
                panelFragment = new TimePickerBarFragment();
                break;
            case "FWFunctionBarFragment":
                panelFragment = new FloatWebContainerFragment();
                break;
            default:
                break;
        }
        // Passing the full extras bundle lets panel-specific keys, such as the time picker's
        // intent_time_picker_* values, reach the fragment unchanged.
        panelFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.mc_function_frame_layout, panelFragment);
        transaction.commit();
    }

    /**
     * The event bus registration happens before initView, so a close event posted by the panel can
     * reach onMCFunctionBarOpenEvent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        setFullScreen(window, decorView);
        // A visibility change, such as a swipe that reveals the bars, sends the window straight
        // back to full screen.
        decorView.setOnSystemUiVisibilityChangeListener(this::reapplyFullScreen);
        setContentView(R.layout.activity_sliding_up_panel);
        HiApplication.getInstance().ottoEventRegister(this);
        BaseActivity.addActivity(this);
        initView();
    }

    /**
     * Undoes both registrations made in onCreate, removing this activity from the bus and from the
     * shared activity list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.removeActivity(this);
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * Finishes only on a close event (isShow false) whose activity string equals this activity's
     * toString(). A close event posted from a panel in another instance carries that instance's
     * string and is ignored here.
     */
    @Subscribe
    public void onMCFunctionBarOpenEvent(MCFunctionBarOpenEvent mcFunctionBarOpenEvent) {
        if (!mcFunctionBarOpenEvent.isShow() && !TextUtils.isEmpty(mcFunctionBarOpenEvent.getActivityHashCode()) && mcFunctionBarOpenEvent.getActivityHashCode().equals(toString())) {
            finish();
        }
    }

    /**
     * This and the three overloads below forward their arguments to selectCallback unchanged, and
     * do nothing when no callback is set.
     */
    @Override
    public void onSelectFinish(Activity[] activitys, @Nullable SparseArray<List<Long>> selectValue) {
        if (null != getSelectCallback()) {
            getSelectCallback().onSelectFinish(activitys, selectValue);
        }
    }

    /**
     * Phone-number results go through the callback's onSelectFinish overload that takes a map of
     * string lists.
     */
    @Override
    public void onSelectPhoneNumFinish(Activity[] activitys,
                                       @Nullable SparseArray<List<String>> selectValue) {
        if (null != getSelectCallback()) {
            getSelectCallback().onSelectFinish(activitys, selectValue);
        }
    }

    @Override
    public void onSelectFinish(Activity[] activitys,
                               SparseArray<List<Long>> selectUserMap,
                               @Nullable List<ContactsSelectSort> bftItem) {
        if (null != getSelectCallback()) {
            getSelectCallback().onSelectFinish(activitys, selectUserMap, bftItem);
        }
    }

    @Override
    public void onSelectFinish(Activity[] activitys,
                               SparseArray<List<Long>> selectUserMap,
                               @Nullable SparseArray<List<String>> selectPhoneNumMap) {
        if (null != getSelectCallback()) {
            getSelectCallback().onSelectFinish(activitys, selectUserMap, selectPhoneNumMap);
        }
    }

    /**
     * Wraps the base context with the saved locale, so resources in this activity resolve in the
     * language the user chose.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.wrapContextWithSavedLocale(newBase));
    }

    @Override
    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    /**
     * Back does not finish the activity directly; it asks the panel to dismiss, and the activity
     * closes through the panel's close path.
     */
    @Override
    public void onBackPressed() {
        //会走到dismiss和上滑的监听 关闭此Activity
        panelFragment.dismiss();
    }

    /**
     * Stores the receiver that the onSelect methods forward results to.
     */
    @Override
    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }
}
