/*
 * Static helpers for Android file handling: taking names, extensions and parent directories from
 * path strings and URIs; resolving content and document URIs to readable paths; reading, writing,
 * appending, copying, moving and deleting files; building rotated, downsampled thumbnails; hashing
 * files as MD5 hex; formatting byte counts; and mapping file types to drawables. The path helpers
 * build on lastIndexOfChar and getPathLastSegment, and getUniqueFilePath combines them to probe
 * for free "(n)" names. resolveUriPath feeds getDataColumnPath and, when no usable path comes
 * back, copies the URI's bytes through copyUriToFile into a temporary file. Most methods catch I/O
 * failures, log them through LogUtil and return null, 0, false or an empty string instead of
 * throwing. Some methods reach the application through HiApplication's static members instead of a
 * passed Context.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import runtime.AppRuntime2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.util.FileCopyUtil;

import crypto3.Base64Util;
import app.net.FileTypes;
import app.config10.FileInfo;
import app.config10.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Every member is static and every field is static final. Only createFileWithParents is
 * synchronized, and it locks on the class object.
 */
public class FileUtil2 {


    public static final String TAG = "FileUtil";

    /**
     * 1,048,576 bytes. It is the unit for AUTO_TRANSFER_MAX_SIZE and the byte budget that
     * getThumbBase64 divides by its quality argument.
     */
    public static final int ONE_MB = 1024 * 1024;

    /**
     * The 10L literal makes the product a long, 10,485,760 bytes. needAutoTransfer treats this
     * value as an inclusive upper bound.
     */
    public static final long AUTO_TRANSFER_MAX_SIZE = 10L * ONE_MB;

    public static final String IMAGE_MIME_TYPE = "image/*";

    public static final String TXT_SUFFIX = ".txt";

    public static final String LINE_SEPARATOR = "\n";

    public static final String UPDATE_TIME_FILE_NAME = "updateTime.txt";

    public static final String IMAGE_FILE_NAME_LIST = "imageFileName.txt";

    /**
     * Uppercase hex digits indexed by nibble value 0 to 15. bytesToHex looks up each half-byte
     * here, so every digest string is uppercase.
     */
    public static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * get file name with extension.
     * @param path File path.
     * @return String File name with extension.
     */
    public static String getFileName(final String path) {

        // The result is everything after the last '/', extension kept: "/sdcard/a/photo.jpg" gives
        // "photo.jpg". A path without '/' comes back whole, and a null path gives null because
        // lastIndexOfChar reports -1 for null.
        final String fileNameWithExt = getPathLastSegment(path);

        final int lastExtPos = lastIndexOfChar(fileNameWithExt, '.');

        LogUtil.i(TAG, "getFileName::" + fileNameWithExt);

        return fileNameWithExt;
    }

