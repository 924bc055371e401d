package newhome;

import android.graphics.Bitmap;

/**
 * The outcome of loading one image: its bitmap, or why it failed.
 */
public interface LoadCallback {

    void onCompleted(Bitmap bitmap);

    void onFailure(Exception e);
}
