/*
 * Serves cached bytes by key and keeps an in-memory index of persisted cache items. The
 * constructor loads every stored CacheItem from CacheDatabase into entries, keyed by itemId, and
 * then releases loadLatch. openStream looks in the LRU memory store first and falls back to
 * readFromFile, which treats the key as a file path and puts what it reads into memory for the
 * next call. loadEntries and saveEntry lock the same monitor, so a save cannot overlap the load
 * that assigns database.
 */
package app.cache;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class CacheManager {
    public static final String TAG = "CacheManager";
    public final Map<Long, CacheItem> entries;
    public final CountDownLatch loadLatch;
    public final CacheStore memoryCache;
    public final Context context;
    public CacheDatabase database;

    public CacheManager(Context context) {
        this.context = HiApplication.context;
        loadLatch = new CountDownLatch(1);
        entries = new ConcurrentHashMap<>();
        memoryCache = new LruMemoryCache();
        loadEntries();
    }

    public InputStream openStream(String key) {
        CacheStore.Blob blob = memoryCache.get(key);
        if(blob == null) { // not in memory, read from file
            LogUtil.d(TAG, "从文件获取缓存[key] -> " + key);
            blob = readFromFile(key);
        }
        // Yields null when neither memory nor the file supplies bytes. ByteArrayInputStream reads
        // the cached array itself, not a copy.
        ByteArrayInputStream ret = (blob != null ? new ByteArrayInputStream(blob.bytes) : null);
        LogUtil.w(TAG, "============缓存模块里面 " + key);
        return ret;
    }

    public final CacheStore.Blob readFromFile(String key) {
        CacheStore.Blob blob = null;
        FileInputStream fis = null;
        try {
            File file = new File(key);
            fis = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            // The blob is built and cached only when a single read returns the whole file length.
            // A missing file or any IOException leaves blob null.
            if(fis.read(data) == file.length()) {
                blob = new CacheStore.Blob();
                blob.bytes = data;
                memoryCache.put(key, blob); // cache in memory
            }
        } catch (IOException ux) {
            // ignore
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException x) {
                    // ignore
                }
            }
        }
        return blob;
    }

    public void putAll(List<CacheItem> items) {
        for(CacheItem item : items) {
            // A later item with the same itemId replaces the earlier one.
            entries.put(item.itemId, item);
        }
    }

    public final void loadEntries() {

        synchronized (this) {
            database = new CacheDatabase(context);
            for(CacheItem item : database.loadAll()) {
                entries.put(item.itemId, item);
            }

            // Counted down only after every stored item is in entries, so any thread waiting on
            // the latch then sees the full index.
            loadLatch.countDown();
        }
    }

    public synchronized void saveEntry(CacheItem item) {
        database.insertOne(item);
    }

    public Map<Long, CacheItem> getEntries() {
        return entries;
    }
}
