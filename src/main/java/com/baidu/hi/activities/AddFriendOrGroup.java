/*
 * Shows three rows, each opening one screen (AddFriend, AddGroupAdvanced and AddPublicAccount),
 * and records an analytics event when the activity is created. The top row reuses the search box
 * layout but hides its edit field and shows a static text with the search hint, so tapping
 * anywhere on it opens AddFriend instead of taking input.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.AnalyticsEvents;

public class AddFriendOrGroup extends BaseActivity {

    private RelativeLayout addHiRl;
    private RelativeLayout addGroupRl;
    private RelativeLayout addPublicRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is recorded after super.onCreate returns, once for each creation of this
        // activity.
        AnalyticsEvents.trackAddFriendOrGroup();
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        addHiRl = findViewById(R.id.search_box2);
        addHiRl.findViewById(R.id.search_edit).setVisibility(View.GONE);
        TextView tvSearch = addHiRl.findViewById(R.id.search_tv);
        tvSearch.setVisibility(View.VISIBLE);
        tvSearch.setText(R.string.hint_search_friend);
        addGroupRl = findViewById(R.id.add_group_rl);
        addPublicRl = findViewById(R.id.add_public_rl);
    }

    @Override
    public void initListener(Context context) {
        addHiRl.setOnClickListener((v) -> startActivity(new Intent(this, AddFriend.class)));
        addGroupRl.setOnClickListener((v) -> startActivity(new Intent(this, AddGroupAdvanced.class)));
        addPublicRl.setOnClickListener((v) -> startActivity(new Intent(this, AddPublicAccount.class)));
    }

    @Override
    public Handler initHandler() {
        // No handler is supplied, because this screen reacts to no messages.
        return null;
    }

    @Override
    public void checkFling(int gesture) {
        // A right fling closes the screen.
        if (gesture == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_friend_or_group;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any items, so the options menu is enabled but stays empty.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the base class's dispatchTouchProcess instead of the default
        // dispatch.
        return dispatchTouchProcess(ev);
    }

}
