/*
 * Picks a transcoder for an image format and an enabled flag, and may return null.
 */
package image.transcode;

import imageformat.ImageFormat;

import javax.annotation.Nullable;

public interface ImageTranscoderFactory {
    @Nullable
    ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean enabled);
}
