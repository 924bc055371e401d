/*
 * Shows the roaming messages one member sent in a multi-person chat, as a paged list with a
 * loading cover, an empty state and an error image. initParam reads the member id, chat id and
 * chat type from string extras and starts an async friend lookup. When the friend is found,
 * loadFinish shows the loading cover and sends the first search. Results come back as messages to
 * RoamMsgHandler, which moves the paging cursor (endBaseMsgId, endMsgId2) and calls updateData.
 * Later pages reuse that cursor from the list's load-more callback, and the error image retries
 * with it when tapped. Opening a result starts a chat at that message for a result, and an OK
 * result closes this screen along with several other screens in the stack.
 */
package com.baidu.hi.msgsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatSearchActivity;
import com.baidu.hi.activities.FriendDataNotStranger;
import com.baidu.hi.activities.GroupInfo;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.RoamMsgRearchListView;
import com.baidu.hi.widget.pullrefresh.PullRefreshListViewFooter;

import app.async.AsyncDataLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.baidu.hi.logic.RoamMsgSearchLogic;

/**
 * 多人聊天成员搜索页面
 *
 */
public class MembersRoamMsgActivity extends BaseActivity implements LoadCallback {

    private static final String TAG = "MembersRoamMsgActivity";

    /**
     * 启动聊天搜索的请求code
     */
    private static final int CHAT_SEARCH_REQUEST_CODE = 513;

    //谁的漫游消息用户的IMID
    private long imid;
    //搜索漫游消息用的chatID
    public long chatId;
    //搜索漫游消息用的chatType
    public int chatType;
    //被搜索的成员
    public Friend friend;

    private HiActionBar naviBar;
    //搜索框背景
    private RelativeLayout searchLayout;
    private TextView searchTv;
    private LinearLayout noMsgLayout;
    private TextView noMsgTextView;
    /**
     * Shows the error image. Touching it retries the search, so it only reacts while visible after
     * a failure.
     */
    public GifView gifView;
    public RoamMsgRearchListView roamMsgListView;
    /**
     * Stays null until the first batch of results arrives. updateData uses that null to choose
     * between creating the adapter and appending to it.
     */
    public MemberRoamAdapter roamMsgAdapter;
    //加载更多时从服务器获取的参数
    public long endMsgId2 = 4294967295L;
    /**
     * Paging cursor, paired with endMsgId2. The initial values go with the first request. Each
     * 66064 message replaces both with the next ids from its bundle. loadFinish, load-more and the
     * gif retry all send the current pair.
     */
    public long endBaseMsgId = 4503599626321920000L;
    /**
     * Set only by updateData: false after a 66048 result, true after a 66064 result. The scroll
     * listener reads it to decide whether to show the "no more" toast.
     */
    public boolean hasMore;

    private ViewStub roamMsgSearchStub;
    /** 全局搜索的loading view */
    private View roamMsgSearchLoadingView;

    /**
     * Built with this activity and handed to the base class through initHandler, so search results
     * and events arrive here.
     */
    private final RoamMsgHandler myHandler = new RoamMsgHandler(this);

    /**
     * Task id passed to AsyncDataLoader; loadData and loadFinish both check it before acting.
     */
    private static final int UI_TASK_SEARCH_FRIEND = 65537;

    /**
     * 隐藏全局搜索的loading遮罩控件
     */
    public void hideSearchLoading() {
        // Clearing the field makes the next showSearchLoading look the view up again. When nothing
        // is shown, the call only logs.
        LogUtil.d(TAG, "hideSearchLoading");
        if (roamMsgSearchLoadingView != null) {
            roamMsgSearchLoadingView.setVisibility(View.GONE);
            roamMsgSearchLoadingView = null;
        }
    }

    /**
     * Wires load-more, scroll, error-image retry, item click and search-box click. All five read
     * the fields set by initParam, loadData and the handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        /**
         * 加载更多：从列表的尾部加载更多
         */
        roamMsgListView.setPullRefreshListViewListener(new PullRefreshListViewFooter.LoadListener() {

            @Override
            public void onRefresh() {//do nothing

            }

            @Override
            public void onMore() {
                // A page is requested only once the adapter holds an entry. It sends the cursor
                // the last 66064 message stored.
                if (roamMsgAdapter.getLastMember() != null) {
                    LogUtil.d(TAG, "on more: " + endBaseMsgId + ":" + endMsgId2);
                    startSearchRoamMsg(endBaseMsgId, endMsgId2);
                }
            }

            @Override
            public void onStateChanged(int state) {

            }
        });

