/*
 * Loads, clears and opens recent search records for GlobalSearchRecentFragment. Database work runs
 * on TaskExecutor, and results come back to the main thread through the activity's runOnUiThread
 * or a post on the fragment's root view before fragment views are touched. The activity is checked
 * before work is scheduled and again afterwards, since the fragment can detach in between. Opening
 * refreshes the record in the database first; if that fails, the item is removed from the list and
 * from the database, otherwise a chat is started from the record's params.
 */
package com.baidu.hi.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GlobalSearchDBUtil;
import app.search3.SearchRecord;

import java.util.Collections;
import java.util.List;

/**
 * 全局搜索最近部分数据层.
 *
 */
public class RecentSearchPresenter {
    /**
     * Supplies the activity, the views and updateLayout that every result goes back to.
     */
    public final GlobalSearchRecentFragment fragment;

    public RecentSearchPresenter(GlobalSearchRecentFragment fragment) {
        this.fragment = fragment;
    }

    public void loadRecent(@Nullable String tag) {
        loadRecentWithCallback(tag, null);
    }

    public void loadRecentWithCallback(@Nullable String tag, @Nullable ResultCallback callback) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The query runs off the main thread; the callback, if given, runs on the main thread
        // after the layout update.
        TaskExecutor.getInstance().execute(() -> loadRecentInner(tag, callback));
    }

    public void clearRecent(String tag) {
        if (fragment.getActivity() == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> clearRecentInner(tag));
    }

    public void openItem(SearchRecord record) {
        TaskExecutor.getInstance().execute(() -> checkAccessAndOpen(record));
    }

    private void loadRecentInner(String tag, ResultCallback callback) {
        GlobalSearchDBUtil dbUtil = GlobalSearchDBUtil.getInstance();
        // A null database helper is treated as having no records, so the fragment shows an empty
        // list.
        List<SearchRecord> records = dbUtil != null ? dbUtil.getRecentByType(tag) : Collections.emptyList();
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Views may only be updated on the main thread, so the layout refresh is handed to the
        // activity's UI thread.
        activity.runOnUiThread(() -> refreshLayout(records, callback));
    }

    private void refreshLayout(List records, ResultCallback callback) {
        fragment.updateLayout(records);
        if (callback != null) {
            // Receives the size of the loaded list, which is 0 when nothing matched the tag.
            callback.onCountChanged(records.size());
        }
    }

    private void clearRecentInner(String tag) {
        // Deletes the tag's records, then shows an empty list directly without querying again.
        GlobalSearchDBUtil.getInstance().clearByType(tag);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::showEmptyLayout);
        }
    }

    private void showEmptyLayout() {
        fragment.updateLayout(Collections.emptyList());
    }

    private void checkAccessAndOpen(SearchRecord record) {
        boolean success = GlobalSearchDBUtil.getInstance().refreshRecord(record);
        // Runs on a worker thread, so the result is posted to the root view for the UI work. The
        // database delete of a failed record then runs here after that post.
        fragment.mRoot.post(() -> handleOpenResult(success, record));
        if (!success) {
            GlobalSearchDBUtil.getInstance().deleteById(record.getId());
        }
    }

    private void handleOpenResult(boolean success, SearchRecord record) {
        if (!success) {
            fragment.removeItem(record);
            fragment.mRecyclerView.scrollBy(1, 0);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                Toast.makeText(activity, R.string.search_not_access_group, Toast.LENGTH_LONG).show();
            }
            return;
        }
        // _id must parse as a long. The group-assistant id opens its own screen and not a chat.
        long id = Long.parseLong(GlobalSearchLogic.getStringValue(record.getParams(), "_id"));
        // 群助手会话
        if (id == 1001L) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(fragment.getContext(), GroupAssistantActivity.class));
            }
        } else {
            // For group search results, a group found in the local database supplies its own type.
            // Otherwise a "type" of "2" becomes chat type 6 and anything else becomes 2; "2" with
            // no local group gives 6.
            if (GlobalSearchLogic.getStringValue(record.getParams(), "match_TYPE").equals("type_search_groups")) {
                String type = GlobalSearchLogic.getStringValue(record.getParams(), "type");
                Group chat = GroupLogic.getInstance().loadGroupFromDb(id);
                if (chat != null) {
                    ChatLauncher.startChatAtLocation(fragment.getActivity(), id, chat.type, IntentUtil.buildMsgLocationInfo(null, id, chat.type), false);
                } else {
                    ChatLauncher.startChatAtLocation(fragment.getActivity(), id, "2".equals(type) ? 6 :
                            2, IntentUtil.buildMsgLocationInfo(null, id, "2".equals(type) ?
                            6 : 2), false);
                }
            } else {
                // Other records must carry a "type" that parses as an int, or
                // NumberFormatException is thrown.
                int type = Integer.parseInt(GlobalSearchLogic.getStringValue(record.getParams(), "type"));
                ChatLauncher.startChatAtLocation(fragment.getActivity(), id, type, IntentUtil.buildMsgLocationInfo(null, id, type), false);
            }
        }
        // Reached only when opening succeeded, because the failure branch returns early.
        AnalyticsEvents.reportRecentItemOpened();
    }

    public interface ResultCallback {
        void onCountChanged(int count);
    }
}
