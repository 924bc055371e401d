/*
 * Contract for an image transcoder. It names itself and reports whether it supports a format. It
 * also reports whether it can handle an encoded image under optional rotation and resize options.
 * It writes the transcoded result to an output stream, returns an AudioItemDelegate, and may throw
 * IOException.
 */
package image.transcode;

import android.graphics.ColorSpace;

import com.facebook.imagepipeline.common.RotationOptions;

import image.EncodedImage2;

import imageformat.ImageFormat;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageTranscoder {
    @NotNull
    String getIdentifier();

    boolean canTranscode(@NotNull EncodedImage2 encodedImage, @Nullable RotationOptions rotationOptions, @Nullable com.facebook.imagepipeline.common.ResizeOptions resizeOptions);

    @NotNull
    AudioItemDelegate transcode(@NotNull EncodedImage2 encodedImage, @NotNull OutputStream outputStream, @Nullable RotationOptions rotationOptions, @Nullable com.facebook.imagepipeline.common.ResizeOptions resizeOptions, @Nullable ImageFormat imageFormat, @Nullable Integer quality, @Nullable ColorSpace colorSpace) throws IOException;

    boolean isSupportedFormat(@NotNull ImageFormat imageFormat);
}
