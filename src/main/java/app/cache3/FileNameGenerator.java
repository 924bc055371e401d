/*
 * Names a cached file by the MD5 of its URI, appending a short extension taken from the URI when
 * one is found.
 */
package app.cache3;

import android.text.TextUtils;

import com.baidu.cloud.videocache.ProxyCacheUtils;

public class FileNameGenerator implements KeyGenerator2 {

    public static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generateKey(String imageUri) {
        String extension = getExtension(imageUri);

        String url = ProxyCacheUtils.computeMD5(imageUri);
        return TextUtils.isEmpty(extension) ? url : url + "." + extension;
    }

    public final String getExtension(String uri) {
        int dotPos = uri.lastIndexOf('.');
        int slashPos = uri.lastIndexOf('/');

        String extension = "";
        // The dot must come after the last slash and leave at most 4 characters after it. For
        // "a/b.jpeg", 3 + 2 + 4 = 9 > length 8, so "jpeg" is kept. "a/b.webmx" gives 9 > 9, false,
        // so no extension. A trailing dot yields an empty extension, and no dot is appended.
        if (dotPos != -1 && dotPos > slashPos && dotPos + 2 + MAX_EXTENSION_LENGTH > uri.length()) {
            extension = uri.substring(dotPos + 1, uri.length());
        }

        return extension;
    }
}
