/*
 * Backs the group app list screens for one gid. initAllData and initAddedData read the cached app
 * map from GroupAppLogic, split type 2 apps into one entry per robot, sort them and publish the
 * results through allGroups and addedGroups. The constructor registers with the Otto bus so change
 * events for the same gid rebuild both lists, and onCleared unregisters. Click and long-press
 * handlers launch detail, create, update and market screens from the SelectActivity in
 * activityLiveData, and those that build an Intent do nothing while no activity is set. Until
 * setGid runs, gid is 0 and lists are built for that value.
 */
package com.baidu.hi.group.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.CreateRobotActivity;
import com.baidu.hi.activities.GroupAppDetailActivity;
import com.baidu.hi.activities.GroupAppMarketActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.activities.UpdateRobotInfoActivity;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.logic.EnterpriseCloudLogic;
import com.baidu.hi.eapp.logreport.AppOpenReport;
import com.baidu.hi.entity.Group;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.otto.AppChangeEvent;
import com.baidu.hi.group.otto.AppDetailChangeEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import app.cache2.GroupAppLogic;

import account2.AccountManager2;

public class GroupAppListViewModel extends AndroidViewModel {

    public static final String TAG = "GroupAppListViewModel";
    /**
     * Activity used to build Intents and the long-press menu; it is read at each call, so a later
     * setActivity takes effect immediately.
     */
    public final MutableLiveData<SelectActivity> activityLiveData;
    /**
     * Built by initAllData: a robotType -1 header before the sorted type 1 apps, then a robotType
     * -2 header before the type 2 templates and created robots.
     */
    public final MutableLiveData<ArrayList<GroupApp>> allGroups;
    /**
     * Built by initAddedData: type 1 apps first, then one type 3 entry per robot of each valid
     * type 2 app.
     */
    public final MutableLiveData<ArrayList<GroupApp>> addedGroups;
    /**
     * Picks which cached app map is read, which events are handled and which group each launched
     * screen receives.
     */
    public long gid;

    public GroupAppListViewModel(@NonNull Application application) {
        super(application);
        // Paired with the unregister in onCleared so the bus stops delivering to this model once
        // it is cleared.
        HiApplication.getInstance().ottoEventRegister(this);
        activityLiveData = new MutableLiveData<>();
        allGroups = new MutableLiveData<>();
        addedGroups = new MutableLiveData<>();
    }

