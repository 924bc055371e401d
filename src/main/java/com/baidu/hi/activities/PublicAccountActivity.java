/*
 * Shows the list of public accounts the user follows, and reloads it whenever a refresh is
 * triggered. A refresh can come from initParam, from one of five handler message codes, or from
 * either of two Otto bus events. Each refresh starts a PublicAccountRefreshTask, whose background
 * step calls refreshPublicListDatabg to fetch and sort the accounts into loadedListData and
 * newPublicAccountIds. onPostExecute then calls onRefreshPublicListDataComplete on the main
 * thread, which copies the results into mListData and shows either the list or the empty view. The
 * handler and the task hold the activity through WeakReference, so work that arrives after the
 * activity has been collected is dropped.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PublicAccountListAdapter;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.GetAllPublicAccountEvent;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;
import com.woozzu.android.widget.IndexableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import account2.NotificationsLogic;

/**
 * 功能 公共账号列表
 */
public class PublicAccountActivity extends BaseActivity {

    private static final String TAG = "PublicAccountActivity";
    public IndexableListView mListView;
    public View emptyView;
    private HiActionBar naviBar;
    /**
     * Built in initParam around mListData; the listeners and refresh code assume it is non-null
     * from then on.
     */
    public PublicAccountListAdapter mDdapter;
    /**
     * Written on a pool thread by refreshPublicListDatabg and read on the main thread when it is
     * handed to the adapter; it stays null until the first load finishes.
     */
    public Set<Long> newPublicAccountIds;

    /**
     * Backing list for the adapter and for click lookups by position; it is replaced in place,
     * never reassigned, so the adapter keeps seeing the same instance.
     */
    public final List<PublicAccount> mListData = new ArrayList<>();
    /** The accounts a refresh loaded off the main thread; copied into mListData on the main thread. */
    private List<PublicAccount> loadedListData = new ArrayList<>();
    /**
     * Returned from initHandler; messages posted to it end up in handleMessage below.
     */
    private final Handler handler = new PublicAccountHandler(this);

