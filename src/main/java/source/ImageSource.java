package source;

import android.net.Uri;

/**
 * Where a large image view reads its image from: a content or file URI, or a drawable
 * resource. t takes a URI string or a plain file path, s a URI, n a resource id.
 */
public final class ImageSource {
    private static final String FILE_SCHEME = "file:///";

    public final Uri uri;
    public final int resource;

    private ImageSource(Uri uri, int resource) {
        this.uri = uri;
        this.resource = resource;
    }

    /**
     * A string without a scheme is taken as a file path.
     */
    public static ImageSource t(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = FILE_SCHEME + uri;
        }
        return new ImageSource(Uri.parse(uri), 0);
    }

    public static ImageSource s(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri, 0);
    }

    public static ImageSource n(int resId) {
        return new ImageSource(null, resId);
    }
}
