/*
 * Coordinates the post-login loading of organisation data through static flags and a list of
 * waiting callbacks. sendQueryStatusCommand sends the status query with CorpLogic as its response
 * handler, then runs step 0 of handleQueryStep; steps 1 to 3 run only when other code passes those
 * numbers. The workbench reload (EappLogic.reloadEapps) needs both gateOpened, set by onCorpReady,
 * and eappReady, set by onEappReady, in either order, and statusNotified lets it happen once until
 * resetNotified re-arms it. Callbacks given to addPendingCallback before eappReady wait until
 * onEappReady runs them; later ones run at once. resetState clears the flags and re-arms the
 * reload.
 */
package com.baidu.hi.eapp.logic;

import androidx.annotation.NonNull;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account2.AccountManager2;
import app.cache2.GroupAppLogic;
import app.command.QueryStatusDataCommand;
import app.proxy2.WhiteListManager;
import app.schedule.FeatureGateTransaction;
import app.schedule.ScheduledTransactionManager;
import pinevent.PinEventManager;
import search.FriendSearchLogic;

/**
 * 处理机构级别的请求入口
 */

public class EmployeeGateLogic {
    public static final String TAG = "EmployeeGateLogic";
    public static final AtomicBoolean queryPending = new AtomicBoolean(false);
    /**
     * Set by onCorpReady and cleared only by resetState; it is one of the two conditions
     * dispatchPendingStatus checks.
     */
    public static boolean gateOpened = false;
    /**
     * Gates queryOrgTree, which clears it after sending its request, so each setOrgTreeReady(true)
     * allows exactly one tree fetch.
     */
    public static boolean orgTreeReady = false;
    /**
     * Together with friendInfoReady and eappReady this gates queryFriendEmployeeInfo; unlike
     * orgTreeReady these flags are not cleared by the fetch, so repeated calls fetch again.
     */
    public static boolean friendEmployeeReady = false;
    public static boolean friendInfoReady = false;
    public static boolean eappReady = false;

    /**
     * Null until the first addPendingCallback; onEappReady and clearPendingCallbacks set it back
     * to null.
     */
    public static List<StatusCallback> pendingCallbacks = null;
    /**
     * True means the workbench reload is still owed; dispatchPendingStatus flips it to false when
     * it reloads.
     */
    public static final AtomicBoolean statusNotified = new AtomicBoolean(true);
    /**
     * 查询状态返回后的处理
     */
    public static class AfterQueryStatusProcessor extends FeatureGateTransaction {
        @Override
        public String getTag() {
            return "ProcessAfterQueryStatusResp";
        }

        @Override
        public int doWork() throws Exception {
            queryEmployeeList();
            queryWhitelist();
            CorpLogic.getInstance().refreshCorpInfo();
            CorpLogic.getInstance().refreshBaseInfo();
            queryAppList();
            EmployeeLogic.getInstance().getManageAuthority();
            ShareToOtherPlatformLogic.getInstance().refreshCorpPermission(false);
            return super.doWork();
        }
    }

    public interface StatusCallback {
        void onReady();
    }

