package com.baidu.hi.eapp.logic;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.dns.ServerUrls;

/**
 * Turns long urls (QR code contents) into short ones on the short url server, and back.
 */
public class ShortUrlLogic {
    public static final String TAG = "ShortUrlLogic";
    public static final String CREATE_PATH = "create";
    public static final String QUERY_PATH = "query";
    public static final int TIMEOUT_MS = 10 * 1000;

    public enum Result {
        SUCCESS(R.string.error_default),
        NETWORK_ERROR(R.string.network_error),
        FAILED(R.string.error_default);

        @StringRes
        public final int message;

        Result(@StringRes int message) {
            this.message = message;
        }

        /**
         * The text to show the user when the url could not be resolved.
         */
        @StringRes
        public int getMessage() {
            return message;
        }
    }

    public interface Callback {
        void onResult(Result result, @Nullable String url);
    }

    /**
     * True when url points at the short url server.
     */
    public static boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String server = ServerUrls.getInstance().shortUrlServerUrl;
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        String host = Uri.parse(server).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * The short form of content; blocks on the network, so call it off the UI thread. When the server
     * can't be reached content itself is returned, which encodes the same target.
     */
    public static String toShort(String content) {
        if (TextUtils.isEmpty(content) || isShortUrl(content)) {
            return content;
        }
        try {
            String body = "url=" + URLEncoder.encode(content, "utf-8");
            JSONObject json = JSON.parseObject(request(ServerUrls.getInstance().shortUrlServerUrl + CREATE_PATH, body));
            String shortUrl = json == null ? null : json.getString("short_url");
            return TextUtils.isEmpty(shortUrl) ? content : shortUrl;
        } catch (Exception e) {
            LogUtil.e(TAG, "toShort", e);
            return content;
        }
    }

    /**
     * Resolves a short url to the long one off the UI thread; the callback runs on the UI thread.
     */
    public static void shortToLong(final String shortUrl, final Callback callback) {
        TaskExecutor.getInstance().execute(() -> {
            Result result;
            String longUrl = null;
            try {
                String body = "url=" + URLEncoder.encode(shortUrl, "utf-8");
                JSONObject json = JSON.parseObject(request(ServerUrls.getInstance().shortUrlServerUrl + QUERY_PATH, body));
                longUrl = json == null ? null : json.getString("url");
                result = TextUtils.isEmpty(longUrl) ? Result.FAILED : Result.SUCCESS;
            } catch (IOException e) {
                LogUtil.e(TAG, "shortToLong", e);
                result = Result.NETWORK_ERROR;
            } catch (Exception e) {
                LogUtil.e(TAG, "shortToLong", e);
                result = Result.FAILED;
            }
            final Result finalResult = result;
            final String finalUrl = longUrl;
            HiApplication.getInstance().runOnUIThread(() -> callback.onResult(finalResult, finalUrl));
        });
    }

    /**
     * Hands content on as it is unless it is a short url, which is resolved first.
     */
    public static void resolveLong(String content, Callback callback) {
        if (isShortUrl(content)) {
            shortToLong(content, callback);
        } else {
            callback.onResult(Result.SUCCESS, content);
        }
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("code " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("utf-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
