/*
 * Blurs decoded bitmaps in place for the Fresco image pipeline with a native iterative box blur.
 * The cache key is derived from the iteration count and radius, so differently blurred variants
 * are cached separately.
 */
package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Locale;

import javax.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.request.BasePostprocessor;

@Nullsafe(Nullsafe.Mode.STRICT)
public class BlurPostprocessor extends BasePostprocessor {
    public static final int DEFAULT_ITERATIONS = 3;
    public final int blurRadius;
    public final int iterations;
    @Nullable
    public CacheKey cacheKey;

    public BlurPostprocessor(int blurRadius) {
        this(BlurPostprocessor.DEFAULT_ITERATIONS, blurRadius);
    }

    public BlurPostprocessor(int iterations, int blurRadius) {
        // Both values must be positive; otherwise Preconditions.checkArgument throws
        // IllegalArgumentException.
        Preconditions.checkArgument(iterations > 0);
        Preconditions.checkArgument(blurRadius > 0);

        this.iterations = iterations;
        this.blurRadius = blurRadius;
    }

    @Override
    public void process(Bitmap bitmap) {
        NativeBlurFilter.iterativeBoxBlur(bitmap, this.iterations, this.blurRadius);
    }

    @Override
    @Nullable
    public CacheKey getPostprocessorCacheKey() {
        if (this.cacheKey == null) {
            // The key is built once and then reused; with 3 iterations and radius 10 it is
            // "i3r10". A null Locale means no localization is applied to the digits.
            String cacheKeySourceString = String.format((Locale) null, "i%dr%d", new Object[] { this.iterations, this.blurRadius });
            this.cacheKey = new SimpleCacheKey(cacheKeySourceString);
        }
        return this.cacheKey;
    }
}