    public void setActivity(SelectActivity activity) {
        // setValue must run on the main thread.
        activityLiveData.setValue(activity);
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    private void onMenuItemClick(String[] menuItems, GroupApp app, AdapterView<?> parent, View view,
                                 int position, long id) {
        // Positions match the menu from showRobotListMenu: a one-item menu holds only remove, so
        // any tap deletes; with two items, 0 edits and 1 deletes.
        if (menuItems.length == 1) {
            deleteRobot(app);
            return;
        }
        switch (position) {
        case 0:
            updateGroupAppInfo(app);
            break;
        case 1:
            deleteRobot(app);
            break;
        default:
            break;
        }
    }

    /**
     * 添加到当前群
     */
    public void addIntoThisGroup(long gid, GroupApp app) {
        // A null app is ignored.
        if (app == null) {
            return;
        }

        // Only a type 3 entry with robots is added by its first robot's imid; everything else,
        // including a type 3 with no robots, goes through openManageApp by agentId.
        if (app.getRobotType() == 3 && app.getRobots() != null && !app.getRobots().isEmpty()) {
            GroupAppLogic.getInstance().updateRobotInGroup(gid, app.getRobots().get(0).getRobotImid());
        } else {
            GroupAppLogic.getInstance().openManageApp(gid, app.getAgentId());
        }
    }

    /**
     * 将应用下的每个机器人拆分成单独的条目，传入chatAppItem时只保留其中包含的机器人
     */
    public final List<GroupApp> getRobotsForItem(@Nullable ChatApps.ChatAppItem chatAppItem, GroupApp groupApp) {
        // Always returns a list, empty when the app has no robots, never null; groupApp itself
        // must not be null.
        List<GroupApp> tmpApps = new ArrayList<>();
        List<GroupApp.Robots> robots = groupApp.getRobots();
        if (robots == null || robots.isEmpty()) {
            return tmpApps;
        }

        List<Long> robotImids = null;
        if (chatAppItem != null) {
            robotImids = chatAppItem.getRobotImids();
        }

        for (GroupApp.Robots robot : robots) {
            // With no chatAppItem, or one whose imid list is null, every robot is kept. Example:
            // robots A, B and C with chatAppItem imids [A, C] give two entries.
            if (chatAppItem != null && robotImids != null && !robotImids.contains(robot.getRobotImid())) {
                continue;
            }
            // Each copy is a type 3 GroupApp with the parent's agentId, the robot's create time
            // and a one-robot list, the shape that addIntoThisGroup, deleteRobot and
            // openRobotDetail read through get(0).
            GroupApp groupApp1 = new GroupApp();
            groupApp1.setAgentId(groupApp.getAgentId());
            groupApp1.setRobotType(3);
            groupApp1.setCreateTime(robot.getCreateTime());
            List<GroupApp.Robots> robotsTmp = new ArrayList<>();
            robotsTmp.add(robot);
            groupApp1.setRobots(robotsTmp);
            tmpApps.add(groupApp1);
        }

        return tmpApps;
    }

    @Nullable
    public final List<GroupApp> getMyCreateRobots(final long gid) {
        LogUtil.d(TAG, "getMyCreateRobot:gid->" + gid);
        // Reads the entry keyed 99999 in gid's map and splits all of its robots; returns null, not
        // an empty list, when that entry is absent.
        GroupApp app = GroupAppLogic.getInstance().getGroupApp(gid, 99999L);
        if (app != null) {
            LogUtil.d(TAG, "getMyCreateRobot group app:" + app);
            return getRobotsForItem(null, app);
        }
        return null;
    }

    public final boolean isCreatedByMe(GroupApp groupApp) {
        // True only for type 3 entries whose first robot's opUid equals the uid of the current
        // AccountManager2 account.
        return groupApp.getRobotType() == 3
                && groupApp.getRobots() != null
                && groupApp.getRobots().get(0).getOpUid() == AccountManager2.getInstance().getUid();
    }

    public void initAddedData() {
        LogUtil.d(TAG, "initAddedData");
        ArrayList<GroupApp> addedList = new ArrayList<>();

        List<GroupApp> tmpFixedApps = new ArrayList<>();
        List<GroupApp> tmpMultiApps = new ArrayList<>();

        // The copy lets the excluded key be removed during iteration without
        // ConcurrentModificationException, and leaves the map returned by GroupAppLogic unchanged.
        ConcurrentHashMap<Long, GroupApp> groupAppActions = new ConcurrentHashMap<>(GroupAppLogic.getInstance().getGroupAppMapSafe(gid));
        for (Map.Entry<Long, GroupApp> kv : groupAppActions.entrySet()) {
            if (kv.getKey() == Constant.GROUP_APP_EXCLUDED_ID) {
                groupAppActions.remove(kv.getKey());
            }
        }
        LogUtil.d(TAG, "groupAppItems size:" + groupAppActions.size());
        // An empty map still publishes an empty list, so observers get it instead of keeping the
        // previous value.
        if (groupAppActions.isEmpty()) {
            addedList.addAll(tmpFixedApps);
            addedList.addAll(tmpMultiApps);
            addedGroups.setValue(addedList);
            return;
        }

        //只保留默认入口且在群内有效的应用
        for (GroupApp groupApp : groupAppActions.values()) {
            ChatApps.ChatAppItem chatAppItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(gid, groupApp.getAgentId());
            // Each app is checked against its ChatAppItem for this gid; a missing item fails the
            // check just like an invalid one.
            if (groupApp.getDefault_entry() != 1 || chatAppItem == null || !chatAppItem.isValidatedApp()) {
                continue;
            }

            // Type 2 apps become per-robot type 3 entries limited to the ChatAppItem's imids; type
            // 1 apps are kept whole; all other types are dropped.
            if (groupApp.getRobotType() == 2) {
                tmpMultiApps.addAll(getRobotsForItem(chatAppItem, groupApp));
            } else if (groupApp.getRobotType() == 1) {
                tmpFixedApps.add(groupApp);
            }
        }
        LogUtil.d(TAG, "size:" + tmpFixedApps.size());
        if (!tmpFixedApps.isEmpty()) {
            // Type 1 apps sort by group_app_order and robot entries by create time, and the fixed
            // apps are always added ahead of the robot entries.
            Collections.sort(tmpFixedApps, (o1, o2) -> compareByOrder(o1, o2));
        }
        if (!tmpMultiApps.isEmpty()) {
            Collections.sort(tmpMultiApps, (o1, o2) -> compareByCreateTime(o1, o2));
        }

        addedList.addAll(tmpFixedApps);
        addedList.addAll(tmpMultiApps);

        addedGroups.setValue(addedList);
    }

    public void initAllData(boolean needGetMyRobot) {
        LogUtil.d(TAG, "initAllData");
        ArrayList<GroupApp> allList = new ArrayList<>();

        // Same copy-then-remove step as in initAddedData, for the same reason.
        ConcurrentHashMap<Long, GroupApp> groupAppActions = new ConcurrentHashMap<>(GroupAppLogic.getInstance().getGroupAppMapSafe(gid));
        for (Map.Entry<Long, GroupApp> kv : groupAppActions.entrySet()) {
            if (kv.getKey() == Constant.GROUP_APP_EXCLUDED_ID) {
                groupAppActions.remove(kv.getKey());
            }
        }

        if (!groupAppActions.isEmpty()) {
            List<GroupApp> platformGroupApp = new ArrayList<>();
            List<GroupApp> customizeGroupApp = new ArrayList<>();
            // Counts type 2 templates added so far; it is the insert index for the next template
            // and, after the loop, where the robot range to sort begins.
            int templateCount = 0;
            for (GroupApp groupItem : groupAppActions.values()) {
                // Only types 1 and 2 reach the result; other types are skipped here.
                if (groupItem.getRobotType() == 1) {
                    platformGroupApp.add(groupItem);
                }

                // For the first type 2 template other than 99999, my cached robots are appended; each
                // such template goes ahead of the robots, which keeps it out of the later sort.
                if (groupItem.getRobotType() == 2 && groupItem.getAgentId() != 99999L) {
                    // Which template counts as first follows ConcurrentHashMap iteration order,
                    // not insertion order.
                    List<GroupApp> myCreateRobots = getMyCreateRobots(gid);
                    if (templateCount == 0 && myCreateRobots != null && !myCreateRobots.isEmpty()) {
                        customizeGroupApp.addAll(myCreateRobots);
                    }
                    // When requested, a refetch is started for each qualifying template; the list
                    // built now uses whatever getMyCreateRobots finds in the cache at this moment.
                    if (needGetMyRobot) {
                        GroupAppLogic.getInstance().fetchMyCreatedRobots(gid);
                    }
                    // Example: templates T1 and T2 with cached robots R1 and R2: T1 gives [R1, R2]
                    // then [T1, R1, R2]; T2 goes in at index 1 for [T1, T2, R1, R2], and
                    // templateCount ends at 2.
                    customizeGroupApp.add(templateCount++, groupItem);
                }
            }

            LogUtil.d(TAG, "platformGroupApp size:" + platformGroupApp.size());
            if (!platformGroupApp.isEmpty()) {
                // The header is a bare GroupApp marked only by robotType -1, inserted after
                // sorting so it stays first.
                Collections.sort(platformGroupApp, (o1, o2) -> comparePlatformOrder(o1, o2));
                GroupApp groupApp = new GroupApp();
                groupApp.setRobotType(-1);
                platformGroupApp.add(0, groupApp);
                allList.addAll(platformGroupApp);
            }

            LogUtil.d(TAG, "customizeGroupApp size:" + customizeGroupApp.size());
            if (!customizeGroupApp.isEmpty()) {
                // subList(templateCount, size) sorts only the robots behind the type 2 templates.
                // Index 0 is always a template, because nothing enters this list without one being added.
                Collections.sort(customizeGroupApp.subList(templateCount, customizeGroupApp.size()), (o1, o2) -> compareCustomCreateTime(o1, o2));
                // The -2 header is likewise inserted after the sort, ahead of the templates.
                GroupApp groupApp = new GroupApp();
                groupApp.setRobotType(-2);
                customizeGroupApp.add(0, groupApp);
                allList.addAll(customizeGroupApp);
            }
        }

        // An empty or fully excluded map publishes an empty list; setValue needs the main thread.
        allGroups.setValue(allList);
    }

    public static int compareByOrder(GroupApp o1, GroupApp o2) {
        // Orders by group_app_order through Utils.compareInts.
        return Utils.compareInts(o1.getGroup_app_order(), o2.getGroup_app_order());
    }

    public static int compareByCreateTime(GroupApp o1, GroupApp o2) {
        // Passes o2 before o1, the reverse of compareByOrder's argument order, so create times
        // sort the opposite way to a plain o1-then-o2 compare.
        return Utils.compareLongs(o2.getCreateTime(), o1.getCreateTime());
    }

    public static int comparePlatformOrder(GroupApp o1, GroupApp o2) {
        // Same comparison as compareByOrder, used for type 1 apps in initAllData.
        return Utils.compareInts(o1.getGroup_app_order(), o2.getGroup_app_order());
    }

    public static int compareCustomCreateTime(GroupApp o1, GroupApp o2) {
        // Same reversed create time comparison as compareByCreateTime, used for created robots in
        // initAllData.
        return Utils.compareLongs(o2.getCreateTime(), o1.getCreateTime());
    }

    public MutableLiveData<ArrayList<GroupApp>> getAddedGroups() {
        return addedGroups;
    }

    public MutableLiveData<ArrayList<GroupApp>> getAllGroups() {
        return allGroups;
    }

    public void processMultiName(long robotImId, long agentId, long gid, String newName) {
        // Forwards to GroupAppLogic.showCreateRobotDialog, with empty strings for its last two
        // arguments.
        GroupAppLogic.getInstance().showCreateRobotDialog(robotImId, agentId, gid, newName, "", "");
    }

    public void openCreateRobot(GroupApp groupApp, long robotImId) {
        if (activityLiveData.getValue() != null) {
            // Sends gid, the app's agentId and the given robotImId to CreateRobotActivity.
            Intent intent = new Intent(activityLiveData.getValue(), CreateRobotActivity.class);
            intent.putExtra("group_id", gid);
            intent.putExtra("agent_id", groupApp.getAgentId());
            intent.putExtra("robot_imid", robotImId);
            activityLiveData.getValue().startActivity(intent);
        }
    }

    @Subscribe
    public void onAppChangeEvent(AppChangeEvent event) {
        LogUtil.d(TAG, "onAppChangeEvent");
        // Events for other gids are ignored; the all list is rebuilt first with the event's
        // refetch flag, then the added list.
        if (event.gid == gid) {
            initAllData(event.isNeedGetMyRobot);
            initAddedData();
        }
    }

    @Subscribe
    public void onAppDetailChangeEvent(AppDetailChangeEvent event) {
        LogUtil.d(TAG, "onAppDetailChangeEvent");
        if (event.gid == gid) {
            // Detail changes rebuild both lists without starting a refetch of created robots.
            initAllData(false);
            initAddedData();
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // After this no further events reach the cleared model.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    public void deleteRobot(GroupApp groupApp) {
        long robotImid = 0;
        String robotName = "";
        // Type 1 uses the app's own robot_imid and name, type 3 its first robot's; other types
        // keep imid 0 and an empty name but still show the dialog.
        if (groupApp.getRobotType() == 1) {
            robotImid = groupApp.getRobot_imid();
            robotName = groupApp.getName();
        } else if (groupApp.getRobotType() == 3
                && groupApp.getRobots() != null && !groupApp.getRobots().isEmpty()) {
            robotImid = groupApp.getRobots().get(0).getRobotImid();
            robotName = groupApp.getRobots().get(0).getName();
        }
        // Copied to a final local because the anonymous listener can capture only effectively
        // final variables.
        final long imid = robotImid;
        DialogLogic.getInstance().showStrFourDialog("", getApplication().getString(R.string.group_app_delete_robot_tips, robotName),
                getApplication().getString(R.string.cancel), getApplication().getString(R.string.group_app_delete_robot_sure),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean rightLogic() {
                        // Without network no delete is sent; both paths return true, as does
                        // cancel; gid is read when the button is pressed, not when the dialog
                        // opened.
                        if (!NetworkUtil2.checkNetworkAvailable()) {
                            return true;
                        }
                        GroupAppLogic.getInstance().deleteRobot(imid, gid);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
    }

    public final void openRobotDetail(GroupApp groupApp, String startFrom) {
        if (activityLiveData.getValue() != null) {
            Intent intent = new Intent(activityLiveData.getValue(), GroupAppDetailActivity.class);
            intent.putExtra("start_from", startFrom);
            // Type 3 entries pass their first robot's imid; other apps also pass agentId and the
            // app's own robot_imid.
            if (groupApp.getRobotType() == 3) {
                intent.putExtra("robot_imid", groupApp.getRobots().get(0).getRobotImid());
                intent.putExtra("group_id", gid);
            } else {
                intent.putExtra("group_id", gid);
                intent.putExtra("agent_id", groupApp.getAgentId());
                intent.putExtra("robot_imid", groupApp.getRobot_imid());
            }
            activityLiveData.getValue().startActivity(intent);
        }
        // The open report runs even when no activity is set and nothing was launched.
        AppOpenReport.reportAppOpen(String.valueOf(groupApp.getAgentId()), groupApp.getName(), "group", "native");
    }

    public final void openUpdateRobotInfo(GroupApp groupApp, long robotImId) {
        if (activityLiveData.getValue() != null) {
            // Same extras as openCreateRobot, sent to UpdateRobotInfoActivity.
            Intent intent = new Intent(activityLiveData.getValue(), UpdateRobotInfoActivity.class);
            intent.putExtra("group_id", gid);
            intent.putExtra("agent_id", groupApp.getAgentId());
            intent.putExtra("robot_imid", robotImId);
            activityLiveData.getValue().startActivity(intent);
        }
    }

    public void showRobotListMenu(GroupApp groupApp) {
        if (activityLiveData.getValue() == null) {
            return;
        }

        // Membership is read once and used by both menu branches.
        boolean isMember = GroupMemberSyncManager.getInstance().isSelfMember(gid);

        StringBuilder menu = new StringBuilder();
        // Edit plus remove is offered for type 1 apps with a non-blank mgr_url when the user is a
        // member, or for robots this account created; other members get remove only, and anyone
        // else gets no dialog.
        if (((groupApp.getRobotType() == 1 && isMember &&
                StringCheckUtils.isNotBlank(groupApp.getMgr_url())) || isCreatedByMe(groupApp))) {
            menu.append(getApplication().getString(R.string.group_app_list_long_click_menu_set));
            menu.append(",");
            menu.append(getApplication().getString(R.string.group_app_list_long_click_menu_remove));
        } else if (isMember) {
            menu.append(getApplication().getString(R.string.group_app_list_long_click_menu_remove));
        }

        if (menu.length() == 0) {
            return;
        }

        // Splitting on the comma gives the one or two items whose positions onMenuItemClick reads.
        String[] items = menu.toString().split(",");

        DialogLogic.getInstance().showSimpleListDialog(activityLiveData.getValue(), "",
                items, (parent, view, position, id) ->
                        onMenuItemClick(items, groupApp, parent, view, position, id), true);
    }

    public void startActivity(GroupApp groupApp) {
        // Types 3 and 1 open the detail screen marked as a market click; type 2 opens the create
        // screen only after preCreateRobot succeeds, with failures only logged; other types,
        // including the -1 and -2 headers, do nothing.
        switch (groupApp.getRobotType()) {
        case 3:
        case 1:
            openRobotDetail(groupApp, "start_from_market_click");
            break;
        case 2:
            GroupAppLogic.getInstance().preCreateRobot(gid, groupApp.getRobot_imid(), new GroupAppLogic.PreCreateCallback() {

                @Override
                public void onFailed(int code, String msg) {
                    LogUtil.d(TAG, "onFailed:" + code + " msg:" + msg);
                }

                @Override
                public void onSuccess() {
                    openCreateRobot(groupApp, groupApp.getRobot_imid());
                }
            });
            break;
        default:
            break;
        }
    }

    public void startCreateRobotActivity() {
        if (activityLiveData.getValue() == null || allGroups.getValue() == null) {
            return;
        }

        // Launches the create screen for the first type 2 template in allGroups without a
        // robot_imid extra; headers are skipped, and nothing happens if no template exists.
        for (GroupApp groupApp : allGroups.getValue()) {
            if (groupApp.getRobotType() == 2) {
                Intent intent = new Intent(activityLiveData.getValue(), CreateRobotActivity.class);
                intent.putExtra("group_id", gid);
                intent.putExtra("agent_id", groupApp.getAgentId());
                activityLiveData.getValue().startActivity(intent);
                return;
            }
        }
    }

    public void startGroupApp(GroupApp groupApp) {
        if (activityLiveData.getValue() == null) {
            return;
        }
        // Type 3 entries with robots open detail; other apps open their group frame page when
        // group_frame_url is set and fall back to detail otherwise.
        if (groupApp.getRobotType() == 3 && groupApp.getRobots() != null && !groupApp.getRobots().isEmpty()) {
            openRobotDetail(groupApp, "start_from_list_click");
        } else {
            if (StringCheckUtils.isNotBlank(groupApp.getGroup_frame_url())) {
                GroupAppLogic.getInstance().openGroupAppPage(activityLiveData.getValue(), gid, groupApp, null);
            } else {
                openRobotDetail(groupApp, "start_from_list_click");
            }
        }
    }

    public void startMarketActivity() {
        if (activityLiveData.getValue() != null) {
            Intent intent = new Intent(activityLiveData.getValue(), GroupAppMarketActivity.class);
            // The market screen receives gid under chat_intent_chatId rather than group_id.
            intent.putExtra("chat_intent_chatId", gid);
            activityLiveData.getValue().startActivity(intent);
        }
    }

    public void updateGroupAppInfo(GroupApp groupApp) {
        if (groupApp.getRobotType() == 1) {
            // A type 1 app without a mgr_url does nothing.
            if (StringCheckUtils.isNotBlank(groupApp.getMgr_url())) {
                // agentId and chat are stored on EnterpriseCloudLogic before startHiAppActivity
                // runs; the chat is skipped when GroupLogic has no such group.
                EnterpriseCloudLogic.getInstance().setAgentId(groupApp.getAgentId());
                Group groupInner1 = GroupLogic.getInstance().getGroup(gid);
                if (groupInner1 != null) {
                    EnterpriseCloudLogic.getInstance().setChat(groupInner1.id, groupInner1.type);
                }
                GroupAppLogic.getInstance().startHiAppActivity(getApplication(),
                        groupApp.getMgr_url(), gid, groupApp, "group");
            }
        } else if (groupApp.getRobotType() == 3
                && groupApp.getRobots() != null && !groupApp.getRobots().isEmpty()) {
            // Type 3 entries edit their first robot by imid; any other case does nothing.
            openUpdateRobotInfo(groupApp, groupApp.getRobots().get(0).getRobotImid());
        }
    }
}
