package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Where an image to decode comes from; decode honours the options (bounds only, sample size).
 */
public abstract class ImageSource {
    public final Uri uri;

    public ImageSource(Uri uri) {
        this.uri = uri;
    }

    public abstract Bitmap decode(BitmapFactory.Options options);
}
