/*
 * A TextureView that keeps the first SurfaceTexture it receives and reinstalls it whenever the
 * view is given a new one, so rendering can continue on the same texture after the view is
 * detached and reattached. Registered listeners are told each time the texture becomes available
 * or is destroyed.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public boolean isFirst = true;

    public SurfaceTexture mSurfaceTexture ;


    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public List<OnSurfaceTextureAvailable> onSurfaceTextureAvailable = new ArrayList<>();

    public void addOnSurfaceTextureAvailable(OnSurfaceTextureAvailable onSurfaceTextureAvailable) {
        this.onSurfaceTextureAvailable.add(onSurfaceTextureAvailable);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first texture is kept; any later one is swapped for it below.
        if (isFirst) {
            mSurfaceTexture = surface;
            isFirst = false;
        }
        // setSurfaceTexture puts the kept texture back into the view in place of the newly
        // supplied one.
        if (mSurfaceTexture != getSurfaceTexture()) {
            setSurfaceTexture(mSurfaceTexture);
        }
        for (OnSurfaceTextureAvailable onSurfaceTextureAvailable : onSurfaceTextureAvailable) {
            onSurfaceTextureAvailable.onSurfaceTextureAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Keeps the destroyed texture, which is still alive because false is returned.
        mSurfaceTexture = surface;
        for (OnSurfaceTextureAvailable onSurfaceTextureAvailable : onSurfaceTextureAvailable) {
            onSurfaceTextureAvailable.onSurfaceTextureDestroyed();
        }
        // Returning false tells TextureView not to release the texture, leaving it for reuse on
        // the next attach.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void removeSurfaceTextureListener(OnSurfaceTextureAvailable onSurfaceTextureAvailable) {
        this.onSurfaceTextureAvailable.remove(onSurfaceTextureAvailable);
    }

    public SurfaceTexture getMSurfaceTexture() {
        return mSurfaceTexture;
    }

    public interface OnSurfaceTextureAvailable {
        void onSurfaceTextureDestroyed();

        void onSurfaceTextureAvailable();
    }
}
