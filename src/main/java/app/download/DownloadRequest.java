/*
 * Writes the reply body of one download to a file named fileName under directory, creating the
 * directory when needed. Its listener hears downloadStarted and status 2 before any byte is
 * written, a progress percentage each time it changes, and status 3 once the file is closed. Any
 * IOException it throws is turned into downloadFailure with -1 by DownloadTask.run.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a file into directory/fileName, reporting start, progress and completion.
 */
public class DownloadRequest<T> extends DownloadTask<T> {
    public final String tag;
    public final String fileName;
    public final String directory;

    public DownloadRequest(T key, String tag, String url, String fileName, String directory) {
        super(key, url);
        this.tag = tag;
        this.fileName = fileName;
        this.directory = directory;
    }

    /**
     * The tag alone is the manager's key, so two requests with the same tag cannot run at once,
     * even for different urls.
     */
    @Override
    public String getTaskKey() {
        return tag;
    }

    @Override
    public void onResponse(InputStream in, int contentLength) throws IOException {
        File dir = new File(directory);
        // A directory that cannot be made ends the download before the listener hears anything.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        if (listener != null) {
            listener.downloadStarted(key, tag, false);
            listener.downloadStatusChanged(key, url, 2);
        }
        byte[] buffer = new byte[8192];
        long done = 0;
        // Starts at -1 so the first chunk is always reported, even at 0%.
        int lastProgress = -1;
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // The long product avoids overflow: 250 of 1000 bytes gives 25. With an unknown
                // length (-1) progress stays 0 and is reported once.
                int progress = contentLength > 0 ? (int) (done * 100 / contentLength) : 0;
                if (progress != lastProgress && listener != null) {
                    lastProgress = progress;
                    listener.progressUpdated(url, tag, progress);
                }
            }
        }
        // Reached only after try-with-resources has closed the file, so status 3 means the bytes
        // are all written.
        if (listener != null) {
            listener.downloadStatusChanged(key, url, 3);
        }
    }
}
