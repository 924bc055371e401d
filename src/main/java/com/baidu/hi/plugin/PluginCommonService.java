/*
 * Bound service that gives plugins account and app details from the main process through an
 * IPluginCommonService binder. One Stub instance is created per service object and is returned
 * from every onBind, so all clients call the same three methods. getBaiduId reports the current
 * user or a status marker. getParm copies the last-used app's stored detail into a PluginParam.
 * getItHelp looks up a public account for that app; when the account is not cached, it fetches it
 * from the server and broadcasts a help event.
 */
package com.baidu.hi.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.LogUtil;

import eapp.db.EappDao;

import app.entity.EappDetail;

import java.util.List;

import account2.AccountManager2;

//插件与主进程进行交互的service
public class PluginCommonService extends Service {
    private static final String TAG = "PluginCommonService";
    /**
     * Returned by getBaiduId in place of an account when no user is logged in; NOT_ONLINE is
     * returned when a user exists but the app is offline.
     */
    private static final String ACCOUNT_NULL = "account_null";
    private static final String NOT_ONLINE = "not_online";

    /**
     * Binder implementation; calls from another process arrive on binder threads, and these
     * methods read shared singletons rather than service fields.
     */
    private final IPluginCommonService service = new IPluginCommonService.Stub() {
        @Override
        public String getBaiduId() {
            String baiduId = "";
            // Checks run in order: no user gives ACCOUNT_NULL, a user while offline gives
            // NOT_ONLINE, and only an online user yields the real account string.
            User user = AccountManager2.getInstance().getNowUser();
            if (user != null) {
                if (HiApplication.isOnline()) {
                    LogUtil.d(TAG, "--getBaiduId--" + user.account);
                    baiduId = user.account;
                } else {
                    LogUtil.d(TAG, "--getBaiduId--not online");
                    baiduId = NOT_ONLINE;
                }
            } else {
                LogUtil.d(TAG, "--getBaiduId--user is null");
                baiduId = ACCOUNT_NULL;
            }
            return baiduId;
        }

        @Override
        public PluginParam getParm() {
            // An empty PluginParam, not null, is returned when no detail is stored for the last
            // agent id, so callers then see default field values.
            final PluginParam param = new PluginParam();
            // The detail is looked up by the agent id last recorded by EappLogic, and every field
            // set below comes from that one record.
            long lastAgentId = EappLogic.getInstance().getLastAgentId();
            EappDetail eappDetail = EappDao.getInstance().getById(lastAgentId);
            if (eappDetail != null) {
                param.setAgentId(eappDetail.getAgentId());
                param.setAppAgentId(eappDetail.getCorpId());
                param.setCorpId(eappDetail.getCreateTime());
                param.setDescription(eappDetail.getIconUrl());
                param.setLm(eappDetail.getInstallTime());
                param.setLogo(eappDetail.getDownloadUrl());
                param.setName(eappDetail.getName());
                param.setPuid(eappDetail.getUpdateTime());
                param.setType(eappDetail.getVersion());
            }
            return param;
        }

        @Override
        public long getItHelp() {
            // Zero means nothing to show. It is returned for no user, no stored detail and a zero
            // id, and also when the account must first be fetched.
            long puid = 0;
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                return puid;
            }
            long currentEppPuid = 0;
            long lastAgentId = EappLogic.getInstance().getLastAgentId();
            EappDetail eappDetail = EappDao.getInstance().getById(lastAgentId);
            if (eappDetail == null) {
                return puid;
            } else {
                // The value read through getUpdateTime is what is used as the public-account puid
                // below.
                currentEppPuid = eappDetail.getUpdateTime();
                LogUtil.d(TAG, "----getItHelp---currentEppPuid--" + currentEppPuid);
            }
            if (currentEppPuid == 0) {
                return puid;
            } else {
                // Only the local cache is consulted here; a hit returns the puid at once.
                PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(currentEppPuid);
                LogUtil.d(TAG, "----getItHelp---publicAccount---" + publicAccount);
                if (publicAccount != null) {
                    return currentEppPuid;
                } else {
                    // On a cache miss the fetch is asynchronous, so this call still returns 0. The
                    // callback later saves each returned account and sends a local SHOW_HELP
                    // broadcast inside the main process.
                    PublicAccountLogic.getInstance().fetchAccountInfoFromServer(new Long[]{currentEppPuid}, result -> {
                        // The callback result is cast unchecked to a list of accounts; a null
                        // result ends the callback without saving or broadcasting.
                        List<PublicAccount> resultAccounts = (List<PublicAccount>) result;
                        if (resultAccounts == null){
                            return;
                        }
                        for (int i = 0; i < resultAccounts.size(); i++) {
                            PublicAccount publicAccount1 = resultAccounts.get(i);
                            PublicAccountLogic.getInstance().saveAccountAndNotify(publicAccount1);
                        }
                        LogUtil.d(TAG, "---getItHelp---显示help");
                        Intent intent = new Intent("com.baidu.hi.wireless.event.SHOW_HELP");
                        LocalBroadcastManager.getInstance(HiApplication.context).sendBroadcast(intent);
                    });
                }
            }
            return puid;
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind hands out the same binder object created with this service.
        return service.asBinder();
    }
}
