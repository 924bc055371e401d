/*
 * Shows a discussion-group menu page whose action-bar forward button opens a two-item popup menu.
 * Item 0 opens AddGroupAdvanced and item 1 starts contact selection for a new group; the page has
 * no handler and closes on a right fling.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.widget.HiActionBar;

/**
 * 讨论组菜单
 *
 */
public class GroupActivity extends BaseActivity {

    private HiActionBar naviBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.ViewIds.navibar_layout);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void checkFling(int direction) {
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public void initListener(final Context context) {
        // The item strings come from group_menu_items and are paired by position with the two
        // icons; both detail strings are null.
        naviBar.setForwardListener(v -> {
            PopupMenuLogic.getInstance().showMenuWithDetails(
                    R.ViewIds.navibar_layout,
                    v,
                    this,
                    getResources().getStringArray(R.array.group_menu_items),
                    new int[] { R.drawable.topbar_group_black, R.drawable.contact_more_black },
                    null, new String[] { null, null }, groupMenuClick);
        });
    }

    public final AdapterView.OnItemClickListener groupMenuClick = (parent, view, position, id) -> {
        switch (position) {
            // Positions follow the order of group_menu_items and of the icon array; any other
            // position does nothing.
            case 0:
                Intent intent = new Intent(this, AddGroupAdvanced.class);
                startActivity(intent);
                break;
            case 1:
                // Starts selection for a new group that needs at least 1 and at most 100 members.
                new IntentUtil.ContactsSelectBuilder(this)
                        .startFrom("start_from_create_group")
                        .memberNum(1)
                        .maxMemberNum(100)
                        .start();
                break;
            default:
                break;
        }
    };

}
