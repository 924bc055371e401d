package com.baidu.hi.logic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.command.ListChangeQuery;
import app.command.ProtocolRequest;
import app.response.BaseResponse2;

/** Keeps, per user and list type, the server timestamp of the last list change received. */
public class IncrementalUpdateLogic implements CommandReceiver {
    private static final String TAG = "IncrementalUpdateLogic";

    private static volatile IncrementalUpdateLogic instance;

    public static IncrementalUpdateLogic getInstance() {
        if (instance == null) {
            synchronized (IncrementalUpdateLogic.class) {
                if (instance == null) {
                    instance = new IncrementalUpdateLogic();
                }
            }
        }
        return instance;
    }

    private static String timestampKey(QueryChangeResponse.ListChangeType type) {
        return "list_change_timestamp_" + AccountManager2.getInstance().getUserIdValue() + "_" + type.getKey();
    }

    public long getLastTimestamp(QueryChangeResponse.ListChangeType type) {
        return PreferenceUtil.getLong(timestampKey(type), 0L);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(1);
        commands.add(ListChangeQuery.commandKey());
        return commands;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (!(response instanceof QueryChangeResponse) || response.code != 200) {
            return;
        }
        QueryChangeResponse change = (QueryChangeResponse) response;
        if (change.listType == null) {
            return;
        }
        PreferenceUtil.putLong(timestampKey(change.listType), change.timestamp);
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.w(TAG, "list change timeout: " + command);
    }
}
