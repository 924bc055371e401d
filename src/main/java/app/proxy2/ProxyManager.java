/*
 * Runs a local proxy on a random loopback port and decides when the WebView is routed through it.
 * The singleton's constructor registers a ProxyCallback as WebProxyManager's session.
 * ensureInitialized starts the server on a background task and blocks until it reports, and
 * tryEnableProxy points the WebView at the loopback proxy once an authorised user opens a
 * whitelisted URL. started records whether a start succeeded and proxyEnabled whether the WebView
 * has been pointed at the proxy; stop clears only proxyEnabled and the signature cache.
 */
package app.proxy2;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.proxy.event.ProxyCloseEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import account2.AccountManager2;
import proxy.WebProxyManager;
import proxy.intercept.ProxyServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class ProxyManager {
    public static final String TAG = "ProxyManager";
    public static volatile ProxyManager instance;

    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean proxyEnabled = new AtomicBoolean(false);
    /**
     * Read once from preferences when the singleton is built; setEnabled changes only this
     * in-memory copy, and WhiteListManager.isUrlWhitelisted refuses every URL while it is false.
     */
    public boolean enabled = PreferenceUtil.isProxyEnabled();
    /**
     * Written by findAvailablePort while probing and by initProxy; isProxyRequest and
     * tryEnableProxy read it, so it is only meaningful after a start attempt.
     */
    public int port;

    public final ProxyCallback callback;

    public ProxyManager() {
        // The callback is created first so the same instance is registered as WebProxyManager's
        // session and kept here for clearing its signature cache.
        callback = new ProxyCallback();
        WebProxyManager.getInstance().setContext(HiApplication.context);
        WebProxyManager.getInstance().setSession(callback);
    }


    public static ProxyManager getInstance() {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param host 127.0.0.1:port 或 127.0.0.1
     * @param realm HiApplication.context.getPackageName() + port
     * @return whether both host and realm point at the local proxy
     */
    public boolean isProxyRequest(String host, String realm) {
        LogUtil.w(TAG, "host:" + host + " realm:" + realm);

        // both sides are always evaluated
        return realm.equals(HiApplication.context.getPackageName() + port)
                &
                (host.contains(":") ? host.equals("127.0.0.1:" + port) : "127.0.0.1".equals(host));
    }

    public void clearCache() {
        if (callback != null) {
            callback.clearHisignCache();
        }
    }

    public void stop() {
        // Stops the proxy library, announces it with a ProxyCloseEvent and marks the WebView proxy
        // off; started is left unchanged, so the next tryEnableProxy skips initialisation and
        // reinstalls the token on the same port.
        WebProxyManager.getInstance().stop();
        HiApplication.getInstance().ottoEventPost(new ProxyCloseEvent());
        proxyEnabled.set(false);

        if (callback != null) {
            callback.clearHisignCache();
        }
    }

    public int getPort() {
        return port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs on a TaskExecutor thread; the latch is counted down in finally whatever happens, so
     * ensureInitialized's wait always ends, and started ends true only when the chosen server
     * reports a successful start.
     */
    private void initProxy(CountDownLatch latch) {
        try {
            port = findAvailablePort();

            // The feature gate picks the WebProxyManager proxy, given a CA file named crt in the
            // app's files directory, over the OkHttp-based ProxyServer.
            if (FeatureGatesLogic.getInstance().isFeatureEnabled("android_use_little_proxy")) {
                File caPem = new File(HiApplication.getInstance().getFilesDir(), "crt");
                boolean isSuccess = WebProxyManager.getInstance().startProxy(caPem, port);
                started.set(isSuccess);
            } else {
                OkHttpClient.Builder b = new OkHttpClient.Builder();
                ProxyServer proxyServer = new ProxyServer(port, b);
                try {
                    proxyServer.start();
                    started.set(true);
                } catch (IOException e) {
                    // A failed start is followed by stop() on the same server and started is set
                    // false, so a later ensureInitialized tries again.
                    proxyServer.stop();
                    started.set(false);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            started.set(false);
        } finally {
            latch.countDown();
        }
    }

    public final int findAvailablePort() {
        // Seeded with the current time, each draw is 10000 + nextFloat() × 40000 truncated, giving
        // 10000 to 49999; a draw of 0.25 yields port 20000.
        Random random = new Random(System.currentTimeMillis());
        while (true) {
            port = (int) (10000 + random.nextFloat() * 40000);
            try {
                // A port counts as free if a ServerSocket can bind it; the socket is closed at
                // once so the real server can bind it later. A busy port is logged and another
                // drawn, with no limit on attempts.
                ServerSocket serverSocket = new ServerSocket(port);
                serverSocket.close();
                LogUtil.e(TAG, "---getNextAvailablePort---" + port);
                return port;
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }


    public void ensureInitialized() {
        User user = AccountManager2.getInstance().getNowUser();
        // Without a logged-in user no start is attempted and the call returns at once.
        if (user == null) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Callers are serialised on this object, so a concurrent caller waits for a running start
        // and then sees its outcome. initProxy sets started to the real outcome, so a failed start
        // lets a later call try again. The caller blocks on the latch until initProxy finishes.
        synchronized (this) {
            if (!started.get()) {
                Runnable r = () -> initProxy(latch);
                TaskExecutor.getInstance().execute(r);
                try {
                    // An interrupt ends the wait early and is only logged, so started may still be
                    // false when this returns.
                    latch.await();
                } catch (InterruptedException e) {
                    LogUtil.d(TAG, "", e);
                }
            }
        }
    }

    /**
     * Returns true whenever the WebView proxy is already on, whatever the URL; otherwise only a
     * whitelisted URL, a beep-authorised user and a started server lead to the proxy being
     * installed.
     */
    public boolean tryEnableProxy(Context context, String url) {
        if (!started.get()) {
            LogUtil.w(TAG, "isInit false");
            ensureInitialized();
        }
        if (proxyEnabled.get()) {
            return true;
        }
        if (WhiteListManager.getInstance().isUrlWhitelisted(url)) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null || !user.isBeepAuthed()) {
                // A whitelisted URL without a beep-authorised user hands the context to
                // BeepLogic.onTgtInvalid and keeps the proxy off.
                BeepLogic.getInstance().onTgtInvalid(context);
                return false;
            }
            // ensureInitialized may have failed or been interrupted, so started is checked again
            // before routing traffic.
            if (!started.get()) {
                return false;
            }
            callback.setToken("PROXY 127.0.0.1:" + port);
            proxyEnabled.set(true);
            return true;
        }
        return false;
    }
}
