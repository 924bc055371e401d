package com.baidu.hi.utils;

/**
 * The shared steps of a LoadCallback, which its implementers call from their overrides:
 * loadDataCompat runs loadData and hands on no value; the object loads hand on what
 * loadDataCompat returns; a result with no value ends in the one-argument loadFinish, and the
 * two-argument loadFinish passes through onLoadResult.
 */
public final class DataLoaderBridge {

    private DataLoaderBridge() {
    }

    public static Void defaultLoadDataCompat(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadCompatVoid(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadDataCompat(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadVoid(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadVoidCompat(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadVoidWithArgs(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Void loadWithVarargs(LoadCallback callback, int loadType, Object[] params) {
        callback.loadData(loadType);
        return null;
    }

    public static Object loadCompat(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadData(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadDataCompat2(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadDataCompatArray(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadDataCompatRaw(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadDataCompatUntyped(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadObject(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadObjectsCompat(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static Object loadWithArgs(LoadCallback callback, int loadType, Object[] params) {
        return callback.loadDataCompat(loadType, params);
    }

    public static void defaultOnLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void deliverLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void deliverResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void dispatchLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void dispatchResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void notifyLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void onLoadResult(LoadCallback callback, int loadType, Void unused) {
        callback.loadFinish(loadType);
    }

    public static void defaultLoadFinish(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

    public static void deliverFinish(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

    public static void finishLoad(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

    public static void loadFinish(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

    public static void loadFinishUntyped(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

    public static void notifyLoadFinish(LoadCallback callback, int loadType, Object data) {
        callback.onLoadResult(loadType, null);
    }

}
