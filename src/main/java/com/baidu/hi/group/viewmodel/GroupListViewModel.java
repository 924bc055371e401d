/*
 * Lists groups for one robot in two ways. The first loads the groups the robot was added to from
 * the GroupApp cache and GroupDao, then posts them sorted with their count. The second pages
 * through server search results for the robot and posts each page. setAddedGroupParams or
 * setAllGroupParams stores gid, agentId and robotImid first, and only the former starts a load.
 * refreshData later re-sorts from the local store using the groupIds kept by the first load.
 * searchManagerGroup instead converts results into a SparseArray of maps for its own
 * SearchCallback.
 */
package com.baidu.hi.group.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.baidu.hi.R;
import com.baidu.hi.activities.GroupSelectActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GroupDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.cache2.GroupAppLogic;

import search.GroupSearchLogic;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

public class GroupListViewModel extends AndroidViewModel {
    public static final String TAG = "GroupListViewModel";
    /**
     * Page size for initAllGroupData; searchManagerGroup passes 0 instead.
     */
    public static final int PAGE_SIZE = 15;

    public final MutableLiveData<Integer> groupNum;
    public final MutableLiveData<List<Group>> groupList;
    public final MutableLiveData<SelectActivity> activity;
    public long gid;
    public long agentId;
    public long robotImid;
    /**
     * Filled by loadRobotGroups and reused by reloadSortedGroups; when no robot matches, it keeps
     * its previous value.
     */
    public List<Long> groupIds;

    public GroupListViewModel(@NonNull Application application) {
        super(application);
        groupNum = new MutableLiveData<>();
        // Starts at 0 so observers see a count before any load finishes.
        groupNum.setValue(0);
        groupList = new MutableLiveData<>();
        activity = new MutableLiveData<>();
    }

    /**
     * Runs on TaskExecutor. The posted count is the number of ids, not the number of groups found
     * locally.
     */
    private void loadRobotGroups() {
        GroupApp groupApp = GroupAppLogic.getInstance().getGroupApp(gid, agentId);
        if (groupApp != null && groupApp.getRobots() != null) {
            for (GroupApp.Robots robots : groupApp.getRobots()) {
                if (robots.getRobotImid() == robotImid) {
                    groupIds = robots.getGroups();
                    break;
                }
            }
        }
        if (groupIds != null && !groupIds.isEmpty()) {
            groupNum.postValue(groupIds.size());
            List<Group> groups = GroupDao.getInstance().loadGroups(groupIds);
            Collections.sort(groups, (o1, o2) -> compareByNameKey(o1, o2));
            groupList.postValue(groups);

            // The display list is sorted, but the batch request gets groups in the robot's stored
            // id order, with placeholders for ids missing locally.
            List<Group> orderedGroups = orderGroupsByIds(groups, groupIds);
            GroupLogic.getInstance().sendBatchGetGroups(orderedGroups);
        }
    }
    /**
     * Repeats the local load and sort without reading the cache again or sending a server request.
     */
    private void reloadSortedGroups() {
        if (groupIds != null && !groupIds.isEmpty()) {
            groupNum.postValue(groupIds.size());
            List<Group> groups = GroupDao.getInstance().loadGroups(groupIds);
            Collections.sort(groups, (o1, o2) -> compareByNameSort(o1, o2));
            groupList.postValue(groups);
        }
    }

    /**
     * Both comparators order ascending by inviteCode with String.compareTo, which is
     * case-sensitive; a null inviteCode on either group throws NullPointerException.
     */
    public static int compareByNameSort(Group o1, Group o2) {
        String x1 = o1.inviteCode;
        String x2 = o2.inviteCode;
        return x1.compareTo(x2);
    }
    public static int compareByNameKey(Group o1, Group o2) {
        String x1 = o1.inviteCode;
        String x2 = o2.inviteCode;
        return x1.compareTo(x2);
    }
    /**
     * Unlike the detail screen's version, this one sends the stored agentId field and has no
     * groupApp check.
     */
    public void addIntoOtherGroup() {
        if (activity.getValue() == null) {
            return;
        }
        Intent intent = new Intent(activity.getValue(), GroupSelectActivity.class);
        intent.putExtra("group_id", gid);
        intent.putExtra("agent_id", agentId);
        intent.putExtra("robot_imid", robotImid);
        activity.getValue().startActivity(intent);
    }

