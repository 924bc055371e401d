/*
 * Keeps the engines of one business code in an ordered list whose first entry is the original
 * engine and whose last is the newest. push adds an entry only if checkInvalidVersion finds a
 * matching business code and a version not below the last one, so versions never decrease from
 * front to back. remove never takes index 0, and popExternal leaves it in place when told to
 * ignore the baseline. Every method synchronizes on the list instance.
 */
package com.baidu.webkit.engine;

import com.baidu.webkit.sdk.Log;

import java.util.ArrayList;

/**
 * Zeus engine list.
 */
public class ZeusEngineList {
    public final int business;
    public final ArrayList<ZeusEngineInfo> engines;

    public ZeusEngineList(int business) {
        this.business = business;
        this.engines = new ArrayList<>();
    }

    /**
     * Returns true when the version must be rejected. An equal version passes, since only compare
     * > 0 against the last entry fails.
     */
    public synchronized boolean checkInvalidVersion(Version version) {
        if (version.business != business) {
            Log.w("ZeusEngineList", "[sdk-zeus] business code is not matched: " +
                business + " != " + version.business);
            return true;
        }

        final ZeusEngineInfo last = peek();
        if (last != null && last.zeusVersion.compare(version) > 0) {
            Log.w("ZeusEngineList", "[sdk-zeus] version is smaller than last engine's version: " +
                version + " < " + last.zeusVersion);
            return true;
        }

        return false;
    }

    /**
     * Returns null when the list is empty.
     */
    public synchronized ZeusEngineInfo original() {
        return engines.size() > 0 ? engines.get(0) : null;
    }

    public synchronized ZeusEngineInfo peek() {
        return engines.size() > 0 ? engines.get(engines.size() - 1) : null;
    }

    public synchronized ZeusEngineInfo popExternal() {
        // Defaults to keeping index 0 as the baseline.
        return popExternal(true);
    }

    public synchronized void print() {
        Log.i("ZeusEngineList", "[sdk-zeus] ======================print engine list start======================");
        for (int i = 0; i < engines.size(); i++) {
            Log.i("ZeusEngineList", "[sdk-zeus] engine[" + i + "] : " + engines.get(i));
        }
        Log.i("ZeusEngineList", "[sdk-zeus] ======================print engine list end======================");
    }

    public synchronized boolean push(ZeusEngineInfo info) {
        if (info == null) {
            return false;
        }

        final Version version = info.zeusVersion;
        if (checkInvalidVersion(version)) {
            return false;
        }

        engines.add(info);
        return true;
    }

    /**
     * Remove an engine which is not original version.
     *
     * @param v Version of engine.
     * @return Engine's data.
     */
    public synchronized ZeusEngineInfo remove(Version v) {
        if (v == null) {
            return null;
        }

        for (int i = 0; i < engines.size(); i++) {
            final ZeusEngineInfo info = engines.get(i);
            // Index 0 is skipped even when it matches, so the original engine cannot be removed
            // here. Only the first later match is removed.
            if (info.zeusVersion.compare(v) == 0 && i > 0) {
                engines.remove(i);
                return info;
            }
        }

        return null;
    }

    /**
     * Search by version.
     *
     * @param v Version of engine.
     * @return Engine's data.
     */
    public synchronized ZeusEngineInfo search(Version v) {
        if (v == null) {
            return null;
        }

        for (ZeusEngineInfo engine : engines) {
            final int f = engine.zeusVersion.compare(v);
            if (f == 0) {
                return engine;
            }
        }

        return null;
    }

    public synchronized ZeusEngineInfo popExternal(boolean ignoreBaseLine) {
        // With the baseline kept, a list of one entry has nothing to pop. For example, [original,
        // external] pops the external entry at index 1.
        if (engines.size() <= (ignoreBaseLine ? 1 : 0)) {
            return null;
        }

        // A built-in engine at the candidate position stops the pop and leaves the list unchanged.
        if (engines.get(ignoreBaseLine ? 1 : 0).type == ZeusEngineInfo.ZeusEngineType.BUILD_IN) {
            return null;
        }

        return engines.remove(ignoreBaseLine ? 1 : 0);
    }
}
