/*
 * Declares the decoding entry points: length-limited sampled decoding and whole-stream decoding,
 * each with one variant that takes a color space and one that uses the default. Each takes an
 * optional region and returns a nullable bitmap reference.
 */
package app.bitmap.decode;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import encoded.EncodedImage2;

public interface BitmapDecoder {
    @Nullable
    CloseableReference<Bitmap> decodeSampled(@NotNull EncodedImage2 encodedImage, @NotNull Bitmap.Config config, @Nullable Rect regionToDecode, int length, @Nullable ColorSpace preDecodeSpace);

    @Nullable
    CloseableReference<Bitmap> decodeSampledDefaultSpace(@NotNull EncodedImage2 encodedImage, @NotNull Bitmap.Config config, @Nullable Rect regionToDecode, int length);

    @Nullable
    CloseableReference<Bitmap> decodeWithColorSpace(@NotNull EncodedImage2 encodedImage, @NotNull Bitmap.Config config, @Nullable Rect regionToDecode, @Nullable ColorSpace preDecodeSpace);

    @Nullable
    CloseableReference<Bitmap> decodeFullSize(@NotNull EncodedImage2 encodedImage, @NotNull Bitmap.Config config, @Nullable Rect regionToDecode);
}
