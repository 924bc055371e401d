/*
 * Moves image paths, image files and text to and from the system clipboard, and runs background
 * tasks that act on the most recent photo or on a chosen image. The static helpers touch the
 * clipboard directly. The task launchers are instance methods reached through getInstance; each
 * builds an AsyncTask that does file lookup, compression or decoding in doInBackground on the
 * shared thread pool. Dialogs, clipboard writes and event posting then happen in onPostExecute. A
 * send is only carried out when the user presses the send button of the bitmap dialog, and
 * checkImageStatus classifies a path into one of the STATUS values.
 */
package com.baidu.hi.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.PopupImageEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;

import java.io.File;
import java.util.Locale;

import app.config10.DisplayConfig;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;

public class ImageClipboardUtil {

    public static final String TAG = "SystemServiceManager";
    public static final String COPY_IMAGE_TAG = "COPYIMAGE";
    /**
     * The STATUS values are the possible results of checkImageStatus.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOCAL_EXISTS = 1;
    public static final int STATUS_HI_MISSING = 2;
    public static final int STATUS_HI_EXISTS = 3;
    /**
     * The MODE values select the branch taken by SendImageTask. MODE_HI_THUMB and MODE_HI_PHOTO
     * share one branch in both doInBackground and onPostExecute.
     */
    public static final int MODE_LOCAL_FILE = 1;
    public static final int MODE_HI_THUMB = 2;
    public static final int MODE_HI_PHOTO = 3;
    /**
     * Created lazily in getInstance and never replaced after that.
     */
    public static volatile ImageClipboardUtil INSTANCE;

