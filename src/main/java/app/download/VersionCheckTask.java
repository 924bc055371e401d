/*
 * Reads the whole reply as UTF-8 text and hands it to the listener's downloadSuccess.
 */
package app.download;

import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches a version-check reply and hands its text to downloadSuccess.
 */
public class VersionCheckTask<T> extends DownloadTask<T> {

    public VersionCheckTask(T key, String url) {
        super(key, url);
    }

    @Override
    public void onResponse(InputStream in, int contentLength) throws IOException {
        // The body is read in full before the callback, and contentLength is not used.
        String body = StreamUtil.readUtf8(in);
        if (listener != null) {
            listener.downloadSuccess(key, url, body);
        }
    }
}
