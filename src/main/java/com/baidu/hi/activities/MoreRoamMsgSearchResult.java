/*
 * Searches roaming chat messages for a keyword and pages through the results. startSearch
 * schedules either a first-page search or a load-more, which is triggered by the list footer, on
 * RoamMsgManager. Replies arrive through callback, which posts UI work to handler and ignores
 * replies for a keyword that is no longer current. The first batch creates the RoamMsgAdapter and
 * later batches are appended to it. The same handler also receives friend and group updates: these
 * are patched into the adapter, or kept and passed to the adapter with each result batch.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.RoamMsgAdapter;
import com.baidu.hi.entity.FriendEntity;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.RoamMsgManager;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.widget.PullRefreshListViewFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreRoamMsgSearchResult extends GlobalSearchMoreResultActivity {
    private static final String TAG = "MoreRoamMsgSearchResult";
    /**
     * Created by the first result batch and appended to afterwards; adapterClearAll empties it.
     */
    RoamMsgAdapter adapter;
    /**
     * Friend updates that the adapter could not match, passed on through setUnExistContacts with
     * every result batch.
     */
    List<FriendEntity> unExistFriends;
    /**
     * Group updates that the adapter could not match, passed along with unExistFriends.
     */
    List<Group> unExistGroups;
    /**
     * Returned by initHandler, and also used by callback to get result handling onto the handler's
     * thread.
     */
    final Handler handler = new RoamMsgHandler(this);
    /**
     * Only onLoadMore acts: it calls startSearch with flag false, which runs searchMore for the
     * current queryKeyWord.
     */
    private final PullRefreshListViewFooter.FooterListener pullRefreshListViewListener =
            new PullRefreshListViewFooter.FooterListener() {

                @Override
                public void onStateChanged(int state) {

                }

                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    startSearch(queryKeyWord, false);
                }
            };

    /**
     * A static class holding only a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages are dropped once the activity has been collected.
     */
    private static class RoamMsgHandler extends Handler {
        private final WeakReference<MoreRoamMsgSearchResult> activityRef;

        RoamMsgHandler(MoreRoamMsgSearchResult activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MoreRoamMsgSearchResult activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The first case matches onNetworkError: a full-screen image when nothing is listed yet,
     * otherwise a toast. The friend and group cases try to update an existing row and refresh the
     * list only when a row matched.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
            // 网络错误
            case 131072:
                dismissMsgSearchLoading();
                if (adapter == null || adapter.getCount() == 0) {
                    listView.setVisibility(View.GONE);
                    gifview.changeImageByType(1);
                    gifview.setVisibility(View.VISIBLE);
                } else {
                    Utils.showToast(R.string.roam_net_error);
                }
                break;
            // 好友信息更新
            case 131080: {
                FriendEntity friends = (FriendEntity) msg.obj;
                LogUtil.i(TAG, "handleMessage::收到UIEvent 刷新好友信息");
                boolean find = false;
                if (adapter != null) {
                    find = adapter.updateFriend(friends);
                }

                // When no adapter exists yet, find stays false, so the update is kept and applied
                // once results arrive.
                if (!find) {
                    if (unExistFriends == null) {
                        unExistFriends = new ArrayList<>();
                    }

                    unExistFriends.add(friends);

                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                LogUtil.i(TAG, "handleMessage::friends->" + friends);
                break;
            }
            // 群信息更新
            case 131078: {
                Group group = (Group) msg.obj;
                boolean find = false;
                if (adapter != null) {
                    find = adapter.updateGroup(group);
                }

                if (!find) {
                    if (unExistGroups == null) {
                        unExistGroups = new ArrayList<>();
                    }

                    unExistGroups.add(group);

                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                LogUtil.i(TAG, "handleMessage::group->" + group);
                break;
            }
        }
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        super.initListener(context);

        // Installed after super.initListener so the footer's load-more reaches this screen's
        // paging.
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    private DelayedTask searchTaskDelegation;

    /**
     * Any pending task is cancelled first, so at most one scheduled search is held. An empty
     * keyword hides every view without searching. Flag true asks for page 1 through search; false
     * continues with searchMore.
     */
    @Override
    protected void startSearch(final String keywords, final boolean flag) {
        LogUtil.i(TAG, "searchRoamMsg::searchkeywords->" + keywords);
        LogUtil.i(TAG, "searchRoamMsg::flag->" + flag);
        cancelSearch();
        if (TextUtils.isEmpty(keywords)) {
            dismissMsgSearchLoading();
            hideAllView();
        } else {
            searchTaskDelegation = new DelayedTask(new Runnable() {
                @Override
                public void run() {
                    if (flag) {
                        RoamMsgManager.getInstance().search(keywords, 1, callback);
                    } else {
                        RoamMsgManager.getInstance().searchMore(keywords, callback);
                    }

                }
            }, 300);
        }

    }

    @Override
    protected void cancelSearch() {
        if (searchTaskDelegation != null) {
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + queryKeyWord);
            searchTaskDelegation.cancel();
        }
    }

    @Override
    protected void adapterClearAll() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    @Override
    protected boolean pullDownRefreshEnable() {
        return true;
    }

    /**
     * Clears RoamMsgManager's paging state so a later search starts from the beginning.
     */
    @Override
    protected void resetState() {
        RoamMsgManager.getInstance().reset();
    }

    /**
     * The row's view holder decides where to go. A count of "1" opens that chat directly at its
     * anchor message. Any other count opens MultiRelatedRoamMsgs with five extras taken from the
     * holder.
     */
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoamMsgAdapter.RoamMsgViewHolder holder = (RoamMsgAdapter.RoamMsgViewHolder) view.getTag();
        Map<String, String> map = new HashMap<>(5);
        if (holder != null) {
            if ("1".equals(holder.count)) {
                int chatType = RoamMsgManager.getInstance().switchType(holder.chatType);
                ChatLogic.getInstance().openChat(this, holder.imid,
                        chatType, holder.msgId2, holder.anchorMsgId);
            } else {

                map.put("chatid", holder.chatId);
                map.put("name", holder.name);
                map.put("count", holder.count);
                map.put("query", holder.query);
                map.put("type", String.valueOf(holder.chatType));
                IntentUtil.startActivityWithExtraMap(this, MultiRelatedRoamMsgs.class, map);
            }
            // Items without a match_TYPE get "type_roam_msg" before the click is reported with a
            // 1-based position.
            HashMap<String, String> matchParam = (HashMap<String, String>) adapter.getItem(position);
            if (!matchParam.containsKey("match_TYPE")) {
                matchParam.put("match_TYPE", "type_roam_msg");
            }

            UnifiedSearchReport.reportItemClick((HashMap<String, String>)adapter.getItem(position), position + 1, -1);

        }
    }

    @Override
    protected boolean showRecordTitle() {
        return true;
    }

    /**
     * 搜索结果回调
     */
    final RoamMsgManager.RoamMsgCallback callback = new RoamMsgManager.RoamMsgCallback() {

        // The keyword is checked before posting. A match shows the no-result text and turns off
        // load-more.
        @Override
        public void onNoResult(final String key) {
            LogUtil.i(TAG, "noResult");
            if (key.equals(queryKeyWord)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gifview.setVisibility(View.GONE);
                        final String no_related_msg = String.format(
                                getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);
                        dismissMsgSearchLoading();
                        resetListViewFooter();
                        hideResultView();
                        noMsgRecord.setVisibility(View.VISIBLE);
                        noMsgRecord.setText(no_related_msg);

                        listViewRefreshAble(false);
                    }
                });
            }
        }

        // Both posts return early when key differs from queryKeyWord. The second one shows
        // results, creating the adapter on the first batch or appending and remembering the first
        // visible row on later batches. It then decides whether load-more stays enabled and may
        // restore the scroll position.
        @Override
        public void onResults(final String key, final SparseArray<HashMap<String, String>> matchResult) {

            LogUtil.i(TAG, "returnRearchResults::key->" + key);
            LogUtil.i(TAG, "returnRearchResults::matchResult->" + matchResult);
            // Both posts ignore a reply whose key is no longer the current keyword.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!key.equals(queryKeyWord)) {
                        return;
                    }
                    gifview.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    resetListViewFooter();
                }
            });

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!key.equals(queryKeyWord)) {
                        return;
                    }
                    dismissMsgSearchLoading();
                    noMsgRecord.setVisibility(View.GONE);
                    if (key.equals(queryKeyWord)) {
                        showResultView();
                        listView.justChangeFooterRefreshing();
                        int firstVisibleIndex = 0;
                        LogUtil.i(TAG, "returnRearchResults::返回搜索结果");
                        if (adapter == null) {
                            adapter = new RoamMsgAdapter(MoreRoamMsgSearchResult.this, matchResult, true);
                            listView.setAdapter(adapter);
                        } else {
                            firstVisibleIndex = listView.getFirstVisiblePosition();
                            adapter.appendResults(matchResult);
                        }

                        adapter.setUnExistContacts(unExistFriends, unExistGroups);

                        int loadFinish = RoamMsgManager.getInstance().getLoadState();

                        /**
                         * 查看更多的返回
                         */
                        boolean isRefreshAble = false;

                        int groupIndex = RoamMsgManager.getInstance().getGroupIndex();
                        int msgIndex = RoamMsgManager.getInstance().getMsgIndex();

                        // Load-more stays enabled while groupIndex is not past msgIndex. For
                        // example, 3 and 5 enable it, while 6 and 5 disable it.
                        if (groupIndex <= msgIndex) {
                            isRefreshAble = true;

                        } else {
                            isRefreshAble = false;
                        }

                        listViewRefreshAble(isRefreshAble);

                        // The row that was first visible is moved unitSize pixels above the top.
                        // This runs through postDelayed with zero delay, so it happens after the
                        // current work on the list's queue, once the appended data is in place.
                        if (loadFinish != 2) {
                            final int groupPosition = firstVisibleIndex;
                            final int unitSize = getApplication().getResources().getDimensionPixelSize
                                    (R.dimen.px_89);
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelectionFromTop(groupPosition, -unitSize);
                                }
                            }, 0);

                        }
                    } else {
                        listView.setVisibility(View.GONE);

                    }

                }
            });

        }

        // Stops loading and turns off load-more for the current keyword, leaving the rows already
        // shown.
        @Override
        public void onNoMore(final String key) {
            LogUtil.i(TAG, "noMore");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!key.equals(queryKeyWord)) {
                        return;
                    }
                    gifview.setVisibility(View.GONE);
                    dismissMsgSearchLoading();
                    resetListViewFooter();
                    listViewRefreshAble(false);
                }
            });
        }

        // Unlike the result callbacks, this has no keyword check. An empty list shows gif image
        // type 1, while a list with rows keeps them and shows a toast.
        @Override
        public void onNetworkError() {
            LogUtil.i(TAG, "networkError");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissMsgSearchLoading();
                    resetListViewFooter();
                    if (adapter == null || adapter.getCount() == 0) {
                        listView.setVisibility(View.GONE);
                        gifview.changeImageByType(1);
                        gifview.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showToast(R.string.network_not_available);
                    }
                }
            });
        }

        // Same handling as onNetworkError, but with gif image type 6 and the server-error toast.
        @Override
        public void onSearchError() {
            LogUtil.i(TAG, "searchError::");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissMsgSearchLoading();
                    resetListViewFooter();
                    if (adapter == null || adapter.getCount() == 0) {
                        listView.setVisibility(View.GONE);
                        gifview.changeImageByType(6);
                        gifview.setVisibility(View.VISIBLE);
                    } else {
                        Utils.showToast(R.string.roam_msg_search_server_error);
                    }
                }
            });
        }
    };

}
