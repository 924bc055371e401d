/*
 * Publishes local images and videos into the shared MediaStore collections on Android 10 and
 * later. A file outside Constant.ALBUM_PATH gets a new MediaStore row from insertImageUri or
 * insertVideoUri. copyFileToUri then copies its bytes into that row, and a media scan is
 * requested. A file already under ALBUM_PATH is instead matched by display name, then moved and
 * renamed by renameAlbumImage or renameAlbumVideo. Rows land under the Pictures directory, in a
 * folder named by the app_name string resolved for Locale.CHINESE.
 */
package com.baidu.hi.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 目前只针对Android 10 作用域存储的适配
 */
public class ScopeStorageQUtil {

    public static final String TAG = "ScopeStorageQUtil";

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean saveImageToAlbum(final String srcFilePath) {
        LogUtil.d(TAG, "srcFilePath:" + srcFilePath);
        boolean isSuccess = true;
        // Only the rename result decides success here, and only a count of -1 is taken as failure.
        if (srcFilePath.startsWith(Constant.ALBUM_PATH)) {
            //如果已经回复到相册，做修改文件名字操作
            int renameAlbumVideoFile = renameAlbumImage(srcFilePath);
            LogUtil.w(TAG, "renameAlbumVideoFile:" + renameAlbumVideoFile);
            if (renameAlbumVideoFile == -1) {
                isSuccess = false;
            }
            return isSuccess;
        }
        Uri insertUri = null;
        insertUri = insertImageUri(srcFilePath);
        // Without a row there is nowhere to write, so no copy is tried.
        if (insertUri == null) {
            LogUtil.w(TAG, "insertUri is null");
            return false;
        }
        isSuccess = copyFileToUri(srcFilePath, insertUri);
        LogUtil.w(TAG, "copyToAlbum:" + isSuccess);
        // The scan is requested whatever the copy result, using the path part of the content URI.
        MediaScannerConnection.scanFile(HiApplication.context, new String[]{insertUri.getPath()}, null, null);
        return isSuccess;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean saveVideoToAlbum(final String srcFilePath) {
        LogUtil.d(TAG, "srcFilePath:" + srcFilePath);
        boolean isSuccess = true;
        // Follows the same flow as saveImageToAlbum, using the video rename, insert and MIME
        // rules.
        if (srcFilePath.startsWith(Constant.ALBUM_PATH)) {
            //如果已经回复到相册，做修改文件名字操作
            int renameAlbumVideoFile = renameAlbumVideo(srcFilePath);
            LogUtil.w(TAG, "renameAlbumVideoFile:" + renameAlbumVideoFile);
            if (renameAlbumVideoFile == -1) {
                isSuccess = false;
            }
            return isSuccess;
        }
        Uri insertUri = insertVideoUri(srcFilePath);
        if (insertUri == null) {
            LogUtil.w(TAG, "insertUri is null");
            return false;
        }
        isSuccess = copyFileToUri(srcFilePath, insertUri);
        LogUtil.w(TAG, "copyVideoToAlbum:" + isSuccess);
        MediaScannerConnection.scanFile(HiApplication.context, new String[]{insertUri.getPath()}, null, null);
        return isSuccess;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri insertImageUri(final String fileAbsolutePath) {
        try {
            // Content sniffing comes first, so a file whose header matches the png entry but is
            // named x.jpg gets MIME image/png. The name's extension is used only when detection
            // returns null.
            String fileExtension = FileTypeUtil.detectFileType(new File(fileAbsolutePath));
            if (fileExtension == null) {
                fileExtension = FileTypeUtil.getExtension(fileAbsolutePath);
            }
            // The display name is newly generated with the detected extension rather than taken
            // from the source file, unlike insertVideoUri.
            String fileName = ImageUtil.generateImageFileName(false, fileExtension);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            // jpeg is used only when the extension is empty, which getExtension yields just for an
            // empty path.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" +
                    (TextUtils.isEmpty(fileExtension) ? "jpeg" : fileExtension));
            // The folder name is looked up with a fixed Locale.CHINESE, not the device locale.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + Utils.getStringForLocale(R.string.app_name, Locale.CHINESE));
            // 让这张图片可见相册
            return HiApplication.getInstance().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable e) {
            // Any failure, including an insert that throws, is logged and yields null, which
            // callers treat as no row.
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri insertVideoUri(final String fileAbsolutePath) {
        try {
            // Videos keep the source file's name as their display name.
            String videoFileName = FileUtil2.getFileName(fileAbsolutePath);
            ContentValues values = new ContentValues();
            // The Images column names are MediaColumns constants shared by every media table, so
            // they are valid for the video collection.
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, videoFileName);
            // The MIME subtype is whatever getFileExtension returns, with mp4 used when that is
            // empty.
            String fileExtension = FileUtil2.getFileExtension(videoFileName);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/" +
                    (TextUtils.isEmpty(fileExtension) ? "mp4" : fileExtension));
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + Utils.getStringForLocale(R.string.app_name, Locale.CHINESE));
            // 让这张图片可见相册
            return HiApplication.getInstance().getContentResolver()
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int renameAlbumImage(final String fileAbsolutePath) {
        // Rows are matched on the file name of fileAbsolutePath and renamed to a newly generated
        // name.
        String fileExtension = FileUtil2.getFileExtension(fileAbsolutePath);
        // The new display name is generated with the source's extension. The old name from
        // getFileName is used only to find rows.
        String tempImageName = ImageUtil.generateImageFileName(false, fileExtension);
        String tempName = FileUtil2.getFileName(fileAbsolutePath);
        String savetoPath = Environment.DIRECTORY_PICTURES + File.separator + Utils.getStringForLocale(R.string.app_name, Locale.CHINESE);
        String where = MediaStore.Images.Media.DISPLAY_NAME + "=?";
        //selectionArgs是一个数组，用于替换第二个参数selection中所包含的“?”表位符
        String[] selectionArgs = {tempName};
        ContentResolver contentResolver = HiApplication.getInstance().getContentResolver();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, savetoPath);
        newValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, tempImageName);
        // Every row the app may update whose display name equals the old name moves into the app's
        // Pictures folder and gets the one new name. The matched row count is returned, and it is
        // 0 when no row matches.
        int count = contentResolver.update(contentUri, newValues, where, selectionArgs);
        MediaScannerConnection.scanFile(HiApplication.context, new String[]{contentUri.getPath()}, null, null);
        return count;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int renameAlbumVideo(final String fileAbsolutePath) {
        // Mirrors renameAlbumImage against the video collection and its column names.
        String fileExtension = FileUtil2.getFileExtension(fileAbsolutePath);
        String tempImageName = ImageUtil.generateImageFileName(false, fileExtension);
        String tempName = FileUtil2.getFileName(fileAbsolutePath);
        String savetoPath = Environment.DIRECTORY_PICTURES + File.separator + Utils.getStringForLocale(R.string.app_name, Locale.CHINESE);
        String where = MediaStore.Video.Media.DISPLAY_NAME + "=?";
        //selectionArgs是一个数组，用于替换第二个参数selection中所包含的“?”表位符
        String[] selectionArgs = {tempName};
        ContentResolver contentResolver = HiApplication.getInstance().getContentResolver();
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, savetoPath);
        newValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, tempImageName);
        int count = contentResolver.update(contentUri, newValues, where, selectionArgs);
        MediaScannerConnection.scanFile(HiApplication.context, new String[]{contentUri.getPath()}, null, null);
        return count;
    }

    public static boolean copyFileToUri(final String srcFilePath, final Uri desUri) {
        OutputStream os = null;
        InputStream is = null;
        try {
            // The destination is opened through the ContentResolver, since scoped storage gives
            // access to a MediaStore row through its content URI.
            os = HiApplication.getInstance().getContentResolver().openOutputStream(desUri);   // content uri
            is = new BufferedInputStream(new FileInputStream(srcFilePath));
            // Copies in 256-byte chunks; the loop ends when read returns -1 at end of file.
            byte[] buffer = new byte[256];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
            // Returns true only after every byte has been written and flushed. Any IOException,
            // including one for a missing source file, gives false.
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return false;
    }
}
