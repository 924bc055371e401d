// Part of the crash log system stand-in (com.baidu.searchbox.logsystem.logsys.eventscene.handler): what
// a scene handler adds to a captured event.
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

import android.content.Context;

import com.baidu.searchbox.logsystem.logsys.LogFile;
import com.baidu.searchbox.logsystem.logsys.eventscene.EventObject;

import java.io.File;
import java.util.Set;

public abstract class EventSceneHandler<T> {
    public Set<LogFile> getCustomizedSnapshots(Context context, File event, EventObject eventObject) {
        return null;
    }

    public Set<T> requireGeneralSnapshots(Context context, EventObject eventObject) {
        return null;
    }

    public boolean saveFragmentSnapshot(Context context, EventObject eventObject, File snapshotFile) {
        return false;
    }
}
