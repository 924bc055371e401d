/*
 * Loads teams with their member groups from the local database off the caller's thread and
 * publishes them through teamList. initData hands loadTeamList to TaskExecutor. loadTeamList
 * checks that the group DAO exists and has validated groups, then reads the teams. When the sort
 * toggle is on, it reorders each team's children so groups from the top set come first, and then
 * posts the list.
 */
package com.baidu.hi.group.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.feature.AddressBookToggles;

import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.TeamGroup;
import com.baidu.hi.utils.TaskExecutor;

import app.db.ConversationDBUtil;
import app.db.GroupDao;

import app.group.db.GroupTeamDbUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class GroupTeamViewModel extends ViewModel {
    public final MutableLiveData<List<TeamGroup>> teamList = new MutableLiveData<>();

    /** 集合中包含的群排在前面 **/
    public static int compareGroupsByMember(Set<Long> groupIds, Group group1, Group group2) {
        if (groupIds.contains(group1.id) && !groupIds.contains(group2.id)) {
            return -1; // group1在前面
        } else if (groupIds.contains(group2.id) && !groupIds.contains(group1.id)) {
            return 1; // group2在前面
        }
        return 0; // 两者顺序不变
    }

    private void loadTeamList(boolean validate) {
        GroupDao dao = GroupDao.getInstance();
        // A missing DAO or zero validated groups posts null, so observers must handle null as well
        // as a list.
        if (dao == null || dao.countValidated() == 0) {
            teamList.postValue(null);
            return;
        }
        GroupTeamDbUtil groupTeamDbUtil = GroupTeamDbUtil.getInstance();
        if (groupTeamDbUtil == null) {
            teamList.postValue(null);
            return;
        }
        List<TeamGroup> teamListFromDb = groupTeamDbUtil.getTeamsWithGroups(validate);
        if (AddressBookToggles.isGroupSortEnabled()) {
            Set<Long> groupIds = ConversationDBUtil.getInstance().getTopGroupIds();
            for (TeamGroup group : teamListFromDb) {
                // Collections.sort is stable, so with groupIds {5} the children [3, 5, 7] become
                // [5, 3, 7]; each child list is sorted in place before it is posted.
                Collections.sort(group.getChildren(), (group1, group12) -> compareGroupsByMember(groupIds, group1, group12));
            }
        }
        // postValue may be called from a non-main thread, and only the last value posted before
        // the main thread dispatches is delivered.
        teamList.postValue(teamListFromDb);
    }

    public MutableLiveData<List<TeamGroup>> getTeamList() {
        return teamList;
    }

    public void initData(boolean validate) {
        TaskExecutor.getInstance().execute(() -> {
            loadTeamList(validate);
        });
    }
}
