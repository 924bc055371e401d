/*
 * Per-call cache of status and sequence data: mute states, report records, versioned values and
 * counts keyed by long ids, plus the current share and sequence state. A JSON tally counts reports
 * by type. All maps are public and mutated directly by callers; the methods here only read them or
 * apply the tally and version rules.
 */
package com.baidu.hi.voice.entities;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StatusSeqInfoCache {
    public enum ReportType {
        MIC("mic"),
        CAMERA("camera"),
        SCREEN_SHARE("screen_share"),
        JOIN("join"),
        LEAVE("leave"),
        REJECT("reject"),
        REMOVE_MEMBER("remove_member"),
        TRANS_ADMIN("trans_admin");
        /**
         * Lower-case value used as the key in reportCounts through toString.
         */
        private final String value;

        ReportType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static class ShareState {
        public int status;
        public long seqId;
        public String shareId;
        public String action;
        public String url;

        public boolean isSharing() {
            // A paused share still counts as sharing, so isSharing and isPaused can both be true.
            return "share_screen".equals(action) || "continue_share".equals(action) || "pause_share".equals(action);
        }

        public boolean isCancelled() {
            return "cancel_share".equals(action) || "cancel_ku_share".equals(action);
        }

        public boolean isPaused() {
            return "pause_share".equals(action);
        }
    }

    public static class SeqInfo {
        public int code;
        public long seqId;
    }

    public static class MuteState {
        public int seqNo;
        @ConferenceMember.MuteType
        public int muteType;
    }

    public static class CacheEntry {
        /**
         * Version compared by getCached against the caller's version.
         */
        public final int version;
        public final Object value;

        public CacheEntry(int version, Object value) {
            this.version = version;
            this.value = value;
        }
    }

    public static class ReportRecord {
        public int count;
        public String label;
    }

    public boolean enabled = true;
    public final Map<Long, MuteState> micStates = new HashMap<>();
    public final Map<Long, MuteState> cameraStates = new HashMap<>();
    public final Map<Long, ReportRecord> reports = new HashMap<>();
    public final Map<Long, CacheEntry> cache = new HashMap<>();
    public final Map<Long, Integer> counts = new HashMap<>();
    public ShareState shareState = null;
    public SeqInfo seqState = null;
    public final JSONObject reportCounts = new JSONObject();
    public int seqCounter = 0;

    /**
     * Reads the current tally or 0, then stores it plus one; calling it twice with MIC gives
     * {"mic":2}.
     */
    public void countReport(ReportType type) {
        int current = 0;
        if (reportCounts.containsKey(type.toString())) {
            current = reportCounts.getInteger(type.toString());
        }
        current++;
        reportCounts.put(type.toString(), current);
    }

    /**
     * Returns the stored value only when its version is strictly newer than the one given. With a
     * stored version 5, getCached(4, k) returns the value while getCached(5, k) returns null. A
     * missing key also returns null.
     */
    public @Nullable Object getCached(int version, long key) {
        CacheEntry entry = cache.get(key);
        if (entry != null && entry.version > version) {
            return entry.value;
        }
        return null;
    }

    /**
     * A key with no entry counts as 0.
     */
    public int getCount(long pk) {
        Integer count = counts.get(pk);
        return count == null ? 0 : count;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Returns -1 when no share state is recorded, so any real sequence id compares as newer.
     */
    public long getShareSeqId() {
        return (shareState == null) ? -1 : shareState.seqId;
    }

    /**
     * Returns 0 when no share state is recorded.
     */
    public int getShareStatus() {
        return (shareState == null) ? 0 : shareState.status;
    }
}
