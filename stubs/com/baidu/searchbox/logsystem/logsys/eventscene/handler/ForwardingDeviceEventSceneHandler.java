// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.ForwardingDeviceEventSceneHandler:
// hands each event to every registered device handler.
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

import android.content.Context;

import com.baidu.searchbox.logsystem.logsys.LogFile;
import com.baidu.searchbox.logsystem.logsys.eventscene.EventObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForwardingDeviceEventSceneHandler extends DeviceEventSceneHandler {
    private final List<DeviceEventSceneHandler> callbacks = new ArrayList<>();

    public void addEventHandleCallback(DeviceEventSceneHandler handler) {
        callbacks.add(handler);
    }

    @Override
    public Set<LogFile> getCustomizedSnapshots(Context context, File event, EventObject eventObject) {
        Set<LogFile> all = new HashSet<>();
        for (DeviceEventSceneHandler h : callbacks) {
            Set<LogFile> s = h.getCustomizedSnapshots(context, event, eventObject);
            if (s != null) {
                all.addAll(s);
            }
        }
        return all.isEmpty() ? null : all;
    }

    @Override
    public boolean saveFragmentSnapshot(Context context, EventObject eventObject, File snapshotFile) {
        boolean saved = false;
        for (DeviceEventSceneHandler h : callbacks) {
            saved |= h.saveFragmentSnapshot(context, eventObject, snapshotFile);
        }
        return saved;
    }
}
