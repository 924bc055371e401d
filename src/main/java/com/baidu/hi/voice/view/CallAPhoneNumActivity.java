/*
 * Screen that hosts a DialFragment in the dial container under an action bar whose back button is
 * hidden and whose forward button finishes the activity. The fragment gets the argument "from" set
 * to 2. When the activity is recreated, the fragment manager already holds the earlier fragment in
 * the container, so the early return keeps it rather than stacking a second one on top.
 */
package com.baidu.hi.voice.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;

public class CallAPhoneNumActivity extends BaseActivity {

    private HiActionBar naviBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_call_phone_num;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        //左侧不显示返回按钮
        naviBar.setBackVisibility(View.GONE);
        if (getSupportFragmentManager().findFragmentById(R.id.dial_container) != null) {
            return;
        }
        Fragment fragment = new DialFragment();
        Bundle b = new Bundle();
        b.putInt("from", 2);
        fragment.setArguments(b);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new DialFragment is added only when the container does not already hold one.
        ft.add(R.id.dial_container, fragment);
        ft.commit();
    }

    @Override
    public void initListener(Context context) {
        naviBar.setForwardListener(v -> finish());
    }

    @Override
    public void initParam(Context context) {

    }

}
