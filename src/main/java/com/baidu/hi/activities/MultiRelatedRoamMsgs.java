/*
 * Shows the roaming messages related to one query in one chat. The intent extras give the chat id,
 * query, type, title name and count, and onCreate starts a search when the query holds text. Each
 * search is deferred through a DelayedTask of 200 ms and handed to the RoamMsgManager singleton
 * with the callback field. The callback's methods repost their UI work onto the main-thread
 * handler. A result creates or refreshes the RoamMsgAdapter, turns load-more on or off by
 * comparing loaded and total counts, and hides the loading overlay; failures show the gif view or
 * a toast.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.RoamMsgAdapter;
import com.baidu.hi.entity.FriendEntity;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ReadStateManager;
import com.baidu.hi.logic.RoamMsgManager;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.NaviBar;
import com.baidu.hi.widget.PullRefreshListViewFooter;
import com.baidu.hi.widget.RoamMsgRearchListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MultiRelatedRoamMsgs extends BaseActivity {

    /** TAG. */
    private static final String TAG = "MultiRelatedRoamMsgs";

    /**
     * Chat id, search text and numeric chat type, read from the intent extras in initParam;
     * searchRoamMsg passes all three to RoamMsgManager.search.
     */
    String id;
    String query;
    /**
     * count is used only inside the related-message label, and name only as the navigation bar
     * title.
     */
    private String count;
    private String name;
    int type;
    /** loading view *. */
    private View mCloudMsgSearchLoadingView;
    /** loading viewStub *. */
    private ViewStub mCloudMsgSearchStub;

    /** adapter.*/
    RoamMsgAdapter adapter;
    /** listView.*/
    RoamMsgRearchListView listView;
    /** relatedMsg.*/
    TextView relatedMsg;
    /** naviBar.*/
    private NaviBar naviBar;
    /** gifView.*/
    GifView gifview;

    /** 延时搜索的工具类***/
    private DelayedTask searchTaskDelegation;

    /** 主线程handler*/
    final Handler handler = new RoamSearchHandler(this);

    /**
     * 搜索消息回调
     */
    final RoamMsgManager.RoamMsgCallback callback = new RoamMsgManager.RoamMsgCallback() {
        @Override
        public void onResult(final String keywords, final SparseArray<HashMap<String, String>> matchResult) {
            // Callbacks may arrive off the main thread, so each method only logs here and does its
            // view work in runnables posted to handler.
            LogUtil.i(TAG, "returnRearchResults::keywords->" + keywords);
            LogUtil.i(TAG, "returnRearchResults::matchResult->" + matchResult);

            // This first post shows the list and label at once, while the result itself is applied
            // by the second runnable 400 ms later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 搜索到结果
                    gifview.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    relatedMsg.setVisibility(View.VISIBLE);

                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissMsgSearchLoading();

                    // needScroll is true only when no adapter exists yet, on the first result;
                    // later pages leave it false, so the scroll restore below runs only for them.
                    boolean needScroll = false;
                    int top = 0;

                    // 设置结果
                    if (adapter == null) {
                        needScroll = true;
                        adapter = new RoamMsgAdapter(MultiRelatedRoamMsgs.this, matchResult, listView);
                        listView.setAdapter(adapter);
                    } else {
                        // Records the first visible row before the adapter takes the new match
                        // set, so the view can be returned near it afterwards.
                        top = listView.getFirstVisiblePosition();
                        adapter.updateResults(matchResult);
                    }

                    resetListViewFooter();

                    // 可否继续搜索
                    if (adapter.getLoadedCount() < RoamMsgManager.getInstance().getTotalCount()) {
                        listViewRefreshAble(true);
                    } else {
                        listViewRefreshAble(false);
                    }

                    if (!needScroll) {
                        // Restores the saved row shifted up by the px_89 dimension; posting it
                        // with delay 0 queues it behind the list's handling of the adapter update.
                        final int offset = MultiRelatedRoamMsgs.this.getApplication().getResources()
                                .getDimensionPixelSize(R.dimen.px_89);
                        final int position = top;
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(position, -offset);
                            }
                        }, 0);
                    }
                }
            }, 400);
        }

        @Override
        public void onNoResult(String keywords) {
            LogUtil.i(TAG, "noResult::");
            // No-result and no-more do the same thing: hide the gif view, drop the overlay, reset
            // the footer and stop further loading, leaving the list visibility as it was.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gifview.setVisibility(View.GONE);

                    dismissMsgSearchLoading();
                    resetListViewFooter();
                    listViewRefreshAble(false);
                }
            });
        }

        @Override
        public void onNoMore(String keywords) {
            LogUtil.i(TAG, "noMore::");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gifview.setVisibility(View.GONE);
                    dismissMsgSearchLoading();
                    resetListViewFooter();
                    listViewRefreshAble(false);
                }
            });
        }

        @Override
        public void onNetworkError() {
            LogUtil.i(TAG, "networkError::");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissMsgSearchLoading();
                    resetListViewFooter();

                    // 无网络无结果
                    if (null == adapter || adapter.getCount() == 0) {
                        listView.setVisibility(View.GONE);
                        gifview.changeImageByType(1);
                        gifview.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showToast(R.string.network_not_available);
                    }
                }
            });

        }

        @Override
        public void onSearchError() {
            LogUtil.i(TAG, "searchError::");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissMsgSearchLoading();
                    resetListViewFooter();

                    // 服务器异常无结果
                    if (null == adapter || adapter.getCount() == 0) {
                        listView.setVisibility(View.GONE);
                        // Same branching as onNetworkError, but with gif image type 6 and the
                        // server-error toast.
                        gifview.changeImageByType(6);
                        gifview.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showToast(R.string.roam_msg_search_server_error);
                    }
                }
            });
        }
    };

    /**
     * 设置ListView可否刷新
     *
     * @param enabled 刷新标识
     */
    void listViewRefreshAble(boolean enabled) {
        // Sets both the regular and the immediate pull-to-refresh flags of the custom list view so
        // they always agree.
        listView.setPullDownRefreshEnable(enabled);
        listView.setPullDownRefreshEnableImmediate(enabled);
    }

    /**
     * 重置ListViewFooter
     */
    void resetListViewFooter() {
        // Called after every outcome so the footer leaves its loading state whether the search
        // succeeded or failed.
        listView.justResetFooter();
        listView.justChangeFooterRefreshing();
    }

    /**
     * listView的刷新监听
     */
    private final PullRefreshListViewFooter.FooterListener pullRefreshListViewListener =
            new PullRefreshListViewFooter.FooterListener() {
                // onRefresh and onStateChanged are empty; only load-more triggers work.
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    LogUtil.i(TAG, "onMore::");
                    // Load-more reruns the unchanged id and query through the same deferred
                    // search.
                    searchRoamMsg();
                }

                @Override
                public void onStateChanged(int newState) {

                }
            };

    /**
     * handler消息 被转发时调用，用来处理handler里的消息
     *
     * @param msg 需要处理的消息
     */
    void handleMessage(Message msg) {
        // Reached through RoamSearchHandler. Friend and group payloads are forwarded only once the
        // adapter exists, so any that arrive before the first result are only logged.
        switch (msg.what) {
            case 131080:
                FriendEntity friends = (FriendEntity) msg.obj;
                if (null != adapter) {
                    adapter.addFriend(friends);
                }
                LogUtil.i(TAG, "handleMessage::friends->" + friends);
                break;
            case 131078:
                Group group = (Group) msg.obj;
                if (null != adapter) {
                    adapter.addGroup(group);
                }
                LogUtil.i(TAG, "handleMessage::group->" + group);
                break;
            // Handled like onNetworkError: gif image type 1 when the list is empty, otherwise a
            // roam_net_error toast.
            case 131072:
                dismissMsgSearchLoading();

                // 无网络无结果
                if (null == adapter || adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    gifview.changeImageByType(1);
                    gifview.setVisibility(View.VISIBLE);
                } else {
                    Utils.showToast(R.string.roam_net_error);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // query is assigned only in initParam, so this search starts only if that ran first and
        // the query extra was non-empty.
        if (null != query && query.length() > 0) {
            showMsgSearchLoading();
            searchRoamMsg();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoamMsgManager.getInstance().bindCallback(this);
        // Cancels any pending deferred search so it does not start after the screen is gone.
        cancelSearch();
        dismissMsgSearchLoading();

        // A null token removes every queued runnable and message, including the 400 ms result
        // runnable, so none of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始搜索消息***/
    void searchRoamMsg() {
        LogUtil.i(TAG, "searchRoamMsg::query->" + query);
        // The previous task is cancelled first, so at most one deferred search is pending at a
        // time.
        cancelSearch();

        searchTaskDelegation = new DelayedTask(new Runnable() {

            @Override
            public void run() {

                LogUtil.i(TAG, "searchRoamMsg::id->" + id);
                RoamMsgManager.getInstance().search(id, query, callback, type, 0L);
            }

        }, 200);

    }

    /**
     * 取消搜索
     */
    private void cancelSearch() {
        if (searchTaskDelegation != null) {
            LogUtil.i(TAG, "cancelSearch::query->" + query);
            searchTaskDelegation.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multi_related_roam_msgs;
    }

    @Override
    protected void initView(Context cxt) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
        relatedMsg = (TextView) findViewById(R.id.related_msg);
        listView = (RoamMsgRearchListView) findViewById(R.id.roam_msg_search_listview);

        gifview = (GifView) findViewById(R.id.gif_view_no_network);
    }

    @Override
    protected void initParam(Context cxt) {
        RoamMsgManager.getInstance().bindCallback(this);
        if (null != listView) {
            // Load-more starts disabled until a result reports fewer loaded rows than the total.
            listView.setPullDownRefreshEnableImmediate(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                name = (String) extras.get("name");
                count = (String) extras.get("count");
                id = (String) extras.get("chatid");
                query = (String) extras.get("query");
                // The type extra is a string parsed to int; a missing or non-numeric value throws
                // NumberFormatException here.
                type = Integer.parseInt(extras.getString("type"));
            }
        }
        naviBar.getTextView().setText(name);
        final String countContent = String.format(getString(R.string.roam_msg_search_related_msg), count);
        relatedMsg.setText(countContent);
        // The count label stays hidden until onResult shows it together with the list.
        relatedMsg.setVisibility(View.GONE);
    }

    @Override
    protected Handler initHandler() {
        // Returns the same handler instance that the search callback posts its UI work to.
        return handler;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener(Context cxt) {
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows tagged with a RoamMsgViewHolder open a chat; other rows are ignored.
                RoamMsgAdapter.RoamMsgViewHolder vh = (RoamMsgAdapter.RoamMsgViewHolder) view.getTag();
                if (vh != null) {
                    // The row's chatType is converted by the manager before the chat is opened at
                    // that message's id and time, and the message is then marked read by its key.
                    int type = RoamMsgManager.getInstance().switchType(vh.chatType);
                    LogUtil.i(TAG, "onItemClick::viewHolder->" + vh);
                    ChatLogic.getInstance().openChat(MultiRelatedRoamMsgs.this, vh.imid, type, vh.msgId2,
                            vh.msgTime);

                    // 标识已读
                    ReadStateManager.getInstance().markRead(vh.msgKey);
                }
            }
        });
        gifview.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lifting or cancelling a touch retries the search; returning true for every
                // event lets the gif view consume the whole gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        showMsgSearchLoading();
                        searchRoamMsg();
                        return true;
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Routes every touch through the base class's dispatchTouchProcess instead of the default
        // dispatch.
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int flingType) {
        switch (flingType) {
            // A right fling closes the screen; other fling types are ignored.
            case GESTURE_FLING_RIGHT:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 显示消息搜索loading***/
    void showMsgSearchLoading() {
        // The stub is inflated only the first time it is found; the inflated layout is kept in
        // mCloudMsgSearchLoadingView.
        if (mCloudMsgSearchStub == null) {
            mCloudMsgSearchStub = (ViewStub) findViewById(R.id.roam_msg_search_stub);
            if (mCloudMsgSearchStub != null) {
                mCloudMsgSearchLoadingView = mCloudMsgSearchStub.inflate();
            }
        }

        // dismissMsgSearchLoading nulls the field, so on a later show the already inflated layout
        // is looked up again by common_chat_loading_layout.
        if (mCloudMsgSearchLoadingView == null) {
            mCloudMsgSearchLoadingView = findViewById(R.id.common_chat_loading_layout);
        }

        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.VISIBLE);
        }

        if (mCloudMsgSearchLoadingView != null) {
            // Returning true for every event makes the overlay swallow touches, so the list
            // beneath cannot be used while loading.
            mCloudMsgSearchLoadingView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 隐藏消息搜索loading***/
    void dismissMsgSearchLoading() {
        if (null != mCloudMsgSearchLoadingView) {
            mCloudMsgSearchLoadingView.setVisibility(View.GONE);
            // Clearing the reference makes a second dismiss a no-op and forces the next show to
            // look the view up again.
            mCloudMsgSearchLoadingView = null;
        }
    }

    /**
     * 主线程handler
     */
    private static class RoamSearchHandler extends Handler {
        /**弱引用**/
        private final WeakReference<MultiRelatedRoamMsgs> activityRef;

        /**
         * 构造器
         *
         * @param activity 弱引用对象
         */
        RoamSearchHandler(MultiRelatedRoamMsgs activity) {
            // The handler holds the activity only weakly, so queued messages do not keep a
            // destroyed activity alive.
            this.activityRef = new WeakReference<MultiRelatedRoamMsgs>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, messages are dropped rather than dispatched.
            MultiRelatedRoamMsgs activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
