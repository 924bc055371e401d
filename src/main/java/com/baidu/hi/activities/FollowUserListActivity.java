/*
 * Hosts a contact-list fragment of users, and opens the follow settings screen for the tapped user
 * by passing their im id under KEY_USER_ID.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactRecentAdapter2;
import com.baidu.hi.entity.Friend;

public class FollowUserListActivity extends BaseActivity implements ContactRecentAdapter2.OnItemClickListener {
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_user_list;
    }
    
    @Override
    public Handler initHandler() {
        return null;
    }
    
    @Override
    public void initListener(Context context) {
        
    }
    
    @Override
    public void initParam(Context context) {
        // The fragment gets both its page layout and its row layout from here. Auto height is
        // turned off, and it replaces whatever is in the content container.
        FollowUserListFragment fragment = FollowUserListFragment
                .newInstance(R.layout.fragment_follow_setting_user_list, R.layout.contact_recent_item2);
        fragment.setOnContactClickListener(this);
        fragment.setAutoHeight(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
    
    @Override
    public void initView(Context context) {
        
    }
    
    @Override
    public void onItemClick(int position, Friend item, View sharedImage) {
        // A null item is ignored. Otherwise the friend's getImid value becomes the user id that
        // FollowSettingActivity reads in initParam.
        if (item == null) {
            return;
        }
        
        Intent intent = new Intent(this, FollowSettingActivity.class);
        intent.putExtra(FollowSettingActivity.KEY_USER_ID, item.getImid());
        startActivity(intent);
    }
}
