/*
 * Backs a detail screen for a group app or one of its robots. It exposes LiveData fields for a
 * view to observe, fills them from the GroupAppLogic cache on a TaskExecutor thread, and turns
 * user actions into GroupAppLogic calls or activity launches. One of initDetailParams,
 * initCreateRobotParams or updateDetailData must run first to set gid, agentId and robotImid,
 * which the lookups and actions read. setActivity must also run before the navigation methods do
 * anything. The constructor registers the instance on the Otto bus and onCleared unregisters it,
 * so each AppDetailChangeEvent reloads groupApp and reposts its fields through initData.
 */
package com.baidu.hi.group.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.GroupAppDetailActivity;
import com.baidu.hi.activities.GroupSelectActivity;
import com.baidu.hi.activities.RobotsAddedGroupListActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.activities.SelfAvatarChange;
import com.baidu.hi.activities.album.BasePreviewImageDetails;
import com.baidu.hi.activities.album.PreviewWebImageDetails;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.group.otto.AppDetailChangeEvent;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.squareup.otto.Subscribe;

import java.util.Map;

import app.cache2.GroupAppLogic;

/**
 * app详情界面
 */
public class GroupAppViewModel extends AndroidViewModel {
    public static final String TAG = "GroupAppViewModel";
    /**
     * The only LiveData given a starting value (true); createCallback sets it to false when a
     * robot is created and back to true when creation fails.
     */
    public final MutableLiveData<Boolean> isEditRobot;
    public final MutableLiveData<Integer> robotType;
    public final MutableLiveData<String> robotHead;
    public final MutableLiveData<String> robotHeadFileId;
    public final  MutableLiveData<String> name;
    public final MutableLiveData<String> useDes;
    public final MutableLiveData<String> usePoster;
    public final MutableLiveData<String> groupName;
    public final MutableLiveData<Integer> isAddIntoGroup;
    /**
     * Posted as null for robot type 1 and for unknown types, and as 0 by resetDetail;
     * startCreatorFriendData does nothing while it is null.
     */
    public final MutableLiveData<Long> creatorUid;
    public final MutableLiveData<String> creatorName;
    public final MutableLiveData<Integer> addedGroupNum;
    /**
     * Set on the main thread by setActivity; the navigation methods read it with getValue and
     * mostly return early while it is null.
     */
    public final MutableLiveData<SelectActivity> activity;
    /**
     * gid, agentId and robotImid are set together by the init methods; a value of zero or less
     * counts as unset and skips every branch that tests that key.
     */
    public long gid;
    public long agentId;
    public long robotImid;
    /**
     * Last app loaded from the GroupAppLogic cache; it stays null until a background load finds
     * one, and initData, share and addIntoThisGroup return early while it is null.
     */
    public GroupApp groupApp;
    /**
     * Handed to checkAndCreateRobot by createRobot; it uses postValue, so it may be invoked from
     * any thread.
     */
    public final CreateRobotCallback createCallback = new CreateRobotCallback() {
        @Override
        public void onSuccess(String name) {
            isEditRobot.postValue(false);
            GroupAppViewModel.this.name.postValue(name);
        }

        @Override
        public void onError(int code) {
            isEditRobot.postValue(true);
        }
    };