        /**
         * 滑到底部且没有更多消息时提示
         */
        roamMsgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Refreshed on every onScroll and read when scrolling stops, so it holds the last
            // visible position of the final scroll.
            public int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final int visibleItemCount = roamMsgListView.getChildCount();
                int totalItemCount = roamMsgListView.getCount();
                LogUtil.d(TAG, "onScrollStateChanged:" + scrollState + ", lastVisibleItem=" + lastVisibleItem
                        + ", visibleItemCount=" + visibleItemCount + ", totalItemCount=" + totalItemCount);
                // Example: 20 rows, scrolling stops with row 19 visible and hasMore false, so the
                // toast is shown. With hasMore true nothing is shown, because load-more handles
                // the bottom.
                if ((scrollState == SCROLL_STATE_IDLE) && (visibleItemCount > 0) && (lastVisibleItem == totalItemCount - 1) && !hasMore) {
                    Utils.showErrorToastRes(R.string.pull_latest);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleItem = roamMsgListView.getLastVisiblePosition();
            }
        });

        /**
         * 处理网络异常时的提示gif被点击的操作
         */
        gifView.setOnTouchListener((view, event) -> {
            // Retries on release or cancel. Returning true consumes every touch event on the gif.
            int action = event.getAction();
            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                showSearchLoading();
                if (!NetworkUtil2.isNetworkConnected()) {
                    // While offline it waits 1000 ms before retrying. startSearchRoamMsg checks
                    // the network again and shows error image type 1 if it is still down.
                    gifView.postDelayed(() -> startSearchRoamMsg(endBaseMsgId, endMsgId2), 1000);
                } else {
                    startSearchRoamMsg(endBaseMsgId, endMsgId2);
                }
            }
            return true;
        });

        /**
         * 漫游消息点击事件回调
         */
        roamMsgListView.setOnItemClickListener((parent, view, position, id) -> {
            // Finishes only the first Chat found in the stack, before the new chat is opened at
            // the clicked message.
            for (Activity act : ActivityStackManager.activityStack) {
                if (act instanceof Chat) {
                    ((Chat) act).cleanFinish();
                    break;
                }
            }

            // The row's tag holds the holder whose roamId and roamSeq locate the message. A row
            // without a holder ignores the click.
            MemberRoamAdapter.MemberRoamViewHolder viewHolder = (MemberRoamAdapter.MemberRoamViewHolder)view.getTag();
            if (viewHolder != null) {
                LogUtil.i(TAG, "onItemClick::viewHolder->" + viewHolder);
                // Started for a result with CHAT_SEARCH_REQUEST_CODE, so onActivityResult handles
                // what comes back.
                ChatLogic.getInstance()
                        .openChatAtMessageForResult(this, CHAT_SEARCH_REQUEST_CODE, chatId, chatType, viewHolder.roamId, viewHolder.roamSeq,
                                getString(R.string.group_msg_members_roam_msg_location, friend.getShowName(), ""));
                overridePendingTransition(R.anim.chat_search_fade_in, R.anim.chat_search_up_out);
            }
        });

        /**
         * 搜索框被点击，跳转到群聊的全局搜索页面
         */
        searchTv.setOnClickListener(view -> {
            // Every value is passed as a string. The imid, chat id and chat type keys are the same
            // ones initParam parses, plus the display name.
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("name", friend.getShowName());
            extraMap.put("chatUserImid", String.valueOf(friend.imId));
            extraMap.put("chat_intent_chatId", String.valueOf(chatId));
            extraMap.put("chat_intent_type", String.valueOf(chatType));
            IntentUtil.startActivityWithExtraMap(this, ChatSearchActivity.class, extraMap);
        });

    }



    /**
     * 初始化所有页面参数外，页面使用的数据可以放到这个方法里进行加载
     * 注意不能执行耗时操作
     */
    @Override
    public void initParam(Context context) {
        try {
            // A missing or non-numeric extra throws NumberFormatException. The async lookup is
            // then skipped, friend stays null and no search starts. Fields parsed before the
            // failing one keep their values.
            imid = Long.parseLong(getIntent().getStringExtra("chatUserImid"));
            chatId = Long.parseLong(getIntent().getStringExtra("chat_intent_chatId"));
            chatType = Integer.parseInt(getIntent().getStringExtra("chat_intent_type"));

            // This activity is also the LoadCallback, so the loader calls back into loadData and
            // loadFinish with UI_TASK_SEARCH_FRIEND.
            AsyncDataLoader.getInstance().loadWithoutArgs(this, UI_TASK_SEARCH_FRIEND, this);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 根据xml中id初始化所有控件
     */
    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navi_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.search_box2);
        // The edit box is hidden and the text view shown in its place, so tapping the box opens
        // ChatSearchActivity instead of taking input.
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);

        noMsgLayout = (LinearLayout) findViewById(R.id.no_msg_layout);
        noMsgTextView = (TextView) findViewById(R.id.no_msg_record);
        gifView = (GifView) findViewById(R.id.gif_view_no_network);
        roamMsgListView = (RoamMsgRearchListView) findViewById(R.id.member_roam_msg_listview);
        // While the adapter is empty, the list shows noMsgLayout in its place.
        roamMsgListView.setEmptyView(noMsgLayout);
    }

    /**
     * 业务逻辑处理
     */
    @Override
    public void loadData(int task) {
        if (task == UI_TASK_SEARCH_FRIEND) {
            // Reads the friend from the cache. It may be null, and loadFinish then does nothing.
            friend = FriendLogic.getInstance().getCachedFriendSync(imid);
        }
    }

    /**
     * UI线程更新界面
     */
    @Override
    public void loadFinish(int task) {
        if (task == UI_TASK_SEARCH_FRIEND) {
            // With no friend, the title, hint and first search are all skipped and the screen
            // stays as laid out.
            if (friend != null) {
                naviBar.setTitle(getString(R.string.group_msg_members_roam_msg_title, friend.getShowName()));
                searchTv.setText(getString(R.string.group_msg_members_roam_msg_hint, friend.getShowName()));
                // 默认起始位置编号
                showSearchLoading();
                // The first request sends the cursor's initial values.
                startSearchRoamMsg(endBaseMsgId, endMsgId2);
            }
        }

    }

    /**
     * These four LoadCallback methods pass the call straight to DataLoaderBridge along with this
     * activity.
     */
    @Override
    public void onLoadResult(int loadType, Void unused) {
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
        return R.layout.activity_members_roam_msg;
    }

    @Override
    public Handler initHandler() {
        // Returns the single handler created with the activity.
        return myHandler;
    }


    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class RoamMsgHandler extends Handler {
        public final WeakReference<MembersRoamMsgActivity> activityRef;

        public RoamMsgHandler(MembersRoamMsgActivity membersRoamMsgActivity) {
            activityRef = new WeakReference<>(membersRoamMsgActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MembersRoamMsgActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 16409: {
                    // 会话被删除时关闭页面
                    if (UIEvent.getInstance().getFriendId(msg) == activity.chatId) {
                        activity.finish();
                    }
                    break;
                }
                case 66048: {
                    //搜索结果返回
                    activity.hideSearchLoading();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // Passes false, so hasMore becomes false and pull is disabled. The cursor
                        // is left unchanged here.
                        activity.updateData(bundle.getParcelableArrayList("search_member_roam_msg_list"), false);
                    }
                    break;
                }
                case 66064: {
                    //设置loading view为不可见
                    //更新本地数据到界面。
                    //刷新历史数据到界面
                    activity.hideSearchLoading();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // The cursor is stored before updateData, so the next load-more sends the
                        // ids that came with this batch.
                        activity.endBaseMsgId = bundle.getLong("roam_msg_next_basemsgid");
                        activity.endMsgId2 = bundle.getLong("roam_msg_next_msgid2");
                        activity.updateData(bundle.getParcelableArrayList("search_member_roam_msg_list"), true);
                    }
                    break;
                }
                case 66049: {
                    // 背景
                    activity.hideSearchLoading();
                    //显示无漫游消息
                    activity.showNoMsgSearchResult();
                    break;
                }
                case 66816: {
                    //loading背景去掉，并显示错误提示
                    activity.hideSearchLoading();
                    // Error image type 6, unlike the type 1 shown by startSearchRoamMsg when
                    // offline.
                    activity.showErrorMsgSearchResult(6);
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * Sets both the pull-down flag and its immediate form. updateData passes hasMore here.
     */
    private void listViewRefreshAble(boolean b){
    	roamMsgListView.setPullDownRefreshEnable(b);
    	roamMsgListView.setPullDownRefreshEnableImmediate(b);
    }
    
    private void resetListViewFooter(){
    	 // Called after each adapter change, so the footer leaves its loading state before the
    	 // next load-more.
    	 roamMsgListView.justResetFooter();
         roamMsgListView.justChangeFooterRefreshing();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHAT_SEARCH_REQUEST_CODE) {
            // Closes every matching screen in the stack, not just the first. It then removes this
            // activity from BaseActivity's list and finishes it through orignalFinish with a
            // right-slide transition.
            for (Activity activity : ActivityStackManager.activityStack) {
                if (activity instanceof GroupInfo || activity instanceof FriendDataNotStranger || activity instanceof SpecialFriendData || activity instanceof ChatSearchActivity ||activity instanceof GroupMemberSelectActivity) {
                    ((BaseActivity) activity).cleanFinish();
                }
            }
            BaseActivity.removeActivity(this);
            orignalFinish();
            overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
        }
    }
    
    /**
     * 可能更新的是第一个搜索结果，也可能是更新的是第N+1个搜索结果
     * @param bMore 是否还有更多
     */
    public void updateData(List<MemberRoamEntity> list, boolean bMore) {
        // Either creates the adapter from the first batch or appends a later batch and keeps the
        // reading position.
        showMsgSearchResult();
        hasMore = bMore;
        boolean isNewget = false;
        int currSelection = 0;
        // Example: the first batch of 20 creates the adapter and skips the position restore. On
        // the next batch the first visible position, say 15, is saved and the new rows are
        // appended.
        if (roamMsgAdapter == null) {
            roamMsgAdapter = new MemberRoamAdapter(this, friend, list);
            roamMsgListView.setAdapter(roamMsgAdapter);
            isNewget = true;
        } else {
            currSelection = roamMsgListView.getFirstVisiblePosition();
            // 添加新获取的数据
            roamMsgAdapter.appendMembers(list);
        }
        //适配器更新完成后，复原并reset状态
        resetListViewFooter();
        // 判断是否可以拉伸
        listViewRefreshAble(bMore);
        if (!isNewget) {
            final int savedPostion = currSelection;
            // dy comes from the px_89 dimension. The negative top offset places the saved row dy
            // pixels above the list's top edge.
            final int dy = getApplication().getResources().getDimensionPixelSize(R.dimen.px_89);
            // Posted, so it runs on a later pass of the UI loop, after the adapter change and the
            // footer reset.
            roamMsgListView.postDelayed(() -> roamMsgListView.setSelectionFromTop(savedPostion, -dy), 0);
        }
    }
    
    /**
     * 根据条目搜索漫游消息
     */
    public void startSearchRoamMsg(long basemsgid, long startMsgId) {
        // While offline no request is sent. The cover is removed and error image type 1 is shown.
        if (!NetworkUtil2.isNetworkConnected()) {
            hideSearchLoading();
            showErrorMsgSearchResult(1);
            return;
        }
        LogUtil.d(TAG, "start search: msgid->" + startMsgId + " : basemsgid->" + endBaseMsgId);
        // Results arrive later as handler messages, not as a return value.
        RoamMsgSearchLogic.getInstance().searchMemberRoamMsg(chatId, chatType, imid, basemsgid, startMsgId);
    }
    
    /**
     * 显示消息搜索结果
     */
    private void showMsgSearchResult() {
    	// One of three exclusive states: result list with search box, error image, or empty
    	// notice. Each show method sets all four views.
    	searchLayout.setVisibility(View.VISIBLE);
        roamMsgListView.setVisibility(View.VISIBLE);
        noMsgLayout.setVisibility(View.GONE);
        gifView.setVisibility(View.GONE);
    }
    
    /**
     * 显示搜索错误时的错误界面
     * @param type    错误背景标识
     */
    public void showErrorMsgSearchResult(int type) {
    	// The search box and list are hidden too, so only the gif remains for touching to retry.
    	searchLayout.setVisibility(View.GONE);
    	roamMsgListView.setVisibility(View.GONE);
    	noMsgLayout.setVisibility(View.GONE);
    	gifView.setVisibility(View.VISIBLE);
    	gifView.changeImageByType(type);
    }
    
    /**
     * 显示无漫游记录的错误界面
     */
    public void showNoMsgSearchResult() {
    	searchLayout.setVisibility(View.GONE);
        roamMsgListView.setVisibility(View.GONE);
        noMsgLayout.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        // The friend's display name fills the format string, and the result is shown as HTML.
        String noMsgHintStr = String.format(getString(R.string.group_msg_members_roam_msg_nodata), friend.getShowName());
        noMsgTextView.setText(Html.fromHtml(noMsgHintStr));
    }
    
    
    /**
     * 显示全局搜索的loading背景
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public void showSearchLoading() {
        // While the loading view is shown this field stays set, so a repeated call returns here.
        // After hideSearchLoading clears it, the view is looked up and shown again.
        if (roamMsgSearchLoadingView != null) {
            // Returns early so a second call does not inflate or attach a listener again.
            return;
        }
        // The first call inflates the stub. Once inflated, the stub leaves the hierarchy and this
        // lookup returns null, so later calls fall back to msg_loading_layout.
        roamMsgSearchStub = (ViewStub) findViewById(R.id.roam_msg_search_stub);
        if (roamMsgSearchStub != null) {
            roamMsgSearchLoadingView = roamMsgSearchStub.inflate();
        }
        if (roamMsgSearchLoadingView == null) {
            roamMsgSearchLoadingView = findViewById(R.id.msg_loading_layout);
        }
        if (roamMsgSearchLoadingView != null) {
            LogUtil.d(TAG, "showSearchLoading");
            roamMsgSearchLoadingView.setVisibility(View.VISIBLE);
        }

        if (roamMsgSearchLoadingView == null) {
            return;
        }
        // Consumes all touches so the views under the cover ignore input while it is shown.
        roamMsgSearchLoadingView.setOnTouchListener((v, event) -> {
            //总是拦截触摸事件
            return true;
        });
    }
}
