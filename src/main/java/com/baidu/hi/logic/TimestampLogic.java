/*
 * Drives the contact sync that follows login by comparing server timestamps with the ones stored
 * in preferences. requestTimestamp sends the query, and the reply comes back through
 * onReceivedMessage. handleTimestampResponse keeps the reply in savedTimestamp and decides whether
 * person info and the block list are fetched again; teams are fetched every time. When the team
 * and friend fetches end, onGetTypeComplete stores each timestamp and chains the next step: team
 * completion starts the friend fetch, and friend completion notifies the employee gate logic.
 * savedTimestamp is shared across these calls, so a response must be handled before the completion
 * callbacks for any timestamp to be stored.
 */
package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.entity.UpdateTimeInfo;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.util.ArrayList;
import java.util.List;

import app.command.ProtocolRequest;
import app.command.QueryPersonInfoCommand;
import app.command.UserTimestampCommand;

import app.response.BaseResponse2;
import app.response.TimestampResponse;

/**
 * 团队，好友，群组 时间戳对比 及拉取逻辑
 */
public class TimestampLogic implements CommandReceiver {
    public static final String TAG = "TimestampLogic";

    public static final int DEFAULT_MODE = 1;

    /**
     * 单例
     */
    public static volatile TimestampLogic instance;

    /**
     * 最新获取到的时间戳，拉取完成后写入本地
     */
    public static UpdateTimeInfo savedTimestamp;

    /**
     * 团队时间戳是否变化过
     */
    public static boolean timeChanged = false;

    /**
     * 登录是否已就绪
     */
    public static boolean loginReady = false;

    /** 真实登录（非快速重连）时为 true，需要刷新数据 */
    public static boolean needRefresh = false;

    public static boolean enabled = true;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static TimestampLogic getInstance() {
        if (instance == null) {
            synchronized (TimestampLogic.class) {
                if (instance == null) {
                    instance = new TimestampLogic();
                }
            }
        }
        return instance;
    }

    public static boolean isLoginReady() {
        LogUtil.d(TAG, "isLoginReady " + loginReady);
        return TimestampLogic.loginReady;
    }


    /**
     * 需要获取的联系人类型
     */
    public enum GetType {
        TEAM,
        FRIEND,
        GROUP,
        TOPIC
    }

    /**
     * 当获取联系人结束的时候
     */
    public void onGetTypeComplete(GetType type, long logId, boolean isget) {
        // Only TEAM and FRIEND have a completion step; GROUP and TOPIC fall into the default case
        // and do nothing.
        switch (type) {
            case TEAM:
                //获取团队信息结束
                if (!isget) {
                    // A team fetch that got nothing leaves the stored team timestamp and
                    // timeChanged as they were, and starts no friend fetch.
                    return;
                }

                timeChanged = false;

                // savedTimestamp stays null until a timestamp response has been handled; in that
                // case the team time is not stored, so the next comparison still uses the older
                // value.
                if (savedTimestamp != null) {
                    PreferenceUtil.putLong("timestamp_team", savedTimestamp.teamTime);
                }
                LoginLogger.log(LoginLogger.LogTypeEnum.getTeam, "[END]get team end " + logId);

                UIEvent.getInstance().sendEmpty(26);

                // The ready flag, the block retry counter and the friend fetch state are reset
                // before fetchFriendsById, so the friend fetch always starts clean after a new
                // team list.
                resetLoginReady();
                ContactLogic.blockRetryCount = 0;
                ContactLogic.getInstance().resetFriendFetchState();
                ContactLogic.getInstance().fetchFriendsById(logId);
                break;
            case FRIEND:
                // The friend timestamp is stored only when the fetch got data, but the log entry,
                // the ready handling and the employee gate update run in both cases.
                if (isget) {
                    if (savedTimestamp != null) {
                        PreferenceUtil.putLong("timestamp_friend", savedTimestamp.friendTime);
                    }
                }

                LoginLogger.log(LoginLogger.LogTypeEnum.getFriend, "[END]getFriends end " + logId);

                loginReady = true;
                tryFinishLogin(logId);

                LogUtil.d(TAG, "XPLogin::好友列表返回成功");

                EmployeeGateLogic.setFriendInfoReady(true);
                EmployeeGateLogic.handleQueryStep(1);

                break;
            default:
                break;
        }
    }

