/*
 * Saves, copies and recompresses image files into the app's storage directories, and reports each
 * outcome as an integer status code (SUCCESS or an ERR_ constant) that showFileError can turn into
 * a toast. Byte and stream writers check free space with checkStorageForSize and create their
 * targets through createFileSafely. The multi-step builders chain lubanCompress, which sizes a
 * JPEG copy and renames it to its partial MD5, with compressToWebp for display thumbnails, and
 * with compressJpegLimited or a plain copy for the original-size version. Decoded bitmaps are
 * recycled once written unless a keepBitmap or inSandBox flag returns them in
 * ImageCompressedResult.bitmap.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import app.config10.DisplayConfig;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;
import app.feature.FileToggles;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.report.ImgVideoCompressReport;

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
import java.util.List;

public class BitmapLoader {
    public static final String TAG = "FileManager";

    /**
     * Each failure code names the step that failed, so callers can branch on the value; for
     * example, compressJpegLimited returns ERR_QUALITY_LIMIT when an encode pass fails and
     * ERR_RENAME_FAIL when no MD5 name can be made.
     */
    public static final int ERR_NO_SDCARD = 0xE1;
    public static final int ERR_NO_SPACE = 0xE2;
    public static final int ERR_OPERATION = 0xE3;
    public static final int ERR_FORMAT = 0xE4;
    public static final int ERR_SOURCE_MISSING = 0xE5;
    public static final int ERR_DECODE_NULL = 0xE6;
    public static final int ERR_COMPRESS_FAIL = 0xE7;
    public static final int ERR_RENAME_FAIL = 0xE8;
    public static final int ERR_DELETE_FAIL = 0xE9;
    public static final int ERR_LUBAN_FAIL = 0xEA;
    public static final int ERR_BITMAP_NULL = 0xEB;
    public static final int ERR_QUALITY_LIMIT = 0xEC;
    public static final int SUCCESS = 0x01;
    public static final int STATUS_PENDING = 0x02;
    // 原图压缩时的最大边长(像素)
    public static final int MAX_XLARGE_SIZE = 2500;

    /**
     * Size at or above which an original image is re-encoded by compressJpegLimited instead of
     * copied as is; it is also that method's byte limit. It is read from preferences once, when
     * the class loads, defaults to 8388608 bytes and is not read again.
     */
    public static long ORIGIN_SIZE_LIMIT = PreferenceUtil.getLong("org_img_size", 8388608);
    /**
     * Byte limit passed to lubanCompress for the large version. It is also read once at class load
     * and defaults to 1048576 bytes, which lubanCompressFile turns into a 1024 KB cap on its
     * target size.
     */
    public static long BIG_SIZE_LIMIT = PreferenceUtil.getLong("big_img_size", 1048576);

    /**
     * 二进制数据写文件
     *
     * @param filePath 文件路径
     * @param bFile 二进制数据
     * @param callback 结果回调
     */
    public static void saveBytesAsync(final String filePath, final byte[] bFile, final DownloadCallback callback) {
        // The space check runs on the caller's thread, so a storage failure reaches the callback
        // synchronously and nothing is written; bFile must be non-null because its length is read
        // here.
        int errCode = checkStorageForSize(bFile.length);
        if (errCode != SUCCESS) {
            callback.onResult(errCode, null);
            return;
        }
        // Only the write moves to the TaskExecutor, so on this path the callback fires from the
        // executor's thread with the write status and no compressed result.
        TaskExecutor.getInstance().execute(() -> writeAndNotify(callback, filePath, bFile));
    }

    /**
     * Runs the blocking write and passes its status to the callback with a null
     * ImageCompressedResult.
     */
    public static void writeAndNotify(final DownloadCallback callback, String filePath, byte[] bFile) {
        int saveCode = writeBytesToPath(filePath, bFile);
        callback.onResult(saveCode, null);
    }

    /**
     * Returns SUCCESS only if the target could be created, all bytes were written and both streams
     * closed without an IOException; every failure becomes ERR_OPERATION.
     */
    public static int writeBytesToPath(final String filePath, final byte[] bFile) {
        int saveCode = ERR_OPERATION;
        OutputStream out = null;
        DataOutputStream dos = null;
        try {
            // createFileSafely returns null when the path has no parent directory or the file
            // cannot be made.
            final File file = createFileSafely(filePath);
            if (file == null) {
                return saveCode;
            }

            out = new FileOutputStream(file);
            dos = new DataOutputStream(out);
            dos.write(bFile);
            dos.flush();
            out.flush();
            saveCode = SUCCESS;
        } catch (IOException e) {
        } finally {
            // Closing the DataOutputStream also closes the FileOutputStream under it, so the
            // second close does nothing; a failure in either close overrides an earlier SUCCESS.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                saveCode = ERR_OPERATION;
            }
        }

        return saveCode;
    }

    /**
     * 检查文件存储所需空间
     * <p>
     * totalSize：如有可能，尽量给一个准确值
     *
     * @param totalSize 文件总大小(bytes)
     * @return SUCCESS、ERR_NO_SDCARD 或 ERR_NO_SPACE
     */
    public static int checkStorageForSize(long totalSize) {
        // ERR_NO_SDCARD is returned before free space is checked, so an unavailable card is
        // reported even for a zero-byte request.
        if (Utils.isSdcardUnavailable()) {
            return ERR_NO_SDCARD;
        }

        long sdcardSize = Utils.getSdcardAvailableSize();
        // A request exactly equal to the available size passes. The two values are compared
        // directly, so totalSize must be in the unit that getSdcardAvailableSize reports.
        if (sdcardSize < totalSize) {
            return ERR_NO_SPACE;
        }

        return SUCCESS;
    }

    /**
     * 复制文件，复制前校验存储空间
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static int copyFileWithCheck(final File sourceFile, final File targetFile) {
        // Existence is checked first, so a missing source gives ERR_SOURCE_MISSING rather than a
        // space error; the space check then uses the source length as the size needed.
        if (!sourceFile.exists()) {
            return ERR_SOURCE_MISSING;
        }
        int errCode = checkStorageForSize(sourceFile.length());
        if (errCode != SUCCESS) {
            return errCode;
        }

        int copyCode = ERR_OPERATION;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            // Copies in 256-byte chunks; the buffered streams around the files batch the actual
            // reads and writes.
            byte[] buffer = new byte[256];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            copyCode = SUCCESS;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Output is closed before input so buffered bytes reach the file first; a close
            // failure turns SUCCESS into ERR_OPERATION.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                copyCode = ERR_OPERATION;
            }
        }
        return copyCode;
    }

    /**
     * Copies an already open stream into targetFilePath and creates parent directories as needed.
     * Once copying starts this method closes the caller's stream, because closing the
     * BufferedInputStream wrapper closes sourceStream; on the earlier returns for a space failure
     * or an uncreatable target the stream is left open.
     */
    public static int copyStreamToFile(FileInputStream sourceStream, String targetFilePath) {
        if (sourceStream == null) {
            return ERR_SOURCE_MISSING;
        }
        int errCode = ERR_OPERATION;
        try {
            // available() is taken as the size to reserve; an IOException here returns
            // ERR_OPERATION before any file is created.
            int available = sourceStream.available();
            int spaceCode = checkStorageForSize(available);
            if (spaceCode != SUCCESS) {
                return spaceCode;
            }
        } catch (IOException e) {
            return errCode;
        }
        File targetFile = createFileSafely(targetFilePath);
        if (targetFile == null) {
            return ERR_OPERATION;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(sourceStream);
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] buffer = new byte[256];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            errCode = SUCCESS;
        } catch (IOException e) {
            // Returning here still runs the finally block, which closes both streams; a close
            // failure cannot change this return value.
            return ERR_OPERATION;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                errCode = ERR_OPERATION;
            }
        }

        return errCode;
    }

    /**
     * Same behaviour as copyFileTo under an image-specific name.
     */
    public static int copyImage(String sourceFilePath, String targetFilePath) {
        return copyFileTo(sourceFilePath, targetFilePath);
    }

    /**
     * The target and its directories are created before copyFileWithCheck looks at the source, so
     * an empty target file can remain when the result is ERR_SOURCE_MISSING or a space error.
     */
    public static int copyFileTo(String sourceFilePath, String targetFilePath) {
        File sourceFile = new File(sourceFilePath);
        File targetFile = createFileSafely(targetFilePath);
        if (targetFile == null) {
            return ERR_OPERATION;
        }
        return copyFileWithCheck(sourceFile, targetFile);
    }

    /**
     * 保存到相册
     *
     * @param isErrorReport 是否上报错误
     * @param name          图片名称
     */
    public static void saveToPictures(final Activity context,
            final boolean isErrorReport, final String name, final DownloadCallback callback) {
        // On API level 30 and above the save runs only inside the storage-permission callback, so
        // the DownloadCallback fires later from that callback and not before this method returns.
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            PermissionUtil.PermissionRequestImpl.of(context)
                    .storage()
                    .setCallback(
                            new EmptyPermissionCallback() {
                                @Override
                                public void onPermissionGranted(int requestCode, List<String> permList, Object[] extras) {
                                    int saveCode;
                                    String dst = Environment
                                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                            + "/"
                                            + name;
                                    String src = StoragePaths.TEMP_DIR + name;
                                    // Produces a 320-pixel square JPEG at quality 100; a failure
                                    // is shown as a toast only when isErrorReport is set.
                                    saveCode = saveScaledImage(dst,
                                            src, 320, Bitmap.Config.ARGB_8888, 100);
                                    if (saveCode != SUCCESS && isErrorReport) {
                                        reportError(saveCode);
                                    }
                                    callback.onResult(saveCode, null);
                                }

                                @Override
                                public void onPermissionDenied(int requestCode, List<String> permList, Object[] extras,
                                        boolean[] flags) {
                                    if (isErrorReport) {
                                        reportError(ERR_OPERATION);
                                    }
                                    // A denied permission is reported as ERR_OPERATION, and the
                                    // toast again depends on isErrorReport.
                                    callback.onResult(ERR_OPERATION, null);
                                }
                            }
                    )
                    .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, context
                            .getString(R.string.custom_dialog_function_select_pictures)))
                    .setRationale(true)
                    .setMainThread(true)
                    .request(false);
        } else {
            // 沙箱开启时使用沙箱目录
            String dst = FileToggles.isSandboxEnabled() ? Constant.SANDBOX_IMAGE_DIR + name
                    : Constant.EXTERNAL_IMAGE_DIR + name;
            // Below API level 30 no permission is requested and the callback runs synchronously
            // before this method returns.
            String src = StoragePaths.TEMP_DIR + name;
            int saveCode = scaleAndSaveJpeg(dst, src, 320,
                    Bitmap.Config.ARGB_8888, 100);
            // A SUCCESS from the scaling step stands only if the dst file can then be deleted; a
            // failed delete is reported as ERR_OPERATION.
            if (saveCode == SUCCESS) {
                if (!new File(dst).delete()) {
                    saveCode = ERR_OPERATION;
                }
            }

            if (saveCode != SUCCESS && isErrorReport) {
                showFileError(saveCode);
            }
            callback.onResult(saveCode, null);
        }
    }

    /**
     * 保存到临时目录
     * @param isErrorReport 是否上报错误
     * @param name          图片名称
     */
    public static void saveTempImage(final boolean isErrorReport, final String name, final DownloadCallback callback) {
        // Same flow as the pre-30 branch of saveToPictures, but always in the sandbox image
        // directory, with a 400-pixel sampling target and EXIF rotation applied by
        // scaleAndSaveRotated; the callback runs synchronously.
        int saveCode;
        String dst = Constant.SANDBOX_IMAGE_DIR + name;
        String src = StoragePaths.TEMP_DIR + name;
        saveCode = scaleAndSaveRotated(dst, src, 400, Bitmap.Config.ARGB_8888, 100);
        if (saveCode == SUCCESS) {
            if (!new File(dst).delete()) {
                saveCode = ERR_OPERATION;
            }
        }
        if (saveCode != SUCCESS && isErrorReport) {
            showFileError(saveCode);
        }
        callback.onResult(saveCode, null);
    }

    /**
     * 异步执行压缩，转移，重命名
     *
     * @param isOpenOriginImage 是否发送原图
     * @param isErrorReport 是否上报异常
     * @param sourcePath 源文件路径
     * @param targetImgName 压缩后的目标文件名
     * @param callback 执行结果回调
     */
    public static void prepareLargeImage(final boolean isOpenOriginImage, long fullImgSize,
            final boolean isErrorReport, final String sourcePath, final String targetImgName,
            final DownloadCallback callback) {
        // No executor is used here, so every step and the callback run on the caller's thread.
        // Each step reads the file the previous one wrote: lubanCompress names the large file
        // after its MD5, and that name is both the input and the output name of the thumbnail
        // step.
        final String largePath = StoragePaths.LARGE_DIR;
        // keepBitmap is false, so the large bitmap is recycled; renameToMd5 makes result.md5 the
        // file name under LARGE_DIR.
        ImageCompressedResult result = lubanCompress(sourcePath, largePath,
                targetImgName, BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888, false, true, false);
        if (result.result == SUCCESS) {
            // keepBitmap is true here, so on success thumbResult.bitmap holds the thumbnail bitmap
            // and reaches the callback; keepExif leaves the pixels unrotated and writes the source
            // angle into the thumbnail instead.
            ImageCompressedResult thumbResult = compressToWebp(largePath + result.md5,
                    StoragePaths.THUMB_DIR + result.md5,
                    DisplayConfig.getInstance().getMaxSize(), Bitmap.Config.RGB_565,
                    DisplayConfig.getInstance().getQuality(), true, false, null, true);
            if (thumbResult.result == SUCCESS) {
                // The thumbnail uses the same MD5 name, so the large file's name is copied onto
                // the result that is returned.
                thumbResult.md5 = result.md5;
                // 是否可以发原图
                if (isOpenOriginImage) {
                    // 判断是否要压缩原图
                    if (fullImgSize >= ORIGIN_SIZE_LIMIT) {
                        // Originals at or above ORIGIN_SIZE_LIMIT are re-encoded with sides capped
                        // at MAX_XLARGE_SIZE and at most ORIGIN_SIZE_LIMIT bytes, then stored
                        // under their MD5 name in XLARGE_DIR.
                        ImageCompressedResult xlargeResult =
                                compressJpegLimited(sourcePath, StoragePaths.XLARGE_DIR
                                        , targetImgName, MAX_XLARGE_SIZE, ORIGIN_SIZE_LIMIT,
                                        Bitmap.Config.RGB_565, 100, false, true, true);
                        if (xlargeResult.result == SUCCESS) {
                            thumbResult.fullImage = true;
                            thumbResult.xlargeMd5 = xlargeResult.md5;
                            thumbResult.xlargeSize = xlargeResult.size;
                        } else {
                            // A failure here replaces the overall result code, so the callback
                            // reports failure even though the large and thumbnail files were
                            // written.
                            thumbResult.result = xlargeResult.result;
                            thumbResult.fullImage = false;
                        }
                    } else {
                        // 直接发送源文件
                        thumbResult.result = copyFileTo(sourcePath, StoragePaths.XLARGE_DIR + targetImgName);
                        // Smaller originals are copied byte for byte; fullImage is set whatever
                        // the copy returned, and xlargeMd5 holds targetImgName rather than a hash.
                        thumbResult.fullImage = true;
                        thumbResult.xlargeMd5 = targetImgName;
                        thumbResult.xlargeSize = fullImgSize;
                    }
                }
            }
            // When the thumbnail fails, its result, which lacks the large file's md5, is what the
            // callback receives.
            result = thumbResult;
        }
        // A toast is shown only for a failure and only when isErrorReport is set.
        if (result.result != SUCCESS && isErrorReport) {
            showFileError(result.result);
        }
        callback.onResult(result.result, result);
    }

    /**
     * Like prepareLargeImage without the thumbnail step: the result is returned instead of passed
     * to a callback, compression statistics are reported, and no toast is shown on failure.
     */
    public static ImageCompressedResult createLargeImageFile(final String sourcePath, final String targetImgName,
            final boolean isFullImg, final long fullImgSize) {
        LogUtil.i(TAG, "createLargeImageFile 1. [srcPath]" + sourcePath
                + " [targetName]" + targetImgName + " [isFullImg]" + isFullImg);
        ImageCompressedResult result = lubanCompress(sourcePath, StoragePaths.LARGE_DIR,
                targetImgName, BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888, false, true, false);
        if (result.result != SUCCESS) {
            return result;
        }
        // Size of the source on disk, used as the before size in both compression reports.
        long oldSize = new File(sourcePath).length();
        ImgVideoCompressReport.reportCompressBoth(false, oldSize,
                result.originImageWidth, result.originImageHeight,
                result.size, result.imageWidth, result.imageHeight);

        // 是否可以发原图
        if (isFullImg) {
            // 判断是否要压缩原图
            if (fullImgSize >= ORIGIN_SIZE_LIMIT) {
                // Same original-size rule as prepareLargeImage: at or above ORIGIN_SIZE_LIMIT the
                // original is re-encoded under an MD5 name, below it the file is copied as is.
                ImageCompressedResult xlargeResult =
                        compressJpegLimited(sourcePath, StoragePaths.XLARGE_DIR
                                , targetImgName, MAX_XLARGE_SIZE, ORIGIN_SIZE_LIMIT,
                                Bitmap.Config.RGB_565, 100, false, true, true);
                if (xlargeResult.result == SUCCESS) {
                    LogUtil.i(TAG, "createLargeImageFile 2. compress xlarge success");
                    result.fullImage = true;
                    result.xlargeMd5 = xlargeResult.md5;
                    result.xlargeSize = xlargeResult.size;
                    ImgVideoCompressReport.reportCompressBoth(true, oldSize,
                            result.originImageWidth, result.originImageHeight,
                            result.xlargeSize, xlargeResult.imageWidth, xlargeResult.imageHeight);
                } else {
                    LogUtil.e(TAG, "createLargeImageFile 2 compress xlarge fail. "
                            + xlargeResult.result);
                    // A failure of the original step overwrites the large-image result code, so
                    // the caller sees failure even though the large file exists.
                    result.result = xlargeResult.result;
                    result.fullImage = false;
                }
            } else {
                // 直接发送源文件
                result.result = copyFileTo(sourcePath, StoragePaths.XLARGE_DIR + targetImgName);
                LogUtil.i(TAG, "createLargeImageFile 2. copy xlarge " + result.result);
                // As in prepareLargeImage, xlargeMd5 is the plain target name and fullImage is set
                // whatever the copy returned.
                result.fullImage = true;
                result.xlargeMd5 = targetImgName;
                result.xlargeSize = fullImgSize;
            }
            LogUtil.i(TAG, "createLargeImageFile 3. [fullImgMd5]" + result.xlargeMd5
                    + " [fullImgSize]" + result.xlargeSize);
        }
        return result;
    }

    /**
     * 创建普通尺寸和展示尺寸的图片
     */
    public static ImageCompressedResult createImageFile(
            final String sourceFilePath, String targetImgName) {
        // Builds the large file and then a WebP thumbnail from it, and returns the thumbnail's
        // result carrying the large file's MD5 name; any failure shows a toast, with no flag to
        // suppress it.
        ImageCompressedResult result = lubanCompress(sourceFilePath, StoragePaths.LARGE_DIR,
                targetImgName, BIG_SIZE_LIMIT, Bitmap.Config.ARGB_8888, false, true, false);
        if (result.result == SUCCESS) {
            // keepBitmap is false, so no bitmap is handed back.
            ImageCompressedResult thumbResult = compressToWebp(StoragePaths.LARGE_DIR + result.md5,
                    StoragePaths.THUMB_DIR + result.md5,
                    DisplayConfig.getInstance().getMaxSize(), Bitmap.Config.RGB_565,
                    DisplayConfig.getInstance().getQuality(), false, false, null, true);
            if (thumbResult.result == SUCCESS) {
                thumbResult.md5 = result.md5;
            }
            result = thumbResult;
        }
        if (result.result != SUCCESS) {
            showFileError(result.result);
        }
        return result;
    }

    /**
     * Writes a display thumbnail and then a tiny thumbnail made from it, both named md5. Only the
     * display thumbnail's result is returned, and a toast is shown if it fails.
     */
    @NonNull
    public static ImageCompressedResult createTinyThumbImageFile(String sourceFilePath, String md5) {
        String thumb = StoragePaths.THUMB_DIR + md5;
        // keepExif is false, so the pixels are rotated by the EXIF angle and no orientation tag is
        // written.
        ImageCompressedResult thumbRs = compressToWebp(sourceFilePath, thumb,
                DisplayConfig.getInstance().getMaxSize(), Bitmap.Config.RGB_565,
                DisplayConfig.getInstance().getQuality(), false, false, null, false);

        if (thumbRs.result != SUCCESS) {
            showFileError(thumbRs.result);
        }

        // 再打一个超级缩略图
        ImageCompressedResult tinyThumbRs = compressToWebp(thumb, StoragePaths.TINY_THUMB_DIR + md5,
            180, Bitmap.Config.RGB_565,
            10, false , false, null, false);
        // The tiny version, with a 180-pixel target at quality 10, is deleted when it exceeds 3 KB
        // (3072 bytes), so its file remains only when it fits; its result code is never returned.
        if (tinyThumbRs.result == SUCCESS && new File(tinyThumbRs.path).exists()) {
            if (new File(tinyThumbRs.path).length() > 3 * 1024) {
                LogUtil.e(TAG, "MsgSender::createTinyThumbImageFile is fail. ");
                FileUtil2.deleteFile(tinyThumbRs.path);
            }
        }

        return thumbRs;
    }

    /**
     * 如果源文件不存在或者损坏，会导致保存错误
     *
     * @param srcImgPath 源图片路径
     * @param sourcePath 保存的目标路径
     * @param targetSize 预期的图片大小
     * @return 错误码
     */
    public static int scaleAndSaveJpeg(final String srcImgPath, final String sourcePath,
            final int targetSize, final Bitmap.Config config, final int quality) {
        // Decodes srcImgPath, downsamples it and writes a targetSize by targetSize JPEG to
        // sourcePath. Blank paths, a srcImgPath that is not a regular file, or a size of zero or
        // less give ERR_OPERATION.
        if (StringCheckUtils.isNullOrBlankText(srcImgPath) || StringCheckUtils.isNullOrBlankText(sourcePath)
                || !new File(srcImgPath).isFile() || targetSize <= 0) {
            return ERR_OPERATION;
        }

        // The bounds-only decode reads width and height without allocating pixels; the longer side
        // sets the sample size.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImgPath, option);
        int bitmapSize = Math.max(option.outWidth, option.outHeight);

        option.inJustDecodeBounds = false;
        option.inPreferredConfig = config;
        option.inPurgeable = true;
        option.inInputShareable = true;
        // Rounded division of the longer side by targetSize, with a minimum of 1. Example: a
        // 1000-pixel side with targetSize 320 gives (1000 + 160) / 320 = 3, while a 200-pixel side
        // gives 200 / 320 = 0 and so 1. The decoder may round the value down to a power of two.
        option.inSampleSize = bitmapSize / targetSize < 1 ? 1 : (bitmapSize + targetSize / 2) / targetSize;
        Bitmap bitmapSource = BitmapFactory.decodeFile(srcImgPath, option);
        if (bitmapSource == null) {
            return ERR_OPERATION;
        }
        // The output is always a square of targetSize pixels, whatever the source's aspect ratio.
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapSource, targetSize, targetSize, true);
        File file = new File(sourcePath);
        OutputStream out;
        try {
            // An output path that cannot be opened is reported as ERR_SOURCE_MISSING.
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return ERR_SOURCE_MISSING;
        }

        // isError starts as the boolean from compress and becomes false if flush or close throws;
        // true maps to SUCCESS.
        boolean isError = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            isError = false;
        } finally {
            // Both bitmaps are recycled whether or not the write succeeded.
            recycleBitmap(bitmapSource);
            recycleBitmap(bitmap);
        }

        return isError ? SUCCESS : ERR_OPERATION;
    }

    /**
     * 支持把竖直显示图片放置在正确的方向上
     */
    public static int scaleAndSaveRotated(final String srcImgPath, final String sourcePath,
            final int targetSize, final Bitmap.Config config, final int quality) {
        // Uses the same checks and sampling as scaleAndSaveJpeg, but the output keeps the sampled
        // size and aspect ratio instead of being scaled to a square, and it is turned upright by
        // its EXIF orientation first.
        if (StringCheckUtils.isNullOrBlankText(srcImgPath) || StringCheckUtils.isNullOrBlankText(sourcePath)
                || !new File(srcImgPath).isFile() || targetSize <= 0) {
            return ERR_OPERATION;
        }
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImgPath, option);
        int bitmapSize = Math.max(option.outWidth, option.outHeight);

        option.inJustDecodeBounds = false;
        option.inPreferredConfig = config;
        option.inPurgeable = true;
        option.inInputShareable = true;
        option.inSampleSize = bitmapSize / targetSize < 1 ? 1 : (bitmapSize + targetSize / 2) / targetSize;
        Bitmap bitmapSource = BitmapFactory.decodeFile(srcImgPath, option);
        if (bitmapSource == null) {
            return ERR_OPERATION;
        }
        // rotate bitmap
        int rotation = readExifRotation(srcImgPath);
        // readExifRotation yields 0, 90, 180 or 270; for a nonzero angle the rotated copy replaces
        // bitmapSource as the bitmap that is written and recycled.
        if (rotation != 0 ) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmapSource = Bitmap.createBitmap(
                    bitmapSource, 0, 0, bitmapSource.getWidth(), bitmapSource.getHeight(), matrix, true);
        }

        File file = new File(sourcePath);
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            // Recycled here because this return skips the finally block below.
            recycleBitmap(bitmapSource);
            return ERR_SOURCE_MISSING;
        }
        boolean isError = bitmapSource.compress(Bitmap.CompressFormat.JPEG, quality, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            isError = false;
        } finally {
            recycleBitmap(bitmapSource);
        }

        return isError ? SUCCESS : ERR_OPERATION;
    }

    /**
     * Decodes oriFilePath at up to targetSize, writes it as WebP at the given quality to
     * dstFilePath, and fills in the sizes and path of the result. keepExif chooses between writing
     * the EXIF angle into the output and rotating the pixels; renameToMd5 moves the output into
     * imgDir under its partial MD5 name.
     */
    @NonNull
    public static ImageCompressedResult compressToWebp(String oriFilePath, String dstFilePath, int targetSize, Bitmap.Config config,
            int quality, boolean keepBitmap, boolean renameToMd5, String imgDir, boolean keepExif) {
        ImageCompressedResult result = new ImageCompressedResult();
        // 验证参数
        if (TextUtils.isEmpty(oriFilePath) || TextUtils.isEmpty(dstFilePath)
                || (new File(oriFilePath).exists() && !new File(oriFilePath).isFile())
                || config == null || targetSize <= 0) {
            // Only a path that exists but is not a regular file is rejected here; a missing file
            // goes on to loadBitmapInfo, and if that yields no bitmap the result is
            // ERR_DECODE_NULL.
            result.result = ERR_SOURCE_MISSING;
            return result;
        }
        BitmapInfo bitmapInfo = ImageUtil.loadBitmapInfo(oriFilePath, targetSize,
                config);
        int imageRotate;
        if (bitmapInfo != null && bitmapInfo.bitmap != null) {
            // 需要前置转置图片
            imageRotate = ImageUtil.getExifRotation(oriFilePath);
            // With keepExif the reported size is the one loadBitmapInfo gives, the pixels stay as
            // stored, and the angle is written to the output after encoding; otherwise the size is
            // read from the rotated bitmap.
            if (keepExif) {
                result.imageHeight = bitmapInfo.imageHeight;
                result.imageWidth = bitmapInfo.imageWidth;
            } else {
                bitmapInfo.bitmap = ImageUtil.rotateBitmap(bitmapInfo.bitmap, imageRotate);
                result.imageWidth = bitmapInfo.bitmap != null ? bitmapInfo.bitmap.getWidth() : 0;
                result.imageHeight = bitmapInfo.bitmap != null ? bitmapInfo.bitmap.getHeight() : 0;
            }
        } else {
            result.result = ERR_DECODE_NULL;
            return result;
        }

        File file = new File(dstFilePath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "", e);
            result.result = ERR_OPERATION;
            recycleBitmap(bitmapInfo.bitmap);
            return result;
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "", e);
            result.result = ERR_OPERATION;
            recycleBitmap(bitmapInfo.bitmap);
            return result;
        }

        // A false return from compress gives ERR_COMPRESS_FAIL; the partly written stream is
        // closed quietly and the bitmap recycled.
        boolean saveResult = bitmapInfo.bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        if (!saveResult) {
            result.result = ERR_COMPRESS_FAIL;
            StreamUtil.closeQuietly(out);
            recycleBitmap(bitmapInfo.bitmap);
            return result;
        }

        try {
            out.flush();
            out.close();
            // The orientation tag is written only after the stream is flushed and closed, so it
            // applies to the complete file.
            if (keepExif) {
                ImageUtil.setExifOrientation(dstFilePath, imageRotate);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            result.result = ERR_OPERATION;
            recycleBitmap(bitmapInfo.bitmap);
            return result;
        } finally {
            if (!keepBitmap || result.result != SUCCESS) {
                recycleBitmap(bitmapInfo.bitmap);
            }
        }

        // The copy goes to imgDir + md5, so imgDir must be set whenever renameToMd5 is true; the
        // new name always ends in .jpg.
        if (renameToMd5) {
            // 重命名图片
            String baseFileName = FileUtil2.getPartialMd5(dstFilePath);
            if (StringCheckUtils.isNullOrBlankText(baseFileName)) {
                /* 如果MD5为空，说明文件不存在或者非法 */
                recycleBitmap(bitmapInfo.bitmap);
                result.result = ERR_OPERATION;
                return result;
            }
            result.md5 = baseFileName + ".jpg";
            result.result = copyFileTo(dstFilePath, imgDir + result.md5);
            result.path = imgDir + result.md5;
            // The dst file is deleted after the copy, and a failed delete turns the copy's result
            // into ERR_OPERATION.
            if (!file.delete()) {
                result.result = ERR_OPERATION;
            }
            if (result.result != SUCCESS) {
                recycleBitmap(bitmapInfo.bitmap);
                return result;
            }
        } else {
            result.path = dstFilePath;
        }

        result.bitmap = bitmapInfo.bitmap;
        result.result = SUCCESS;
        return result;
    }

    /**
     * Encodes filePath as JPEG in memory, lowering quality until the bytes fit bytesLimit, then
     * writes targetDir + fileName and optionally renames the file to its partial MD5. GIFs under
     * bytesLimit are copied unchanged.
     */
    public static ImageCompressedResult compressJpegLimited(String filePath, String targetDir, String fileName, int maxSide,
            long bytesLimit, Bitmap.Config config, int originQuality, boolean keepBitmap, boolean renameToMd5, boolean keepExif) {
        ImageCompressedResult result = new ImageCompressedResult();
        result.result = SUCCESS;
        int quality = originQuality;

        // 验证参数
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(fileName)) {
            result.result = ERR_SOURCE_MISSING;
            return result;
        }
        File localFile = new File(filePath);
        if (!localFile.exists() || !localFile.isFile()) {
            result.result = ERR_SOURCE_MISSING;
            return result;
        }
        final String type = FileTypeUtil.detectFileType(localFile);
        // 小于限制的GIF图片不压缩
        if ("gif".equalsIgnoreCase(type) && localFile.length() < bytesLimit) {
            // The copy keeps fileName as result.md5, so these GIFs get no hash name.
            result.md5 = fileName;
            result.result = copyFileTo(filePath, targetDir + result.md5);
            return result;
        }

        // The EXIF angle is read from the source before decoding, either to rotate the pixels or
        // to be written back onto the output.
        int rotate = ImageUtil.getExifRotation(filePath);
        Bitmap bitmap = ImageUtil.decodeScaledBitmap(filePath, maxSide, config);
        if (bitmap == null || bitmap.isRecycled()) {
            result.result = ERR_BITMAP_NULL;
            if (bitmap != null) {
                recycleBitmap(bitmap);
            }
            return result;
        }
        // Sizes are taken before rotation, so for a 90 or 270 degree angle they are the unrotated
        // width and height.
        result.imageWidth = bitmap.getWidth();
        result.imageHeight = bitmap.getHeight();
        Bitmap rotatedBitmap;
        if (!keepExif) {
            // 旋转
            rotatedBitmap = ImageUtil.rotateBitmap(bitmap, rotate);
        } else {
            rotatedBitmap = bitmap;
        }
        // 质量压缩
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        boolean success;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        success = rotatedBitmap.compress(format, quality, outputStream);

        // Each pass clears the buffer and lowers quality by 10 from originQuality. Example:
        // starting at 100 with an 8388608-byte limit, an encode above the limit is retried at 90,
        // then 80, until it fits or compress returns false.
        while (success && outputStream.size() > bytesLimit) {
            outputStream.reset();
            quality -= 10;
            success = rotatedBitmap.compress(format, quality, outputStream);
        }

        // ERR_QUALITY_LIMIT means an encode pass returned false.
        if (!success) {
            result.result = ERR_QUALITY_LIMIT;
            recycleBitmap(bitmap);
            return result;
        }

        // Without keepBitmap the bitmap is recycled now; the encoded bytes are already in
        // outputStream, so the file write below does not need it.
        if (!keepBitmap) {
            recycleBitmap(rotatedBitmap);
        } else {
            result.bitmap = rotatedBitmap;
        }

        // Byte count of the final encode, which is exactly what gets written.
        result.size = outputStream.size();
        File file = new File(targetDir + fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(outputStream.toByteArray());
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            recycleBitmap(result.bitmap);
            result.result = ERR_OPERATION;
        } finally {
            try {
                outputStream.close();
                if (out != null) {
                    out.flush();
                    out.close();
                    // As in compressToWebp, the orientation tag goes onto the closed output file
                    // when keepExif left the pixels unrotated.
                    if (keepExif) {
                        ImageUtil.setExifOrientation(targetDir + fileName, rotate);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                recycleBitmap(result.bitmap);
                result.result = ERR_OPERATION;
            }
        }

        // Only ERR_OPERATION ends the method early here; otherwise result.result still holds
        // SUCCESS from the start.
        if (result.result == ERR_OPERATION) {
            return result;
        }

        if (renameToMd5) {
            // 重命名图片
            String baseFileName = FileUtil2.getPartialMd5(targetDir + fileName);
            if (StringCheckUtils.isNullOrBlankText(baseFileName)) {
                recycleBitmap(result.bitmap);
                result.result = ERR_RENAME_FAIL;
                return result;
            }
            // The extension comes from the source's detected type, or is .jpg when no type is
            // detected; it does not follow the JPEG output.
            result.md5 = baseFileName + (type != null ? "." + type : ".jpg");
            result.result = copyFileTo(targetDir + fileName, targetDir + result.md5);
            if (result.result != SUCCESS) {
                return result;
            }

            // The copy under the MD5 name is kept and the fileName file is deleted; if the delete
            // fails, both files remain and ERR_DELETE_FAIL is returned.
            if (file.delete()) {
                result.result = SUCCESS;
            } else {
                recycleBitmap(result.bitmap);
                result.result = ERR_DELETE_FAIL;
            }
        } else {
            result.result = SUCCESS;
        }

        return result;
    }

    /**
     * Validates the source, copies small GIFs unchanged, and otherwise lets lubanCompressFile size
     * and write targetDir + fileName before optionally renaming the output to its partial MD5 plus
     * an extension. The original and output dimensions and the byte size come from
     * lubanCompressFile and are not filled in on the GIF path.
     */
    public static ImageCompressedResult lubanCompress(String filePath, String targetDir,
            String fileName, long bytesLimit, Bitmap.Config config, boolean keepBitmap, boolean renameToMd5, boolean keepExifOri) {

        LogUtil.i(TAG, "lubanCompress: [src]" + filePath + " [target]" + targetDir + fileName);

        ImageCompressedResult result = new ImageCompressedResult();
        result.result = SUCCESS;

        // 验证参数
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(targetDir) || TextUtils.isEmpty(fileName)) {
            result.result = ERR_SOURCE_MISSING;
            return result;
        }
        File localFile = new File(filePath);
        if (!localFile.exists() || !localFile.isFile()) {
            result.result = ERR_SOURCE_MISSING;
            return result;
        }

        final String type =  FileTypeUtil.detectFileType(localFile);
        // 小于限制的GIF图片不压缩
        if ("gif".equalsIgnoreCase(type) && localFile.length() < bytesLimit) {
            // On the GIF shortcut result.md5 is the given fileName rather than a hash, even when
            // renameToMd5 is set.
            result.md5 = fileName;
            String targetFilePath = new File(targetDir + fileName).toString();
            result.result = copyFileTo(filePath, targetFilePath);
            return result;
        }

        // 压缩并且保存文件
        lubanCompressFile(localFile, targetDir, fileName, bytesLimit, result, config, keepBitmap, keepExifOri);

        // lubanCompressFile signals failure only by setting ERR_LUBAN_FAIL; any other value means
        // the output file was written.
        if (result.result == ERR_LUBAN_FAIL) {
            return result;
        }

        if (renameToMd5) {
            // 重命名图片
            String baseFileName = FileUtil2.getPartialMd5(targetDir + fileName);

            if (StringCheckUtils.isNullOrBlankText(baseFileName)) {
                recycleBitmap(result.bitmap);
                result.result = ERR_RENAME_FAIL;
                return result;
            }

            // Same naming rule as compressJpegLimited: the partial MD5 of the written file plus
            // the source's detected extension, or .jpg.
            result.md5 = baseFileName + (type != null ? "." + type : ".jpg");
            result.result = copyFileTo(targetDir + fileName, targetDir + result.md5);
            LogUtil.i(TAG, "lubanCompress: [target] rename to" + targetDir + result.md5);
            if (result.result != SUCCESS) {
                return result;
            }
            // The fileName output is deleted after the copy; ERR_DELETE_FAIL leaves both files in
            // place.
            if (new File(targetDir + fileName).delete()) {
                result.result = SUCCESS;
            } else {
                recycleBitmap(result.bitmap);
                result.result = ERR_DELETE_FAIL;
            }
        } else {
            result.result = SUCCESS;
        }

        return result;
    }

    /**
     * Picks target dimensions and a target size in KB from the source's aspect ratio and pixel
     * size, decodes with a matching inSampleSize, rotates by EXIF unless keepExifOri is set, then
     * JPEG-encodes from quality 80 downward in steps of 10 and writes the bytes to targetDir +
     * fileName. Its only failure code is ERR_LUBAN_FAIL, stored in the shared result. inSandBox
     * decides whether the bitmap is kept in result.bitmap; lubanCompress passes its keepBitmap
     * here.
     */
    public static void lubanCompressFile(File localFile, String targetDir, String fileName, long bytesLimit, ImageCompressedResult result,
            Bitmap.Config config, boolean inSandBox, boolean keepExifOri) {

        String path = localFile.getAbsolutePath();
        // Read before decoding and used either to rotate the pixels or to be written back onto the
        // output.
        int rotate = readExifRotation(path);

        double ratio;
        int oldW;
        int oldH;
        // Starts as the source size in whole KB (integer division); the branches below replace it
        // only in some cases.
        double targetSize = localFile.length() / 1024;
        double innerSize;
        int targetW;
        int targetH;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        oldW = options.outWidth;
        oldH = options.outHeight;

        // 宽高取偶数
        targetW = oldW % 2 == 1 ? oldW + 1 : oldW;
        targetH = oldH % 2 == 1 ? oldH + 1 : oldH;

        // width is the shorter side and height the longer, so ratio is short over long, while
        // targetW and targetH keep the source orientation. The even rounding turns, for example,
        // 3001 into 3002.
        int width = targetW > targetH ? targetH : targetW;
        int height = targetW > targetH ? targetW : targetH;
        ratio = width / (double) height;
        if (ratio <= 1 && ratio > 0.5625) {
            // 短:长 在 (9:16, 1:1]
            if (height < 1664) {
                // Below 1664 pixels the dimensions are kept, and only a file above 300 KB gets a
                // smaller target. Example: 1080 by 1440 gives 1,555,200 / 2,768,896 × 300 ≈ 168.5
                // KB, with a floor of 120 KB.
                if (targetSize > 300) {
                    targetSize = width * height / Math.pow(1664, 2) * 300;
                    if (targetSize < 120) {
                        targetSize = 120;
                    }
                }
            } else if (height < 4990) {
                // Halves both sides. Example: 3000 by 4000 (ratio 0.75) becomes 1500 by 2000, and
                // 3,000,000 / 6,225,025 × 600 ≈ 289 KB.
                targetW /= 2;
                targetH /= 2;
                targetSize = (targetW * targetH) / Math.pow(2495, 2) * 600;
                if (targetSize < 120) {
                    targetSize = 120;
                }
            } else if (height < 10240) {
                // Quarters both sides when the long side is from 4990 up to 10239 pixels, with a
                // 200 KB floor.
                targetW /= 4;
                targetH /= 4;
                targetSize = (targetW * targetH) / Math.pow(2560, 2) * 600;
                if (targetSize < 200) {
                    targetSize = 200;
                }
            } else {
                // Very long images are divided by the whole number of 1920-pixel steps in the long
                // side; for example, 12000 gives 6.
                int multiple = height / 1920;
                targetW /= multiple;
                targetH /= multiple;
                targetSize = (targetW * targetH) / Math.pow(2560, 2) * 600;
                if (targetSize < 200) {
                    targetSize = 200;
                }
            }
        } else if (ratio <= 0.5625 && ratio > 0.5) {
            // 短:长 在 (1:2, 9:16]，小图不处理
            if (height >= 1920 || !(targetSize < 300)) {
                // Applies to ratios in (0.5, 0.5625] when the long side is at least 1920 or the
                // file is at least 300 KB; multiple has a floor of 1. Example: 1080 by 2000 gives
                // multiple 1 and 2,160,000 / 3,686,400 × 600 ≈ 352 KB.
                int multiple = height / 1920;
                if (multiple == 0) {
                    multiple = 1;
                }
                targetW /= multiple;
                targetH /= multiple;
                innerSize = (targetW * targetH) / (1920 * 1920.0);
                targetSize = innerSize * 600;
                if (targetSize < 200) {
                    targetSize = 200;
                }
            }
        } else {
            // 短:长 不大于 1:2
            double width2 = 1920 / ratio;
            // For ratios of 0.5 or less, width2 is the long side that a 1920-pixel short side
            // would have. Example: 1000 by 3000 gives width2 = 5760, rate = ceil(3000 / 5760) = 1,
            // and 3,000,000 / (5760 × 1920) × 800 ≈ 217 KB.
            int rate = (int) Math.ceil(height/width2);
            targetW /= rate;
            targetH /= rate;

            innerSize = (targetW * targetH) / (width2 * 1920);
            targetSize = innerSize * 800;
            if (targetSize < 200) {
                targetSize = 200;
            }
        }

        // The target never exceeds the source's own size, nor bytesLimit in KB, which is 1024 for
        // the default BIG_SIZE_LIMIT.
        if (targetSize > localFile.length() / 1024) {
            targetSize = localFile.length() / 1024;
        }
        if (targetSize > bytesLimit / 1024) {
            targetSize = bytesLimit / 1024;
        }

        // Power-of-two estimate based on half the source sides. For 3000 by 4000 with a 1500 by
        // 2000 target, the test 2000 > 2000 fails at once and the value stays 1.
        if (oldW <= targetW && oldH <= targetH) {
            options.inSampleSize = 1;
        } else {
            int sampleSize = 1;
            int halfW = oldW / 2;
            int halfH = oldH / 2;
            while (halfH / sampleSize > targetH && halfW / sampleSize > targetW) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        // options.outWidth and outHeight still hold the source bounds, so when either side exceeds
        // its target, the larger ceiling ratio replaces the estimate above: ceil(4000 / 2000) = 2
        // in the example.
        int heightRatio = (int) Math.ceil(options.outHeight / (float) targetH);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) targetW);
        if (heightRatio > 1 || widthRatio > 1) {
            options.inSampleSize = Math.max(heightRatio, widthRatio);
        }

        options.inPreferredConfig = config;
        Bitmap bitmap;
        // level counts encode passes and is used only in the log.
        int quality = 80;//default 80
        int level = 1;//default 1
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            result.result = ERR_LUBAN_FAIL;
            return;
        }
        LogUtil.d(TAG,
                "[luban_measure_size]" + "oldW = " + oldW +
                        "; oldH = " + oldH + "; targetW = " + targetW + "; targetH = " + targetH +
                        "; target size = " + targetSize + "; inSampleSize = " + options.inSampleSize +
                        ";");
        // Without keepExifOri the pixels are turned upright here, so the imageWidth and
        // imageHeight recorded below are the rotated ones; with it, the stored angle is written
        // back to the output after saving.
        if (!keepExifOri) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        if (bitmap == null) {
            result.result = ERR_LUBAN_FAIL;
            return;
        }
        // Source size before sampling and rotation, which createLargeImageFile uses in its
        // compression report.
        result.originImageWidth = oldW;
        result.originImageHeight = oldH;
        result.imageWidth = bitmap.getWidth();
        result.imageHeight = bitmap.getHeight();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        // Compares whole KB, so an output of 289.9 KB passes a 289.2 KB target. Quality stops at
        // 10, which allows at most seven retries, and an output still above target is written
        // anyway.
        while (success && outputStream.size() / 1024 > targetSize && quality > 10) {
            quality -= 10;
            outputStream.reset();
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            level++;
        }

        // Recorded before the success check, so it holds the byte count of the last attempt.
        result.size = outputStream.size();
        LogUtil.d(TAG,
                "[luban_after " + level + " rounds of compression]" + "resultW = " + bitmap.getWidth()
                        + "; resultH = " + bitmap.getHeight() + "; result size = " + outputStream.size() / 1024
                        + "; quality = " + quality + ";");
        OutputStream out = null;
        if (!success) {
            result.result = ERR_LUBAN_FAIL;
            recycleBitmap(bitmap);
            return;
        }

        // The bitmap is released here unless inSandBox keeps it for the caller; the file write
        // uses the encoded bytes.
        if (!inSandBox) {
            recycleBitmap(bitmap);
        } else {
            result.bitmap = bitmap;
        }

        try {
            // Opens targetDir + fileName directly, so targetDir must already exist and end with a
            // separator; FileOutputStream creates or truncates the file.
            out = new FileOutputStream(targetDir + fileName);
            out.write(outputStream.toByteArray());
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            recycleBitmap(result.bitmap);
            result.result = ERR_LUBAN_FAIL;
        } finally {
            try {
                outputStream.close();
                if (out != null) {
                    out.flush();
                    out.close();
                    if (keepExifOri) {
                        ImageUtil.setExifOrientation(targetDir + fileName, rotate);
                    }
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                recycleBitmap(result.bitmap);
                result.result = ERR_LUBAN_FAIL;
            }
        }

    }

    /**
     * Creates any missing parent directories and the file itself. Returns null when the path has
     * no parent, when creation throws, or when createNewFile returns false and no regular file is
     * there.
     */
    public static File createFileSafely(final String filePath) {
        File file = new File(filePath);

        boolean created = true;
        String path = file.getParent();
        if (path == null) {
            return null;
        }

        File dir = new File(file.getParent());

        try {
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    created = file.createNewFile();
                }
            } else if (!file.exists()) {
                created = file.createNewFile();
            }

            // A false from createNewFile is accepted when a regular file already exists at the
            // path.
            if (!created && !file.isFile()) {
                file = null;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            file = null;
        }

        return file;
    }

    /**
     * Maps the EXIF orientation tag to a rotation of 90, 180 or 270 degrees. Mirrored
     * orientations, a missing tag and an unreadable file all give 0.
     */
    public static int readExifRotation(String destFile) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        int rotate = 0;
        try {
            ExifInterface exifInterface =
                    new ExifInterface(destFile);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                break;
        }
        return rotate;
    }

    public static void recycle(Bitmap bitmap) {
        recycleBitmap(bitmap);
    }

    /**
     * Null and already recycled bitmaps are ignored, so it can be called more than once on the
     * same bitmap.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // 回收bitmap，防止OOM
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 保存bitmap为PNG文件
     */
    public static int saveBitmapAsPng(Bitmap bitmap, String filePath) {
        // Writes bitmap as PNG to filePath and creates directories as needed; the quality of 100
        // is ignored by the lossless PNG encoder.
        if (bitmap == null) {
            return ERR_OPERATION;
        }

        int result = ERR_OPERATION;
        File file = createFileSafely(filePath);
        if (file == null) {
            return result;
        }

        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return result;
        }

        // The boolean from compress is not checked; SUCCESS depends only on flush and close
        // succeeding.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
            result = SUCCESS;
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Synchronous byte writer with no storage check; an IOException during the write closes the
     * stream quietly and returns ERR_OPERATION.
     */
    public static int saveBytes(byte[] bytes, String filePath) {
        File file = createFileSafely(filePath);
        if (file == null) {
            return ERR_OPERATION;
        }

        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return ERR_OPERATION;
        }

        try {
            out.write(bytes);
            out.flush();
            out.close();
            return SUCCESS;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            StreamUtil.closeQuietly(out);
        }
        return ERR_OPERATION;
    }

    /**
     * Logs any code other than SUCCESS, then shows a toast: four codes have their own messages,
     * and every other failure shares a generic one.
     */
    public static void showFileError(int statusCode) {
        if (statusCode != SUCCESS) {
            LogUtil.e(TAG, "showError code:" + statusCode);
        }

        switch (statusCode) {
            case ERR_NO_SDCARD:
                Utils.showToast(R.string.no_sdcard);
                break;
            case ERR_NO_SPACE:
                Utils.showToast(R.string.sdcard_no_space);
                break;
            case ERR_FORMAT:
                Utils.showToast(R.string.file_format_not_support);
                break;
            case ERR_SOURCE_MISSING:
                Utils.showToast(R.string.source_file_not_existed);
                break;
            case SUCCESS:
                break;
            default:
                Utils.showToast(R.string.file_operation_error);
                break;
        }

    }

    /**
     * Same argument order as scaleAndSaveJpeg: the first path is decoded and the second is
     * written.
     */
    public static int saveScaledImage(
            final String srcImgPath, final String sourcePath, final int targetSize, final Bitmap.Config config,
            final int quality) {
        return scaleAndSaveJpeg(srcImgPath, sourcePath, targetSize, config, quality);
    }

    /**
     * Shows the same toast as showFileError and does no separate reporting.
     */
    public static void reportError(final int errCode) {
        showFileError(errCode);
    }

    /**
     * Receives a status code and, from prepareLargeImage, the ImageCompressedResult; the byte and
     * picture saves pass null.
     */
    public interface DownloadCallback {
        void onResult(int result, ImageCompressedResult compressedResult);
    }
}
