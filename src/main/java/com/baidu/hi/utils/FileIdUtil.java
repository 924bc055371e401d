package com.baidu.hi.utils;

/**
 * Keys of cloud files in the download cache and the play records.
 */
public class FileIdUtil {
    public static final String CLOUD_PREFIX = "cloud_";

    /**
     * The key of a cloud file id: the prefix and the trimmed id (empty id for null).
     */
    public static String generate(String fileId) {
        return CLOUD_PREFIX + (fileId == null ? "" : fileId.trim());
    }
}