    /**
     * Each of the five listed codes starts the same refresh; any other code is ignored.
     */
    public void handleMessage(Message msg){
        int what = msg.what;
        switch (what) {
            case 327681:
            case 327682:
            case 327683:
            case 327684:
            case 327685:
                refreshPublicListData();
                break;
        }

    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity reachable.
     */
    public static class PublicAccountHandler extends Handler {
        public final WeakReference<PublicAccountActivity> activityRef;
        
        public PublicAccountHandler(PublicAccountActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PublicAccountActivity activity = activityRef.get();
            // Once the activity has been collected, the message is dropped.
            if(activity == null){
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initView(Context context) {
        // initParam calls setAdapter on mListView, so these lookups must happen before it runs.
        naviBar = findViewById(R.ViewIds.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
        mListView = findViewById(R.ViewIds.public_list);
        mListView.setFastScrollEnabled(true);
        mListView.setFadingEdgeLength(0);
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider_8_0_conversation_list);
        mListView.setDivider(divider);
        mListView.setDividerHeight(1);
        emptyView = findViewById(R.ViewIds.no_public);
    }

    @Override
    public void initParam(Context context) {
        // The adapter is given the same list instance that onRefreshPublicListDataComplete() clears
        // and refills.
        mDdapter = new PublicAccountListAdapter(this, mListData);
        mListView.setAdapter(mDdapter);
        refreshPublicListData();

    }

    /**
     * Each call builds a new task on the shared thread pool, so several refreshes can be in flight
     * at once. refreshPublicListDatabg() is synchronized, so only one loads the list at a time.
     */
    private void refreshPublicListData() {
        PublicAccountRefreshTask task = new PublicAccountRefreshTask(this);

        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void initListener(Context context) {
        // The forward button in the action bar opens the add-public-account screen.
        naviBar.setForwardListener(v -> startActivity(new Intent(PublicAccountActivity.this, AddPublicAccount.class)));


        mListView.setOnItemClickListener((arg0, view, arg2, arg3) -> {
            // A position at or past the end of mListData is ignored rather than letting get()
            // throw IndexOutOfBoundsException.
            if (arg2 >= mListData.size()) {
                return;
            }

            PublicAccount publicAccount = mListData.get(arg2);
            if (null != publicAccount) {
                // The same account id and type value 7 are used in the cache lookup below, so the
                // report reads that account's conversation.
                ChatLauncher.startChatBasic(PublicAccountActivity.this, publicAccount.getAccountId(),
                        7, false);

                //so stats
                Conversation conv = ConversationCache.getInstance()
                        .getConversation(publicAccount.getAccountId(),
                                7, false);
                // type is 1 when the scheme equals 1 and 2 otherwise; num is the unread count,
                // with 0 when no conversation is cached or the count is negative (for example -1
                // becomes 0).
                SoBigDataReport.builder("10009.3.6")
                        .addLong("service_id",publicAccount.getAccountId())
                        .addInt("source",6)
                        .addInt("type",publicAccount.getScheme() != 1 ? 2 : 1)
                        .addInt("num",conv == null ? 0 :
                                (conv.getUnreadCount() >= 0 ? conv.getUnreadCount() : 0))
                        .send();

            }
        });

    }

    @Override
    public void checkFling(int direction) {
        switch (direction) {
        // A right fling closes the screen; other directions do nothing.
        case GESTURE_FLING_RIGHT:
            finish();
            return;
        default:
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe methods below receive bus events until onDestroy
        // unregisters them.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_account_list;
    }

    @Subscribe
    public void onGetAllPublicAccountEvent(GetAllPublicAccountEvent event) {
        // The event's contents are not read; any non-null event just triggers a reload.
        if (event != null) {
            refreshPublicListData();
        }
    }

    @Subscribe
    public void onGetNewPoublicAccoutEvent(PostNotificationEvent event) {
        if (event != null) {
            refreshPublicListData();
        }
    }


    /**
     * Holds the activity weakly; if it is gone, doInBackground returns 0 and onPostExecute skips
     * the UI update.
     */
    public static class PublicAccountRefreshTask extends AsyncTask<Void, Void, Integer> {
        public final WeakReference<PublicAccountActivity> activityRef;

        public PublicAccountRefreshTask(PublicAccountActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Integer doInBackground(Void... params) {
            PublicAccountActivity activity = activityRef.get();
            if (activity != null) {
                return activity.refreshPublicListDatabg();
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer size) {
            LogUtil.d(TAG, "onPostExecute size: " + size);
            PublicAccountActivity activity = activityRef.get();
            if (activity != null) {
                activity.onRefreshPublicListDataComplete(size);
            }
        }
    }

    /**
     * Runs on the main thread, from onPostExecute, so this is the only place mListData changes
     * after setup.
     */
    public void onRefreshPublicListDataComplete(Integer size) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same instance.
        mListData.clear();
        mListData.addAll(loadedListData);
        // A count of 0 hides the list and shows the empty view. The adapter is not notified in
        // this case.
        if (size <= 0) {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mDdapter.setAccounts(mListData);
            mDdapter.setNewAccountIds(newPublicAccountIds);
            mDdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a pool thread. synchronized so overlapping refreshes cannot interleave their loads;
     * mListData, which the adapter reads, is only changed on the main thread.
     */
    public synchronized int refreshPublicListDatabg() {
        int size=0;
        List<PublicAccount> listData = new ArrayList<>();
        // Fetches the ids flagged as new, which sortAccounts uses and the adapter receives later.
        Set<Long> newPubilcAccountIds = NotificationsLogic.getNewItemIds(1000004L);
        // Each load clears the stored "new_public_account_list" preference.
        PreferenceUtil.setString("new_public_account_list", "");

        List<PublicAccount> followed = PublicAccountLogic.getInstance().getFollowedAccounts();
        List<PublicAccount> sortedAccounts = PublicAccountLogic.getInstance().sortAccounts(
                followed, newPubilcAccountIds);
        // A null result from sortAccounts counts as an empty list, so size stays 0 and the empty
        // view is shown.
        if (sortedAccounts != null) {
            size = sortedAccounts.size();
        }
        if (size > 0) {
            listData.addAll(sortedAccounts);
        }
        // onRefreshPublicListDataComplete copies both into what the adapter reads.
        loadedListData = listData;
        newPublicAccountIds = newPubilcAccountIds;
        return size;
    }
}
