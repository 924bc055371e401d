// Stand-in for com.google.zxing.client.android.LocaleManager of zxing's Android capture module
// (not published; the tree names it l_2): only the book-search check the result actions use.
package com.google.zxing.client.android;

import android.net.Uri;

import java.util.Locale;

public final class LocaleManager {
    private LocaleManager() {
    }

    /** Whether url is a Google Books search (google.com/books or a books.google.* host). */
    public static boolean isBookSearchUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host.startsWith("books.google.")) {
            return true;
        }
        return (host.equals("google.com") || host.equals("www.google.com")) && path.startsWith("/books");
    }
}