    /**
     * @Description: 复制图片路径到系统剪切板
     * @param: String path 路径
     * @return: boolean true - 复制成功
     */
    @SuppressWarnings("deprecation")
    public static boolean copyImagePathToClipboard(Context context, String path) {
        // A null context or a null or empty path is rejected before the clipboard service is
        // looked up.
        if (context == null || path == null || path.length() == 0) {
            return false;
        }

        LogUtil.i(COPY_IMAGE_TAG, "Set Image Path Into clipboard: " + path);

        // Uses the older text-only android.text.ClipboardManager API. An exception from setText is
        // logged and reported as false.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                clipboard.setText(path);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return false;
            }
        }
        return true;
    }

    /**
     * @Description: 复制图片到系统剪切板
     * @param: String filePath 完整文件路径
     * @return: boolean true - 复制成功
     */
    @SuppressWarnings("deprecation")
    public static boolean copyImageFileToClipboard(Context context, String filePath) {
        if (context == null || filePath == null || filePath.length() == 0) {
            return false;
        }

        // The file must exist at call time, because only its Uri is placed on the clipboard and
        // not its bytes.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        Uri uri = Uri.fromFile(file);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the file Uri under the label "URI", and getClipboardImagePath reads
        // that Uri back from the first item.
        ClipData clip = ClipData.newUri(context.getContentResolver(), "URI", uri);
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return false;
            }
        } else {
            // Unlike the text helpers, this method reports a missing clipboard service as a
            // failure.
            return false;
        }
        return true;
    }

    /**
     * @Description: 复制文本到系统剪切板
     * @param text 文字内容
     * @return: boolean true - 复制成功
     */
    @SuppressWarnings("deprecation")
    public static boolean copyTextToClipboard(Context context, String text) {
        if (text == null || text.length() == 0) {
            return false;
        }

        // Zero-width spaces are stripped first. Every match of CLIPBOARD_REPLACE_PATTERN is then
        // replaced with a single space before the text is copied.
        String res = MessagePatterns.stripZeroWidthSpace(text);
        res = CommonUtil.CLIPBOARD_REPLACE_PATTERN.matcher(res).replaceAll(" ");

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                clipboard.setText(res);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return false;
            }
        }
        return true;
    }

    public static ImageClipboardUtil getInstance() {
        // The lock is taken on every call. It makes sure only one instance is ever created, even
        // when several threads call at the same time.
        synchronized (ImageClipboardUtil.class) {
            if (INSTANCE == null) {
                INSTANCE = new ImageClipboardUtil();
            }
        }
        return INSTANCE;
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // When the clipboard holds no text, getText returns null and toString throws. The
                // catch turns that into a null result.
                return clipboard.getText().toString();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    public static String getClipboardImagePath(Context context) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = null;
        if (clipboard != null) {
            try {
                clip = clipboard.getPrimaryClip();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        if (clip == null) {
            return null;
        }

        // Only the first item of the clip is inspected.
        ClipData.Item item = clip.getItemAt(0);

        Uri uri = item.getUri();
        // Only file-scheme Uris, such as those written by copyImageFileToClipboard, give a path. A
        // content Uri or a text-only clip returns null.
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return null;
        }
        // The path is returned in decoded form, so escapes such as %20 are decoded.
        return uri.getPath();
    }

    /**
     * 获取剪切板文字
     * @param context
     * @return
     */
    public static String getClipboardTextOrNull(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                // Same contract as getClipboardText: null when there is no text or when reading
                // fails.
                return clipboard.getText().toString();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * 执行复制最新图片
     */
    public void copyLatestPhoto() {
        // Each call builds a new task instance.
        AsyncTask<String, Integer, Photo> copyLatestPhotoTask = new CopyLatestPhotoTask();
        if (copyLatestPhotoTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeLoadTask(copyLatestPhotoTask);
        }
    }

    public final void executeLoadTask(AsyncTask<String, Integer, Photo> copyLatestPhotoTask) {
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        copyLatestPhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class CopyLatestPhotoTask extends AsyncTask<String, Integer, Photo> {

        @Override
        public void onPostExecute(Photo photo) {
            if (photo != null) {
                // Photos with an empty path or a zero id are ignored, the same filter used by
                // LatestPhotoPopupTask.
                if (photo.photoPath == null || photo.photoPath.length() <= 0) {
                    return;
                }

                if (photo.photoId == 0L) {
                    return;
                }

                LogUtil.i(COPY_IMAGE_TAG, "Found Image: " + photo.photoPath);

                ImageClipboardUtil.copyImagePathToClipboard(HiApplication.context, photo.photoPath);
                // The copy time is stored only after a qualifying photo has been put on the
                // clipboard.
                PreferenceUtil.setLastCopyPhotoTime(System.currentTimeMillis());
            }
        }

        @Override
        public Photo doInBackground(String... params) {
            // Runs on the worker thread. The second argument is true here and false in
            // LatestPhotoPopupTask.
            return PhotoCacheUtil.getInstance().getRecentPhoto(HiApplication.context, true);
        }
    }

    public void sendImage(boolean isStrangerFriend, String path, int mode) {
        // The boolean and the path are captured by the task. The mode must be one of the MODE
        // values, or doInBackground returns null and nothing is shown.
        AsyncTask<String, Integer, ImageCompressedResult> sendImageTask = new SendImageTask(isStrangerFriend, path, mode);
        if (sendImageTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeSendTask(sendImageTask);
        }
    }

    public final void executeSendTask(AsyncTask<String, Integer, ImageCompressedResult> sendImageTask) {
        sendImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void executePopupTask(AsyncTask<String, Integer, ImageCompressedResult> latestPhotoPopupTask) {
        latestPhotoPopupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class SendImageTask extends AsyncTask<String, Integer, ImageCompressedResult> {

        public final boolean isStrangerFriend;
        /**
         * In the shared Hi branch, doInBackground rewrites this to the bare file name, and the
         * dialog then sends that value.
         */
        public String sourcePath;
        /**
         * Set in doInBackground and read later by the dialog callbacks on the main thread, which
         * log it and delete it.
         */
        public String filePath;
        public final int mode;

        public SendImageTask(boolean isStrangerFriend, String path, int mode) {
            sourcePath = path;
            this.mode = mode;
            this.isStrangerFriend = isStrangerFriend;
        }

        @Override
        public ImageCompressedResult doInBackground(String... params) {
            ImageCompressedResult ret = null;
            // A null or empty source path ends the task with a null result, so onPostExecute shows
            // nothing.
            if (!isSourcePathSet()) {
                return null;
            }

            String fileName = FileUtil2.getPathLastSegment(sourcePath);
            // The cache target reuses the source's last path segment. For example, a source ending
            // in /DCIM/a.jpg maps to cacheDir + "a.jpg".
            filePath = StoragePaths.cacheDir + fileName;

            switch (mode) {
            case MODE_LOCAL_FILE:
                // Compresses the source to WebP at filePath, using the size limit and quality from
                // DisplayConfig.
                ret = BitmapLoader.compressToWebp(sourcePath, filePath, DisplayConfig.getInstance().getMaxSize(),
                        Bitmap.Config.ARGB_8888, DisplayConfig.getInstance().getQuality(),
                        true, false, null, false);
                break;
            case MODE_HI_THUMB:
            case MODE_HI_PHOTO:
                // From here on, sourcePath holds only the file name, which is what
                // ChatLogic.sendImage later receives.
                sourcePath = fileName;
                ret = new ImageCompressedResult();
                if (ret.bitmap == null || ret.bitmap.isRecycled()) {
                    // Result 2 marks a bitmap decoded here from filePath. The dialog callbacks
                    // recycle the bitmap only in that case.
                    ret.result = 2;
                    ret.bitmap = ImageUtil.loadBitmapSafely(filePath, 1);
                } else {
                    ret.result = 1;
                }
                // Width and height are filled in only when a usable bitmap exists.
                if (ret.bitmap != null && !ret.bitmap.isRecycled()) {
                    ret.imageWidth = ret.bitmap.getWidth();
                    ret.imageHeight = ret.bitmap.getHeight();
                }
                break;
            // An unknown mode leaves ret null, so no dialog is shown.
            default:
                break;
            }
            return ret;
        }

        @Override
        public void onPostExecute(final ImageCompressedResult result) {
            if (result == null) {
                return;
            }

            // Any result code other than 1 or 2 is dropped without showing a dialog.
            if (result.result == 1 || result.result == 2) {
                switch (mode) {
                case MODE_LOCAL_FILE:
                    // The local-file dialog is shown only when compression left a live bitmap.
                    if (result.bitmap != null && !result.bitmap.isRecycled()) {
                        LogUtil.i(COPY_IMAGE_TAG, "ImageFile get thumbnail : " + filePath);
                        // Captured by both callbacks, so whichever button is pressed recycles the
                        // same bitmap once.
                        Bitmap copyBitmap = result.bitmap;
                        DialogLogic.getInstance().showBitmapDialog(result.bitmap,
                            HiApplication.context.getString(R.string.button_cancel),
                            HiApplication.context.getString(R.string.send),
                            new DialogLogic.DialogListener() {

                                @Override
                                public boolean rightLogic() {
                                    LogUtil.i(COPY_IMAGE_TAG, "ImageFile send success: " + filePath);
                                    // The compressed cache file is deleted and the bitmap recycled
                                    // before the stranger check. A blocked send therefore still
                                    // cleans up.
                                    if (!new File(filePath).delete()) {
                                        LogUtil.e("", "delete file failed:" + filePath);
                                    }
                                    BitmapLoader.recycle(copyBitmap);

                                    // 如果是陌生人设定不发送消息
                                    if (isStrangerFriend) {
                                        Utils.showErrorToastRes(R.string.chat_strangefriend_tip_pic);
                                        return true;
                                    }
                                    // Sends the original source path, not the compressed cache
                                    // copy, as a one-element selection marked checked.
                                    Photo[] photos = {new Photo()};
                                    photos[0].photoPath = sourcePath;
                                    photos[0].isChecked = true;
                                    ChatLogic.getInstance().sendImages(photos);
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    // Cancel only cleans up the cache file and the bitmap; nothing
                                    // is sent.
                                    LogUtil.i(COPY_IMAGE_TAG, "ImageFile send cancel: " + filePath);
                                    if (!new File(filePath).delete()) {
                                        LogUtil.e("", "delete file failed:" + filePath);
                                    }
                                    BitmapLoader.recycle(copyBitmap);
                                    return true;
                                }
                            }
                        );
                    }
                    break;
                case MODE_HI_THUMB:
                case MODE_HI_PHOTO:
                    LogUtil.i(COPY_IMAGE_TAG, "HiImageFile get thumbnail : " + filePath);
                    DialogLogic.getInstance().showBitmapDialog(result.bitmap,
                        HiApplication.context.getString(R.string.button_cancel),
                        HiApplication.context.getString(R.string.send),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {
                                LogUtil.i(COPY_IMAGE_TAG, "HiImageFile send success: " + filePath);
                                // Only a bitmap decoded in doInBackground (result 2) is recycled
                                // here.
                                if (result.result == 2) {
                                    BitmapLoader.recycle(result.bitmap);
                                }
                                // 如果是陌生人设定不发送消息
                                if (isStrangerFriend) {
                                    Utils.showErrorToastRes(R.string.chat_strangefriend_tip_pic);
                                    return true;
                                }
                                // Sends the bare file name together with the dimensions measured
                                // in doInBackground.
                                ChatLogic.getInstance().sendImage(sourcePath,result.imageWidth,result.imageHeight);
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                LogUtil.i(COPY_IMAGE_TAG, "HiImageFile send cancel: " + filePath);
                                if (result.result == 2) {
                                    BitmapLoader.recycle(result.bitmap);
                                }
                                return true;
                            }
                        }
                    );
                    break;
                default:
                    break;
                }
            }
        }

        public final boolean isSourcePathSet() {
            // True only for a non-null, non-empty path.
            return sourcePath != null && sourcePath.length() > 0;
        }
    }

    /**
     * 弹出最近一张图片
     */
    public void popupLatestPhoto() {
        // Like copyLatestPhoto, each call builds a new task instance.
        AsyncTask<String, Integer, ImageCompressedResult> latestPhotoPopupTask = new LatestPhotoPopupTask();
        if (latestPhotoPopupTask.getStatus() != AsyncTask.Status.RUNNING) {
            executePopupTask(latestPhotoPopupTask);
        }
    }

    public static class LatestPhotoPopupTask extends AsyncTask<String, Integer, ImageCompressedResult> {

        @Override
        public void onPostExecute(ImageCompressedResult result) {
            // The event is posted only with a live bitmap and the original gallery path.
            if (result == null || result.bitmap == null || result.bitmap.isRecycled()
                || TextUtils.isEmpty(result.originalPath)) {
                return;
            }

            PopupImageEvent popupImageEvent = new PopupImageEvent();
            popupImageEvent.setBitmap(result.bitmap);
            popupImageEvent.setFilePath(result.originalPath);
            // The bitmap and the path travel together in one PopupImageEvent posted through the
            // application.
            HiApplication.getInstance().ottoEventPost(popupImageEvent);
        }

        @Override
        public ImageCompressedResult doInBackground(String... params) {
            LogUtil.i(COPY_IMAGE_TAG, "onClick try to get latest photo");
            ImageCompressedResult ret = null;

            Photo photo = PhotoCacheUtil.getInstance().getRecentPhoto(HiApplication.context, false);

            // Same filter as CopyLatestPhotoTask: no photo, an empty path or a zero id ends the
            // task with null.
            if (photo == null) {
                return null;
            }

            if (photo.photoPath == null || photo.photoPath.length() == 0) {
                return null;
            }

            if (photo.photoId == 0L) {
                return null;
            }

            LogUtil.i(COPY_IMAGE_TAG, "Found Image: " + photo.photoPath);

            // The popup time is stored before compression, so it is recorded even when compression
            // does not succeed.
            PreferenceUtil.setLastPopupPhotoTime(System.currentTimeMillis());

            // The cache name drops the extension. For example, a photo at /DCIM/IMG_1.jpg gives
            // cacheDir + "IMG_1".
            String filePath = FileUtil2.getFileNameWithoutExtension(photo.photoPath);
            filePath = StoragePaths.cacheDir + filePath;

            ret = BitmapLoader.compressToWebp(photo.photoPath, filePath,
                    DisplayConfig.getInstance().getMaxSize(), Bitmap.Config.ARGB_8888, DisplayConfig.getInstance().getQuality(),
                    true, false, null, false);
            // On result 1 the compressed file at ret.path is deleted, keeping only the in-memory
            // bitmap. originalPath then points the event at the gallery file.
            if (ret.result == 1) {
                // 删除图片缓存
                FileUtil2.deleteFile(ret.path);
                ret.originalPath = photo.photoPath;
                return ret;
            }

            return null;
        }
    }

    /**
     * 检查图片状态
     */
    public int checkImageStatus(String strLowerCase, int length) {
        int status = 0;

        // Paths no longer than the photo storage prefix cannot lie inside it and are rejected
        // before any string work.
        if (length <= PhotoCacheUtil.getInstance().storagePathLength){
            return STATUS_NONE;
        }

        // The path is lower-cased with the default locale before the prefix and extension checks,
        // and the File below is built from that lower-cased string.
        strLowerCase = strLowerCase.toLowerCase(Locale.getDefault());
        if (strLowerCase.length() == 0 || !strLowerCase.startsWith(PhotoCacheUtil.getInstance().storagePath)) {
            return STATUS_NONE;
        }

        // Only .jpg, .jpeg, .png and .gif are considered; any other extension returns STATUS_NONE.
        if (strLowerCase.endsWith(".jpg") || strLowerCase.endsWith(".jpeg") ||
            strLowerCase.endsWith(".png") || strLowerCase.endsWith(".gif")) {
            // Files under the Hi image directory report HI_EXISTS or HI_MISSING. Other images
            // report LOCAL_EXISTS only when present and otherwise stay STATUS_NONE.
            if (strLowerCase.startsWith(StoragePaths.hiImageDir.toLowerCase(Locale.getDefault()))) {
                // Hi file
                File imgFile = new File(strLowerCase);
                if (imgFile.exists()) {
                    status = STATUS_HI_EXISTS;
                    LogUtil.i(COPY_IMAGE_TAG, "Hi ImageFile exists : " + strLowerCase);
                } else {
                    status = STATUS_HI_MISSING;
                    LogUtil.i(COPY_IMAGE_TAG, "Hi ImageFile does not exists : " + strLowerCase);
                }
            } else {
                // normal image
                File img = new File(strLowerCase);
                if (img.exists()) {
                    status = STATUS_LOCAL_EXISTS;
                    LogUtil.i(COPY_IMAGE_TAG, "ImageFile exists : " + img.getAbsolutePath());
                }
            }

        }

        return status;
    }
}
