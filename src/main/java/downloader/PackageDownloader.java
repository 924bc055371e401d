/*
 * A thread whose run() fetches url with a 15-second connect and read timeout. A 200 response is
 * streamed into files/index.html. When a handler is given, the outcome goes to it as a message
 * built by send().
 */
package downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads a web app's page for the debug screen into the app's files directory as index.html
 * and reports to the handler: 2 finished, 3 error, 5 timeout (msg.obj holds the reason).
 */
public class PackageDownloader extends Thread {

    public static final String TAG = "PackageDownloader";
    public static final String FILE_NAME = "index.html";
    public static final int MSG_FINISHED = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_TIMEOUT = 5;
    public static final int TIMEOUT_MS = 15000;

    public final File target;
    public final String url;
    public final Handler handler;

    public PackageDownloader(Context context, String url, Handler handler) {
        // The target depends only on the context, so each download overwrites the previous
        // index.html.
        this.target = new File(context.getFilesDir(), FILE_NAME);
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // For example, a 404 sends MSG_ERROR with "HTTP 404" as its reason.
            if (code != HttpURLConnection.HTTP_OK) {
                send(MSG_ERROR, "HTTP " + code);
                return;
            }
            // try-with-resources closes both streams before the finished message, so the file is
            // complete when the handler reads its path.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            send(MSG_FINISHED, target.getAbsolutePath());
        } catch (SocketTimeoutException e) {
            LogUtil.e(TAG, "download timeout: " + url, e);
            send(MSG_TIMEOUT, e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "download fail: " + url, e);
            // The reason is the exception's message, which can be null.
            send(MSG_ERROR, e.getMessage());
        } finally {
            // connection stays null if the URL is malformed or openConnection throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void send(int what, String obj) {
        // With no handler the download still runs, but its outcome is dropped.
        if (handler != null) {
            Message message = handler.obtainMessage(what, obj);
            handler.sendMessage(message);
        }
    }
}
