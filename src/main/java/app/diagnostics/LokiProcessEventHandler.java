/*
 * Process-level counterpart of LokiDeviceEventHandler that picks files and process snapshots to
 * attach to a recorded log event. A Java crash whose log contains the loki keyword gets the first
 * entry of the app's files directory. Any event whose log contains OutOfMemoryError requests the
 * process memory status snapshot. A fixed marker line is appended to a fragment snapshot file.
 * Each override works only from its arguments, so the call order doesn't matter.
 */
package app.diagnostics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.searchbox.logsystem.logsys.LogFile;
import com.baidu.searchbox.logsystem.logsys.LogType;
import com.baidu.searchbox.logsystem.logsys.eventscene.EventObject;
import com.baidu.searchbox.logsystem.logsys.eventscene.handler.ProcessEventSceneHandler;
import com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.ProcessSnapshotType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class LokiProcessEventHandler extends ProcessEventSceneHandler {
    public static final String TAG = "LokiProcessEventHandler";
    public static final String LOKI_KEYWORD = "loki";
    public static final String OOM_KEYWORD = "OutOfMemoryError";

    @Nullable
    @Override
    public Set<LogFile> getCustomizedSnapshots(@NonNull Context context, @NonNull File event,
                                               @NonNull EventObject eventObject) {
        // Events other than Java crashes return null straight away, so they never trigger a
        // directory listing.
        if (eventObject.mEventType != LogType.JAVA_CRASH) {
            return null;
        }
        // contains is case-sensitive, so the match works only on the lowercase keyword "loki".
        if (!eventObject.mEventLog.contains(LOKI_KEYWORD)) {
            return null;
        }
        // listFiles gives null for a directory it can't read, and the order of its entries is
        // unspecified, so dirs[0] is not a chosen file.
        File[] dirs = context.getFilesDir().listFiles();
        // No entries, a null first entry or a first entry that has since vanished all lead to
        // null, never to an empty set.
        if (dirs == null || dirs.length <= 0 || dirs[0] == null || !dirs[0].exists()) {
            return null;
        }
        Set<LogFile> files = new HashSet<>(1);
        files.add(new LogFile(dirs[0], false));
        return files;
    }

    @Override
    public Set<ProcessSnapshotType> requireGeneralSnapshots(@NonNull Context context,
                                                                  @NonNull EventObject eventObject) {
        // This test ignores the event type, so OutOfMemoryError text in any event log asks for
        // process memory status.
        if (eventObject.mEventLog.contains(OOM_KEYWORD)) {
            Set<ProcessSnapshotType> snapshots = new HashSet<>(1);
            snapshots.add(ProcessSnapshotType.PROCESS_MEMORY_STATUS);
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
            // Opening with append set to true keeps existing snapshot text and adds the marker
            // after it; the file is created if absent.
            writer = new FileWriter(snapshotFile, true);
            writer.write("\n Infoflow init type = \n");
            writer.flush();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return false;
        } finally {
            // A null writer means the constructor failed and there is nothing to close; an
            // IOException on close is only logged.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        // Success means the marker was written and flushed without throwing.
        return true;
    }
}