    /**
     * 通过url截取文件名，无法截取时使用当前时间
     * @param url 原始url
     * @return 文件名
     */
    public static String getUrlFileName(final String url){
        String fileName;
        int lastIndex = url.lastIndexOf("/");
        if (lastIndex != -1 && lastIndex < url.length() -1){
            fileName = url.substring(lastIndex + 1);
        } else {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return fileName;
    }

    /**
     * get file name from uri.
     * @param uri uri
     * @return String File name with extension.
     */
    public static String getUriLastSegment(final Uri uri) {
        String segment = null;

        // getPath returns the decoded path, so percent escapes are already resolved here. Unlike
        // getPathLastSegment, a path with no '/' yields null rather than the whole string.
        if(null != uri && null != uri.getPath()){
            final String filePath = uri.getPath();
            final int index = filePath.lastIndexOf('/');
            if(-1 != index){
                segment = filePath.substring(index + 1);
            }
        }

        return segment;
    }

    /**
     * Null in gives null out, because lastIndexOfChar returns -1 and the null segment is returned
     * unchanged. A path ending in '/' such as "dir/" gives the empty string.
     */
    public static String getPathLastSegment(final String path) {
        String segment = path;

        final int index = lastIndexOfChar(path, '/');
        if(-1 != index){
            segment = path.substring(index + 1);
        }

        return segment;
    }

    /**
     * 抽取文件名称但是不包含后缀名
     */
    public static String getFileNameWithoutExtension(final String filePath) {
        final String fileNameWithExt = getPathLastSegment(filePath);

        // The dot is searched only inside the last segment, so a dotted directory such as
        // "/v1.2/readme" still gives "readme". "archive.tar.gz" gives "archive.tar", and
        // ".profile" gives the empty string because the dot sits at index 0.
        final int lastExtPos = lastIndexOfChar(fileNameWithExt, '.');

        if (-1 == lastExtPos) {

            LogUtil.i(TAG, "getFileName::" + fileNameWithExt);

            return fileNameWithExt;
        }
        LogUtil.i(TAG, "getFileName::" + fileNameWithExt.substring(0, lastExtPos));

        return fileNameWithExt.substring(0, lastExtPos);
    }

    /**
     * 抽取文件所在目录
     */
    public static String getFilePath(final String filePath) {

        // The +1 keeps the trailing separator: "/a/b/c.txt" gives "/a/b/". A path with no '/'
        // gives index 0 and so the empty string. getUniqueFilePath relies on the kept slash to
        // join the directory and a new name.
        final int lastExtPos = lastIndexOfChar(filePath, '/') + 1;

        if (-1 == lastExtPos) {

            LogUtil.i(TAG, "getFilePath::" + filePath);

            return filePath;
        }
        LogUtil.i(TAG, "getFilePath::" + filePath.substring(0, lastExtPos));

        return filePath.substring(0, lastExtPos);
    }

    /**
     * get file size.
     * @param source File.
     * @return Long File size.
     */
    public static long getFileSize(final String source){
        // Null or blank input returns 0 without touching the file system.
        if(StringCheckUtils.isNullOrBlankText(source)){
            return 0;
        }

        final File file = new File(source);

        return getFileLength(file);
    }

    /**
     * Reports the size of an opened channel rather than calling File.length. A missing file is
     * logged with a stack trace and reads as 0, and an open or size failure also reads as 0. file
     * must not be null.
     */
    public static long getFileLength(final File file){
        long size = 0;

        if(file.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);

                size = fis.getChannel().size();
            } catch (Exception e) {
                LogUtil.i(TAG, "", e);
            } finally{
                if(null != fis){
                    try {
                        fis.close();
                        fis = null;
                    } catch (IOException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
        } else{
            LogUtil.e(TAG, "文件不存在: " + file.getAbsolutePath());
            LogUtil.printStackTrace(TAG);
        }

        return size;
    }

    public static String getExtension(final String source) {
        return getFileExtension(source);
    }

    /**
     * get file extension.
     * @param source File.
     * @return String File extension.
     */
    public static String getFileExtension(final String source){
        if(StringCheckUtils.isNullOrBlankText(source)){
            return null;
        }

        String extension = null;

        // The last dot anywhere in the string is used, directories included, and case is kept:
        // "a/photo.JPG" gives "JPG". A string ending in '.' gives the empty string, and one with
        // no dot gives null.
        final int index = source.lastIndexOf(".");
        if (index != -1) {
            extension = source.substring(index + 1);
        }

        return extension;
    }

    /**
     * get file extension from uri.
     * @param uri uri
     * @return String File extension.
     */
    public static String getUriExtension(final Uri uri) {
        String extension = null;

        // Same rule as getFileExtension, applied to the URI's decoded path. Null comes back when
        // the URI, its path or a dot is missing.
        if(null != uri && null != uri.getPath()){
            final String filePath = uri.getPath();
            final int index = filePath.lastIndexOf('.');
            if(index != -1){
                extension = filePath.substring(index + 1);
            }
        }

        return extension;
    }

    /**
     * 获取文件的路径
     *
     * @param context 上下文
     * @param uri     返回的uri
     * @param name    目标文件重名时追加原文件名
     * @return 返回的uri路径
     */
    @SuppressLint("NewApi")
    public static String resolveUriPath(final Context context, final Uri uri, StringBuilder name) {
        // The result is either an absolute path, a value taken straight from the URI, or null when
        // nothing can be resolved. The name builder matters only on the copy path further down.
        if (null == uri || null == context) {
            return null;
        }
        String filePath = null;
        // Set when no directly usable path exists. The URI's bytes are then copied into
        // Constant.TEMP_FILE_DIR and the copy's path is returned.
        boolean copyFile = false;
        // Storage-framework document URIs are decoded by provider authority. Only the external
        // storage, downloads and media providers are handled; any other document authority leaves
        // filePath null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id has the form "volume:relative/path". Only the "primary" volume
                // is mapped onto the external storage root, so "primary:Download/a.pdf" becomes
                // that root + "/Download/a.pdf". Other volumes, or an id without ':', leave the
                // path null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type) && (split.length > 1)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The downloads document id must be a decimal row id, which is appended to the
                    // public downloads content URI. A non-numeric id throws NumberFormatException,
                    // is logged, and leaves the path null.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    filePath = getDataColumnPath(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "can not get the filepath because NumberFormatException ");
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A media id such as "image:42" picks the images table and then selects row 42.
                // The type chooses one of three external MediaStore collections.
                final String[] split = docId.split(":");
                final String type = split[0];
                Uri contentUri = null;
                switch (type){
                    case "image" :
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video" :
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio" :
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    default:
                        break;
                }

                // The id is bound through selectionArgs instead of being concatenated into the
                // selection text. An id without ':' skips the lookup entirely.
                final String column = "_id = ? ";
                if(split.length > 1) {
                    final String[] selectionArgs = new String[]{split[1]};
                    filePath = getDataColumnPath(context, contentUri, column, selectionArgs);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this photos provider the last path segment is returned as the path, without
                // a query or copy.
                filePath = uri.getLastPathSegment();
            } else {
                // Other content URIs first try the provider's _data column, which some providers
                // still fill with a real path.
                filePath = getDataColumnPath(context, uri, null, null);
                if (TextUtils.isEmpty(filePath)) {
                    String url = null;
                    try {
                        url = URLDecoder.decode(uri.toString(),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "", e);
                    }
                    if (url != null) {
                        filePath = getUrlFileName(url);
                    } else {
                        filePath = String.valueOf(System.currentTimeMillis());
                    }
                    copyFile = true;
                } else {
                    File mFile = new File(filePath);
                    // 文件已在app私有目录中时无需复制，直接使用该路径
                    boolean isAppPrivatePath = mFile.exists() && isAppPrivatePath(HiApplication.getInstance(), filePath);
                    // A reported path is used as is only when it exists and lies under the app's
                    // own internal or external files directory. Otherwise only its last segment is
                    // kept, and the data is read again through the content resolver.
                    if (!isAppPrivatePath) {
                        // 只取文件名，复制到临时目录
                        String fileName = getUrlFileName(filePath);
                        filePath = fileName;
                        copyFile = true;
                    }
                }

                if (copyFile) {
                    // The target is a plain concatenation of the temp directory string and the
                    // chosen name.
                    String tmpFileDir = Constant.TEMP_FILE_DIR + filePath;
                    File tmpFile = new File(tmpFileDir);
                    // With a builder and an existing temp file of that name, a free "(n)" variant
                    // is chosen and the original name is appended to the builder for the caller.
                    // Without a builder, copyUriToFile deletes and replaces the existing file.
                    if (name != null && tmpFile.exists()) {
                        tmpFile = new File(FileUtil2.getUniqueFilePath(tmpFileDir));
                        name.append(filePath);
                    }

                    // A failed copy turns the whole result into null, so callers never receive a
                    // path to a partial or missing copy.
                    if (copyUriToFile(context, uri, tmpFile)) {
                        filePath = tmpFile.getAbsolutePath();
                    } else {
                        filePath = null;

                    }
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file URIs return their decoded path. Any other scheme falls through to null.
            filePath = uri.getPath();

        }
        return filePath;
    }

    /**
     * 返回文件路径中最后一个“.”之前的部分（不包括“.”）
     */
    public static String stripExtension(String filePath) {
        if (StringCheckUtils.isNullOrBlankText(filePath)) {
            return null;
        }
        String extension = null;
        // The last dot anywhere in the path is used, so "/a/b.tar.gz" gives "/a/b.tar". Unlike
        // getFileNameWithoutExtension, input without a dot gives null rather than the input
        // itself.
        int index = filePath.lastIndexOf(".");
        if (index != -1) {
            extension = filePath.substring(0, index);
        }
        return extension;
    }

    /**
     * @return 标识 Uri 的授权者是否是 ExternalStorageProvider
     */
    public static boolean isExternalStorageDocument(Uri uri) {

        // The literal is the receiver of equals, so a URI with a null authority yields false
        // instead of throwing. The next three checks follow the same pattern.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @return 标识 Uri 的授权者是否是 DownloadsProvider
     */
    public static boolean isDownloadsDocument(Uri uri) {

        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @return 标识 Uri 的授权者是否是 MediaProvider
     */
    public static boolean isMediaDocument(Uri uri) {

        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @return 标识 Uri 的授权者是否是 Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {

        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }


    /**
     * @param context      上下文对象
     * @param uri          查询该uri
     * @param selection    对应 sql 语句中 selection
     * @param selectionArgs 对应 selection 中的参数
     */
    public static String getDataColumnPath(Context context, Uri uri, String selection,
                                           String[] selectionArgs) {
        Cursor cursor = null;
        // Only the single _data column is requested. The value of the first row is returned, and
        // it may itself be null.
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection,
                    selectionArgs, null);
            // A null cursor or an empty result falls through to the final null. The finally block
            // closes the cursor even after the early return.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider lacks the column, which lands in
                // the catch below.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getPathByUri4kitkat::getDataColumn ", e);
            // Fallback after any query failure: a URI path beginning "/root" loses that prefix, so
            // "/root/storage/x/a.txt" becomes "/storage/x/a.txt". A bare "/root" leaves a blank
            // string and gives null.
            String path = uri != null ? uri.getPath() : null;
            if (path != null && path.startsWith("/root")) {
                String newPath = path.replaceFirst("/root", "");
                if (StringCheckUtils.isNonBlankString(newPath)) {
                    return newPath;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取目录占用空间
     */
    public static long getDirectorySize(File dirFile) {
        if (dirFile == null){
            return 0;
        }
        long size = 0;
        // listFiles returns null for a plain file or an unreadable directory, so passing a file
        // yields 0, not its length.
        File flist[] = dirFile.listFiles();
        if (flist == null || flist.length == 0) {
            return size;
        }
        for (File f : flist) {
            // Only regular files add their length; the directory entries themselves add nothing,
            // unlike collectFiles. Subdirectories are summed by recursion.
            size = size + (f.isDirectory() ? getDirectorySize(f) : f.length());
        }

        return size;
    }

    /**
     * 读取应用私有目录下的文件，最多读取1024字节
     */
    public static String readPrivateFile(String fileName, Context context) {
        String result = null;
        FileInputStream fis = null;
        try {
            // A single read of at most 1024 bytes. A longer file is cut off, and one read may
            // return fewer bytes than are available. An empty file leaves the result null. Bytes
            // are decoded with the platform default charset.
            fis = HiApplication.context.openFileInput(fileName);
            byte[] WriteBytes = new byte[1024];
            int readLen = fis.read(WriteBytes);
            if (readLen != -1) {
                result = new String(WriteBytes, 0, readLen);
            }
        } catch (FileNotFoundException e) {
            String ex = e + "";
            LogUtil.i(TAG, "文件打开失败" + ex);
        } catch (IOException e) {
            String io = e + "";
            LogUtil.i(TAG, "文件读取失败" + io);
        }
        finally {
            if(null != fis){
                try {
                    fis.close();
                } catch (IOException e) {
                    String io = e.toString();
                    LogUtil.i(TAG, "文件关闭失败" + io);
                }
            }
        }
        return result;
    }

    /**
     * 读取文件中的long值, 文件不存在或读取异常时返回0
     */
    public static long readLongFromFile(String file) {
        File f = new File(file);
        if (!f.exists()) {
            return 0L;
        }

        long ret = 0L;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // A single read of at most 100 bytes, parsed as a decimal long. This matches what
            // touchFile writes. An empty file makes read return -1, so the String constructor
            // throws IndexOutOfBoundsException and the method returns 0. A trailing newline or any
            // non-digit text fails parsing and also returns 0.
            byte[] buf = new byte[100];
            int len = fis.read(buf);
            ret = Long.parseLong(new String(buf, 0, len));
        } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }

        return ret;
    }

    public static String getThumbBase64(String source, int qulity){
        // The thumbnail is written under the cache path using the source's own file name, so two
        // sources with the same name share one temporary file.
        String newPath = StoragePaths.cachePath + getFileName(source);

        String strValue = "";

        File f = createThumbFile(source, newPath);
        if(null == f){
            return strValue;
        }

        try {
            // The byte budget shrinks with qulity: a value of 4 allows thumbnails under 262,144
            // bytes. A larger thumbnail yields the empty string and is not deleted here.
            if(f.exists() && f.length() < ONE_MB/qulity){
                InputStream inputStream = new FileInputStream(newPath);
                // The buffer is sized from available() and filled with one read call. The
                // temporary file is deleted only after a successful encode.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                // NO_WRAP keeps the Base64 text on one line. Any failure along the way returns the
                // empty string rather than null.
                strValue = Base64.encodeToString(buffer, Base64.NO_WRAP);

                boolean isSuccess = f.delete();
                if(!isSuccess) {
                    LogUtil.e(TAG, "delete file failed:" + f.getName());
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "getThumbBase64 Exception e-->: " + e.getMessage());
            LogUtil.e(TAG, "", e);
        }

        return strValue;
    }

    /**
     * 判断后缀名是否为图片格式
     */
    public static boolean isImageExtension(String extension) {
        if (extension == null) {
            return false;
        }
        // Case-insensitive and without a leading dot: "JPG" matches, ".jpg" does not.
        String lowerExtension = extension.toLowerCase();
        return "jpg".equals(lowerExtension) || "png".equals(lowerExtension) || "gif".equals(lowerExtension)
                || "bmp".equals(lowerExtension) || "jpeg".equals(lowerExtension) || "webp".equals(lowerExtension);
    }

    /**
     * 判断MIME类型是否为图片
     */
    public static boolean isImageMime(String mime) {
        // Case-insensitive prefix test: "IMAGE/png" passes, while a bare "image" without a slash
        // fails.
        return mime != null && mime.toLowerCase().startsWith("image/");
    }

    /**
     * 小文件打开详情时自动继续下载或上传（上限 AUTO_TRANSFER_MAX_SIZE）
     */
    public static boolean needAutoTransfer(long fileSize) {
        // The accepted range is (0, 10,485,760]. A size of 0 gives false, 10,485,760 gives true,
        // and one byte more gives false.
        return fileSize > 0 && fileSize <= AUTO_TRANSFER_MAX_SIZE;
    }

    /**
     * 登录成功后，只有上次失败的小文件传输自动继续
     */
    public static boolean needAutoTransferAfterLogin(boolean lastFailed, long offset) {
        // The offset, not a total size, is checked against the auto-transfer range. A failed
        // transfer with offset 0 therefore does not resume.
        return lastFailed && needAutoTransfer(offset);
    }

    public static File createThumbFile(String source, String newPath) {

        // Pipeline: sampled decode, EXIF rotation, JPEG encode at quality 100 in memory, then
        // write to newPath. A decode failure returns null before any file is written.
        Bitmap bitmap = decodeSampledBitmap(source);
        if(null == bitmap){
            return null;
        }

        Bitmap rotatedBitmap = correctBitmapRotation(source, bitmap);

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        final byte[] buffer = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        File file = null;
        try {
            file = saveBytesToFile(buffer, newPath);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally{
            // When no rotation is needed, the rotated bitmap can be the very object that was
            // decoded. That is why each recycle is guarded by isRecycled. Both bitmaps are always
            // recycled, so callers receive only the file.
            if(! rotatedBitmap.isRecycled()){
                rotatedBitmap.recycle();
            }

            if(! bitmap.isRecycled()){
                bitmap.recycle();
            }
        }

        return file;
    }

    public static File copyFileAndGetFile(final String srcPath, final String desPath) {
        // The boolean from copyFile is discarded, so the returned File says nothing about whether
        // the copy happened.
        copyFile(srcPath, desPath);

        return new File(desPath);
    }

    /**
     * context作为参数是为了获取ContentResolver
     */
    public static boolean copyUriToFile(@NonNull final Context context,
                                        @NonNull final Uri uri,
                                        @NonNull final File destination) {

        boolean isFileDelete = false;
        // An existing destination must be deleted first. If deletion fails, false is returned
        // before the URI is opened.
        if (destination.exists()) {
            isFileDelete = destination.delete();
        } else {
            isFileDelete = true;
        }

        if (!isFileDelete) {
            return false;
        }
        boolean copySuccess = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // createNewFile must succeed before any bytes are copied. A null stream from the
            // resolver makes writeStreamToFile return false. writeStreamToFile closes the input,
            // and the try-with-resources closes it again. A SecurityException from the resolver is
            // caught alongside I/O failures.
            copySuccess = destination.createNewFile() && writeStreamToFile(in, destination);
        } catch (IOException | SecurityException e){
            LogUtil.e(TAG, "", e);
        }
        return copySuccess;
    }

    public static Bitmap correctBitmapRotation(final String filePath, @NonNull Bitmap bitmap){
        // The orientation is read from the file at filePath, not from the bitmap. The caller must
        // pass the path the bitmap was decoded from, and it owns both bitmaps afterwards.
        int exifRotation = getExifRotation(filePath);
        bitmap = rotateBitmap(exifRotation, bitmap);
        return bitmap;
    }

    /**
     * 拷贝文件
     * @param srcFile 源文件
     * @param destFile 目的地文件
     * @return 是否成功拷贝
     */
    public static boolean copyFile(File srcFile, File destFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            // The destination is created or truncated, and its parent directory must already
            // exist. Data moves in 2560-byte chunks.
            bos = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buffer = new byte[2560];
            int length = 0;
            while ((length = bis.read(buffer)) != -1)
                bos.write(buffer, 0, length);

            bos.flush();
            // True is returned only after the whole source has been copied and flushed. The
            // finally block closes the output first, then the input.
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString());
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e.toString());
            }
        }
        return false;
    }

    public static String readPrivateFileFully(String fileName, Context context) {
        String result = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            // The buffer is sized from available() and filled with one read, then decoded as
            // UTF-8. An empty file reads 0 bytes rather than -1 and so yields the empty string. A
            // missing file yields null.
            int size = fis.available();
            byte[] WriteBytes = new byte[size];
            if (fis.read(WriteBytes) != -1) {
                result = new String(WriteBytes, StandardCharsets.UTF_8);
            }
            fis.close();
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
        }
        return result;
    }

    public static boolean writeStreamToFile(InputStream fStream, File targetFile) {
        // A null stream gives false. Otherwise the stream is always closed here, whether the copy
        // succeeds or fails, so the caller gives up ownership of it.
        if (fStream == null) {
            return false;
        }
        OutputStream outStream = null;
        try {
            // The target is created or truncated and filled in 256-byte chunks.
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int bufLen = 256;
            byte[] buf = new byte[bufLen];
            int len;
            while ((len = fStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
            outStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.d(TAG, e.toString());
            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }

                fStream.close();
            } catch (IOException e) {
                LogUtil.d(TAG, e.toString());
            }
        }
    }

    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Reads to end of stream in 1024-byte chunks. The input is closed in every case, and
            // an IOException still propagates after closing.
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();

            return byteArrayOutputStream.toByteArray();
        } finally {
            if (null != inputStream) {
                inputStream.close();
            }
            byteArrayOutputStream.close();
        }
    }

