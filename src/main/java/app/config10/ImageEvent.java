package app.config10;

import com.baidu.hi.utils.AnalyticsEvents;

/**
 * Counts the outcome of image transfers under the image upload/download events; the label is the
 * image kind and the task's result text.
 */
public final class ImageEvent {

    private ImageEvent() {
    }

    public static void trackDownloadThumbSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWN_SUCCESS, "thumb|" + result);
    }

    public static void trackDownloadImageSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWN_SUCCESS, "image|" + result);
    }

    public static void trackDownloadOriginalSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWN_SUCCESS, "original|" + result);
    }

    public static void trackDownloadAvatarSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWN_SUCCESS, "avatar|" + result);
    }

    public static void trackDownloadStickerSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWN_SUCCESS, "sticker|" + result);
    }

    public static void trackDownloadThumbFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWNLOAD_FAIL, "thumb|" + result);
    }

    public static void trackDownloadImageFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWNLOAD_FAIL, "image|" + result);
    }

    public static void trackDownloadOriginalFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWNLOAD_FAIL, "original|" + result);
    }

    public static void trackDownloadAvatarFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWNLOAD_FAIL, "avatar|" + result);
    }

    public static void trackDownloadStickerFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_DOWNLOAD_FAIL, "sticker|" + result);
    }

    public static void trackUploadThumbSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_SUCCESS, "thumb|" + result);
    }

    public static void trackUploadImageSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_SUCCESS, "image|" + result);
    }

    public static void trackUploadOriginalSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_SUCCESS, "original|" + result);
    }

    public static void trackUploadAvatarSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_SUCCESS, "avatar|" + result);
    }

    public static void trackUploadStickerSuccess(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_SUCCESS, "sticker|" + result);
    }

    public static void trackUploadThumbFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_FAIL, "thumb|" + result);
    }

    public static void trackUploadImageFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_FAIL, "image|" + result);
    }

    public static void trackUploadOriginalFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_FAIL, "original|" + result);
    }

    public static void trackUploadAvatarFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_FAIL, "avatar|" + result);
    }

    public static void trackUploadStickerFail(String result) {
        AnalyticsEvents.onEvent(AnalyticsEvents.IMAGE_UPLOAD_FAIL, "sticker|" + result);
    }
}
