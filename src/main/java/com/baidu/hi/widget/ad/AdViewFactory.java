package com.baidu.hi.widget.ad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.eapp.entity.SplashConfEntity;

import callback.ResultCallback;

/**
 * Maps entity.type: 0 is web, 1 is image, 2 is video. Any other value gives null, and AdLayout
 * then hides itself.
 */
public class AdViewFactory {
    /**
     * Creates AdView by entity
     * @param entity SplashConfEntity
     * @param callback ad callback
     * @return AdView, or null for an unknown type
     */
    @Nullable
    public AdView createAdView(@NonNull SplashConfEntity entity, @NonNull ResultCallback callback) {
        AdView adView;
        switch (entity.type) {
            case 0:
                adView = new WebAdView(entity, callback);
                break;
            case 1:
                // Suffix match ignores case. A null suffix falls through to ImageAdView.
                if ("gif".equalsIgnoreCase(entity.suffix)) {
                    adView = new GifAdView(entity, callback);
                } else {
                    adView = new ImageAdView(entity, callback);
                }
                break;
            case 2:
                adView = new VideoAdView(entity, callback);
                break;
            default:
                adView = null;
        }
        return adView;
    }

    /**
     * Implementations create their view in getView, so it must be called before show, hide or
     * setMuted.
     */
    public interface AdView {
        /**
         * Create view for AdLayout's container
         * @return original view
         */
        View getView(Context context);

        /**
         * Play video, show image
         * @return is shown = true
         */
        boolean show();

        /**
         * Stop video, release resources
         */
        void hide();

        /**
         * Mute or unmute video
         * @param isMuted isMuted
         */
        void setMuted(boolean isMuted);
    }
}
