/*
 * Returns the hashCode of a new download or upload transaction built around the given file, so the
 * result depends on those classes' hashCode.
 */
package app.cloud.upload;

import com.baidu.hi.file.fileshare.FShareFile;

public class CloudFileHasher {
    public int hashDownloadTask(final FShareFile taskFile) {
        CloudFileDownloadTransaction transaction = new CloudFileDownloadTransaction(taskFile);
        return transaction.hashCode();
    }

    public int hashShareTask(final FShareFile taskFile) {
        CloudFileUploadTransaction transaction = new CloudFileUploadTransaction(taskFile);
        return transaction.hashCode();
    }
}
