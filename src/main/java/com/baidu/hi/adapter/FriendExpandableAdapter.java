package com.baidu.hi.adapter;

import android.content.Context;

import com.baidu.hi.ui.AdapterNotifier;

/**
 * The friends of the contacts tab by team (followed people first), without selection: the team
 * list of TeamFriendListAdapter driven by the tab (load, refresh, pause while scrolling).
 */
public class FriendExpandableAdapter extends TeamFriendListAdapter {
    public AdapterNotifier uiController;

    public FriendExpandableAdapter(Context context) {
        super(context);
    }

    public void setUiController(AdapterNotifier uiController) {
        this.uiController = uiController;
    }

    /**
     * Loads the teams and friends again.
     */
    public void initData() {
        initTaskList();
    }

    /**
     * Refreshes the data already shown.
     */
    public void updateData() {
        refreshTaskListData();
    }

    /**
     * Stops the pending loads when the tab goes away.
     */
    public void destroy() {
        pauseTaskList();
        uiController = null;
    }
}
