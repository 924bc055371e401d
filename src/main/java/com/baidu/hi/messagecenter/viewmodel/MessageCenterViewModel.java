/*
 * Holds a message-center screen's list state. FetchTask queries the database in the background,
 * updateSubTabData splits the result into per-tab lists in dataMap, sortEntities groups the
 * selected tab's list by conversation, and the result is published through allData. Delete and
 * unread updates edit the all-tab list in place and rerun the same split, sort and publish path;
 * initSubData switches tabs from cached lists without a query. The methods that touch dataMap and
 * errorData lock the instance monitor, which FetchTask also locks. initParams should run before
 * initData because the fetch reads tabType, accountId and groupMode.
 */
package com.baidu.hi.messagecenter.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import app.messagecenter.MessageCenterDbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterViewModel extends ViewModel {


    public static final String TAG = "MessageCenterViewModel";
    protected static final int TYPE_TAB_ALL = 1;
    protected static final int TYPE_TAB_AT = 2;
    protected static final int TYPE_TAB_TOP = 3;
    public final MutableLiveData<List<MessageCenterEntity>> allData = new MutableLiveData<>();
    /**
     * Keyed by the TYPE_TAB_* values; only the tabs filled by the latest updateSubTabData call are
     * present.
     */
    public final Map<Integer, List<MessageCenterEntity>> dataMap = new HashMap<>();
    public final List<MessageCenterEntity> errorData = new ArrayList<>();
    public long accountId;
    public int tabType;
    public int selectedTab;
    public boolean groupMode;

    /**
     * Returns the list unchanged; subclasses override it to build per-tab lists.
     */
    public List<MessageCenterEntity> filterData(List<MessageCenterEntity> list, int selectedTab) {
        return list;
    }

    /**
     * 收集内容为空的异常数据，便于查看.
     */
    public synchronized void updateErrorData(List<MessageCenterEntity> entityList) {
        errorData.clear();
        // Walks backwards, so errorData is in reverse list order: for [a, b, c] where a and c have
        // empty content, it becomes [c, a].
        for (int i = entityList.size() - 1; i >= 0; i--) {
            MessageCenterEntity entity = entityList.get(i);
            if (TextUtils.isEmpty(entity.getContent())) {
                errorData.add(entity);
            }
        }
    }

    /**
     * 按会话分组整理列表数据
     */
    public List<MessageCenterEntity> sortEntities(List<MessageCenterEntity> sortEntitie, boolean focused) {
        // Returns an immutable empty list, which callers then publish as-is.
        if (sortEntitie == null || sortEntitie.isEmpty()) {
            LogUtil.d(TAG, "sortData entities is empty");
            return Collections.emptyList();
        }
        List<Long> toDeleteIds = new ArrayList<>();

        // LinkedHashMap keeps groups in order of first appearance, so [A1, B1, A2] comes out as
        // [A1, A2, B1].
        Map<String, List<MessageCenterEntity>> map = new LinkedHashMap<>();
        for (Iterator<MessageCenterEntity> iterator = sortEntitie.iterator(); iterator.hasNext(); ) {
            MessageCenterEntity entity = iterator.next();
            // Reset on every pass because the field is reused below as the first-of-group marker.
            entity.deleted = false;
            // Target 100 with chat type 2 gives "100@2", so the same id with different chat types
            // forms separate groups.
            String sid1 = buildKey(entity.getTargetId(), entity.getChatType());
            List<MessageCenterEntity> values = map.get(sid1);
            if (values == null) {
                values = new ArrayList<>();
            }

            // tabType 4: 关注页面
            if (focused && tabType == 4 && !entity.isGroupChat() && entity.isFollowConversation()
                    && entity.getUnreadCount() == 0 && !values.isEmpty()) {
                // 关注回话在列表，并且不是群会话，并且该会话已读，有相同会话，加入不显示
                LogUtil.d(TAG, "关注页面，双人会话过滤已读的关注消息:" + entity.getContent());
                toDeleteIds.add(entity.getsBaseMsgId());
                // Removes from the passed-in list itself, which is usually the list stored in
                // dataMap. The test requires a non-empty group, so the first entity of a
                // conversation is never filtered.
                iterator.remove();
            } else {
                values.add(entity);
                map.put(sid1, values);
            }
        }
        List<MessageCenterEntity> sortedListWithDeleted = new ArrayList<>();
        for (Map.Entry<String, List<MessageCenterEntity>> next : map.entrySet()) {
            List<MessageCenterEntity> value = next.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            // 标记每组第一条
            value.get(0).deleted = true;
            // The first entity of each group was just flagged through deleted = true before the
            // whole group is appended.
            sortedListWithDeleted.addAll(next.getValue());
        }

        // Rows filtered out above are deleted from the database in one call after the loop, and
        // only when there are any.
        if (!toDeleteIds.isEmpty()) {
            MessageCenterDbUtil.getInstance().deleteByIds(toDeleteIds);
        }

        return sortedListWithDeleted;
    }

    /**
     *删除部分消息
     */
    public synchronized void deleteListData(@NonNull List<MessageCenterEntity> now, boolean clear) {

        LogUtil.d(TAG, "删除数据:" + clear);
        // 找到全部消息
        List<MessageCenterEntity> oldValue = dataMap.get(TYPE_TAB_ALL);
        // Nothing is published when no all-tab data has been loaded yet.
        if (oldValue == null) {
            return;
        }
        for (MessageCenterEntity newest : now) {
            // Counts down so remove(i) does not skip the next element; one entry of now can remove
            // several matches.
            for (int i = oldValue.size() - 1; i >= 0; i--) {
                MessageCenterEntity old = oldValue.get(i);
                if (newest.isSameEntity(old, clear)) {
                    LogUtil.d(TAG, "找到消息了，删除");
                    oldValue.remove(i);
                }
            }
        }

        // 更新到子table
        updateSubTabData(oldValue);
        // focused is false, so no follow-page filtering or database deletes happen here.
        List<MessageCenterEntity> sortedValues = sortEntities(dataMap.get(selectedTab), false);
        // setValue is the main-thread LiveData call, unlike the postValue used by FetchTask.
        allData.setValue(sortedValues);
    }

    public void initData(long sortSid, int oldSize) {
        initData(sortSid, oldSize, false);
    }

    public void initParams(int tabType, int selectedMode, long accountId, boolean groupMode) {
        this.tabType = tabType;
        this.selectedTab = selectedMode;
        this.accountId = accountId;
        this.groupMode = groupMode;
    }

    @UiThread
    public synchronized void initSubData(int targetMode) {
        LogUtil.d(TAG, "initSubData::" + targetMode);
        // selectedTab is set before sorting so later updates publish this tab; focused is true, so
        // the follow-page filter may delete rows.
        selectedTab = targetMode;
        List<MessageCenterEntity> entityList = sortEntities(dataMap.get(targetMode), true);
        updateErrorData(entityList);
        allData.setValue(entityList);
    }

    public synchronized void updateListDataUnread(@NonNull List<MessageCenterEntity> now) {
        LogUtil.d(TAG, "更新现有数据的未读");
        List<MessageCenterEntity> oldValue = dataMap.get(TYPE_TAB_ALL);
        if (oldValue == null) {
            return;
        }
        for (MessageCenterEntity newest : now) {
            for (int i = oldValue.size() - 1; i >= 0; i--) {
                MessageCenterEntity old = oldValue.get(i);
                if (newest.isSameEntity(old, false)) {
                    // Matches are edited in place; the new times take effect in order only through
                    // the regrouping below.
                    old.setUnreadCount(0);
                    old.setUpdateTime(newest.getUpdateTime());
                    old.setSendTime(newest.getSendTime());
                }
            }
        }
        // 更新到子table
        updateSubTabData(oldValue);
        List<MessageCenterEntity> sortedValues = sortEntities(dataMap.get(selectedTab), false);
        allData.setValue(sortedValues);
    }

    public synchronized void updateSubTabData(List<MessageCenterEntity> queryResult) {
        // Clearing drops every sub-tab list, which is why subclasses put theirs after calling
        // this.
        dataMap.clear();
        dataMap.put(TYPE_TAB_ALL, queryResult);
    }

    /**
     * 初始化数据
     */
    public void initData(long sessionPersonId, int oldSize, boolean focus) {
        LogUtil.d(TAG, "init data::" + sessionPersonId + " " + oldSize + " " + tabType + " " + selectedTab + " " + focus);

        // oldSize is passed as the task's queryType and tabType as its tabIndex.
        FetchTask task = new FetchTask(sessionPersonId, oldSize, tabType, focus);
        TaskExecutor.getInstance().execute(task);
    }

    public final String buildKey(long targetId, int chatType) {
        return targetId + "@" + chatType;
    }


    public class FetchTask implements Runnable {
        public final long sessionId;
        public final int queryType;
        public final int tabIndex;
        public final boolean focused;

        public FetchTask(long sessionId, int queryType, int tabIndex, boolean focused) {
            this.sessionId = sessionId;
            this.queryType = queryType;
            this.tabIndex = tabIndex;
            this.focused = focused;
        }


        @Override
        public void run() {
            // The query runs outside the lock so it does not block the synchronized main-thread
            // methods; accountId and groupMode are read when the task runs, not when it is
            // created.
            List<MessageCenterEntity> queryResult = MessageCenterDbUtil.getInstance().findByTarget(sessionId, queryType, tabIndex, accountId, groupMode);
            // Holding the lock keeps the split, sort and errorData refresh from interleaving with
            // the delete and unread updates.
            synchronized (MessageCenterViewModel.this) {
                //db查询后分类table
                updateSubTabData(queryResult);
                List<MessageCenterEntity> sortedValues = sortEntities(dataMap.get(selectedTab), focused);
                updateErrorData(sortedValues);
                // postValue because this runs on a background thread.
                allData.postValue(sortedValues);
            }
        }
    }

    public MutableLiveData<List<MessageCenterEntity>> getAllData() {
        return allData;
    }

    public List<MessageCenterEntity> getErrorData() {
        return errorData;
    }

}
