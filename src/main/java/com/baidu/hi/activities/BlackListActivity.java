/*
 * Shows the user's blacklist as a paged pull-to-refresh list, and lets the user open a contact's
 * details or unblock one. Loading takes two steps. First, a page request returns blocked IMIDs
 * through GetBlacklistIMIDEvent, which stores them, records hasMore and passes them to
 * ContactLogic. Then Friend objects arrive through GetFriendslistEvent or handler message 88 and
 * are appended to mFriendsList. currentPage is shared by both steps: a page 0 answer clears the
 * stored lists, and a failed page rolls the counter back. Block-change and unblock-result
 * notifications come through the weak handler, which forwards them to handleMessage.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.BlackListAdapter;
import com.baidu.hi.contact.blacklist.GetBlacklistIMIDEvent;
import com.baidu.hi.contact.blacklist.GetFriendslistEvent;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.file.widget.PullToRefreshBase;
import com.baidu.hi.file.widget.PullToRefreshListView;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.squareup.otto.Subscribe;

import menu.ActionSheetBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**黑名单界面
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "BlackListActivity";

    /**
     * Items requested per page, so page n is fetched as sendBlockListRequest(n, 15).
     */
    private static final int PAGE_SIZE = 15;

    /**
     * IMIDs gathered across loaded pages; cleared when a page 0 answer comes in.
     */
    private final List<Long> mFriendImids = new ArrayList<>();

    /**
     * 当前页面
     */
    private int currentPage = 0;

    /**
     * Backing list shared with the adapter; list row positions are offset by two from its indices.
     */
    public List<Friend> mFriendsList;

    /**
     * 移出黑名单的Imid
     */
    public final Set<Long> removedImid = new HashSet<>();

    /**
     * adapter
     */
    private BlackListAdapter blackListAdapter;

    /**
     * 页面节点
     */
    private PullToRefreshListView blackListView;

    /**
     * 加载进度条
     */
    private ProgressBar progressBar;

    /**
     * 空列表视图
     */
    private RelativeLayout emptyView;

    /**
     * 是否有更多
     */
    private boolean hasMore = false;

    /**
     * 黑名单界面handler
     */
    public final Handler handler = new WeakActivityHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initView(final Context context) {
        blackListView = findViewById(R.ViewIds.black_list);
        progressBar = findViewById(R.ViewIds.loading_pbr);
        emptyView = findViewById(R.ViewIds.empty_list_view);
        emptyView.setVisibility(View.GONE);
        // ListView shows this view by itself whenever the adapter has no rows; it starts hidden
        // here.
        blackListView.getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    public void initListener(final Context context) {
        blackListView.setOnRefreshListener(this);
        blackListView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 1 is ignored; other rows map to mFriendsList index position - 2, so row 2
            // opens the first friend.
            if (position == 1) {
                return;
            }
            //点击进入FriendData页面
            final Intent intent = new Intent(BlackListActivity.this, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", mFriendsList.get(position - 2).imId);
            startActivity(intent);
        });

        blackListView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position == 1) {
                return true;
            }

            ActionSheetBuilder builder = new ActionSheetBuilder(
                    BlackListActivity.this);
            builder.prepareItems();
            // Action ids are captured so the row chosen in the dialog (position1) can be mapped
            // back to its action.
            final Integer[] integers = builder.getActionIds();

            DialogLogic.getInstance().showTrackedListDialog(0L, BlackListActivity.this, null,
                    builder.getLabels(), (p1, p2, position1, p4) -> {
                        switch (integers[position1]) {
                            // 移出黑名单
                            case 42:
                                if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
                                    // The IMID is recorded before the request so that the 12562
                                    // result in handleMessage can be matched to a request made
                                    // from this screen.
                                    removedImid.add(mFriendsList.get(position - 2).imId);
                                    ContactLogic.getInstance().unblockContact(mFriendsList.get(position - 2).imId);
                                    return;
                                }

                                Utils.showErrorToastRes(R.string.blacklist_op_fail_tip);
                                break;
                            default:
                                break;
                        }
                    });
            return true;
        });
    }

    @Override
    public void initParam(final Context context) {
        // Registered here and unregistered in onDestroy; the two @Subscribe methods receive the
        // load results.
        HiApplication.getInstance().ottoEventRegister(this);
        mFriendsList = new ArrayList<>();
        blackListAdapter = new BlackListAdapter(BlackListActivity.this, mFriendsList);
        // blackListView must already have been found by initView before the adapter can be
        // attached.
        blackListView.getRefreshableView().setAdapter(blackListAdapter);
        // Only pull-down is allowed until a loaded page reports that more items exist.
        blackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        currentPage = 0;
        if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
            // Requests the first page; its IMIDs come back through onGetBlacklistIMIDEvent.
            ContactLogic.getInstance().sendBlockListRequest(0, PAGE_SIZE);
            return;
        }

        Utils.showErrorToastRes(R.string.loading_fail);
    }

    @Override
    public void onClick(final View v) {
    }

    /**
     * 处理并更新好友列表
     * @param addFriendsList 新增的好友
     */
    private void addBlockedFriends(ArrayList<Friend> addFriendsList) {
        mFriendsList.addAll(addFriendsList);
        blackListAdapter.setItems(mFriendsList);
    }

    /**
     * 处理联系人列表改变
     * @param addNum 添加的数量
     * @param decNum 删除的数量
     * @return 若列表有所改变，返回true
     */
    public boolean processBlockChangeedNoti(final int addNum, final int decNum) {
        // Only a removal can change the list, so an add-only notification returns false without
        // touching it.
        if (addNum <= 0 && decNum <= 0) {
            return false;
        }
        if (decNum > 0) {
            return removeNotBlocked(mFriendsList);
        }
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void onPostCreate(final Bundle savedInstanceState) {
        setCustomizeNaviBar(R.ViewIds.navi_layout);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        LogUtil.e(TAG, "onPullDownToRefresh");
        // Refresh restarts at page 0, so the result handlers clear the old lists instead of
        // appending.
        currentPage = 0;
        if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
            ContactLogic.getInstance().sendBlockListRequest(0, PAGE_SIZE);
        } else {
            // No request is sent, so no result event will end the refresh; the indicator is
            // stopped here.
            blackListView.onRefreshComplete();
            Utils.showErrorToastRes(R.string.loading_fail);
        }
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "onPullUpToRefresh");
        if (NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn()) {
            // The page is advanced before the request; if that page fails, onGetBlacklistIMIDEvent
            // steps it back, e.g. a failed page 1 returns to 0.
            int curPage = ++currentPage;
            ContactLogic.getInstance().sendBlockListRequest(curPage, PAGE_SIZE);
        } else {
            blackListView.onRefreshComplete();
            Utils.showErrorToastRes(R.string.loading_fail);
        }
    }

    /**
     * 拉取品友信息结果事件处理
     * @param event 拉取结果事件
     */
    @Subscribe
    public void onGetFriendslistEvent(final GetFriendslistEvent event) {
        LogUtil.d(TAG, "onGetFriendslistEvent");
        final List<Friend> friendsList = event.getFriendsList();
        blackListView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        // A null list keeps earlier rows; the empty view is shown only if nothing has been loaded
        // yet.
        if (null == friendsList) {
            if (mFriendsList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                blackListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            return;
        }
        // hasMore is the value last stored by onGetBlacklistIMIDEvent; BOTH enables pull-up for
        // the next page.
        blackListView.setMode(hasMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        // A page 0 answer replaces the rows, while later pages append to them.
        if ( currentPage == 0 ) {
            mFriendsList.clear();
        }
        mFriendsList.addAll(friendsList);
        blackListAdapter.setItems(mFriendsList);
    }

    /**
     * 拉取黑名单IMID结果事件处理
     * @param event 拉取结果事件
     */
    @Subscribe
    public void onGetBlacklistIMIDEvent(final GetBlacklistIMIDEvent event) {
        LogUtil.d(TAG, "onGetBlacklistIMIDEvent");
        blackListView.onRefreshComplete();
        if (!event.isSuccess()) {
            // Undoes the increment made by onPullUpToRefresh so a retry asks for the same page;
            // page 0 stays at 0.
            if (currentPage > 0) {
                currentPage--;
            }
            Utils.showErrorToastRes(R.string.loading_fail);
            return;
        }

        final List<Long> friendIdList = event.getFriendsList();
        // An empty page shows the empty view but still goes on to store hasMore and dispatch the
        // empty list.
        if (friendIdList.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        if ( currentPage == 0 ) {
            mFriendImids.clear();
        }
        hasMore = event.isHasMore();
        mFriendImids.addAll(friendIdList);
        ContactLogic.getInstance().dispatchFriendIds(friendIdList);
    }

    /**
     * 持有Activity弱引用的Handler
     */
    public static class WeakActivityHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished activity reachable.
         */
        public final WeakReference<BlackListActivity> activityRef;

        public WeakActivityHandler(BlackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            BlackListActivity activity = activityRef.get();
            // Messages arriving after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * handler处理handleMessage逻辑
     * @param msg 消息
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 黑名单变更通知
            case 26:
                // Message 26 carries added and removed counts in arg1 and arg2; the adapter is
                // refreshed only if rows were dropped.
                if (processBlockChangeedNoti(msg.arg1, msg.arg2)) {
                    blackListAdapter.setItems(mFriendsList);
                    blackListAdapter.notifyDataSetChanged();
                }
                break;
            case 88:
                // arg1 of 0 means obj holds Friend objects to append; any other value ends the
                // refresh and shows a load error.
                if (msg.arg1 == 0) {
                    if (msg.obj instanceof ArrayList) {
                        addBlockedFriends((ArrayList<Friend>) msg.obj);
                    }
                } else {
                    blackListView.onRefreshComplete();
                    Utils.showErrorToastRes(R.string.loading_fail);
                }
                break;
            case 12562:
                // 移出黑名单结果回调
                if (removedImid.contains(msg.obj)) {
                    Utils.showErrorToastRes((1 == msg.arg1) ? R.string.blacklist_op_success_tip : R.string.blacklist_op_fail_tip);
                    removedImid.remove(msg.obj);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查删除非黑名单的好友
     * @param friendsList 好友信息
     * @return boolean 删除好友后是否有改变
     */
    private boolean removeNotBlocked(List<Friend> friendsList) {
        boolean ret = false;
        // 遍历已有的好友将不是黑名单的去除
        for (int i = friendsList.size() - 1; i >= 0; --i) {
            // Iterating backwards lets remove(i) drop an entry without shifting the entries still
            // to be checked.
            if (!ContactLogic.isBlocked(friendsList.get(i).imId)) {
                friendsList.remove(i);
                ret = true;
            }
        }
        return ret;
    }
}
