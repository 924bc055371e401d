package app.imaging;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.transfer.ChatMessage;

public interface ProgressCallback {
    void onPrepare(ChatMessage message);
    /**
     * position must lie in 0..100 inclusive; message must be non-null.
     */
    void onProgress(@IntRange(from = 0, to = 100) int position, @NonNull ChatMessage message);
}
