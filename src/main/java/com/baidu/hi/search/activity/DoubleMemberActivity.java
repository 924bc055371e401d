/*
 * Shows a two-row member list, the friend whose id arrives in the intent and then the current
 * user, and forwards a tapped member to the select screen as a chosen target. initParam reads the
 * id, remembers the select screen and starts a load through AsyncDataLoader. loadData rebuilds
 * friendList from cached friends, and loadFinish then hands that list to the adapter. A message
 * with one specific code, delivered through the weakly held handler, repeats the same load, and
 * friendList is the state shared between these steps.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.search.adapter.DoubleMemberAdapter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.report.ClickStatTracker;

import account2.AccountManager2;

import app.async.AsyncDataLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

/**
 * 双人会话成员列表界面
 */
public class DoubleMemberActivity extends BaseActivity implements LoadCallback {
    public static final String TAG = "DoubleMemberActivity";
    /**
     * Holding the activity only through a WeakReference keeps queued messages from pinning a
     * finished activity in memory.
     */
    private final WeakActivityHandler myHandler = new WeakActivityHandler(this);
    public SelectActivity selectActivity;
    public RecyclerView memberList;
    public List<Friend> friendList;
    public DoubleMemberAdapter adapter;
    public long friendId;
    /**
     * 数据item的监听
     */
    private final ItemClickListener2<Friend> onItemEvent = new ItemClickListener2<Friend>() {
        @Override
        public void onItemClick(final int position, final View view, final Friend item) {
            // This is looked up again on every tap, but a null result keeps the select screen
            // found earlier rather than clearing it.
            SelectActivity activity = (SelectActivity) getSecondActivity();
            if (null != activity) {
                selectActivity = activity;
            }
            if (null != selectActivity) {
                if (null == selectActivity.getSelectCallback()) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                // Targets are grouped by key 1, here holding exactly one id, the tapped friend's
                // imId.
                SparseArray<List<Long>> targetIds = new SparseArray<>();
                List<Long> sourceIds = new ArrayList<>();
                sourceIds.add(item.imId);
                targetIds.put(1, sourceIds);
                ClickStatTracker.getInstance().addOperationFlag(2);
                ClickStatTracker.getInstance().addLocalFlag(1);
                ClickStatTracker.getInstance().reportClick(1);
                // This activity is passed in the array alongside the targets; nothing happens at
                // all if no select screen was ever found.
                selectActivity.onSelectFinish(new BaseActivity[]{DoubleMemberActivity.this}, targetIds);
            }
        }

        @Override
        public void onItemLongClick(final int position, final View view, final Friend item) {
        }
    };

    public void handleMessage(Message msg) {
        // Only this one message code triggers a reload, and every other message is ignored.
        if (msg.what == 131080) {
            LogUtil.i(TAG, "handleMessage::收到UIEvent 刷新好友信息");
            // It uses the same index key 0 as the first load; loadData ignores the key, so this
            // simply rebuilds the whole list.
            AsyncDataLoader.getInstance().loadWithoutArgs(this, 0, this);
        }
    }

    @Override
    public void initListener(final Context context) {
    }

    @Override
    public void initParam(final Context context) {
        // A missing extra yields 0, and loadData then skips the friend lookup because it requires
        // friendId > 0.
        friendId = getIntent().getLongExtra("friend_id", 0);

        SelectActivity activity = (SelectActivity) getSecondActivity();
        if (null != activity) {
            selectActivity = activity;
        }
        AsyncDataLoader.getInstance().loadWithoutArgs(this, 0, this);
    }

    @Override
    public void initView(final Context context) {
        memberList = findViewById(R.id.member_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        memberList.setLayoutManager(layoutManager);
    }

    @Override
    public void loadData(int indexKey) {
        // A new list is created on each load, so the adapter receives a fresh reference rather
        // than a mutated one.
        friendList = new ArrayList<>();
        if (friendId > 0) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
            if (null != friend) {
                friendList.add(friend);
            }
        }
        // The current user is appended unless friendId equals the user's own id, which would
        // duplicate the row, or equals this fixed id. For example, with friendId 0 only the user
        // is listed, and a cache miss drops that row, so the list may be empty.
        if (friendId != AccountManager2.getInstance().getUserIdValue() && friendId != 3940000000L) {
            Friend mine = FriendLogic.getInstance().getCachedFriendSync(AccountManager2.getInstance().getUserIdValue());
            if (null != mine) {
                friendList.add(mine);
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void loadFinish(int indexKey) {
        // The first finish creates the adapter, and later ones swap in the list and redraw
        // everything. memberList must already be set by initView.
        if (null == adapter) {
            adapter = new DoubleMemberAdapter(this, friendList, onItemEvent);
            memberList.setAdapter(adapter);
        } else {
            adapter.setFriendList(friendList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadResult(int loadType, Void unused) {
        // These loader callbacks all delegate unchanged to DataLoaderBridge.
        DataLoaderBridge.onLoadResult(this, loadType, unused);
    }

    @Override
    public Void loadDataCompat(int loadType, Object... params) {
        return DataLoaderBridge.loadDataCompat(this, loadType, params);
    }

    @Override
    public Object loadDataCompat_2(int loadType, Object[] params) {
        return DataLoaderBridge.loadCompat(this, loadType, params);
    }

    @Override
    public void loadFinish(int loadType, Object data) {
        DataLoaderBridge.loadFinish(this, loadType, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_double_member;
    }

    @Override
    public Handler initHandler() {
        // The base class receives the same handler instance that the field holds.
        return myHandler;
    }

    public static class WeakActivityHandler extends Handler {
        public final WeakReference<DoubleMemberActivity> activityRef;

        public WeakActivityHandler(DoubleMemberActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped silently.
            if (null != activityRef.get()) {
                activityRef.get().handleMessage(msg);
            }
        }
    }
}
