/*
 * Crops decoded bitmaps in place to a circle for the Fresco pipeline using the native rounding
 * filter, with anti-aliasing on by default.
 */
package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

@Nullsafe(Nullsafe.Mode.STRICT)
public class RoundAsCirclePostprocessor extends BasePostprocessor {
    public static final boolean DEFAULT_ANTI_ALIASED = true;
    public final boolean antiAliased;
    @Nullable
    public CacheKey cacheKey;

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
    public CacheKey getPostprocessorCacheKey() {
        // The key is created on the first request and then reused. The two key strings keep
        // anti-aliased and plain circle results in separate cache entries.
        if (this.cacheKey == null) {
            if (this.antiAliased) {
                this.cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor#AntiAliased");
            } else {
                this.cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor");
            }
        }
        return this.cacheKey;
    }
}