    /**
     * 登录已就绪时重置就绪标记
     */
    public final void tryFinishLogin(long logId) {
        if (TimestampLogic.isLoginReady()) {
            resetLoginReady();
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Only the timestamp query key is registered, so this receiver is handed timestamp
        // replies; the instanceof check in onReceivedMessage still filters anything else.
        List<String> keyList = new ArrayList<>(1);
        keyList.add(UserTimestampCommand.getQueryKey());
        return keyList;
    }

    @Override
    public void onReceivedMessage(@NonNull final BaseResponse2 baseResponse2, @Nullable final ProtocolRequest request) {

        if (baseResponse2 instanceof TimestampResponse) {
            // A non-200 code is only logged: savedTimestamp is left as it was and nothing is
            // fetched.
            if (baseResponse2.code == 200) {

                // The response time doubles as the log id that is passed on through the team and
                // friend fetches, so their log lines can be matched to this response.
                final long logId = baseResponse2.getResponseTime();
                final TimestampResponse timestampResponse = (TimestampResponse) baseResponse2;
                handleTimestampResponse(timestampResponse, logId);
            } else {
                final String tip = "获取时间戳失败！【" + baseResponse2.code + "】";
                LogUtil.e(TAG, tip);
            }
        }
    }

    public final void handleTimestampResponse(final TimestampResponse response,
                                              final long logId) {
        LoginLogger.log(LoginLogger.LogTypeEnum.getTimestamp, "[END]end " + logId);

        //已保存过的时间戳
        UpdateTimeInfo sTimestamp = PreferenceUtil.getUpdateTimeInfo();
        LogUtil.i(TAG, "logId: " + logId + " Saved TimeStamp : " + sTimestamp);
        //刚获取到的时间戳
        savedTimestamp = new UpdateTimeInfo(response);
        LogUtil.i(TAG, "logId: " + logId + " got TimeStamp : " + savedTimestamp);

        //屏蔽列表时间戳是否有变化
        boolean shouldUpdateAll;

        //团队时间戳是否与保存的一致
        shouldUpdateAll = sTimestamp.teamTime == response.teamTime;

        timeChanged = !shouldUpdateAll;

        // The variable is then overwritten with the block-list check. Example: stored block time 3
        // and received 4 give true, so requestBlockList runs below.
        shouldUpdateAll = sTimestamp.blockTime != response.blockTime;

        // Person info is queried again when the user timestamp differs or the "common_deleted"
        // flag is set. The flag is removed once the query is sent, so it causes a single extra
        // query.
        if (sTimestamp.queryUserTime != response.userTime
                || PreferenceUtil.getBoolean("common_deleted")) {
            QueryPersonInfoCommand queryPersonCmd = new QueryPersonInfoCommand();

            //发送查询人信息消息
            NetManager.getInstance().sendCommandDefault(queryPersonCmd);

            PreferenceUtil.removeKey("common_deleted");
        }

        final ContactLogic logic = ContactLogic.getInstance();

        // Teams are fetched on every response, whatever the timestamps say. Their completion is
        // what leads to the friend fetch in onGetTypeComplete.
        logic.fetchTeams(logId);
        if (shouldUpdateAll) {
            logic.requestBlockList(logId);
        }

    }

    public static void resetLoginReady() {
        TimestampLogic.loginReady = false;
    }

    public void requestTimestamp() {
        NetManager manager = NetManager.getInstance();
        UserTimestampCommand command = new UserTimestampCommand();
        manager.sendCommandDefault(command);
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // A timed-out request is handed to MessageHelper together with this receiver instead of
        // being handled here.
        MessageHelper.dispatchMessage(this, request);
    }

}
