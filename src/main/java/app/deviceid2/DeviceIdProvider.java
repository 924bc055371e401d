/*
 * Base type for a provider that yields one device identifier. A caller builds it with a provider
 * id, hands it shared dependencies through attach, then reads the id directly with fetchId or
 * through fetchAsync. attach must come first, because fetchAsync reads deps and subclasses may use
 * idStore, which attach derives as the ids sub-area of the settings root. buildSignedId is a
 * standalone static helper that appends a code computed by Hmac.compute and encoded with Base32 to
 * a formatted string.
 */
package app.deviceid2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import codec.Base32;

import com.baidu.helios.trusts.zone.TrustSubjectManager;

import digest.Hmac;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;

import storage.Storage;

public abstract class DeviceIdProvider {
    /*
     * 初始化参数
     */
    public static class ProviderDeps {
        /**
         * Executor that fetchAsync uses to deliver results; ioExecutor, context and trustManager
         * are not read in this class and are carried for subclasses.
         */
        public ExecutorService executor;
        public ExecutorService ioExecutor;
        public Context context;
        /**
         * Its root area supplies idStore when attach runs.
         */
        public Storage settings;
        public TrustSubjectManager.e_2 trustManager;
    }

    public static class FetchOptions {
        /**
         * Defaults to false; nothing in this class reads it.
         */
        public boolean cancelled = false;
    }

    public interface ResultCallback<T> {
        /**
         * fetchAsync calls only onResult, and always with null extras.
         */
        void onResult(T results, Bundle extras);
        void onError(int errorCode, Exception e, Bundle extras);
    }
    /**
     * 依赖参数
     */
    public DeviceIdProvider.ProviderDeps deps;

    /**
     * ids 存储区域
     */
    public Storage.Area idStore;

    public String providerId;

    public DeviceIdProvider(String providerId) {
        this.providerId = providerId;
    }

    public final static String IDS_KEY = "ids";

    public final static String PLACEHOLDER_1 = "";
    public final static String PLACEHOLDER_2 = "";
    public final static String PLACEHOLDER_3 = "";
    public final static String PLACEHOLDER_4 = "";
    public final static String PLACEHOLDER_5 = "";

    public final void attach(ProviderDeps deps) {
        this.deps = deps;
        // Because idStore is derived here, it stays null until attach runs, and deps.settings must
        // be non-null at that point.
        this.idStore = deps.settings.getRootArea().getSubArea(IDS_KEY);
    }

    public String getProviderId() {
        return this.providerId;
    }

    /**
     * Defaults to true, so every provider counts as supported unless a subclass overrides this.
     */
    public boolean isSupported() {
        return true;
    }


    public abstract void execute(FetchOptions params);

    public abstract String fetchId();

    /**
     * Returns the formatted input followed by its signature; if UTF-8 encoding fails or the
     * encoder yields an empty string, the fixed default is appended instead, so the result always
     * ends in a signature part.
     */
    public static String buildSignedId(String version, String id) {
        String input = String.format("", version, id);
        Hmac sha1 = new Hmac();
        String sign = null;
        try {
            byte[] mac = sha1.compute(input.getBytes("UTF-8"));
            sign = new Base32("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567=", false, false).encode(mac);
        } catch (UnsupportedEncodingException e) {
            // falls back to the default sign below
        }
        return input + (TextUtils.isEmpty(sign) ? "AAAAAAAA" : sign);
    }

    public void fetchAsync(final ResultCallback<String> callback) {
        // fetchId runs on the calling thread and only the callback is handed to deps.executor, so
        // a slow fetchId blocks the caller.
        final String id = fetchId();
        this.deps.executor.submit(new Runnable() {
            @Override
            public void run() {
                callback.onResult(id, null);
            }
        });
    }

    /**
     * Defaults to null; subclasses may override it.
     */
    public byte[] getBody() {
        return null;
    }
}
