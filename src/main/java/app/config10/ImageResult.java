package app.config10;

import androidx.annotation.NonNull;

import app.imageload.ImageRequest2;

/**
 * State of one image download as reported to its DataSource2: the result code is
 * {@link #STATE_SUCCESS} once the file is there, {@link #STATE_FAILURE} when it failed or was
 * cancelled, {@link #STATE_PROGRESS} while it is loading, and {@link #STATE_NONE} before any of
 * these.
 */
public class ImageResult {
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILURE = -1;
    public static final int STATE_PROGRESS = 2;

    public int resultCode = STATE_NONE;
    public int progress;
    public ImageRequest2 request;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getState() {
        return resultCode;
    }

    public int getStatus() {
        return resultCode;
    }

    public void markAsComplete() {
        resultCode = STATE_SUCCESS;
    }

    public void complete() {
        resultCode = STATE_SUCCESS;
    }

    public void markAsNone() {
        resultCode = STATE_NONE;
    }

    public boolean isComplete() {
        return resultCode == STATE_SUCCESS;
    }

    public boolean isSuccess() {
        return resultCode == STATE_SUCCESS;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setRequest(ImageRequest2 request) {
        this.request = request;
    }

    public ImageRequest2 getRequest() {
        return request;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageResult{resultCode=" + resultCode + ", progress=" + progress + ", request=" + request + '}';
    }
}