    /**
     * Does nothing until a positive robotImid is set; the group's id, type and name go to
     * handleRobotMenuAction along with the robot's keys.
     */
    public void addRobotIntoGroup(Group group) {
        if (robotImid <= 0) {
            return;
        }
        GroupAppLogic.getInstance().handleRobotMenuAction(group.id, group.type, group.name, gid, agentId, robotImid);
    }

    /**
     * Rebuilds the list in groupIds order by linear search, O(ids × groups). For ids [3, 1, 4]
     * with local groups 1 and 3, the result is group 3, group 1, then a new Group holding only id
     * 4.
     */
    public List<Group> orderGroupsByIds(List<Group> groups, List<Long> groupIds) {
        List<Group> orderedGroups = new ArrayList<>();
        for (Long gid: groupIds) {
            Group quoted = null;
            for (Group g: groups) {
                // g.id is compared with the unboxed Long, so a null entry in groupIds throws
                // NullPointerException.
                if (g.id == gid) {
                    quoted = g;
                    break;
                }
            }
            if (quoted == null) {
                quoted = new Group();
                quoted.id = gid;
            }
            orderedGroups.add(quoted);
        }
        return orderedGroups;
    }
    /**
     * Returns null for null or empty input. Result type 2 maps to group type 6, and anything else
     * to 2. The alias id and member count are parsed from strings, so non-numeric text throws
     * NumberFormatException.
     */
    public List<Group> toGroupList(List<SearchGroupTopicResult> searchTopicResults) {
        if (searchTopicResults == null || searchTopicResults.isEmpty()) {
            return null;
        }
        List<Group> resultList = new ArrayList<>();
        for (SearchGroupTopicResult searchTopicResult : searchTopicResults) {
            Group group = new Group();
            int type = 2;
            if (searchTopicResult.getType() == 2) {
                type = 6;
            }
            group.type = type;
            group.id = searchTopicResult.getGid();
            group.aliasId = Long.parseLong(searchTopicResult.getAliasId());
            group.name = searchTopicResult.getName();
            group.head = searchTopicResult.getPicMD5();
            group.memberCount = Integer.parseInt(searchTopicResult.getMemberNum());
            group.unreadCount = searchTopicResult.getDisabled();
            group.status = 1;
            resultList.add(group);
        }
        return resultList;
    }

