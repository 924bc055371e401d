/*
 * Hosts the group settings screen: initParam puts GroupSettingFragment into the container, and
 * setFragment hides the current fragment and adds or shows another when asked. Touch events go
 * through dispatchTouchProcess, a fling with act 4 closes the screen, and no handler is supplied.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;

/**
 * 群设置
 */
public class GroupSetting extends BaseActivity {

    /**
     * Implemented by GroupSettingFragment, which opens the scheme dialog for the chosen group.
     */
    public interface SettingCallback {
        /**
         * 设置选择回调
         */
        void onSettingSelected(long groupId, int type);
    }

    /**
     * The fragment last passed to setFragment; null until the first call.
     */
    private Fragment currentFragment;

    public final GroupSettingFragment groupSettingFragment = new GroupSettingFragment();

    @Override
    public void checkFling(final int act) {
        if (act == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(final Context context) {
    }

    @Override
    public void initListener(final Context context) {
    }

    @Override
    public void initParam(final Context context) {
        setFragment(groupSettingFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_group;
    }

    /**
     * The first call only adds the fragment. Later calls hide the current one and either add the
     * new one or show it if already added; passing the current fragment again commits nothing.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            if (!fragment.equals(currentFragment)) {
                if (!fragment.isAdded()) {
                    transaction.hide(currentFragment).add(R.id.container, fragment).commit();
                } else {
                    transaction.hide(currentFragment).show(fragment).commit();
                }
            }
        } else {
            transaction.add(R.id.container, fragment).commit();
        }
        currentFragment = fragment;
    }
}
