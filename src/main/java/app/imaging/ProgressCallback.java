/*
 * Callback for a chat message's progress: a preparation call, then positions annotated to lie from
 * 0 to 100.
 */
package app.imaging;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;

public interface ProgressCallback {
    void onPrepare(ChatInformation message);
    void onProgress(@IntRange(from = 0, to = 100) int position, @NonNull ChatInformation message);
}