    /**
     * copy文件
     */
    public static boolean copyFile(String srcPath, String desPath) {
        File srcFile = new File(srcPath);
        File desFile = new File(desPath);
        return copyFile(srcFile, desFile);
    }

    /**
     * 获取图片的旋转角度
     * @param sourcePath 原图地址
     * @return 旋转的角度
     */
    public static int getExifRotation(final String sourcePath) {
        int degree = 0;
        try {
            // Only the three pure rotation orientations map to a degree value. Mirrored or
            // transposed orientations, a missing tag and an unreadable file all give 0.
            ExifInterface exifInterface = new ExifInterface(sourcePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return degree;
    }

    public static Bitmap decodeSampledBitmap(final String source) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels. For an
        // unreadable or missing file the sizes stay negative, so no sampling is chosen.
        options.inJustDecodeBounds = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        BitmapFactory.decodeFile(source, options);

        final int reqHeight = 200;
        final int reqWidth = 200;

        int inSampleSize = 1;
        // Worked case for 4000x3000: heightRatio = round(15.0) = 15 and widthRatio = round(20.0) =
        // 20, so inSampleSize is 15. For 300x250 the ratios round to 2 and 1, so the image is
        // decoded unscaled.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math
                    .round(options.outHeight / (float) reqHeight);
            final int widthRatio = Math.round(options.outWidth
                    / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        // The second pass decodes real pixels at the chosen sample size. It returns null when the
        // file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if(null == bitmap){
            return null;
        }

        // Copying to ARGB_8888 fixes the pixel format and makes the result immutable. The sampled
        // original is left for the garbage collector.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 生成唯一路径名，默认为"{path}(1).{extension}"
     *
     * @return 返回UniqueName
     */
    public static String getUniqueFilePath(final String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String uniquePath = url;
        // Loops until a free path is found, checking the disk on each pass. Null or empty input is
        // returned unchanged, and a free path is returned as is.
        while (new File(uniquePath).exists()) {

            String fileName = FileUtil2.getFileNameWithoutExtension(uniquePath);
            String extension = FileUtil2.getFileExtension(uniquePath);
            String filePath = FileUtil2.getFilePath(uniquePath);
            int length = fileName.length();
            // An existing numeric suffix is bumped instead of stacked. "/d/a.txt" becomes
            // "/d/a(1).txt", and if that exists then "/d/a(2).txt". Text in parentheses that is
            // not a number, as in "a(x)", fails parsing and gains a new suffix: "a(x)(1)".
            final int start = fileName.lastIndexOf("(");
            final int end = fileName.lastIndexOf(")");

            int num = 1;

            if (start > -1 && end > start) {
                String nameStr = fileName.substring(start + 1, end);
                try {
                    num = Integer.parseInt(nameStr);
                    num++;
                    length = start;
                } catch (NumberFormatException e) {
                    LogUtil.e("", "Exception", e);
                }
            }
            fileName = fileName.substring(0, length) + "(" + num + ")";
            if (!TextUtils.isEmpty(extension)) {
                fileName += "." + extension;
                // filePath keeps its trailing '/' from getFilePath, so plain concatenation
                // rebuilds a full path. A file without an extension gets the suffix at the very
                // end, as in "/d/README(1)".
                uniquePath = filePath + fileName;
            } else {
                uniquePath = filePath + fileName;
            }
        }

        return uniquePath;
    }

    /**
     * 删除指定路径的文件
     *
     * @param pathName 文件的绝对路径
     */
    public static void deleteFile(String pathName) {
        // Null or empty paths and missing files are ignored. File.delete removes only a file or an
        // empty directory.
        if (!TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            if (file.exists()) {
                boolean isSuccess = file.delete();
                if (!isSuccess) {
                    LogUtil.e(TAG, "delete file failed:" + file.getName());
                }
            }
        }
    }

    /**
     * 使文件名字唯一，当前有相同文件名时，会修改文件路径
     * @param file shareFile
     * @return file 如果本地有修改路径，返回true
     */
    public static boolean makeUniqueFileName(final FShareFile file) {
        if (null == file) {
            return false;
        }
        if (TextUtils.isEmpty(file.url)) {
            return false;
        }
        // The FShareFile is changed in place: its url is replaced by the unique path, and the
        // return value says whether the path moved.
        String uniquePath = getUniqueFilePath(file.url);
        boolean urlChange = !uniquePath.equals(file.url);
        file.url = uniquePath;
        return urlChange;
    }

    /**
     * 根据bitmap做旋转
     * @param degree 角度
     * @param bitmap bitmap
     * @return bitmap
     */
    public static Bitmap rotateBitmap(int degree, @NonNull final Bitmap bitmap) {
        Matrix m = new Matrix();
        // A filtered rotation about the origin. createBitmap sizes the output to the rotated
        // bounds, so a 300x200 bitmap turned 90 degrees comes out 200x300.
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(),
                m, true);
    }

    public static void deleteRecursively(File directory, boolean deleteItself) {
        try {
            if (directory != null) {
                if (!directory.exists()) {
                    return;
                }
                // Children are deleted before their directory, because File.delete removes only
                // empty directories. Each failure is logged and the walk goes on. With
                // deleteItself false, the directory is emptied but kept.
                if (directory.isFile()) {
                    boolean isSuccess = directory.delete();
                    if (!isSuccess) {
                        LogUtil.e(TAG, "delete file failed:" + directory.getName());
                    }
                } else {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            deleteRecursively(file, true);
                        }
                    }
                    if (deleteItself) {
                        boolean isSuccess = directory.delete();
                        if (!isSuccess) {
                            LogUtil.e(TAG, "delete file failed:" + directory.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
    }

    public static void createDirectoryIfAbsent(final String path) {
        final File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parents. It returns false for a path that already
            // exists, but the exists check above skips that case.
            boolean isSuccess = file.mkdirs();
            if (!isSuccess) {
                LogUtil.e(TAG, "mkdir failed:" + file.getName());
            }
        }
    }

    /**
     * Used as the media scanner callback. The suffix argument receives the scanned path, and the
     * URI comes from the scanner. The intent starts from the top activity when one exists, and
     * from the application context otherwise.
     */
    public static void openApkInstaller(String filePath, String suffix, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        LogUtil.d(TAG, "AppUpdate:: install via MediaStore filePath: " + filePath + " uri: " + uri);
        if (BaseActivity.getTopActivity() == null) {
            HiApplication.context.startActivity(intent);
        } else {
            BaseActivity.getTopActivity().orignalStartActivity(intent);
        }
    }

    /**
     * 删除几个小时前的文件
     *
     * @param directory  文件夹
     * @param hourBefore 小时
     */
    public static void deleteExpiredFiles(File directory, int hourBefore) {
        long currTime = System.currentTimeMillis();
        // The cast to long before multiplying avoids int overflow: 1000 hours is 3,600,000,000 ms,
        // more than Integer.MAX_VALUE. 24 hours is 86,400,000 ms.
        long hoursInMillis = (long) hourBefore * 60L * 60L * 1000L;
        if (directory != null) {
            if (directory.isFile()) {
                // Only files strictly older than the threshold are deleted. Directories are walked
                // but never removed themselves. With hourBefore 0, any file modified before now is
                // removed.
                if (currTime - directory.lastModified() > hoursInMillis) {
                    boolean isSuccess = directory.delete();
                    if (!isSuccess) {
                        LogUtil.e(TAG, "delete file failed:" + directory.getName());
                    }
                }
            } else {
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteExpiredFiles(file, hourBefore);
                    }
                }
            }
        }
    }

    public static synchronized File createFileWithParents(final String fileFullPath) {
        // 父目录不存在时先创建父目录，创建成功后再创建文件

        File file = new File(fileFullPath);

        File parentFile = null;
        final String parentPath = file.getParent();

        if (parentPath != null) {
            parentFile = new File(parentPath);
        }

        try {
            if (parentFile != null && !parentFile.exists()) {
                // When the parent is missing, the file is created only if mkdirs succeeds; if
                // mkdirs fails, nothing is logged. Either way the File object is returned, so
                // callers find any failure when they open a stream.
                if (parentFile.mkdirs() && !file.createNewFile()) {
                    LogUtil.e(TAG, "createNewFile fail" + file.getName());
                }
            } else {
                // 不存在文件时才创建
                if (!file.exists() && !file.createNewFile()) {
                    LogUtil.e(TAG, "createNewFile fail" + file.getName());
                }
            }
        } catch (IOException iex) {
            LogUtil.e(TAG, "", iex);
        }

        return file;
    }

    /**
     * 追加字节到文件
     */
    public static boolean appendBytesToFile(String targetFile, byte[] bytes) {
        File file = createFileWithParents(targetFile);
        try {
            // Opens in append mode, so bytes go after any existing content. Missing parent
            // directories are created first by createFileWithParents.
            FileOutputStream outputStream = new FileOutputStream(file, true);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();

            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);

            return false;
        }
    }

    public static void writeBytesToPrivateFile(Context context, String fileName, byte[] helloC, int flag) {
        FileOutputStream fos = null;
        try {
            // flag goes straight to openFileOutput: Context.MODE_PRIVATE replaces the file, and
            // MODE_APPEND adds to it.
            fos = context.openFileOutput(fileName, flag);
            byte[] WriteBytes = helloC;
            fos.write(WriteBytes);
            fos.close();
        } catch (Exception e) {
            LogUtil.i(TAG, "e:" + e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.i(TAG, "e:" + e);
                }
            }
        }
    }

