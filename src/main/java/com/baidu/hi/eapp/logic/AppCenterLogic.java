package com.baidu.hi.eapp.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.UpdateUnreadCountEvent;
import com.baidu.hi.entity.ReadAckEntity;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.command.AppCenterReadAckCommand;
import app.command.GetLatestAppCentersCommand;
import app.command.ProtocolRequest;
import app.db.AppCenterAppDao;
import app.response.AppCenterContactNotifyResponse;
import app.response.AppCenterGetLatestResponse;
import app.response.AppCenterNotifyResponse;
import app.response.AppCenterReadAckNotifyResponse;
import app.response.BaseResponse2;

/**
 * The app center part of the IM protocol: the last update and last read time of each app that
 * posts into the app center, kept in the appcenter_app table.
 * <p>
 * For entries with an enter type (the "me" menu items use 1) the unread count and the last update
 * are also kept in preferences under "corpId_appId_type_unreadCount" and "corpId_appId_type", and
 * a changed count is posted as UpdateUnreadCountEvent.
 */
public class AppCenterLogic implements CommandReceiver {
    public static final String TAG = "AppCenterLogic";
    public static final int LATEST_COUNT = 100;
    public static final String NOTIFY_KEY = "appcenter:appcenter_notify";
    public static final String CONTACT_NOTIFY_KEY = "appcenter:appcenter_contact_notify";

    public static volatile AppCenterLogic instance;

    public static AppCenterLogic getInstance() {
        if (instance == null) {
            synchronized (AppCenterLogic.class) {
                if (instance == null) {
                    instance = new AppCenterLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the latest state of the app centers; the answer comes back through
     * onReceivedMessage.
     */
    public void requestSync() {
        NetManager.getInstance().sendCommand(new GetLatestAppCentersCommand(LATEST_COUNT), this);
    }

    /**
     * Tells the server (and the other clients of the user) that the app was read up to lastRead,
     * and stores it locally.
     */
    public void sendAppCenterReadAck(long uid, long appId, long corpId, long lastRead) {
        storeRead(appId, lastRead);
        NetManager.getInstance().sendCommand(new AppCenterReadAckCommand(uid, appId, corpId, lastRead), this);
    }

    /**
     * The read ack of an entry of the "me" menu: like sendAppCenterReadAck, for one enter type.
     */
    public void sendPersonalAppCenterReadAck(long uid, long appId, long corpId, long lastRead, int multiEnterType) {
        storeRead(appId, lastRead);
        PreferenceUtil.putLong(unreadKey(corpId, appId, multiEnterType), 0L);
        NetManager.getInstance().sendCommand(
                new AppCenterReadAckCommand(uid, appId, corpId, lastRead, multiEnterType), this);
    }

    private void storeRead(long appId, long lastRead) {
        AppCenterAppDao dao = AppCenterAppDao.getInstance();
        if (dao == null) {
            return;
        }
        ReadAckEntity ack = new ReadAckEntity();
        ack.appId = appId;
        ack.lastRead = lastRead;
        if (dao.getById(appId) == null) {
            dao.insertEntity(ack);
        } else {
            dao.mergeApp(ack);
        }
    }

    public static String updateKey(long corpId, long appId, long multiEnterType) {
        return corpId + "_" + appId + "_" + multiEnterType;
    }

    public static String unreadKey(long corpId, long appId, long multiEnterType) {
        return updateKey(corpId, appId, multiEnterType) + "_unreadCount";
    }

    /**
     * Merges an update or read state into the table. Entries with an enter type also keep their
     * unread count: a newer update adds one, a read that caught up clears it.
     */
    public final void applyEntry(@NonNull ReadAckEntity entry, boolean isRead) {
        AppCenterAppDao dao = AppCenterAppDao.getInstance();
        if (dao == null) {
            return;
        }
        ReadAckEntity merged;
        if (dao.getById(entry.appId) == null) {
            dao.insertEntity(entry);
            merged = entry;
        } else {
            merged = dao.mergeApp(entry);
        }
        if (merged == null || entry.multiEnterType <= 0) {
            return;
        }
        String updateKey = updateKey(entry.corpId, entry.appId, entry.multiEnterType);
        String unreadKey = unreadKey(entry.corpId, entry.appId, entry.multiEnterType);
        long oldCount = PreferenceUtil.getLong(unreadKey);
        long count = oldCount;
        if (isRead) {
            if (merged.lastRead >= merged.lastUpdate) {
                count = 0;
            }
        } else if (entry.lastUpdate > PreferenceUtil.getLong(updateKey)) {
            PreferenceUtil.putLong(updateKey, entry.lastUpdate);
            if (merged.lastUpdate > merged.lastRead) {
                count = oldCount + 1;
            }
        }
        if (count != oldCount) {
            PreferenceUtil.putLong(unreadKey, count);
            HiApplication.getInstance().ottoEventPost(new UpdateUnreadCountEvent(entry.appId, entry.appId, (int) count));
        }
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "timeout " + command);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(4);
        keys.add(GetLatestAppCentersCommand.getCommandKey());
        keys.add(AppCenterReadAckCommand.getNotifyKey());
        keys.add(NOTIFY_KEY);
        keys.add(CONTACT_NOTIFY_KEY);
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (response instanceof AppCenterGetLatestResponse) {
            AppCenterGetLatestResponse latest = (AppCenterGetLatestResponse) response;
            if (latest.code != 200) {
                LogUtil.e(TAG, "get latest code:" + latest.code);
                return;
            }
            for (ReadAckEntity app : latest.apps) {
                applyEntry(app, false);
            }
        } else if (response instanceof AppCenterNotifyResponse) {
            for (ReadAckEntity notify : ((AppCenterNotifyResponse) response).notifies) {
                applyEntry(notify, false);
            }
        } else if (response instanceof AppCenterContactNotifyResponse) {
            for (ReadAckEntity notify : ((AppCenterContactNotifyResponse) response).notifies) {
                applyEntry(notify, false);
            }
        } else if (response instanceof AppCenterReadAckNotifyResponse) {
            for (ReadAckEntity ack : ((AppCenterReadAckNotifyResponse) response).acks) {
                applyEntry(ack, true);
            }
        }
    }
}
