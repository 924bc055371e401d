/*
 * Device-level hook for log-system events that chooses extra files and device snapshots to attach
 * to a recorded event. A Java crash whose log mentions the loki keyword gets the first entry of
 * the app's files directory attached. Any event whose log mentions OutOfMemoryError requests the
 * kernel version snapshot. A fixed marker line is appended to a fragment snapshot file. The three
 * overrides keep no shared state, so each can be called on its own.
 */
package app.diagnostics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.logsystem.logsys.LogFile;
import com.baidu.searchbox.logsystem.logsys.LogType;
import com.baidu.searchbox.logsystem.logsys.eventscene.EventObject;
import com.baidu.searchbox.logsystem.logsys.eventscene.handler.DeviceEventSceneHandler;
import com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.DeviceSnapshotType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class LokiDeviceEventHandler extends DeviceEventSceneHandler {
    public static final String TAG = "LokiDeviceEventHandler";
    public static final String LOKI_KEYWORD = "loki";
    public static final String OOM_KEYWORD = "OutOfMemoryError";

    @Nullable
    @Override
    public Set<LogFile> getCustomizedSnapshots(@NonNull Context context, @NonNull File event,
                                               @NonNull EventObject eventObject) {
        // Only Java crashes get a customized snapshot; every other event type returns null without
        // touching the file system.
        if (eventObject.mEventType != LogType.JAVA_CRASH) {
            return null;
        }
        // The test is a case-sensitive substring check, so a log that contains "Loki" but not
        // "loki" is skipped.
        if (!eventObject.mEventLog.contains(LOKI_KEYWORD)) {
            return null;
        }
        // listFiles returns null when the directory can't be listed, and its order is unspecified,
        // so dirs[0] is whichever entry the file system lists first.
        File[] dirs = context.getFilesDir().listFiles();
        // An empty directory (length 0) or a first entry that no longer exists also yields null
        // rather than an empty set.
        if (dirs == null || dirs.length <= 0 || dirs[0] == null || !dirs[0].exists()) {
            return null;
        }
        // A capacity of 1 matches the single LogFile added below.
        Set<LogFile> files = new HashSet<>(1);
        files.add(new LogFile(dirs[0], false));
        return files;
    }

    @Override
    public Set<DeviceSnapshotType> requireGeneralSnapshots(@NonNull Context context,
                                                @NonNull EventObject eventObject) {
        // Unlike getCustomizedSnapshots, this check applies to every event type, so
        // OutOfMemoryError text in any event log requests the kernel version snapshot.
        if (eventObject.mEventLog.contains(OOM_KEYWORD)) {
            Set<DeviceSnapshotType> snapshots = new HashSet<>(1);
            snapshots.add(DeviceSnapshotType.DEVICE_LINUX_KERNEL_VERSION);
            return snapshots;
        }
        return null;
    }

    @Override
    public boolean saveFragmentSnapshot(@NonNull Context context,
                                        @NonNull EventObject eventObject, @NonNull File snapshotFile) {
        FileWriter writer;
        writer = null;
        try {
            // Append mode (true) adds the marker after any existing snapshot content instead of
            // replacing it, and a missing file is created.
            writer = new FileWriter(snapshotFile, true);
            writer.write("\n Infoflow init type = \n");
            writer.flush();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return false;
        } finally {
            // writer stays null if the constructor threw, so only a writer that actually opened is
            // closed; a failure on close is logged but doesn't change the result.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        // true is reached only after the marker was written and flushed without an exception.
        return true;
    }
}
