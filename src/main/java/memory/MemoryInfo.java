/*
 * Holds one immutable memory sample; sample() fills it from Android's debug memory info, the
 * process status file and the call state.
 */
package memory;

import android.os.Debug;

import com.baidu.hi.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.messaging.VoiceUtils;

/**
 * One sample of the app's memory: total PSS and resident set size in kB, and the number of
 * conferences running when it was taken.
 */
public class MemoryInfo {
    private static final String TAG = "MemoryInfo";

    private final long appTotalMemory;
    private final long rssMemory;
    private final int confCount;

    public MemoryInfo(long appTotalMemory, long rssMemory, int confCount) {
        this.appTotalMemory = appTotalMemory;
        this.rssMemory = rssMemory;
        this.confCount = confCount;
    }

    /** Takes a sample of the current process. */
    public static MemoryInfo sample() {
        Debug.MemoryInfo debugInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugInfo);
        // Total PSS from Debug is in kB; the conference count is 1 while VoiceUtils reports a
        // call, else 0.
        return new MemoryInfo(debugInfo.getTotalPss(), readRssKb(), VoiceUtils.isInCall() ? 1 : 0);
    }

    private static long readRssKb() {
        // Reads the VmRSS line of this process's status file, which the kernel gives in kB.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmRSS:")) {
                    // Keeping only the digits turns "VmRSS:   123456 kB" into 123456.
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (IOException | NumberFormatException e) {
            LogUtil.e(TAG, "read rss", e);
        }
        // Also 0 when the file has no VmRSS line, or when a read or parse error occurs, in which
        // case the error is logged first.
        return 0L;
    }

    public long getAppTotalMemory() {
        return appTotalMemory;
    }

    public long getRssMemory() {
        return rssMemory;
    }

    public int getConfCount() {
        return confCount;
    }
}
