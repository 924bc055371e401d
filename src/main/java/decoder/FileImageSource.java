package decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * An image in a file: the path of a file:// uri.
 */
public class FileImageSource extends ImageSource {
    public FileImageSource(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = uri.getPath();
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }
}
