package util;

import android.net.Uri;

import com.baidu.hi.utils.CommonUtil;

/**
 * Keys and disk-cache rules for image Uris loaded through image2.ImageManager.
 */
public final class ImageUriUtils {

    /**
     * The disk cache names its file after the key, so the Uri text is turned into its hex MD5.
     */
    public static String toCacheKey(String uri) {
        return CommonUtil.md5(uri);
    }

    /**
     * Only remote images are kept on disk; files and content Uris are already local.
     */
    public static boolean shouldCacheOnDisk(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
