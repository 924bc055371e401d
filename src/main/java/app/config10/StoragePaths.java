package app.config10;

/**
 * Where the image module keeps its files. Every directory lies under the root given to
 * {@link #init(String)} (ImageLoaderApplication passes the app's image cache directory) and ends
 * with '/', so a file name can be appended directly. Several names stand for the same directory:
 * the callers grew up with different ones. Until init has run the fields are null.
 */
public final class StoragePaths {
    public static final String EXPRESS_ICON_NAME = "icon.png";
    public static final String CONFIG_FILE_NAME = "config.xml";
    public static final String EXTRA_FILE_NAME = "extra.xml";
    /**
     * Path prefix of images bundled with the app rather than stored on disk.
     */
    public static final String LOCAL_IMAGE_PREFIX = "local://";

    public static String rootDir, BASE_DIR, DEFAULT_DIR, storageDir;
    public static String imageDir, IMAGE_DIR, imagePath, hiImageDir, photoDownloadDirectoryPath, OTHER_PREFIX;
    public static String thumbnailDir, THUMB_DIR, thumbDir, thumbnailPath, defaultThumbnailDir, THUMBNAIL_PREFIX;
    public static String compatThumbnailDir, legacyThumbnailDir;
    public static String tinyDir, TINY_THUMB_DIR;
    public static String originalPath, ORIGIN_IMAGE_DIR, fullImageDir, FULL_DIR, ORIGINAL_PREFIX;
    public static String LARGE_DIR, largeImageDir;
    public static String xlargeDir, XLARGE_DIR, xlargeImageDir;
    public static String compressDir, COMPRESS_DIR, compressedDir;
    public static String UPLOAD_DIR;
    public static String cacheDir, CACHE_DIR, cachePath;
    public static String imageCacheDir, thumbnailCacheDir, videoCacheDir;
    public static String tempDir, TEMP_DIR, tempPath;
    public static String downloadDir;
    public static String videoDir, VIDEO_DIR;
    public static String fileDir;
    public static String headDir, HEAD_DIR, AVATAR_DIR, headUrlPrefix;
    public static String customFaceDir, CUSTOM_FACE_DIR;
    public static String customFaceThumbDir, CUSTOM_FACE_THUMB_DIR;
    public static String EXPRESSION_DIR, EXPRESS_DIR, CONFIG_XML;
    public static String STICKER_DIR, STICKER_IMG_DIR, CHAT_STICKER_DIR;
    public static String STICKER_GIF_DIR, GIF_STICKER_DIR, stickerGifPath;
    public static String STICKER_ALT_DIR;
    public static String CUSTOM_STICKER_PATH, CUSTOM_STICKER_THUMB_PATH;
    public static String userDataDir, userCacheDir, userTempDir;
    public static String STATIC_PREFIX, OSS_PREFIX, MEDIA_PREFIX, AVATAR_PREFIX, FILE_PREFIX, THUMB_PREFIX,
            CDN_PREFIX, SKIN_PREFIX;

    private StoragePaths() {
    }

    /**
     * Lays the directories out under root; a missing trailing '/' is added.
     */
    public static synchronized void init(String root) {
        String r = root.endsWith("/") ? root : root + "/";
        rootDir = BASE_DIR = DEFAULT_DIR = storageDir = r;
        imageDir = IMAGE_DIR = imagePath = hiImageDir = photoDownloadDirectoryPath = OTHER_PREFIX = r + "image/";
        thumbnailDir = THUMB_DIR = thumbDir = thumbnailPath = defaultThumbnailDir = THUMBNAIL_PREFIX = r + "thumbnail/";
        // Older versions kept thumbnails here; they are still looked up as a fall-back.
        compatThumbnailDir = r + "thumb/";
        legacyThumbnailDir = imageDir + "thumb/";
        tinyDir = TINY_THUMB_DIR = r + "tiny/";
        originalPath = ORIGIN_IMAGE_DIR = fullImageDir = FULL_DIR = ORIGINAL_PREFIX = r + "original/";
        LARGE_DIR = largeImageDir = r + "large/";
        xlargeDir = XLARGE_DIR = xlargeImageDir = r + "xlarge/";
        compressDir = COMPRESS_DIR = compressedDir = r + "compress/";
        UPLOAD_DIR = r + "upload/";
        cacheDir = CACHE_DIR = cachePath = r + "cache/";
        imageCacheDir = cacheDir + "image/";
        thumbnailCacheDir = cacheDir + "thumbnail/";
        videoCacheDir = cacheDir + "video/";
        tempDir = TEMP_DIR = tempPath = r + "temp/";
        downloadDir = r + "download/";
        videoDir = VIDEO_DIR = r + "video/";
        fileDir = r + "file/";
        headDir = HEAD_DIR = AVATAR_DIR = r + "head/";
        headUrlPrefix = "file://" + headDir;
        customFaceDir = CUSTOM_FACE_DIR = r + "customface/";
        customFaceThumbDir = CUSTOM_FACE_THUMB_DIR = customFaceDir + "thumb/";
        EXPRESSION_DIR = EXPRESS_DIR = r + "expression/";
        CONFIG_XML = EXPRESSION_DIR + CONFIG_FILE_NAME;
        STICKER_DIR = STICKER_IMG_DIR = CHAT_STICKER_DIR = r + "sticker/";
        STICKER_GIF_DIR = GIF_STICKER_DIR = stickerGifPath = STICKER_DIR + "gif/";
        STICKER_ALT_DIR = STICKER_DIR + "large/";
        CUSTOM_STICKER_PATH = r + "customsticker/";
        CUSTOM_STICKER_THUMB_PATH = CUSTOM_STICKER_PATH + "thumb/";
        userDataDir = r + "user/data/";
        userCacheDir = r + "user/cache/";
        userTempDir = r + "user/temp/";
        STATIC_PREFIX = cacheDir + "static/";
        OSS_PREFIX = cacheDir + "oss/";
        MEDIA_PREFIX = cacheDir + "media/";
        AVATAR_PREFIX = cacheDir + "avatar/";
        FILE_PREFIX = cacheDir + "file/";
        THUMB_PREFIX = cacheDir + "thumb/";
        CDN_PREFIX = cacheDir + "cdn/";
        SKIN_PREFIX = cacheDir + "skin/";
    }
}
