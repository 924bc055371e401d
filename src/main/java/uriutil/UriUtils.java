package uriutil;

import android.net.Uri;

import java.io.File;

/**
 * UriHelper's URIs under the names the image loader uses.
 */
public final class UriUtils extends UriHelper {
    private UriUtils() {
    }

    public static Uri fromFile(File file) {
        return getUriForFile(file);
    }

    public static Uri fromResource(int resId) {
        return getUriForResourceId(resId);
    }

    public static Uri parseUri(String uri) {
        return parseUriOrNull(uri);
    }
}
