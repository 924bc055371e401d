package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import cache.ImageCacheKey;
import cache.StringCacheKey;
import postprocessors.AbstractPostprocessor;

@Nullsafe(Nullsafe.Mode.STRICT)
public class RoundAsCirclePostprocessor extends AbstractPostprocessor {
    public static final boolean DEFAULT_ANTI_ALIASED = true;
    public final boolean antiAliased;
    @Nullable
    public ImageCacheKey cacheKey;

    public RoundAsCirclePostprocessor() {
        this(RoundAsCirclePostprocessor.DEFAULT_ANTI_ALIASED);
    }

    public RoundAsCirclePostprocessor(boolean antiAliased) {
        this.antiAliased = antiAliased;
    }

    @Override
    public void process(Bitmap bitmap) {
        NativeRoundingFilter.toCircleFast(bitmap, this.antiAliased);
    }

    @Override
    @Nullable
    public ImageCacheKey getPostprocessorCacheKey() {
        // The key is built once and reused. antiAliased is final, so it stays valid.
        if (this.cacheKey == null) {
            // The two settings give different pixels, so they need distinct keys. Otherwise a
            // cached bitmap rounded with the other setting could be returned.
            if (this.antiAliased) {
                this.cacheKey = new StringCacheKey("RoundAsCirclePostprocessor#AntiAliased");
            } else {
                this.cacheKey = new StringCacheKey("RoundAsCirclePostprocessor");
            }
        }
        return this.cacheKey;
    }
}
