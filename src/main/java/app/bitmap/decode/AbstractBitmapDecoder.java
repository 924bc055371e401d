/*
 * Decodes an encoded image into a Bitmap wrapped in a CloseableReference, optionally cropped to a
 * region, limited to a byte length, and decoded into a chosen color space. Each public entry point
 * builds BitmapFactory.Options through createOptions and prepares the input stream. It then calls
 * decodeStream, which picks a pooled bitmap to reuse, borrows a scratch buffer from
 * byteBufferPool, decodes, and returns the result with a releaser. A failed decode whose config is
 * not ARGB_8888 is retried once in ARGB_8888. Subclasses supply only computeBitmapSize, which
 * sizes the bitmap requested from the pool.
 */
package app.bitmap.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.facebook.common.memory.DecodeBufferHelper;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.platform.PreverificationHelper;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

import imaging.ImageMessage;

import checks.CompressResult;

import encoded.EncodedImage2;

import logging.Logger;

import pools.BaseRequest;
import pools.ImageAuthResponse;

import references.Releaser;

import streams.EndOfImageStream;
import streams.LengthLimitedStream;

/**
 * Decode Bitmap
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public abstract class AbstractBitmapDecoder implements BitmapDecoder {
    public static final Class<?> TAG = AbstractBitmapDecoder.class;

    /**
     * Two bytes appended to incomplete streams, so the decoder sees a JPEG end-of-image marker
     * after partial data.
     */
    public static final byte[] EOI_MARKER = new byte[]{(byte) 0xFF, (byte) 0xD9};

    /**
     * Source of reusable bitmaps for inBitmap, and the releaser for returned references unless
     * noOpRelease is set.
     */
    public final BaseRequest bitmapPool;
    /**
     * Lends scratch buffers used as inTempStorage; decodeStream allocates a fresh buffer when this
     * is empty and releases every buffer back here afterward.
     */
    @VisibleForTesting
    public final Pools.Pool<ByteBuffer> byteBufferPool;
    /**
     * Passed to createOptions as its dither flag, which only moves when config, dither and mutable
     * are set; the final options hold the same values either way.
     */
    public final boolean mutable;
    /**
     * Null below API 26 (O), so on those versions decodeStream never takes a hardware branch.
     */
    @Nullable
    public final PreverificationHelper preverificationHelper =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new PreverificationHelper() : null;

    /**
     * When true, no bitmap is taken from the pool and createOptions skips its bounds pass.
     */
    public boolean ignoreBitmapPool = false;
    /**
     * When true, references are released through NoOpReleaser, so closing them does not hand the
     * bitmap to bitmapPool.
     */
    public boolean noOpRelease = false;

    /**
     * Both pool flags are read from policy only when bitmapResource is an ImageAuthResponse;
     * otherwise they stay false. mutable is always read from policy.
     */
    public AbstractBitmapDecoder(
            BaseRequest bitmapResource,
            Pools.Pool<ByteBuffer> byteBufferPool,
            AudioPlayManager policy) {
        this.bitmapPool = bitmapResource;
        if (bitmapResource instanceof ImageAuthResponse) {
            ignoreBitmapPool = policy.isIgnoreBitmapPool();
            noOpRelease = policy.isNoOpRelease();
        }
        this.byteBufferPool = byteBufferPool;
        this.mutable = policy.isMutable();
    }

    /**
     * Decodes at most length bytes. createOptions runs before the try, so a failed bounds pass is
     * thrown without the ARGB_8888 retry.
     */
    @Nullable
    @Override
    public CloseableReference<Bitmap> decodeSampled(EncodedImage2 encodedImage, Bitmap.Config c, @Nullable Rect regionToDecode, int length, @Nullable ColorSpace preDecodeSpace) {
        final boolean isJpegComplete = encodedImage.isCompleteAt(length);
        final BitmapFactory.Options options = createOptions(encodedImage, c, mutable, ignoreBitmapPool);
        InputStream inputStream = CompressResult.checkNotNull(encodedImage.getInputStream());
        // Caps reads only when the data is longer than length; for example, a 50,000-byte image
        // with length 30,000 is read as its first 30,000 bytes.
        if (encodedImage.getSize() > length) {
            inputStream = new LengthLimitedStream(inputStream, length);
        }
        if (!isJpegComplete) {
            inputStream = new EndOfImageStream(inputStream, EOI_MARKER);
        }

        // createOptions always sets inPreferredConfig to c, so the recursive ARGB_8888 call has
        // retryOnFail false and the retry happens at most once.
        boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
        try {
            return decodeStream(inputStream, options, regionToDecode, preDecodeSpace);
        } catch (RuntimeException re) {
            if (retryOnFail) {
                return decodeSampled(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode, length, preDecodeSpace);
            }
            throw re;
        } finally {
            // The finally block still runs when the catch returns the retry's result; the retry
            // opens and closes its own stream.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public CloseableReference<Bitmap> decodeSampledDefaultSpace(EncodedImage2 encodedImage, Bitmap.Config c, @Nullable Rect regionToDecode, int length) {
        return decodeSampled(encodedImage, c, regionToDecode, length, null);
    }

    /**
     * Same single-retry rule as decodeSampled, but it reads the whole stream with no length cap or
     * end marker.
     */
    @Nullable
    @Override
    public CloseableReference<Bitmap> decodeWithColorSpace(EncodedImage2 encodedImage, Bitmap.Config c, @Nullable Rect regionToDecode, @Nullable ColorSpace preDecodeSpace) {
        final BitmapFactory.Options options = createOptions(encodedImage, c, mutable, ignoreBitmapPool);
        boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888;
        InputStream inputStream = CompressResult.checkNotNull(encodedImage.getInputStream());
        try {
            return decodeStream(
                    inputStream, options, regionToDecode, preDecodeSpace);
        } catch (RuntimeException re) {
            if (retryOnFail) {
                return decodeWithColorSpace(encodedImage, Bitmap.Config.ARGB_8888, regionToDecode, preDecodeSpace);
            }
            throw re;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public CloseableReference<Bitmap> decodeFullSize(EncodedImage2 encodedImage, Bitmap.Config c, @Nullable Rect regionToDecode) {
        return decodeWithColorSpace(encodedImage, c, regionToDecode, null);
    }

    /**
     * Byte size to request from bitmapPool for a bitmap of the given target size; it is called
     * only when the pool is used.
     */
    public abstract int computeBitmapSize(int width, int height, BitmapFactory.Options options);

    @Nullable
    public CloseableReference<Bitmap> decodeStreamDefaultSpace(
            InputStream inputStream,
            BitmapFactory.Options options,
            @Nullable Rect regionToDecode) {
        return decodeStream(inputStream, options, regionToDecode, null);
    }

    /**
     * Decodes into a pooled bitmap through inBitmap, or into a new bitmap when none is taken. The
     * scratch buffer returns to byteBufferPool on every path.
     */
    @Nullable
    public final CloseableReference<Bitmap> decodeStream(
            InputStream inputStream,
            BitmapFactory.Options options,
            @Nullable Rect regionToDecode,
            @Nullable ColorSpace decodedSpace) {
        inputStream = CompressResult.checkNotNull(inputStream);

        // The target defaults to the bounds read by createOptions. With a region, it is the region
        // divided by inSampleSize using integer division; for example, a 401x300 region at sample
        // size 2 gives 200x150.
        int targetWidth = options.outWidth;
        int targetHeight = options.outHeight;
        if (regionToDecode != null) {
            targetWidth = regionToDecode.width() / options.inSampleSize;
            targetHeight = regionToDecode.height() / options.inSampleSize;
        }

        boolean useHardwareConfig = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && preverificationHelper != null
                && preverificationHelper.shouldUseHardwareBitmapConfig(options.inPreferredConfig);
        Bitmap bitmap;

        // A region decode with a hardware config switches to ARGB_8888 and then takes a pooled
        // bitmap, as the default branch does.
        if (regionToDecode != null && useHardwareConfig) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = ignoreBitmapPool ? null : Objects.requireNonNull(
                    bitmapPool.get(computeBitmapSize(targetWidth, targetHeight, options)),
                    "BitmapPool.get returned null");
        } else if (regionToDecode == null && useHardwareConfig) {
            // A full hardware decode gets no pooled bitmap and inMutable false, because hardware
            // bitmaps are immutable.
            bitmap = null;
            options.inMutable = false;
        } else {
            bitmap = ignoreBitmapPool ? null : Objects.requireNonNull(
                    bitmapPool.get(computeBitmapSize(targetWidth, targetHeight, options)),
                    "BitmapPool.get returned null");
        }
        options.inBitmap = bitmap;

        // Uses sRGB when no color space is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = decodedSpace != null ? decodedSpace : ColorSpace.get(ColorSpace.Named.SRGB);
        }

        ByteBuffer encodedByteBuffer = byteBufferPool.acquire();
        if (encodedByteBuffer == null) {
            encodedByteBuffer = ByteBuffer.allocate(DecodeBufferHelper.getRecommendedDecodeBufferSize());
        }
        Bitmap decodedBitmap = null;
        try {
            options.inTempStorage = encodedByteBuffer.array();
            // A region is decoded only into a pooled bitmap; with ignoreBitmapPool the region is
            // ignored and the whole stream is decoded.
            if (regionToDecode != null && bitmap != null) {
                Bitmap.Config inPreferredConfig = options.inPreferredConfig;
                if (inPreferredConfig != null) {
                    // Resizes the pooled bitmap to the target, so decodeRegion draws into it
                    // through inBitmap.
                    bitmap.reconfigure(targetWidth, targetHeight, inPreferredConfig);
                    BitmapRegionDecoder decoder = null;
                    try {
                        decoder = BitmapRegionDecoder.newInstance(inputStream, true);
                        if (decoder != null) {
                            decodedBitmap = decoder.decodeRegion(regionToDecode, options);
                        }
                    } catch (IOException e) {
                        // Leaves decodedBitmap null, which sends the stream to the full decode
                        // below.
                        Logger.warn(TAG, "Could not decode region %s, decoding full bitmap instead.", regionToDecode);
                    } finally {
                        if (decoder != null) {
                            decoder.recycle();
                        }
                    }
                }
            }
            // No region was decoded, so the whole stream is decoded.
            if (decodedBitmap == null) {
                decodedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (IllegalArgumentException e) {
            // This also catches BitmapFactory rejecting inBitmap. The pooled bitmap is released
            // and the stream is reset and decoded with no options; that result skips the checks
            // below and uses ImageMessage's releaser. If reset fails or nothing decodes, the
            // original exception is rethrown.
            if (bitmap != null) {
                bitmapPool.release(bitmap);
            }
            try {
                inputStream.reset();
                Bitmap decodedBitmapNoBitmap = BitmapFactory.decodeStream(inputStream);
                if (decodedBitmapNoBitmap != null) {
                    return CloseableReference.of(decodedBitmapNoBitmap, ImageMessage.getInstance());
                } else {
                    throw e;
                }
            } catch (IOException ioe) {
                throw e;
            }
        } catch (RuntimeException re) {
            // Other runtime failures return the pooled bitmap before rethrowing; the callers may
            // then retry in ARGB_8888.
            if (bitmap != null) {
                bitmapPool.release(bitmap);
            }
            throw re;
        } finally {
            byteBufferPool.release(encodedByteBuffer);
        }
        // When a pooled bitmap was supplied but the decoder returned a different bitmap or none,
        // the pooled one is released, any result is recycled and the call fails.
        if (bitmap != null && bitmap != decodedBitmap) {
            bitmapPool.release(bitmap);
            if (decodedBitmap != null) {
                decodedBitmap.recycle();
            }
            throw new IllegalStateException();
        }

        // The releaser chosen here decides whether closing the reference returns the bitmap to
        // bitmapPool.
        if (this.noOpRelease) {
            return CloseableReference.of(decodedBitmap, NoOpReleaser.getInstance());
        }
        return CloseableReference.of(decodedBitmap, bitmapPool);
    }

    /**
     * Builds options in two stages: a bounds-only decode fills outWidth and outHeight, then
     * inJustDecodeBounds is cleared for the real decode. The bounds pass runs only when the pool
     * is used, since the size only feeds the pool request, and it opens and closes its own stream.
     * An unreadable header leaves -1 and throws IllegalArgumentException.
     */
    public static BitmapFactory.Options createOptions(final EncodedImage2 encodedImage, Bitmap.Config c, boolean dither, boolean ignoreBitmapPool) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = encodedImage.getSampleSize();
        options.inJustDecodeBounds = true;
        // dither only decides whether these three values are set before or after the bounds pass.
        if (dither) {
            options.inDither = true;
            options.inPreferredConfig = c;
            options.inMutable = true;
        }
        if (!ignoreBitmapPool) {
            InputStream inputStream = encodedImage.getInputStream();
            try {
                BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (options.outWidth == -1 || options.outHeight == -1) {
                throw new IllegalArgumentException();
            }
        }
        if (!dither) {
            options.inDither = true;
            options.inPreferredConfig = c;
            options.inMutable = true;
        }
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Releaser that keeps bitmaps out of the pool when noOpRelease is set; the single INSTANCE is
     * shared.
     */
    public static final class NoOpReleaser implements Releaser<Bitmap> {
        public static final AbstractBitmapDecoder.NoOpReleaser INSTANCE = new AbstractBitmapDecoder.NoOpReleaser();

        public static AbstractBitmapDecoder.NoOpReleaser getInstance() {
            return INSTANCE;
        }

        @Override
        public void release(Bitmap value) {
            // Nothing to release.
        }
    }
}
