/*
 * Receives a file operation's outcome: a resulting path on success, or a status and message on
 * failure.
 */
package app.file2;

import com.baidu.hi.file.config.FileStatus;

public interface FileCallback {

    void onSuccess(String path);

    void onFailure(FileStatus status, String error);
}
