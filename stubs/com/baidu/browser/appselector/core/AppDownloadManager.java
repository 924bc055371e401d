// Stand-in for com.baidu.browser.appselector.core.AppDownloadManager (browser kit): downloads app
// packages over HTTP into AppSelectorConfig.downloadDir (as <package>.apk), one task per package, which
// can be paused (stopped, keeping what came) and started again; the callbacks hear progress and the end.
package com.baidu.browser.appselector.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.download.task.SuggestionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppDownloadManager {
    private static AppDownloadManager instance;
    protected static final Map<String, SuggestionAdapter> PROGRESS = new HashMap<>();
    protected static final Map<String, Thread> RUNNING = new HashMap<>();
    protected static final java.util.Set<String> PAUSED = new java.util.HashSet<>();
    protected static final CopyOnWriteArrayList<AppDownloadCallback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;

    protected AppDownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppDownloadManager(context);
        }
        return instance;
    }

    public String getTaskKey(String packageName) {
        return "app_" + packageName;
    }

    public SuggestionAdapter getProgress(String taskKey) {
        synchronized (PROGRESS) {
            return PROGRESS.get(taskKey);
        }
    }

    public boolean isDownloading(String packageName) {
        synchronized (PROGRESS) {
            return RUNNING.containsKey(packageName);
        }
    }

    public boolean isPaused(String packageName) {
        synchronized (PROGRESS) {
            return PAUSED.contains(packageName);
        }
    }

    public void addCallback(AppDownloadCallback c) {
        if (c != null) {
            CALLBACKS.addIfAbsent(c);
        }
    }

    public void removeCallback(AppDownloadCallback c) {
        CALLBACKS.remove(c);
    }

    public void pause(String packageName) {
        Thread t;
        synchronized (PROGRESS) {
            t = RUNNING.remove(packageName);
            if (t != null) {
                PAUSED.add(packageName);
            }
        }
        if (t != null) {
            t.interrupt();
        }
    }

    /** Starts (or goes on with) the package's download from the URL. */
    public void download(final String url, final String packageName) {
        final SuggestionAdapter progress;
        synchronized (PROGRESS) {
            if (RUNNING.containsKey(packageName)) {
                return;
            }
            PAUSED.remove(packageName);
            String key = getTaskKey(packageName);
            SuggestionAdapter p = PROGRESS.get(key);
            if (p == null) {
                p = new SuggestionAdapter();
                PROGRESS.put(key, p);
            }
            progress = p;
        }
        Thread t = new Thread(() -> run(url, packageName, progress), "app-download-" + packageName);
        synchronized (PROGRESS) {
            RUNNING.put(packageName, t);
        }
        t.start();
    }

    private void run(String url, String packageName, SuggestionAdapter progress) {
        File dir = new File(AppSelectorConfig.downloadDir);
        File out = new File(dir, packageName + ".apk");
        String error = null;
        try {
            dir.mkdirs();
            long have = out.exists() ? out.length() : 0;
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            boolean append = have > 0 && c.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            progress.downloadedBytes = append ? have : 0;
            progress.totalBytes = progress.downloadedBytes + Math.max(0, c.getContentLengthLong());
            try (InputStream in = c.getInputStream(); FileOutputStream os = new FileOutputStream(out, append)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    os.write(buf, 0, n);
                    progress.downloadedBytes += n;
                    final long d = progress.downloadedBytes;
                    final long total = progress.totalBytes;
                    MAIN.post(() -> {
                        for (AppDownloadCallback cb : CALLBACKS) {
                            cb.onProgress(packageName, d, total);
                        }
                    });
                }
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        } finally {
            synchronized (PROGRESS) {
                if (RUNNING.get(packageName) == Thread.currentThread()) {
                    RUNNING.remove(packageName);
                }
            }
        }
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        final String reason = error;
        MAIN.post(() -> {
            for (AppDownloadCallback cb : CALLBACKS) {
                if (reason == null) {
                    cb.onSuccess(packageName, out);
                } else {
                    cb.onFail(packageName, reason);
                }
            }
        });
        onFinished(packageName, out, reason == null);
    }

    /** Called off the main thread when a download ends. */
    protected void onFinished(String packageName, File file, boolean ok) {
    }
}
