package com.baidu.hi.utils;

/**
 * The shared steps of a LoadCallback, which its implementers call from their overrides (one name each):
 * loadDataCompat runs loadData and hands on no value; the object loads hand on what
 * loadDataCompat returns; a result with no value ends in the one-argument loadFinish, and the
 * two-argument loadFinish passes through onLoadResult.
 */
public final class DataLoaderBridge {

    private DataLoaderBridge() {
    }

    public static Void loadDataCompat(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Object loadCompat(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static void onLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void loadFinish(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

}