    /**
     * Registration happens before the LiveData fields are created; all fields other than
     * isEditRobot hold null until a load posts to them.
     */
    public GroupAppViewModel(@NonNull Application application) {
        super(application);
        HiApplication.getInstance().ottoEventRegister(this);
        isEditRobot = new MutableLiveData<>();
        isEditRobot.setValue(true);
        robotType = new MutableLiveData<>();
        robotHead = new MutableLiveData<>();
        robotHeadFileId = new MutableLiveData<>();
        name = new MutableLiveData<>();
        useDes = new MutableLiveData<>();
        usePoster = new MutableLiveData<>();
        groupName = new MutableLiveData<>();
        isAddIntoGroup = new MutableLiveData<>();
        creatorUid = new MutableLiveData<>();
        creatorName = new MutableLiveData<>();
        addedGroupNum = new MutableLiveData<>();
        activity = new MutableLiveData<>();
    }
    /**
     * Dialog item handler for changeRobotHead: rows 0 and 1 both open SelfAvatarChange with type
     * 4, differing only in the SelfAvatarChange extra (1 or 2); any other row is ignored.
     */
    private void onAvatarChoice(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            Intent intent = new Intent(activity.getValue(), SelfAvatarChange.class);
            intent.putExtra("SelfAvatarChange", 1);
            intent.putExtra("type", 4);
            activity.getValue().startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(activity.getValue(), SelfAvatarChange.class);
            intent.putExtra("SelfAvatarChange", 2);
            intent.putExtra("type", 4);
            activity.getValue().startActivity(intent);
        }
    }

    /**
     * Runs on a TaskExecutor thread from initCreateRobotParams and does nothing unless robotImid
     * is positive; it loads the app by gid and agentId and posts the fields of the first robot
     * whose imid matches.
     */
    private void loadRobotInfo() {
        if (robotImid <= 0) {
            return;
        }
        groupApp = GroupAppLogic.getInstance().getGroupApp(gid, agentId);
        if (groupApp == null || groupApp.getRobots() == null) {
            return;
        }
        for (GroupApp.Robots robots : groupApp.getRobots()) {
            if (robots.getRobotImid() == robotImid) {
                LogUtil.d(TAG, "robot: name->" + robots.getName() + " des->" + robots.getDescription());
                robotHead.postValue(robots.getLogo());
                // Cleared so that createRobot and the updateRobotInfo methods send no file id
                // until a new one is set.
                robotHeadFileId.postValue(null);
                name.postValue(robots.getName());
                useDes.postValue(robots.getDescription());
                // Groups list of null counts as 0 groups.
                addedGroupNum.postValue(robots.getGroups() != null? robots.getGroups().size() : 0);
                break;
            }
        }
    }
    /**
     * Reads the cached app first, then fires a server request with a null callback, so the
     * request's result is not handled here; initData runs at once on the cached copy.
     */
    private void fetchDetail() {
        if (gid > 0 && agentId > 0) {
            // The gid and agentId pair wins when both are positive; the robot-imid lookup is used
            // only without them.
            groupApp = GroupAppLogic.getInstance().getGroupApp(gid, agentId);
        } else if (robotImid > 0) {
            groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(gid, robotImid);
        }
        if (gid > 0 && agentId > 0) {
            LogUtil.d(TAG, "get from server by gid agentid");
            GroupAppLogic.getInstance().fetchGroupAppFromServer(agentId, gid, false, null);
        } else if (robotImid > 0) {
            LogUtil.d(TAG, "get from server by robot imid");
            GroupAppLogic.getInstance().loadGroupAppAsync(robotImid, 0, null);
        }
        initData();
    }
    /**
     * With gid and agentId set, every event reloads the app; with only robotImid, the reload
     * happens only when event.robotImid matches. initData reposts in both cases, even when
     * groupApp was left unchanged.
     */
    private void refreshOnDetailChange(AppDetailChangeEvent event) {
        if (gid > 0 && agentId > 0) {
            groupApp = GroupAppLogic.getInstance().getGroupApp(gid, agentId);
        } else if (robotImid > 0 && event.robotImid == robotImid) {
            groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(gid, robotImid);
        }
        initData();
    }
    /**
     * Posts default values first, then calls initData, whose later posts overwrite the fields the
     * loaded app provides. If groupApp is null, or a field is not posted for its type, the
     * defaults remain. The robot lookup here passes 0 as the group id.
     */
    private void resetDetail() {
        if (gid > 0 && agentId > 0) {
            groupApp = GroupAppLogic.getInstance().getGroupApp(gid, agentId);
        } else if (robotImid > 0) {
            groupApp = GroupAppLogic.getInstance().findGroupAppByRobot(0, robotImid);
        }
        robotType.postValue(0);
        robotHead.postValue(null);
        name.postValue(getApplication().getString(R.string.group_app_robot_default_name));
        useDes.postValue(null);
        usePoster.postValue(null);
        creatorUid.postValue(0L);
        isAddIntoGroup.postValue(0);
        addedGroupNum.postValue(null);
        initData();
    }
    /**
     * Sends the agent id taken from groupApp, not the agentId field, so it works when the screen
     * was opened by robot imid alone.
     */
    public void addIntoOtherGroup() {
        if (activity.getValue() == null || groupApp == null) {
            return;
        }
        Intent intent = new Intent(activity.getValue(), GroupSelectActivity.class);
        intent.putExtra("group_id", gid);
        intent.putExtra("agent_id", groupApp.getAgentId());
        intent.putExtra("robot_imid", robotImid);
        activity.getValue().startActivity(intent);
    }

    /**
     * A type 2 app with at least one robot updates robotImid's membership in gid; any other app is
     * opened through openManageApp with its own agent id.
     */
    public void addIntoThisGroup() {
        if (groupApp == null) {
            return;
        }
        if (groupApp.getRobotType() == 2 && groupApp.getRobots() !=null && !groupApp.getRobots().isEmpty()) {
            GroupAppLogic.getInstance().updateRobotInGroup(gid, robotImid);
        } else {
            GroupAppLogic.getInstance().openManageApp(gid, groupApp.getAgentId());
        }
    }

    /**
     * Shows the avatar options list; the chosen row reaches onAvatarChoice, which reuses the
     * activity checked here.
     */
    public void changeRobotHead() {
        if (activity.getValue() == null) {
            return;
        }
        String[] stringArray = getApplication().getResources().getStringArray(R.array.userinfo_head_photo_edit_array2);
        DialogLogic.getInstance().showNoFlagListDialog(activity.getValue(), getApplication().getString(R.string.userinfo_head_photo), stringArray, (parent, view, position, id) -> onAvatarChoice(parent, view, position, id));
    }

    /**
     * Only runs when both gid and agentId are positive; the outcome arrives later through
     * createCallback.
     */
    public void createRobot() {
        if (gid > 0 && agentId > 0) {
            GroupAppLogic.getInstance().checkAndCreateRobot(gid, agentId, 0, name.getValue(), robotHeadFileId.getValue(), useDes.getValue(), createCallback);
        }
    }

    /**
     * Falls back to nickName when the uid is not in the friend cache, so the result can be null if
     * nickName is.
     */
    public final String getCreatorNameOrDefault(long uid, String nickName) {
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(uid);
        return  friend != null ? friend.getNameForChat(): nickName;
    }

    /**
     * Stores the keys on the calling thread, then loads the robot fields in the background.
     */
    public void initCreateRobotParams(long groupId, long appId, long robotImId) {
        gid = groupId;
        agentId = appId;
        robotImid = robotImId;
        LogUtil.d(TAG, "gid:" + gid + " agentId:" + agentId + " robotImid:" + robotImid);
        TaskExecutor.getInstance().execute(() -> {loadRobotInfo();});
    }

    /**
     * Posts robotType, then fills the fields according to it. Type 1 takes them from the app
     * itself, and counts it as added when the group's chat app item exists and is validated. Type
     * 2 uses the first robot whose imid equals robotImid; if none match, only robotType is posted.
     * Example: a robot with groups [10, 20] and gid 20 gives isAddIntoGroup 1 and addedGroupNum 2.
     */
    public void initData() {
        if (groupApp == null) {
            return;
        }
        LogUtil.d(TAG, "initData:" + groupApp);
        robotType.postValue(groupApp.getRobotType());
        switch (groupApp.getRobotType()) {
            case 1:
                robotHead.postValue(groupApp.getLogo());
                name.postValue(groupApp.getName());
                creatorUid.postValue(null);
                useDes.postValue(groupApp.getDescription());
                usePoster.postValue(groupApp.getPoster());
                ChatApps.ChatAppItem chatAppItem = GroupAppLogic.getInstance().getChatAppItemOfGroup(gid, agentId);
                isAddIntoGroup.postValue(chatAppItem != null&&  chatAppItem.isValidatedApp() ? 1 : 0);
                break;
            case 2:
                if (groupApp.getRobots() == null) {
                    break;
                }
                for (GroupApp.Robots robots : groupApp.getRobots()) {
                    if (robots.getRobotImid() == robotImid) {
                        robotHead.postValue(robots.getLogo());
                        this.name.postValue(robots.getName());
                        useDes.postValue(robots.getDescription());
                        usePoster.postValue(robots.getPoster());
                        creatorUid.postValue(robots.getOpUid());
                        creatorName.postValue(getCreatorNameOrDefault(robots.getOpUid(), robots.getOpName()));
                        // gid is boxed to Long, so contains compares by value against the robot's
                        // group ids.
                        boolean isAdd = robots.getGroups() != null ? robots.getGroups().contains(gid): false;
                        isAddIntoGroup.postValue(isAdd ? 1:0);
                        addedGroupNum.postValue(robots.getGroups() != null? robots.getGroups().size() : 0);
                        break;
                    }
                }
                break;
            default:
                creatorUid.postValue(null);
                creatorName.postValue(null);
                break;
        }
    }

    /**
     * The keys are stored before fetchDetail is queued, so the background task reads the new
     * values.
     */
    public void initDetailParams(long groupId, long appId, long robotImid) {
        gid = groupId;
        agentId = appId;
        this.robotImid = robotImid;
        LogUtil.d(TAG, "initDetailParams gid->" + gid + "  agentId->" + agentId + " robotImid->" + this.robotImid);
        TaskExecutor.getInstance().execute(() -> {fetchDetail();});
    }

    /**
     * Otto delivers on the posting thread; the reload is moved onto TaskExecutor so the cache
     * reads stay off that thread.
     */
    @Subscribe
    public void onAppDetailChangeEvent(AppDetailChangeEvent event) {
        LogUtil.d(TAG, "onAppDetailChangeEvent:" + event.toString());
        TaskExecutor.getInstance().execute(() -> {refreshOnDetailChange(event);});
    }

    /**
     * Balances the registration made in the constructor, so the bus no longer calls into a cleared
     * view model.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * Passes the current edited values straight to the create dialog, with none of the id checks
     * that createRobot applies.
     */
    public void processMultiName() {
       GroupAppLogic.getInstance().showCreateRobotDialog(gid, agentId,  robotImid, name.getValue(), robotHeadFileId.getValue(), useDes.getValue());
    }

    /**
     * Builds a card-type ShareInfo. For a type 2 app it uses the first robot whose imid matches;
     * otherwise it uses the app's own fields. An empty or null name is replaced by the vcard
     * string. The robot imid goes into param as a decimal string, and in the app branch only when
     * it is positive. If no robot matches, the ShareInfo carries only its source when it is sent.
     */
    public void share(GroupAppDetailActivity.ShareSuccessHandler longHandler) {
        if (groupApp == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSrc("android");
        if (groupApp.getRobotType() == 2 && groupApp.getRobots() != null) {
            for (GroupApp.Robots robots : groupApp.getRobots()) {
                if (robots.getRobotImid() == robotImid) {
                    String robotName = robots.getName();
                    shareInfo.setTitle(robotName == null || robotName.length() == 0 ? getApplication().getString(R.string.vcard) : robotName);
                    shareInfo.setDigest(robots.getDescription());
                    shareInfo.setThumbUrl(robots.getLogo());
                    shareInfo.setContentType(ContentType.VCARDROBOT);
                    shareInfo.param = robots.getRobotImid() + "";
                    break;
                }
            }
        } else {
            String appName = groupApp.getName();
            shareInfo.setTitle(appName == null || appName.length() == 0 ? getApplication().getString(R.string.vcard) : appName);
            shareInfo.setDigest(groupApp.getDescription());
            shareInfo.setThumbUrl(groupApp.getLogo());
            shareInfo.setContentType(ContentType.VCARDROBOT);
            if (groupApp.getRobot_imid() > 0) {
                shareInfo.param = groupApp.getRobot_imid() + "";
            }
        }
        ShareLogic.getInstance().selectAndSendInActivity(activity.getValue(), shareInfo, longHandler,null, false);
    }
    /**
     * Only for type 2 apps: opens the added-groups list for the first robot whose imid matches
     * robotImid, passing isShowAdd through unchanged.
     */
    public void startAddedGroupList(boolean isShowAdd) {
        if (activity.getValue() == null || groupApp == null || groupApp.getRobotType() != 2 || groupApp.getRobots() == null) {
            return;
        }
        for (GroupApp.Robots robots : groupApp.getRobots()) {
            if (robots.getRobotImid() == robotImid) {
                Intent intent = new Intent();
                intent.putExtra("group_id", gid);
                intent.putExtra("agent_id", groupApp.getAgentId());
                intent.putExtra("robot_imid", robots.getRobotImid());
                intent.putExtra("is_show_add", isShowAdd);
                intent.setClass(activity.getValue(), RobotsAddedGroupListActivity.class);
                activity.getValue().startActivity(intent);
                break;
            }
        }
    }
    /**
     * The intent is built with the application context but started from the held activity; the
     * creator uid is sent as the im_id extra.
     */
    public void startCreatorFriendData() {
        LogUtil.d(TAG, "startCreatorFriendData");
        if (activity.getValue() == null || creatorUid.getValue() == null) {
            return;
        }
        Intent intent = new Intent(HiApplication.context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", creatorUid.getValue());
        activity.getValue().startActivity(intent);
    }

    /**
     * Opens a one-image preview of the current poster URL at index 0. The held activity must also
     * be a BaseActivity, or the cast throws ClassCastException.
     */
    public void startImgDetail() {
        if (activity.getValue() == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_image_url", new String[]{usePoster.getValue()});
        bundle.putInt("position", 0);
        intent.putExtra("key_image_position",0);
        intent.putExtras(bundle);
        intent.putExtra("start_activity_from", "start_activity_from_robot_detail");
        intent.setClass(activity.getValue(), PreviewWebImageDetails.class);
        BasePreviewImageDetails.startActivity((BaseActivity) activity.getValue(), intent);
    }

    /**
     * Same key setup as initDetailParams, but queues resetDetail so the old screen values are
     * replaced by defaults before the new ones load.
     */
    public void updateDetailData(long groupId, long appId, long robotImid) {
        gid = groupId;
        agentId = appId;
        this.robotImid = robotImid;
        LogUtil.d(TAG, "updateDetailData gid->" + gid + "  agentId->" + agentId + " robotImid->" + this.robotImid);
        TaskExecutor.getInstance().execute(() -> {resetDetail();});
    }

    /**
     * Checks for a name clash before saving. It scans every app in gid's map: a clash is a
     * validated app with a different robot imid and the same name, or any robot other than
     * robotImid that lists gid among its groups and has the same name. A clash opens a confirm
     * dialog, where OK saves with needConfirm true and Cancel saves nothing. Without a clash it
     * saves with false. Example: a robot with imid 9, groups [5] and name Helper clashes when
     * robotImid is 7, gid is 5 and the name is Helper.
     */
    public void updateRobotInfo() {
        if (gid <= 0 || agentId <= 0) {
            return;
        }
        String nameVal = name.getValue();
        boolean findSameNameApp = false;
        for (Map.Entry<Long, GroupApp> entry:  GroupAppLogic.getInstance().getGroupAppMapSafe(gid).entrySet()) {
            GroupApp app = entry.getValue();
            ChatApps.ChatAppItem item = GroupAppLogic.getInstance().getChatAppItemOfGroup(gid, app.getAgentId());

            if (item != null && item.isValidatedApp()) {
                if (app.getRobot_imid() != robotImid && app.getName() != null && app.getName().equals(nameVal)) {
                    findSameNameApp = true;
                    break;
                }
            }
            if (app.getRobots() == null || app.getRobots().isEmpty()) {
                continue;
            }
            for (GroupApp.Robots robot: app.getRobots()) {
                if (robot.getRobotImid() != robotImid && robot.getGroups() != null && robot.getGroups().contains(gid) &&
                        robot.getName() != null && robot.getName().equals(nameVal)) {
                    findSameNameApp = true;
                    // This break leaves only the robots loop; the outer scan continues with
                    // findSameNameApp already set.
                    break;
                }
            }
        }
        if (findSameNameApp) {
           DialogLogic.getInstance().showNullableTopDialog(getApplication().getString(R.string.group_app_update_robot_some_name, nameVal), getApplication().getString(R.string.cancel),
                    getApplication().getString(R.string.ok), new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            // Reads the LiveData again when OK is pressed, so edits made while the
                            // dialog is open are sent.
                            GroupAppLogic.getInstance().updateRobotInfo(gid, robotImid, name.getValue(), robotHeadFileId.getValue(), useDes.getValue(), true);
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
            return;
        }
        GroupAppLogic.getInstance().updateRobotInfo(gid, robotImid, name.getValue(), robotHeadFileId.getValue(), useDes.getValue(), false);
    }

    /**
     * Skips the name-clash scan and forwards needConfirm unchanged, under the same gid and agentId
     * guard.
     */
    public void updateRobotInfo(boolean needConfirm) {
        if (gid <= 0 || agentId <= 0) {
            return;
        }
        GroupAppLogic.getInstance().updateRobotInfo(gid, robotImid, name.getValue(), robotHeadFileId.getValue(), useDes.getValue(), needConfirm);
    }

    public MutableLiveData<Integer> getAddedGroupNum() {
        return addedGroupNum;
    }

    public MutableLiveData<String> getCreatorName() {
        return creatorName;
    }

    public MutableLiveData<Long> getCreatorUid() {
        return creatorUid;
    }

    public MutableLiveData<String> getGroupName() {
        return groupName;
    }

    public MutableLiveData<Integer> getIsAddIntoGroup() {
        return isAddIntoGroup;
    }

    public MutableLiveData<Boolean> getIsEditRobot() {
        return isEditRobot;
    }

    public MutableLiveData<String> getName() {
        return name;
    }

    public MutableLiveData<String> getRobotHead() {
        return robotHead;
    }

    public MutableLiveData<String> getRobotHeadFileId() {
        return robotHeadFileId;
    }

    public MutableLiveData<Integer> getRobotType() {
        return robotType;
    }

    public MutableLiveData<String> getUseDes() {
        return useDes;
    }

    public MutableLiveData<String> getUsePoster() {
        return usePoster;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setActivity(SelectActivity activity) {
        this.activity.setValue(activity);
    }

    /**
     * Result of a robot create request: onSuccess receives the created name, onError an error
     * code.
     */
    public interface CreateRobotCallback {
        void onSuccess(String name);
        void onError(int code);
    }
}
