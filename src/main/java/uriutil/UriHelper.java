/*
 * Builds and reads the URIs the image pipeline loads from: file URIs, res-scheme URIs with a
 * resource id as the path, and helpers that pass null through.
 */
package uriutil;

import android.net.Uri;

import java.io.File;

/**
 * URIs the image pipeline loads from: files, drawable resources ("res:///<id>") and strings.
 */
public class UriHelper {
    public static final String RESOURCE_SCHEME = "res";

    /**
     * Protected so that UriUtils can extend it; every method is static.
     */
    protected UriHelper() {
    }

    public static Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriForResourceId(int resId) {
        return new Uri.Builder().scheme(RESOURCE_SCHEME).path(String.valueOf(resId)).build();
    }

    public static String getSchemeOrNull(Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    public static Uri parseUriOrNull(String uri) {
        return uri != null ? Uri.parse(uri) : null;
    }
}