    public static void moveToDirectory(File sourceFile, File destDirFile) {
        try {
            if (null != sourceFile
                    && null != destDirFile
                    && sourceFile.exists()) {
                if (! destDirFile.exists()) {
                    boolean isSuccess = destDirFile.mkdirs();
                    if (!isSuccess) {
                        LogUtil.e(TAG, "mkdir failed:" + destDirFile.getName());
                    }
                }
                boolean sourceIsDirectory = sourceFile.isDirectory();
                File newSourceFile = new File(sourceFile.getAbsolutePath());
                // The moved entry keeps its name with the current millisecond count appended, as
                // in "logs" followed by digits, so repeated moves into one directory do not
                // collide.
                File destFile = new File(destDirFile.getAbsolutePath() + File.separator
                        + sourceFile.getName() + System.currentTimeMillis());

                // renameTo moves without copying. On failure the source stays where it was, and
                // only a log line records it.
                boolean isSuccess = sourceFile.renameTo(destFile);
                if (!isSuccess) {
                    LogUtil.e(TAG, sourceFile.getName() + " rename to " + destFile.getName());
                }

                // A moved directory is replaced by a fresh empty directory at the original path,
                // so that location still exists after the move.
                if (sourceIsDirectory) {
                    isSuccess = newSourceFile.mkdirs();
                    if (!isSuccess) {
                        LogUtil.e(TAG, "mkdir failed:" + newSourceFile.getName());
                    }
                }
            }
        }
        catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        }
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String formatFileSize(long size) {
        // "#.00" drops the leading zero, so 0 gives ".00B" and 512 gives "512.00B". The pattern
        // uses the default locale's symbols, so some locales print a comma as the decimal
        // separator.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (size < 0) {
            size = 0;
        }
        // The bounds are strict: 1023 stays in bytes, 1024 gives "1.00K", 1536 gives "1.50K" and
        // 1,572,864 gives "1.50M". Negative sizes are clamped to 0 first.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static void installApk(final String filePath, final String fileName) {

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return;
        }

        final int index = fileName.lastIndexOf('.');
        // Without a dot, index is -1 and the whole name is compared, so a file named just "apk"
        // also passes. Any other suffix returns silently.
        final String suffix = fileName.substring(index + 1);
        if (suffix.equalsIgnoreCase("apk")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 to 27, when AppRuntime2.fixFinalizerWatchdog() is true, installation
                // moves to the media scanner callback and happens asynchronously with the
                // scanner's URI.
                if (AppRuntime2.fixFinalizerWatchdog() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
                    scanMediaFile(filePath);
                    return;
                }
                String authority = HiApplication.context.getPackageName() + ".fileprovider";
                uri = FileProvider.getUriForFile(HiApplication.context, authority, new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + filePath);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            LogUtil.d(TAG, "AppUpdate:: install filePath: " + filePath + " uri: " + uri);
            if (BaseActivity.getTopActivity() == null) {
                HiApplication.context.startActivity(intent);
            } else {
                BaseActivity.getTopActivity().orignalStartActivity(intent);
            }
        }
    }

    public static void scanMediaFile(final String filePath) {
        // Scans only the given path with no MIME hint. The lambda passes the scanned path and URI
        // on to openApkInstaller.
        MediaScannerConnection.scanFile(HiApplication.context,
                new String[]{filePath},
                null,
                (path, uri) -> openApkInstaller(filePath, path, uri));
    }

    /**
     * 格式化文件大小
     *  1) 大于0, 小于1024, 返回xxxB
     *  2) 大于1024, 小于1024 *1024, 返回xxxK
     *  3) 大于1024 * 1024, 小于1024 * 1024 * 1024, 返回xxxM
     *  4) 大于1024 * 1024 * 1024, 返回xxxG
     *
     * @param size 文件大小
     * @return 转化后的文件大小
     */
    public static String formatFileSizeShort(long size) {
        // Differs from formatFileSize only by its "#0.00" pattern, which keeps a leading zero: 0
        // gives "0.00B".
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString;
        if (size < 0) {
            size = 0;
        }
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static void makeDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            boolean isSuccess = dir.mkdirs();
            if (!isSuccess) {
                LogUtil.e(TAG, "makdir fail:" + dir.getName());
            }
        }
    }

    /**
     * 判断是否私有目录
     */
    public static boolean isAppPrivatePath(Context context, String filePath) {
        File privateDir = context.getFilesDir();
        File appDir = context.getExternalFilesDir(null);

        // The check is a plain string prefix test against the app's internal files directory and,
        // when one is available, its external files directory. Paths are not canonicalized, so a
        // path must use the same absolute form to match.
        return filePath.startsWith(privateDir.getAbsolutePath()) ||
                (appDir != null && filePath.startsWith(appDir.getAbsolutePath()));
    }

    /**
     * 读取文件头得到文件key
     */
    public static String getFileKey(File targetFile) {
        try {
            FileInputStream fis = new FileInputStream(targetFile);
            // A single read of up to 128 bytes. In a shorter file the unused tail of the array
            // stays zero, and those zero characters become part of the header string. Bytes are
            // decoded with the default charset.
            byte[] headerBytes = new byte[128];
            fis.read(headerBytes);
            fis.close();
            String header = new String(headerBytes);
            // A null from the header parser means no key, and null is returned. Otherwise the
            // parsed text's default-charset bytes are Base64-encoded.
            String putToHeader = FileCopyUtil.parseFileHeader(header);
            if (putToHeader == null) {
                return null;
            }
            return Base64Util.encode(putToHeader.getBytes());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 写字符串到文件中去
     */
    public static boolean writeTextToFile(String targetFile, String content) {
        File file = createFileWithParents(targetFile);
        FileOutputStream outputStream =null;
        try {
            // Truncates the file and writes the text in the default charset. A null content throws
            // NullPointerException, which the IOException catch does not cover.
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "e:" + e);
        } finally {
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.i(TAG, "e:" + e);
                }
            }
        }
        return false;
    }

    /**
     * 追加字符串到文件中去
     */
    public static boolean appendTextToFile(String targetFile, String content) {
        File file = createFileWithParents(targetFile);
        FileOutputStream outputStream =null;
        try {
            // Appends the text with no separator added, so each caller supplies its own line
            // breaks.
            outputStream = new FileOutputStream(file,true);
            outputStream.write(content.getBytes());
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "e:" + e);
        } finally {
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.i(TAG, "e:" + e);
                }
            }
        }
        return false;
    }

    /**
     * 读取assets中的文件
     */
    public static String readAssetFile(Context context, String filePath) {
        String content = "";
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(filePath);
            int len = in.available();
            if (len > 0) {
                byte[] data = new byte[len];
                int read = in.read(data);
                content = new String(data, 0, read, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error occurred", e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "FileUtil#getFileContentFromAssets", e);
                }
            }
        }
        return content;
    }

    /**
     *
     * @param dirList   文件列表
     * @param directory 文件／文件夹路径
     * @return  文件列表的总大小
     */
    public static long collectFiles(List<File> dirList, File directory) {
        if (directory == null) {
            return 0;
        }
        // A null or non-directory root gives 0 and leaves the list untouched. dirList must be
        // non-null and accept additions.
        if (!directory.isDirectory()) {
            return 0;
        }
        long sizeTotal = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    dirList.add(file);
                    sizeTotal += file.length();
                } else if (file.isDirectory()) {
                    // Unlike getDirectorySize, the total also counts each subdirectory entry's own
                    // File.length. Only regular files are added to the list, in listFiles order.
                    sizeTotal += file.length();
                    sizeTotal += collectFiles(dirList, file);
                }
            }

        }
        return sizeTotal;

    }

    /**
     * 存储到私有目录
     */
    public static void writeInternalFile(String fileName, String fileBody, Context context) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing content, and the text is written in the default
            // charset. Failures are logged at info level with a fixed prefix.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(fileBody.getBytes());
            fos.close();
        } catch (Exception e) {
            String ex = "\u6587\u4ef6\u5199\u5165\u5931\u8d25" + e;
            LogUtil.i(TAG, ex);
        }
    }

    public static String getExistingFileExtension(String filePath) {
        if (StringCheckUtils.isNullOrBlankText(filePath)) {
            return null;
        }
        String extension = null;
        File file = new File(filePath);
        // Same rule as getFileExtension, but null is returned unless the path exists on disk.
        if(file.exists()){
            final int index = filePath.lastIndexOf(".");
            if (index != -1) {
                extension = filePath.substring(index + 1);
            }
        }
        return extension;
    }

    public static void touchFile(String filePath){
        File targetFile = new File(filePath);
        String directoryPath = targetFile.getParent();
        if(directoryPath != null){
            File file = new File(directoryPath);
            if(!file.exists()){
                boolean isSuccess = file.mkdirs();
                if(!isSuccess) {
                    LogUtil.e(TAG, "mkdir failed:" + file.getName());
                }
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            // Overwrites the file with the current millisecond count in decimal, the format
            // readLongFromFile parses back. Missing parent directories are created first.
            fos.write(Long.toString(System.currentTimeMillis()).getBytes());
        } catch (IOException e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    public static File saveBytesToFile(byte[] source, String fileSource) {
        BufferedOutputStream out = null;
        File file = null;
        try {
            // The parent directory must exist. The File is returned even when the write throws;
            // getThumbBase64, downstream of createThumbFile, checks that it exists and how large
            // it is.
            file = new File(fileSource);
            FileOutputStream fos = new FileOutputStream(file);
            out = new BufferedOutputStream(fos);
            out.write(source);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        return file;
    }

    public static boolean writeBytesToFile(String targetFile, byte[] bytes) {
        OutputStream fileOut = null;
        DataOutputStream dataOut = null;

        try {
            // Creates missing parent directories and truncates the file.
            // DataOutputStream.write(byte[]) writes the raw bytes with no length prefix.
            File file = createFileWithParents(targetFile);
            fileOut = new FileOutputStream(file);
            dataOut = new DataOutputStream(fileOut);
            dataOut.write(bytes);
            dataOut.flush();
            fileOut.flush();

            return true;
        } catch (IOException iex) {
            LogUtil.e(TAG, iex.toString());
        } finally {
            try {
                if (null != dataOut) {
                    dataOut.close();
                }

                if (null != fileOut) {
                    fileOut.close();
                }
            } catch (IOException iex) {
                LogUtil.e(TAG, iex.toString());
            }
        }
        return false;
    }
    public static boolean isFileSizeLimited(final long sharedFileSize){
        // Always false, so isLimitedLargeFile is false for every argument.
        return false;
    }

    /**
     * @return 是否为受限的大文件
     */
    public static boolean isLimitedLargeFile(boolean isHiNetwork, final long sharedFileSize){
        return isHiNetwork && isFileSizeLimited(sharedFileSize);
    }

    /**
     * 文件图标
     */
    public static int getFileIconRes(final FileType fileType) {
        // fileType must not be null, since a switch on a null enum throws NullPointerException.
        // Types not listed fall back to the generic icon.
        switch (fileType) {
            case WORD:
                return R.drawable.icon_file_word;
            case EXCEL:
                return R.drawable.icon_file_excel;
            case PPT:
                return R.drawable.icon_file_ppt;
            case TXT:
                return R.drawable.icon_file_txt;
            case ZIP:
                return R.drawable.icon_file_rar;
            case PDF:
                return R.drawable.icon_file_pdf;
            case PS:
                return R.drawable.icon_file_ps;
            case AI:
                return R.drawable.icon_file_ai;
            case AE:
                return R.drawable.icon_file_ae;
            case PAGES:
                return R.drawable.icon_file_pages;
            case NUMBER:
                return R.drawable.icon_file_num;
            case KEY:
                return R.drawable.icon_file_key;
            case AXURE:
                return R.drawable.icon_file_axure;
            case IMAGE:
                return R.drawable.icon_file_pic;
            case MUSIC:
                return R.drawable.icon_file_music;
            case VIDEO:
                return R.drawable.icon_file_video;
            case FOLDER:
                return R.drawable.icon_file_folder;
            case SKETCH:
                return R.drawable.icon_file_sketch;
            default:
                return R.drawable.icon_file_non;
        }
    }

    /**
     * 文件图标
     * @param fileName 文件名
     */
    public static int getFileIconResByName(final String fileName) {
        // Classification of the name is left entirely to FileTypes.getFileType.
        return getFileIconRes(FileTypes.getFileType(fileName));
    }

    /**
     * 文件选中时图标
     */
    @Deprecated
    public static int getFileSelectorRes(final FileType fileType) {
        // FOLDER and SKETCH have no case here and get the generic selector, unlike getFileIconRes.
        switch (fileType) {
            case WORD:
                return R.drawable.chat_item_file_word_selector;
            case EXCEL:
                return R.drawable.chat_item_file_excel_selector;
            case PPT:
                return R.drawable.chat_item_file_ppt_selector;
            case TXT:
                return R.drawable.chat_item_file_txt_selector;
            case ZIP:
                return R.drawable.chat_item_file_rar_selector;
            case PDF:
                return R.drawable.chat_item_file_pdf_selector;
            case PS:
                return R.drawable.chat_item_file_ps_selector;
            case AI:
                return R.drawable.chat_item_file_ai_selector;
            case AE:
                return R.drawable.chat_item_file_ae_selector;
            case PAGES:
                return R.drawable.chat_item_file_pages_selector;
            case NUMBER:
                return R.drawable.chat_item_file_num_selector;
            case KEY:
                return R.drawable.chat_item_file_key_selector;
            case AXURE:
                return R.drawable.chat_item_file_axure_selector;
            case IMAGE:
                return R.drawable.chat_item_file_pic_selector;
            case MUSIC:
                return R.drawable.chat_item_file_music_selector;
            case VIDEO:
                return R.drawable.chat_item_file_video_selector;
            default:
                return R.drawable.chat_item_file_non_selector;
        }
    }

    /**
     * 读取文件的全部字节
     */
    public static byte[] readFileBytes(File file) {
        byte[] data = null;
        // Invalid input is logged and then rethrown as IllegalArgumentException. A null, missing
        // or directory File throws, and so does one longer than Integer.MAX_VALUE, since no array
        // can hold it. Read failures return null instead.
        if(file == null || !file.exists() || file.isDirectory()){
            try {
                throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
            }
        }

        if(file.length() > Integer.MAX_VALUE){
            try {
                throw new IllegalArgumentException("文件过大超过[" + Integer.MAX_VALUE + "]，不可构建数组");
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                throw new IllegalArgumentException("文件过大超过[" + Integer.MAX_VALUE + "]，不可构建数组");
            }
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            // readStreamToBytes closes the stream in every case.
            data = readStreamToBytes(fis);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "文件不存在", e);
        } catch (Exception e){
            LogUtil.e(TAG, "", e);
        }

        return data;
    }

    /**
     * 根据路径读取文件的全部字节
     */
    public static byte[] readFileBytes(String filePath) {
        // Blank or null paths throw IllegalArgumentException after logging; all other validation
        // is left to the File overload.
        if (StringCheckUtils.isNonBlankString(filePath)) {
            return readFileBytes(new File(filePath));
        }
        try {
            throw new IllegalArgumentException("文件路径为空");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            throw new IllegalArgumentException("文件路径为空");
        }
    }

    /**
     * 显示图片
     */
    public static void showImageFile(String filePath, ImageView imageView) throws IOException {
        FileInputStream fis = new FileInputStream(filePath);
        BufferedInputStream bis = new BufferedInputStream(fis);
        // Decodes at full size without sampling. An undecodable file sets a null bitmap, which
        // clears the view. As a view call, it must run on the UI thread.
        Bitmap bitmap = BitmapFactory.decodeStream(bis);
        imageView.setImageBitmap(bitmap);
        bis.close();
        fis.close();
    }

    public static int lastIndexOfChar(String string, char ch){
        // A null-safe form of String.lastIndexOf that scans from the end: ("a/b/c", '/') gives 3,
        // and a null string gives -1.
        if(string != null){
            int i = string.length() - 1;
            for(; i >= 0; i -- ){
                if(string.charAt(i) == ch){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取文件的md5值
     */
    public static String getFileMd5(String targetFilePath) throws IOException {
        InputStream in = null;
        DigestInputStream digestInputStream = null;

        MessageDigest md5er = null;
        try {
            md5er = MessageDigest.getInstance("MD5");

            in = new FileInputStream(targetFilePath);
            digestInputStream = new DigestInputStream(in, md5er);
            byte[] buffer = new byte[256 * 1024];
            // DigestInputStream updates the digest as bytes pass through, so the empty loop only
            // drives reading to the end. With a 256 KiB buffer, read returns -1 at end of stream,
            // never 0.
            while(digestInputStream.read(buffer) > 0){
                // 读取全部内容以更新摘要
            }

            MessageDigest digest = digestInputStream.getMessageDigest();

            // A 16-byte digest becomes 32 uppercase hex characters. A missing or unreadable file
            // propagates as IOException; only a missing algorithm leads to the null return.
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "", e);
        } finally{

            try {
                if(digestInputStream != null){
                    digestInputStream.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            try {
                if(in != null){
                    in.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        return null;
    }

    /**
     * 获取文件的md5值，读取失败时返回null
     */
    public static String getFileMd5Quietly(String targetFilePath) {
        // Turns any IOException from getFileMd5 into null, so callers handle a single failure
        // value.
        try {
            return getFileMd5(targetFilePath);
        } catch (IOException e) {
            LogUtil.e(TAG, "getFileMd5Quietly", e);
            return null;
        }
    }

    public static String getMd5(String targetFilePath) {
        return getFileMd5Quietly(targetFilePath);
    }

    /*
     * 计算文件md5，读取缓冲区最大5KB，出错时返回null
     */
    public static String getPartialMd5(String filepath) {
        File f = new File(filepath);
        int size = (int)f.length();
        // The whole file is hashed; only the buffer is capped, at 5120 bytes. For an empty file
        // the buffer has length 0, read returns 0, and the digest of empty input is returned. A
        // length above Integer.MAX_VALUE can wrap in the int cast: a negative value makes the
        // allocation throw, which becomes null, and other wrapped values only shrink the buffer.
        byte[] bytes = new byte[Math.min(5*1024, size)];
        try {
            InputStream in = new FileInputStream(filepath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len;
            while ((len = in.read(bytes)) > 0) {
                digest.update(bytes, 0, len);
            }
            in.close();
            return bytesToHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static FileInfo getFileDigestInfo(final String sourceFile) {
        FileInputStream fis = null;
        String fileDigest = null;
        FileInfo fileInfo = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        MessageDigest digest = null;
        try {
            fis = new FileInputStream(sourceFile);
            fileInfo = new FileInfo();
            // The size is taken from available() right after opening, which for a file is its byte
            // length as an int. Any failure, including during hashing, returns null rather than a
            // half-filled FileInfo.
            fileInfo.size = fis.available();

            digest = MessageDigest.getInstance("MD5");
            while ((len = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            fileDigest = bytesToHex(digest.digest());
            fileInfo.md5 = fileDigest;
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }

        return fileInfo;
    }

    /**
     * 将bytes数组转换为十六进制字符串.
     */
    public static String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        int index = 0;
        for (final byte b : bytes) {
            // Masking before the unsigned shift keeps sign extension out of the index. For byte -1
            // (0xFF), 0xFF & 0xF0 = 0xF0, shifted right by 4 gives 15, then 0x0F gives 15, so the
            // output is "FF". An empty array gives the empty string.
            index = b & 0xF0;
            index >>>= 4;
            builder.append(HEX_CHARS[index]);
            index = b & 0x0F;
            builder.append(HEX_CHARS[index]);
        }
        return builder.toString();
    }

    public static String getFileNameWithoutExtensionFromUri(Context context, final Uri uri) {
        // Returns whatever resolveUriPath resolves: a full path or a temp copy's path, not a bare
        // name. With a null builder, an existing temp file of the same name is overwritten rather
        // than renamed.
        return resolveUriPath(context, uri, null);
    }
}