    /**
     * Drops waiting callbacks without running them.
     */
    public static void clearPendingCallbacks() {
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
            pendingCallbacks = null;
        }
    }

    public static boolean isEappReady() {
        return eappReady;
    }

    /**
     * 企业相关数据已经全部ready, 刷新工作台;
     */
    public static void onCorpReady() {
        // Reload happens here only if eappReady is already true. Otherwise dispatchPendingStatus()
        // returns without consuming statusNotified.
        gateOpened = true;
        // gateOpened stays true until resetState, so if eappReady arrives later, onEappReady
        // performs the reload instead.
        dispatchPendingStatus();
    }


    /**
     * Re-arms the one-shot reload in dispatchPendingStatus; resetState calls it.
     */
    public static void resetNotified() {
        statusNotified.set(true);
    }

    /**
     * 发起查询状态命令
     */
    public static void sendQueryStatusCommand() {
        LogUtil.d(TAG, "XPLogin === sendQueryStatusCommand");
        // the user's corp, its menus and the employee auth; the answer goes to CorpLogic.saveCorp
        User user = AccountManager2.getInstance().getNowUser();
        // The id argument is the current user's qtid as a decimal string, or null when there is no
        // user or the qtid is not positive (qtid 12345 gives "12345", qtid 0 gives null).
        NetManager.getInstance().sendCommand(new QueryStatusDataCommand(user != null && user.getQtid() > 0 ? String.valueOf(user.getQtid()) : null,
                PreferenceUtil.getClientDeviceId(), AccountManager2.getInstance().getDeviceMd5()), CorpLogic.getInstance());
        // Corp login starts right after sending, without waiting for the status response.
        handleQueryStep(0);
    }

    /**
     * 状态已就绪, 执行等待中的回调
     */
    public static void onEappReady() {
        // Set before dispatching so dispatchPendingStatus sees it.
        eappReady = true;
        dispatchPendingStatus();
        if (pendingCallbacks == null) {
            return;
        }
        // Runs a copy, so a callback that calls clearPendingCallbacks does not disturb the loop;
        // null entries are skipped.
        List<StatusCallback> callbacksToRun = new ArrayList<>(pendingCallbacks);
        for (StatusCallback callback : callbacksToRun) {
            if (callback != null) {
                callback.onReady();
            }
        }
        // Once dropped, later registrations run immediately because eappReady is now true.
        pendingCallbacks = null;
    }

    /**
     * Needs both eappReady and orgTreeReady; otherwise it returns without a request.
     */
    public static synchronized void queryOrgTree() {
        if (!eappReady) {
            return;
        }
        if (!orgTreeReady) {
            return;
        }
        LogUtil.d(TAG, "XPLogin::准备:查询组织树");

        EmployeeLogic.getInstance().fetchDeptTree(1, 1, 500);

        // Consumes the flag, so a second call does nothing until setOrgTreeReady(true) is called
        // again.
        setOrgTreeReady(false);
    }

    // 查询员工列表接口.
    public static synchronized void queryFriendEmployeeInfo() {
        if (eappReady && friendInfoReady && friendEmployeeReady) {
            LogUtil.i(TAG, "XPLogin::准备:查询好友企业员工信息");
            EmployeeLogic.getInstance().fetchAllEmployees();
        }
    }

    /**
     * Sends only for a corp manager and returns silently otherwise; queryAppList and
     * queryWhitelist follow the same rule.
     */
    public static void queryEmployeeList() {
        if (CorpLogic.getInstance().isCorpManager()){
            GroupAppLogic.getInstance().sendGetUnreadAppContacts();
        }
    }

    public static void queryAppList() {
        if (CorpLogic.getInstance().isCorpManager()){
            FriendSearchLogic.getInstance().fetchFriendEuler();
        }
    }

    public static void queryWhitelist() {
        if (CorpLogic.getInstance().isCorpManager()){
            LogUtil.d(TAG, "getWhitelist");
            WhiteListManager.getInstance().requestWhiteList();
        }
    }

    /**
     * 真正发起获取企业EApp信息逻辑的地方
     */
    public static void handleQueryStep(int state) {
        LogUtil.d(TAG, "XPLogin === getEmployeeEappAndPublic " + state);
        switch (state) {
            case 0:
                EappLogic.getInstance().startCorpLogin();//处理企业登录信息.
                break;
            case 1:
                //查询组织树和混合人员列表
                queryOrgTree();
                queryFriendEmployeeInfo();
                break;
            case 2:
                // May trigger the workbench reload if eappReady is already true.
                onCorpReady();
                //pin消息同步从这里进行
                PinEventManager.getInstance().requestSync();
                break;
            case 3:
                //待查询状态返回后的操作
                ScheduledTransactionManager.getInstance().addTransaction(new AfterQueryStatusProcessor());
                break;
            default:
                break;
        }
    }

    /**
     * Clears every readiness flag and re-arms the reload; pendingCallbacks is left as is, and
     * clearPendingCallbacks is separate.
     */
    public static void resetState() {
        queryPending.set(false);
        gateOpened = false;
        orgTreeReady = false;
        friendEmployeeReady = false;
        friendInfoReady = false;
        eappReady = false;
        resetNotified();
        EmployeeLogic.getInstance().resetEmployeeCounters();
        EmployeeLogic.getInstance().resetMedalCounters();
        CorpLogic.getInstance().setAuthing(false);
    }

    /**
     * 传递工作台ready状态
     */
    public static void addPendingCallback(@NonNull StatusCallback callback) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        if (isEappReady()) {
            callback.onReady();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * 登录后机构数据（工作台）是否已就绪
     */
    public static boolean isHiSigned() {
        // Same answer as isEappReady.
        return isEappReady();
    }

    /**
     * 等待机构数据就绪后执行回调，已就绪时立即执行
     */
    public static void waitHiSign(@NonNull StatusCallback callback) {
        addPendingCallback(callback);
    }

    /**
     * Example: onEappReady first finds gateOpened false and leaves the token true; a later
     * onCorpReady reloads and sets it false; further calls do nothing. compareAndSet lets only one
     * of concurrent callers reload.
     */
    public static void dispatchPendingStatus() {
        if (!gateOpened || !eappReady) {
            return;
        }
        if (statusNotified.compareAndSet(true, false)) {
            EappLogic.getInstance().reloadEapps();
        }
    }

    public static void setFriendInfoReady(boolean friendInfoReady) {
        EmployeeGateLogic.friendInfoReady = friendInfoReady;
    }

    public static void setOrgTreeReady(boolean orgTreeReady) {
        EmployeeGateLogic.orgTreeReady = orgTreeReady;
    }

    public static void setFriendEmployeeReady(boolean friendEmployeeReady) {
        EmployeeGateLogic.friendEmployeeReady = friendEmployeeReady;
    }
}
