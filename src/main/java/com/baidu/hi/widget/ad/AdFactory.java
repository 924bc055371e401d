/*
 * Chooses the AdDisplay implementation for a splash configuration entry from its numeric type and,
 * for images, its file suffix.
 */
package com.baidu.hi.widget.ad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.eapp.entity.SplashConfEntity;

public class AdFactory {
    public interface AdDisplay {
        View getView(Context context);
        boolean show();
        void hide();
        void mute(boolean mute);
    }

    @Nullable
    public AdDisplay createView(@NonNull SplashConfEntity entity,  @NonNull AdViewListener listener) {
        // Type 0 gives a web view and 2 a video. Type 1 gives an image: AdImageGif when the suffix
        // is "gif" in any case, such as "GIF", else AdImage. Any other type gives null, so callers
        // must check the result.
        switch (entity.type) {
            case 0: // web
                return new AdWeb(entity, listener);
            case 2: // video
                return new AdVideoView(entity, listener);
            case 1: // image
                if ("gif".equalsIgnoreCase(entity.suffix)) {
                    return new AdImageGif(entity, listener);
                } else {
                    return new AdImage(entity, listener);
                }
            default:
                return null;
        }
    }
}
