/*
 * Hosts GroupAssistantFragment inside the content container and lets the action bar's forward
 * button open GroupSetting. When the screen is destroyed, it asks ConversationLogic to schedule an
 * assistant refresh.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.HiActionBar;

public class GroupAssistantActivity extends BaseActivity {

    private static final String TAG = "GroupAssistantActivity";

    private HiActionBar naviBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_assistant;
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        // replace removes any fragment already in the container, so a repeated call does not stack
        // copies.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new GroupAssistantFragment()).commit();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "GroupAssistantActivity::onDestroy::setAssistantAllHasRead()");
        // Scheduled before super.onDestroy, while the activity is still alive.
        ConversationLogic.getInstance().scheduleAssistantRefresh();
        super.onDestroy();
    }

    @Override
    public Handler initHandler() {
        // No handler, so this screen receives no messages.
        return null;
    }

    @Override
    public void initListener(Context context) {
        naviBar.setForwardListener(view -> startActivity(new Intent(this, GroupSetting.class)));
    }

    @Override
    public void initParam(Context context) {

    }
}
