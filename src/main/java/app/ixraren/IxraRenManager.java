/*
 * Resolves downloadable resources described by an IxraRenRequest: from an in-memory map keyed by
 * id, then from storage, and otherwise by downloading the address into a per-biz directory.
 * Concurrent fetches of one address share one download: fetchAsync records each listener under the
 * address in pendingListeners, and the download callback saves the result to storage and memory,
 * then notifies and clears those listeners under the same lock. A cached entry is returned only
 * while its time is not older than the request's and its local file exists.
 */
package app.ixraren;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.utils.FileUtils2;
import com.baidu.hi.utils.LogUtil;

import app.bos.http.HttpHeader;
import net.DownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IxraRenManager {

    public static final String TAG = "IxraRenManager";
    public static volatile IxraRenManager INSTANCE;

    /**
     * Keyed by resource id, while pendingListeners is keyed by address; a concurrent map, so
     * callback writes and cache reads need no lock.
     */
    public final Map<String, IxraRen> memoryCache = new ConcurrentHashMap<>();
    /**
     * A plain HashMap; every access in this class happens inside synchronized (pendingListeners).
     */
    public final Map<String, Map<IxraRenListener, Pair<IxraRenRequest, Object>>> pendingListeners = new HashMap<>();

    public static IxraRenManager getInstance() {
        if (INSTANCE == null) {
            synchronized (IxraRenManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IxraRenManager();
                }
            }
        }
        return INSTANCE;
    }

    @WorkerThread
    public void fetchAsync(@NonNull final IxraRenRequest request, @Nullable final IxraRenListener listener, @Nullable final Object data, boolean refreshAlways) {
        // The check for no waiting listener, the start of the download and adding the listener
        // happen under one lock. Callbacks take the same lock, so a completion delivered on
        // another thread cannot clear the listeners halfway through.
        synchronized (pendingListeners) {
            // Grouping is by address, not id, so requests with different ids but one address share
            // a download, and each listener receives the IxraRen built from the request that
            // started it.
            Map<IxraRenListener, Pair<IxraRenRequest, Object>> listeners = pendingListeners.get(request.getAddress());
            if (listeners == null) {
                listeners = new HashMap<>();
                pendingListeners.put(request.getAddress(), listeners);
            }

            // Every listener waiting on an address gets back the request and data of its own call;
            // one added again keeps those of its latest call. A null listener adds nothing, so
            // repeated calls with null each start a new download.
            if (refreshAlways || listeners.isEmpty()) {
                // 相同的地址只发起一次网络请求，多个监听器回调。
                fetchFromRemote(request);
            }

            if (listener != null) {
                listeners.put(listener, new Pair<>(request, data));
            }
            LogUtil.w(TAG, "fetchFromRemoteAsync -> " + request.getId());
        }
    }

    @Nullable
    @WorkerThread
    public IxraRen getOrFetch(@NonNull final IxraRenRequest request, @Nullable final IxraRenListener
            listener, @Nullable final Object data) {
        IxraRen res = getFromCache(request);
        // On a miss this returns null and the listener is called later; with refreshAlways false,
        // a download already pending for the address is joined, not restarted.
        if (res == null) {
            fetchAsync(request, listener, data, false);
            // 获取不到文件，异步拉取, res 返回 null, 业务方等待回调以后刷新
        }
        return res;
    }

    @Nullable
    @WorkerThread
    public IxraRen getOrRefreshFetch(@NonNull final IxraRenRequest request, @Nullable final IxraRenListener
            listener, @Nullable final Object data) {
        IxraRen res = getFromCache(request);
        // Unlike getOrFetch, a miss starts a new download even when one is pending; the first one
        // to finish notifies every listener registered so far and clears the map, so the later one
        // notifies nobody.
        if (res == null) {
            fetchAsync(request, listener, data, true);
            // 获取不到文件，异步拉取, res 返回 null, 业务方等待回调以后刷新
        }
        return res;
    }

    @Nullable
    @WorkerThread
    public final IxraRen getFromCache(@NonNull final IxraRenRequest request) {
        IxraRen res = memoryCache.get(request.getId());
        // A storage hit is copied into memory so later lookups skip storage.
        if (res == null) {
            res = loadFromDb(request.getId());
            if (res != null) {
                putToMemory(res);
            }
        }

        // A cached time of 100 against a request time of 200 yields null, so the caller fetches
        // again; equal times pass. A missing local file also yields null, though the entry stays
        // in memory.
        if (res == null || res.getTime() < request.getTime() || !FileUtils2.fileExists(res.getLocalUri())) {
            res = null;
        }

        return res;
    }

    @WorkerThread
    public final void fetchFromRemote(@NonNull final IxraRenRequest request) {
        // The target is cardName/download/<biz>/<id>, so requests with the same biz and id use one
        // file path.
        final String dir = getDownloadDir(request.getBiz());
        final String fileName = request.getId();

        final long downloadStartedAt = System.currentTimeMillis();
        SyriBexHub.getInstance().downloadResource(request.getAddress(), dir, fileName, null,
                new DownloadCallback() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                        LogUtil.w(TAG, "fetchFromRemoteAsync onSuccess -> " + request.getId() + " address: " + request.getAddress());
                        final long downloadFinishedAt = System.currentTimeMillis();
                        // Built from this request plus the file's absolute path, then saved and
                        // cached before listeners run, so a listener calling getFromCache can
                        // already see it.
                        IxraRen ixraRen = new IxraRen(request, new File(dir, fileName).getAbsolutePath());
                        saveToDb(ixraRen);
                        putToMemory(ixraRen);

                        synchronized (pendingListeners) {
                            Map<IxraRenListener, Pair<IxraRenRequest, Object>> listeners = pendingListeners.get(request.getAddress());
                            if (listeners != null) {
                                for (Map.Entry<IxraRenListener, Pair<IxraRenRequest, Object>> listener : listeners.entrySet()) {
                                    listener.getKey().onSuccess(ixraRen, listener.getValue().first, listener.getValue().second);
                                }
                                // The emptied listener map stays in place, so the next
                                // fetchAsync for this address sees it empty and downloads again.
                                listeners.clear();
                            }
                        }

                        SyriBexHub.getInstance().updateCardState(request.getId(), true, request.getAddress(),
                                downloadStartedAt, downloadFinishedAt, request.getUpdateFlag());
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                        LogUtil.w(TAG, "fetchFromRemoteAsync onFailure -> " + request.getId() + " address: " + request.getAddress());
                        synchronized (pendingListeners) {
                            Map<IxraRenListener, Pair<IxraRenRequest, Object>> listeners = pendingListeners.get(request.getAddress());
                            if (listeners != null) {
                                for (Map.Entry<IxraRenListener, Pair<IxraRenRequest, Object>> listener : listeners.entrySet()) {
                                    listener.getKey().onFailure(listener.getValue().first, statusCode, listener.getValue().second);
                                }
                                listeners.clear();
                            }
                        }
                        // Nothing is cached on failure, and the emptied map lets the next
                        // fetchAsync for this address try again.
                        SyriBexHub.getInstance().setCardVisible(request.getId(), false);
                    }
                });
    }

    public final String getDownloadDir(String biz) {
        // For example, cardName "x" and biz "news" give "x/download/news"; a null biz puts the
        // text null in the path.
        return SyriBexHub.getInstance().cardName + "/download/" + biz;
    }

    public final IxraRen loadFromDb(String id) {
        return SyriBexHub.getInstance().getIxraRen(id);
    }

    public void putToMemory(@NonNull final IxraRen res) {
        memoryCache.put(res.getId(), res);
    }

    public void saveToDb(@NonNull final IxraRen res) {
        SyriBexHub.getInstance().saveIxraRen(res);
    }
}