    /**
     * Searches with an empty keyword; page 1 also shows a loading toast. Each successful page
     * replaces groupList rather than appending to it, and failures are ignored.
     */
    public void initAllGroupData(int page) {
        if (page == 1) {
            Utils.postLongToastRes(R.string.loading);
        }
        GroupSearchLogic.getInstance().searchGroupsByRobot("", robotImid, page, PAGE_SIZE, new search.SearchCallback<SearchGroupTopicResult>() {
            @Override
            public void onSuccess(String keyWord, String sid, List<SearchGroupTopicResult> groupTopicResults, int moreFlag, int total) {
                groupList.postValue(toGroupList(groupTopicResults));
                groupNum.postValue(total);
            }

            @Override
            public void onSuccessWithRecommend(String query, String qid, List<SearchGroupTopicResult> result,
                                               int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, query, qid, result, current, total, recommendation);
            }

            @Override
            public void onFail(String s, int errno, int code, int errType, int page) {

            }
        });
    }

    /**
     * Only re-sorts data from an earlier initData; with no stored ids, nothing is posted.
     */
    public void refreshData() {
        LogUtil.d(TAG, "refreshData");
        TaskExecutor.getInstance().execute(() -> {reloadSortedGroups();});
    }

    /**
     * Stores the keys and then starts the background load of the added groups.
     */
    public void setAddedGroupParams(long groupId, long appId, long robotImid) {
        gid = groupId;
        agentId = appId;
        this.robotImid = robotImid;
        LogUtil.d(TAG, "setAddedGroupParams: gid->" + groupId +" agentId->" + appId + " robotImid->" + robotImid);
        initData();
    }

    /**
     * Only stores the keys; the caller starts paging with initAllGroupData.
     */
    public void setAllGroupParams(long groupId, long appId, long robotImid) {
        gid = groupId;
        agentId = appId;
        this.robotImid = robotImid;
        LogUtil.d(TAG, "setAllGroupParams: gid->" + groupId +" agentId->" + appId + " robotImid->" + robotImid);
    }

    public void startGroupInfoActivity(Group group) {
        if (activity.getValue() == null) {
            return;
        }
        FlutterPageLauncher.openGroupInfoPage(activity.getValue(), group);
    }

    /**
     * Same as the Group overload, taking the group fields directly; this.gid is the screen's own
     * group id.
     */
    public void addRobotIntoGroup(long gid, int type, String groupName) {
        if (robotImid <= 0) {
            return;
        }
        GroupAppLogic.getInstance().handleRobotMenuAction(gid, type, groupName, this.gid, agentId, robotImid);
    }

    public MutableLiveData<List<Group>> getGroupList() {
        return groupList;
    }

    public MutableLiveData<Integer> getGroupNum() {
        return groupNum;
    }

    public final void initData() {
        TaskExecutor.getInstance().execute(() -> {loadRobotGroups();});
    }

    /**
     * Searches page 1 with size 0 and hands results to the caller. Empty results and failures both
     * go to onEmpty; onFail passes its last argument as the total.
     */
    public void searchManagerGroup(String keyword, SearchCallback callback) {
        GroupSearchLogic.getInstance().searchGroupsByRobot(keyword, robotImid, 1, 0, new search.SearchCallback<SearchGroupTopicResult>() {
            @Override
            public void onSuccess(String sid, String text, List<SearchGroupTopicResult> searchTopicResults, int moreFlag, int total) {
                if (searchTopicResults == null || searchTopicResults.isEmpty()) {
                    callback.onEmpty(sid, total);
                    return;
                }

                SearchWeight tmpW = SearchWeightUtil.getCurrentWeight();
                LogUtil.d(TAG, "search result:" + searchTopicResults.size());

                // keys are offset by the current group weight so results keep their order
                SparseArray<HashMap<String, String>> maps = new SparseArray<>();
                int count = 1;
                for (SearchGroupTopicResult search: searchTopicResults) {
                    HashMap<String, String> map = GroupSearchLogic.getInstance().toSearchResultMap(search, sid);
                    // Keys run from WEIGHT_LEVEL_H0 + 1 upwards: three results get H0+1, H0+2 and
                    // H0+3.
                    maps.put(SearchWeight.WEIGHT_LEVEL_H0 + count, map);
                    count += 1;
                }
                callback.onResult(sid, total, maps);
            }

            @Override
            public void onSuccessWithRecommend(String query, String qid, List<SearchGroupTopicResult> result,
                                               int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, query, qid, result, current, total, recommendation);
            }

            @Override
            public void onFail(String sid, int startTime, int code, int errType, int total) {
                callback.onEmpty(sid, total);
            }
        });
    }

    public void setActivity(SelectActivity activity) {
        this.activity.setValue(activity);
    }

    /**
     * Receives either the keyed result maps or an empty notice, each carrying the search id and
     * total.
     */
    public interface SearchCallback {
        void onResult(String sid, int total, SparseArray<HashMap<String, String>> maps);
        void onEmpty(String sid, int total);
    }
}
