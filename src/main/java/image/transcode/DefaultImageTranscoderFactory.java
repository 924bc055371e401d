/*
 * Factory that returns a new JpegTranscoder with the fixed quality on every request.
 */
package image.transcode;

import com.facebook.infer.annotation.Nullsafe;

import imageformat.ImageFormat;

@Nullsafe(Nullsafe.Mode.STRICT)
public class DefaultImageTranscoderFactory implements ImageTranscoderFactory {
    public final int quality;

    public DefaultImageTranscoderFactory(int quality) {
        this.quality = quality;
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean enabled) {
        return new JpegTranscoder(enabled, this.quality);
    }
}
