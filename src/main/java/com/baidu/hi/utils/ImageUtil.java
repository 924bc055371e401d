/*
 * Static helpers for images: decoding files into bitmaps of bounded size, reading and writing EXIF
 * rotation, reshaping bitmaps (scale, rotate, round, circle, grey, blurred screen captures) and
 * writing them out as PNG or JPEG. It also starts the activities around pictures: the system
 * camera and crop screens, the in-app photo picker and preview screens, and saving to the album
 * through SaveToAlbumTask on a thread pool. The camera, picker and album-save paths first request
 * permissions, and the permission callback starts the next step. Two static fields are shared:
 * screenWidth, which getImageSize may overwrite and isLongPicture reads, and deviceDensity, which
 * getDensityScale caches. Some bitmap methods recycle their input, so callers must keep only the
 * returned bitmap.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import app.config10.BitmapUtils;
import app.config10.StoragePaths;
import app.feature.FileToggles;
import app.net.FileTypes;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.PhotoFolders;
import com.baidu.hi.activities.album.PreviewImageDetailsForSend;
import com.baidu.hi.activities.album.PreviewPhotoCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;


public class ImageUtil {
    public static final String LOG_TAG = "ImageUtil";
    public static final String SAVE_FILE_SCHEME = "file://";
    /**
     * Zero means not yet computed; getDensityScale fills it on first use and returns the cached
     * value afterwards.
     */
    public static float deviceDensity;
    /**
     * REQUEST_* values are request codes for startActivityForResult, matched in the caller's
     * onActivityResult: startCameraCaptureDefault uses REQUEST_CAMERA, and startAlbumPick,
     * startPhotoZoom and startPhotoZoomCustom use REQUEST_ALBUM_PICK, REQUEST_CROP and
     * REQUEST_CROP_CUSTOM.
     */
    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int TYPE_PROFILE_IMAGE = 2;
    public static final int REQUEST_ALBUM_PICK = 3;
    public static final int REQUEST_CROP = 4;
    public static final int REQUEST_PREVIEW_SEND = 5;
    public static final int REQUEST_CROP_CUSTOM = 6;
    public static final int REQUEST_SELECT_IMAGE = 4097;
    public static final int REQUEST_TAKE_PHOTO = 4098;
    public static final int REQUEST_CROP_IMAGE = 4099;
    /**
     * A selection type, not a request code, even though it shares the value 6 with
     * REQUEST_CROP_CUSTOM; isLongPicture treats only this type as long.
     */
    public static final int IMAGE_TYPE_LONG_IMAGE = 6;
    public static final int IMAGE_TYPE_ALL = 7;
    /**
     * Width reference for isLongPicture; it starts at 480 and getImageSize may replace it.
     */
    public static int screenWidth = 480;
    /**
     * Values for SaveToAlbumTask.saveType, choosing which set of toasts follows a save;
     * COPY_TOAST_NONE shows none.
     */
    public static final int COPY_TOAST_NONE = -1;
    public static final int COPY_TOAST_PICTURE = 0;
    public static final int COPY_TOAST_QR_CODE = 1;

    /**
     * Row bytes times height; for example, an ARGB_8888 bitmap of 100x50 has 400 bytes per row and
     * gives 20000.
     */
    public static int getBitmapByteCount(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Always 10240 bytes; the argument does not affect the result.
     */
    public static int getBufferSize(boolean z) {
        return 10240;
    }

    public static int getDefaultSampleSize() {
        return 2;
    }

    /**
     * Goes through the storage permission request in savePictureToAlbum, and a picture toast
     * reports the outcome.
     */
    public static void saveToAlbumDefault(String filePath) {
        savePictureToAlbum(filePath, COPY_TOAST_PICTURE);
    }

    /**
     * The result comes back to the activity's onActivityResult with REQUEST_CAMERA, once the
     * permission and camera checks in requestCameraCapture pass.
     */
    public static void startCameraCaptureDefault(Activity activity, String fileName) {
        requestCameraCapture(activity, fileName, REQUEST_CAMERA);
    }

    /**
     * Instance method, unlike the rest of the class, so it needs an ImageUtil object. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still returns the bytes written at JPEG
     * quality 100.
     */
    public byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        try {
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Null data gives null, and decodeByteArray also returns null for bytes it cannot decode.
     */
    public Bitmap decodeBytes(byte[] data) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return null;
    }

    /**
     * Both callbacks are empty, so a subclass overrides only the one it needs.
     */
    public abstract static class LoadCallback<T> {
        public void onFailed(String s) {
        }

        public void onLoaded(List<T> list) {
        }
    }

    /**
     * Does the copy in doInBackground on a worker thread and reports it in onPostExecute on the
     * main thread, using the RESULT_* codes below as the result.
     */
    public static class SaveToAlbumTask extends AsyncTask<String, Integer, Integer> {
        public static final int RESULT_FAILED = 1;
        public static final int RESULT_SUCCESS = 2;
        public static final int RESULT_NOT_FOUND = 3;
        public final String filePath;
        public final int saveType;

        /**
         * str is either a file path or the name of a bundled header image; i is one of the
         * COPY_TOAST_* values.
         */
        public SaveToAlbumTask(String str, int i) {
            this.filePath = str;
            this.saveType = i;
        }

        @Override
        public Integer doInBackground(String... params) {
            // The varargs params are ignored; the path always comes from the constructor.
            File file = new File(this.filePath);
            // A path that exists on disk is copied into the album; any other path falls through to
            // the bundled-image branch below.
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= 29) {
                    // From Android 10 on, files go into the album through the media store
                    FileType type = FileTypes.getFileType(FileUtil2.getFileExtension(file.getAbsolutePath()));
                    if (type == FileType.IMAGE) {
                        return !ScopeStorageQUtil.saveImageToAlbum(file.getAbsolutePath()) ? RESULT_FAILED : RESULT_SUCCESS;
                    }
                    if (type == FileType.VIDEO) {
                        return !ScopeStorageQUtil.saveVideoToAlbum(file.getAbsolutePath()) ? RESULT_FAILED : RESULT_SUCCESS;
                    }
                    // Files that are neither image nor video also go through saveImageToAlbum.
                    return !ScopeStorageQUtil.saveImageToAlbum(file.getAbsolutePath()) ? RESULT_FAILED : RESULT_SUCCESS;
                }
                try {
                    // The album file gets a timestamp name whose extension is the detected content
                    // type, or the path's extension when detection gives null; for example,
                    // detected "png" gives a name like yyyyMMddHHmmss.png.
                    String imageType = FileTypeUtil.detectFileType(file);
                    String fileName = ImageUtil.generateImageFileName(false, imageType == null ? FileTypeUtil.getExtension(this.filePath) : imageType);
                    String albumDir = Constant.IMAGE_DIR;
                    String targetPath = new File(albumDir, fileName).toString();
                    // A file outside the album directory is copied and the source stays. A file
                    // already inside it is renamed to the timestamp name, so its old name is gone.
                    if (!this.filePath.startsWith(albumDir)) {
                        if (BitmapLoader.copyFileTo(this.filePath, targetPath) != BitmapLoader.SUCCESS) {
                            return RESULT_FAILED;
                        }
                    } else if (!file.renameTo(new File(targetPath))) {
                        return RESULT_FAILED;
                    }
                    LogUtil.w(LOG_TAG, "Copy to album: path->" + targetPath);
                    // The media scanner indexes the new file so that gallery apps list it. The
                    // callback is null, so RESULT_SUCCESS is returned before the scan finishes.
                    MediaScannerConnection.scanFile(HiApplication.context, new String[]{targetPath}, null, null);
                    return RESULT_SUCCESS;
                } catch (OutOfMemoryError e) {
                    LogUtil.e(LOG_TAG, "", e);
                    return RESULT_FAILED;
                }
            }
            // Not a file on disk: treat the path as the name of a bundled image
            String[] nameParts = this.filePath.replace(StoragePaths.LOCAL_IMAGE_PREFIX, "").split("\\.");
            Bitmap bitmap;
            // After the prefix is removed, a name such as head1.png splits into head1 and png, and
            // only the first part is looked up.
            if (DefaultHeaderResources.hasHeaderResource(nameParts[0])) {
                Integer resId = DefaultHeaderResources.getHeaderResId(nameParts[0]);
                bitmap = ((BitmapDrawable) DrawableUtils.getDrawable(HiApplication.context, resId)).getBitmap();
            } else {
                // An empty first part, as from an empty path, falls back to the default head icon.
                // Any other unknown name gives RESULT_NOT_FOUND and writes nothing.
                if (!nameParts[0].isEmpty()) {
                    return RESULT_NOT_FOUND;
                }
                bitmap = ((BitmapDrawable) DrawableUtils.getDrawable(HiApplication.context, R.drawable.default_headicon_online)).getBitmap();
            }
            // The directory and name are joined by plain concatenation here, so Constant.IMAGE_DIR
            // must end with a separator for this path to land inside it.
            String savePath = Constant.IMAGE_DIR + ImageUtil.generateImageFileName(false, "png");
            ImageUtil.savePng(bitmap, savePath);
            // savePng reports no result, so the file's existence is the success check.
            if (new File(savePath).exists()) {
                MediaScannerConnection.scanFile(HiApplication.context, new String[]{savePath}, null, null);
                return RESULT_SUCCESS;
            }
            return RESULT_FAILED;
        }

        @Override
        public void onPostExecute(Integer result) {
            int messageResId;
            // Integer.MIN_VALUE marks "no toast". For example, RESULT_NOT_FOUND shows
            // picture_not_existed for COPY_TOAST_PICTURE but shows nothing for COPY_TOAST_QR_CODE,
            // and any saveType outside the three constants shows nothing.
            int toastType = this.saveType;
            if (toastType == COPY_TOAST_NONE) {
                return;
            }
            if (toastType == COPY_TOAST_PICTURE) {
                if (result.intValue() == RESULT_FAILED) {
                    messageResId = R.string.picture_saved_to_photo_error;
                } else if (result.intValue() == RESULT_SUCCESS) {
                    messageResId = R.string.picture_already_saved_to_photo;
                } else if (result.intValue() == RESULT_NOT_FOUND) {
                    messageResId = R.string.picture_not_existed;
                } else {
                    messageResId = Integer.MIN_VALUE;
                }
            } else if (toastType != COPY_TOAST_QR_CODE) {
                messageResId = Integer.MIN_VALUE;
            } else {
                if (result.intValue() == RESULT_FAILED) {
                    messageResId = R.string.qr_gen_save_fail;
                } else if (result.intValue() == RESULT_SUCCESS) {
                    messageResId = R.string.qr_gen_save_success;
                } else {
                    messageResId = Integer.MIN_VALUE;
                }
            }
            if (messageResId != Integer.MIN_VALUE) {
                Utils.showToast(messageResId);
            }
        }
    }

    /**
     * SOURCE retention drops this annotation at compile time, so it enforces nothing at run time.
     * It only marks ints meant to hold the COPY_TOAST_* values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CopyToAlbumToastType {
    }

    /**
     * applyExifRotation decides whether the EXIF rotation is applied. The bitmap is decoded in
     * RGB_565 and capped by size as in decodeScaledBitmap. Returns null when decoding fails.
     */
    public static Bitmap loadBitmapWithRotation(String path, int size, boolean applyExifRotation) {
        // The rotation is read from the file before decoding. For example, EXIF orientation 6
        // gives 90, and rotateBitmap then returns a new bitmap and recycles the decoded one.
        int exifRotation = applyExifRotation ? getExifRotation(path) : 0;
        Bitmap bitmap = decodeScaledBitmap(path, size, Bitmap.Config.RGB_565);
        // Failed decode gives null, no rotation gives the decoded bitmap as is, and otherwise the
        // rotated bitmap is returned.
        return bitmap != null ? exifRotation != 0 ? rotateBitmap(bitmap, exifRotation) : bitmap : bitmap;
    }

    /**
     * Returns true only when the camera permission is held, the camera opens and the device
     * reports a camera. Without the permission it starts an asynchronous request with no callback
     * and returns false at once, so the caller has to ask again after the user grants it.
     */
    public static boolean isCameraEnable(Context context) {
        Camera camera;
        if (!PermissionUtil.hasCameraPermission(context)) {
            PermissionUtil.PermissionRequestImpl.of(context instanceof Activity ? (Activity) context : BaseActivity.getTopActivity()).groups(PermissionGroups.STORAGE, PermissionGroups.CAMERA).setCallback(null).setDialogParam(PermissionDialogParam.forStorage(context, context.getString(R.string.custom_dialog_function_camera))).setMainThread(true).request(false);
            return false;
        }
        try {
            // Opening and releasing the camera right away probes whether it can be used. An
            // exception, for example when the camera is held elsewhere, shows a toast and returns
            // false.
            camera = Camera.open();
        } catch (Exception unused) {
            Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
            return false;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                LogUtil.e("ImageUtil", "isCameraEnable.release", e);
            }
        }
        // Checked after the probe; a device without this feature also gets the toast and false.
        if (context.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
            return true;
        }
        Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Null is ignored, and calling it again on a recycled bitmap does nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * The view keeps its drawable after this, so the caller must set a new one before the view
     * draws again, because drawing a recycled bitmap throws. Drawables of other types are left as
     * they are.
     */
    public static void destroyBitmap(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    recycleBitmap(((BitmapDrawable) drawable)
                            .getBitmap());
                } else if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).recycle();
                }
            }
        }
    }

    /**
     * The true flag asks for filtered scaling, which smooths the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The longer side becomes maxSide and the ratio is kept, scaling up if needed. For example,
     * 2000x1000 with maxSide = 500 gives 500x250.
     */
    public static Bitmap scaleBitmapToMax(Bitmap bitmap, int maxSide) {
        // The products are truncated to int, so 1000x333 with maxSide = 500 gives a scale of 0.5
        // and ends as 500x166.
        double scale = (1.0d * maxSide) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scaleBitmap(bitmap, (int) (((double) bitmap.getWidth()) * scale), (int) (((double) bitmap.getHeight()) * scale));
    }

    /**
     * Decodes in two passes: bounds only to pick a sample size, then the pixels. The result is
     * scaled so that its longer side is exactly maxSide.
     */
    public static Bitmap decodeFileScaled(String path, int maxSide) {
        ParcelFileDescriptor parcelFileDescriptor;
        try {
            // The path must be absolute so that it forms a valid file URI. Any IOException while
            // opening, such as a missing file, is logged and gives null.
            parcelFileDescriptor = HiApplication.context.getContentResolver().openFileDescriptor(Uri.parse(SAVE_FILE_SCHEME + path), "r");
        } catch (IOException e) {
            LogUtil.d(LOG_TAG, e.toString());
            parcelFileDescriptor = null;
        }
        if (parcelFileDescriptor == null) {
            return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight and decodes no pixels.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        // For example, 3000x2000 with maxSide = 600 gives 3000 / 600 = 5 as the sample size for
        // the pixel pass.
        options.inSampleSize = calculateInSampleSize(options, maxSide);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The same descriptor serves both passes, so it is closed only after the second decode.
        Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        try {
            parcelFileDescriptor.close();
        } catch (IOException e2) {
            LogUtil.e(LOG_TAG, "", e2);
        }
        // For example, a decoded 1200x800 with maxSide = 600 ends as 600x400.
        double scale = (1.0d * maxSide) / Math.max(decoded.getWidth(), decoded.getHeight());
        return scaleBitmap(decoded, (int) (((double) decoded.getWidth()) * scale), (int) (((double) decoded.getHeight()) * scale));
    }

    /**
     * Returns the longer side divided by the target, but at least 1. For example, 3000 and 1000
     * give 3, and a target larger than the image gives 1. reqSize must not be 0.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        int max = Math.max(options.outWidth, options.outHeight);
        // Integer division truncates, so 2500 and 1000 give 2, and the decoded image is then at
        // least as large as the target on its longer side.
        int sampleSize = max / reqSize;
        if (sampleSize == 0) {
            return 1;
        }
        return (sampleSize <= 1 || max <= reqSize || max / sampleSize >= reqSize) ? sampleSize : sampleSize - 1;
    }

    /**
     * The matrix sets the output size to the rotated bounds, so 90 degrees on 400x300 gives
     * 300x400. The input is recycled unless createBitmap returned the same object, so callers must
     * use only the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, width / 2.0f, height / 2.0f);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (rotated != bitmap) {
            recycleBitmap(bitmap);
        }
        return rotated;
    }

    /**
     * Draws into a new RGB_565 bitmap, so any alpha is lost, and always recycles the input unless
     * it was already recycled.
     */
    public static Bitmap rotateBitmapSwapped(Bitmap bitmap, int degrees) {
        float translateX;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
        float translateY = 0.0f;
        // The corner where the original origin must land: for 90 degrees it is (height, 0), for
        // 270 degrees (0, width), and for any other angle (height, width).
        if (degrees == 90) {
            translateX = bitmap.getHeight();
        } else if (degrees == 270) {
            translateX = 0.0f;
            translateY = bitmap.getWidth();
        } else {
            translateX = bitmap.getHeight();
            translateY = bitmap.getWidth();
        }
        // values[2] and values[5] are the matrix's X and Y translation. For a 400x300 bitmap
        // turned 90 degrees about (200, 150), the origin lands at (350, -50), so the
        // post-translation is (-50, 50) and the origin ends at (300, 0), the top-right corner of
        // the 300x400 output.
        float[] values = new float[9];
        matrix.getValues(values);
        // After rotating about the centre, the image lies partly outside the new bounds. This
        // translation moves the rotated origin to (translateX, translateY) in the swapped canvas,
        // for example (height, 0) for 90 degrees.
        matrix.postTranslate(translateX - values[2], translateY - values[5]);
        // The canvas is height by width for every non-zero angle that reaches this line.
        Bitmap rotated = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        new Canvas(rotated).drawBitmap(bitmap, matrix, paint);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Re-encodes the pixels rotated by degrees and writes them back to dir + fileName. It then
     * copies the result to a digest-based name in the same directory and, once the copy succeeds,
     * deletes dir + fileName.
     * Returns the new name, fileName when degrees is 0, or null when the load, the digest or the
     * copy fails.
     */
    public static String rotateImageFile(String dir, String fileName, int degrees) {
        if (degrees == 0) {
            return fileName;
        }
        String path = dir + fileName;
        // Loaded at sample size 1, so at full resolution in RGB_565; a missing or unreadable file
        // returns null before anything is written.
        Bitmap bitmap = loadBitmapSafely(path, 1);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation is about the origin, and createBitmap shifts the result into its own
        // bounds, so no translation is needed here.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The old file is deleted first, and saveBitmapAsPng then writes the rotated pixels to the
        // same path.
        if (!new File(path).delete()) {
            LogUtil.e("ImageUtil", "delete file failed:" + path);
        }
        BitmapLoader.saveBitmapAsPng(rotated, path);
        BitmapLoader.recycle(rotated);
        // The digest is taken from the rewritten file, so the new name depends on the rotated
        // content.
        String md5 = FileUtil2.getFileMd5Quietly(path);
        if (StringCheckUtils.isNotEmpty(md5)) {
            String newName = md5 + ".jpg";
            int copyResult = BitmapLoader.copyFileTo(dir + fileName, dir + newName);
            String oldPath = dir + fileName;
            if (copyResult == BitmapLoader.SUCCESS) {
                if (!new File(oldPath).delete()) {
                    LogUtil.e("ImageUtil", "delete file failed:" + oldPath);
                }
                return newName;
            }
        }
        return null;
    }

    /**
     * PNG and JPEG photos get the long or normal layout, chosen by isLongPicture. Other
     * extensions, a null list or an index past the end get the simple layout. Each choice inflates
     * a new view and adds it to viewGroup.
     */
    public static View inflateImageLayout(ViewGroup viewGroup, Context context, int index, List<Photo> photos, String[] strArr, int imageType) {
        if (photos != null && photos.size() > index) {
            String extension = FileTypeUtil.getExtension(photos.get(index).photoPath);
            if ("png".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension)) {
                if (isLongPicture(index, photos, imageType)) {
                    return inflateLongImageLayout(viewGroup, context);
                }
                return inflateNormalImageLayout(viewGroup, context);
            }
        }
        return inflateSimpleImageLayout(viewGroup, context);
    }

    public static boolean isLongPicture(int index, List<Photo> photos, int imageType) {
        // Only selection type IMAGE_TYPE_LONG_IMAGE is ever treated as long. The photo at
        // index must exist, since photos.get is called without a bounds check.
        if (imageType != IMAGE_TYPE_LONG_IMAGE || photos == null) {
            return false;
        }
        Photo photo = photos.get(index);
        if (photo == null || photo.width <= 0 || photo.height <= 0) {
            return false;
        }
        int width = photo.width;
        int height = photo.height;
        // With screenWidth 480, a 200x600 photo has a ratio of 3 but a widthScale of 2.4 and a
        // heightScale of 0.8, so it is not long. A 400x1200 photo has a widthScale of 1.2 and is
        // long.
        float widthScale = (float) screenWidth / width;
        float heightScale = (float) screenWidth / height;
        // Long pictures are at least 2.3 times as tall as wide
        if ((float) height / width < 2.3d) {
            return false;
        }
        // A tall photo is long when it is wider than half of screenWidth or no taller than
        // screenWidth.
        return widthScale < 2.0f || heightScale >= 1.0f;
    }

    public static View inflateSimpleImageLayout(ViewGroup viewGroup, Context context) {
        // Inflating with attachToRoot false and then calling addView keeps the parent's layout
        // params and returns the inflated root. The cast needs the layout's root element to be a
        // RelativeLayout, and the same holds for the other two inflaters with their own types.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.img_layout_without_region_decode, viewGroup, false);
        viewGroup.addView(relativeLayout);
        return relativeLayout;
    }

    public static View inflateLongImageLayout(ViewGroup viewGroup, Context context) {
        ScrollView scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.long_img_layout, viewGroup, false);
        viewGroup.addView(scrollView);
        return scrollView;
    }

    public static View inflateNormalImageLayout(ViewGroup viewGroup, Context context) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.normal_img_layout, viewGroup, false);
        viewGroup.addView(relativeLayout);
        return relativeLayout;
    }

    /**
     * The event must carry at least two pointers, since getX(1) throws otherwise. Pointers at (0,
     * 0) and (3, 4) give 5, the distance used for pinch gestures.
     */
    public static float getPointerDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Compares the first pointer of each event, for example a down event and a later move event.
     */
    public static float getEventDistance(MotionEvent motionEvent, MotionEvent motionEvent2) {
        float x = motionEvent.getX() - motionEvent2.getX();
        float y = motionEvent.getY() - motionEvent2.getY();
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public static float getDensityScale(Context context) {
        // The value is computed once and then reused; a computed value of 0 would be recomputed on
        // every call.
        if (deviceDensity == 0.0f) {
            DisplayMetrics displayMetrics = MobileUtil.getDisplayMetrics(context);
            int dpi = 240;
            int maxDpi = 240;
            if (displayMetrics != null) {
                dpi = displayMetrics.densityDpi;
            }
            // The scale is dpi / 240, capped at 1: 160 dpi gives about 0.667, 320 dpi gives 1.0,
            // and missing metrics give 1.0.
            deviceDensity = (dpi < 240 ? dpi : maxDpi) / 240.0f;
        }
        return deviceDensity;
    }

    /**
     * Bounds-only decoding reads the size without pixels. An unreadable file leaves both values at
     * -1.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int[] size = {options.outWidth, options.outHeight};
        if (bitmap != null && bitmap.getDensity() != 0) {
            screenWidth = bitmap.getDensity();
        }
        return size;
    }

    /**
     * Rotates by writing the EXIF orientation only; the pixels are not re-encoded. dir is the
     * directory and fileName the file name. The returned name is the file's digest plus ".jpg" in
     * the same directory, or null on failure. A rotation of 0 returns fileName untouched.
     */
    public static String rotateJpegFile(String dir, String fileName, int degrees) {
        if (degrees == 0) {
            return fileName;
        }
        String path = dir + fileName;
        // setExifOrientation replaces the tag in the file, so the pixels stay the same but the
        // file's bytes and its digest change.
        setExifOrientation(path, degrees);
        String md5 = FileUtil2.getFileMd5Quietly(path);
        if (!StringCheckUtils.isNotEmpty(md5)) {
            return null;
        }
        String newName = md5 + ".jpg";
        // A name that already equals the digest name is returned without copying.
        if (newName.equals(fileName)) {
            return fileName;
        }
        // The copy and the delete of the old file must both succeed for the new name to be
        // returned; if the delete fails, the result is null even though the copy exists.
        return BitmapLoader.copyFileTo(path, dir + newName) == BitmapLoader.SUCCESS && new File(path).delete() ? newName : null;
    }

    /**
     * Parent directories are not created, so a missing directory ends in a logged
     * FileNotFoundException and no file. The caller gets no result, and quality 100 matters only
     * for lossy formats.
     */
    public static void saveBitmapToFile(Bitmap.CompressFormat compressFormat, Bitmap bitmap, String path) {
        OutputStream outputStream;
        File file = new File(path);
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            LogUtil.d(LOG_TAG, e.toString());
            return;
        }
        bitmap.compress(compressFormat, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e2) {
            LogUtil.d(LOG_TAG, e2.toString());
        }
    }

    /**
     * The file is created through FileUtil.createFile, and the stream is flushed and closed in
     * finally on both paths. quality is the compress quality.
     */
    public static boolean saveBitmapWithStream(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat compressFormat) {
        // Returns true once compress has returned, and false when any exception occurs. The
        // finally block flushes and closes the stream whether or not an exception occurred.
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(path);
            FileUtil2.createFileWithParents(path);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(compressFormat, quality, bufferedOutputStream);
            return true;
        } catch (Exception e) {
            LogUtil.d(LOG_TAG, e.toString());
            return false;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (IOException e2) {
                    LogUtil.d(LOG_TAG, e2.toString());
                }
            }
        }
    }

    /**
     * An existing file is deleted and made again, so the result replaces any earlier content. Each
     * failure along the way is only logged.
     */
    public static void savePng(Bitmap bitmap, String path) {
        OutputStream outputStream;
        File file = new File(path);
        if (file.exists()) {
            if (!file.delete()) {
                LogUtil.e(LOG_TAG, "delete file failed:" + file.getName());
            }
        } else if (file.getParentFile() != null && !file.getParentFile().mkdirs()) {
            LogUtil.e("", "mkdir failed:" + file.getParentFile().getName());
        }
        try {
            if (!file.createNewFile()) {
                LogUtil.e(LOG_TAG, "createNewFile failed:" + file.getName());
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        try {
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e2) {
            LogUtil.d(LOG_TAG, e2.toString());
            return;
        }
        // PNG is lossless, so the quality argument has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e3) {
            LogUtil.d(LOG_TAG, e3.toString());
        }
    }

    /**
     * Maps 90, 180 and 270 degrees to EXIF orientations 6, 3 and 8.
     */
    public static void setExifOrientation(String path, int degrees) {
        if (degrees == 0) {
            return;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = 0;
            if (degrees != 90) {
                if (degrees != 180) {
                    if (degrees == 270) {
                        orientation = 8;
                    }
                } else {
                    orientation = 3;
                }
            } else {
                orientation = 6;
            }
            // Other angles write nothing. The tag is replaced, not combined, so a file already at
            // 6 stays at 6 after a further 90 degrees.
            if (orientation != 0) {
                exifInterface.setAttribute("Orientation", Integer.toString(orientation));
                // saveAttributes rewrites the file in place.
                exifInterface.saveAttributes();
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    /**
     * The inverse of setExifOrientation: 6, 3 and 8 give 90, 180 and 270. A missing tag reads as 1
     * and gives 0, as do all other values and any IOException.
     */
    public static int getExifRotation(String path) {
        int degrees = 0;
        try {
            int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 1);
            if (attributeInt != 3) {
                if (attributeInt == 6) {
                    degrees = 90;
                } else if (attributeInt != 8) {
                    return 0;
                } else {
                    degrees = 270;
                }
            } else {
                degrees = 180;
            }
            return degrees;
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "", e);
            return 0;
        }
    }

    public static Bitmap decodeScaledFile(String path, int size, Bitmap.Config config) {
        return decodeScaledBitmap(path, size, config);
    }

    /**
     * Returns null for an empty path, a directory, a missing file, an IOException or an
     * OutOfMemoryError; the config applies only when the image is sampled.
     */
    public static Bitmap decodeScaledBitmap(String path, int size, Bitmap.Config config) {
        if (StringCheckUtils.isNullOrEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream2 = null;
        try {
            InputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so it is closed and a fresh stream is opened
            // for the pixel pass.
            BitmapFactory.decodeStream(fileInputStream, null, options);
            fileInputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            fileInputStream2 = new FileInputStream(file);
            long pixels = (long) width * height;
            long maxSide = size;
            Bitmap bitmap;
            // For 1500x1000 with size = 1000, there are 1.5 million pixels, more than 1 million,
            // so j becomes 2 and the sample size is 1. The image still decodes at full size.
            if (pixels > maxSide * maxSide) {
                int j = 1;
                // j ends as the smallest whole number for which pixels / j² is at most size², but
                // the sample size used is j - 1, so the decoded bitmap can still hold more than
                // size² pixels. For 4000x3000 and size = 1000, j stops at 4 and the sample size is 3.
                while (pixels * (1.0d / Math.pow(j, 2.0d)) > size * size) {
                    j++;
                }
                if (j > 1) {
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = config;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inSampleSize = j - 1;
                    bitmap = BitmapFactory.decodeStream(fileInputStream2, null, options);
                } else {
                    bitmap = BitmapFactory.decodeStream(fileInputStream2);
                }
                // Runs after every decode of an image over the pixel limit.
                Utils.releaseMemory();
            } else {
                bitmap = BitmapFactory.decodeStream(fileInputStream2);
            }
            fileInputStream2.close();
            return bitmap;
        } catch (OutOfMemoryError e) {
            LogUtil.e(LOG_TAG, e.toString());
            Utils.releaseMemory();
            StreamUtil.closeQuietly(fileInputStream2);
            return null;
        } catch (IOException e2) {
            LogUtil.e(LOG_TAG, e2.toString());
            return null;
        }
    }

    /**
     * 灰度副本：每个像素的 R、G、B 都等于其亮度，供二维码识别取单通道使用
     */
    public static Bitmap toGrayBitmap(Bitmap bitmap) {
        // The input is neither changed nor recycled, so the caller owns both bitmaps. The copy is
        // always ARGB_8888, whatever the input's config.
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    /**
     * Returns null for an empty path, a directory, size <= 0, an IOException or an
     * OutOfMemoryError. A missing file gives a BitmapInfo with no bitmap and zero sizes.
     */
    public static BitmapInfo loadBitmapInfo(String path, int size, Bitmap.Config config) {
        BitmapInfo bitmapInfo = new BitmapInfo();
        File file = new File(path);
        if (StringCheckUtils.isNullOrEmpty(path) || file.isDirectory() || size <= 0) {
            return null;
        }
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(fileInputStream, null, options);
                fileInputStream.close();
                // These first hold the file's own size, and they stay so when the image is not
                // sampled or the decode returns null.
                bitmapInfo.imageWidth = options.outWidth;
                bitmapInfo.imageHeight = options.outHeight;
                FileInputStream fileInputStream2 = new FileInputStream(file);
                // Only images whose longer side exceeds size are sampled and rescaled; the rest
                // decode at full size.
                if (Math.max(bitmapInfo.imageWidth, bitmapInfo.imageHeight) > size) {
                    int j = 1;
                    // This is the same search as in decodeScaledBitmap: the smallest j with w*h /
                    // j² at most size², decoded with sample size j - 1. A 2000x100 image with size =
                    // 1000 has only 200,000 pixels, so j stays 1 and the image decodes at full
                    // size before the rescale below.
                    while (bitmapInfo.imageWidth * bitmapInfo.imageHeight * (1.0d / Math.pow(j, 2.0d)) > size * size) {
                        j++;
                    }
                    if (j > 1) {
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = config;
                        options.inPurgeable = true;
                        options.inInputShareable = true;
                        options.inSampleSize = j - 1;
                        bitmapInfo.bitmap = BitmapFactory.decodeStream(fileInputStream2, null, options);
                    } else {
                        bitmapInfo.bitmap = BitmapFactory.decodeStream(fileInputStream2);
                    }
                    if (bitmapInfo.bitmap != null) {
                        // After this the fields hold the sampled size, about 1333x1000 in the
                        // example below, and are not updated after the rescale to 1000x750.
                        bitmapInfo.imageWidth = bitmapInfo.bitmap.getWidth();
                        bitmapInfo.imageHeight = bitmapInfo.bitmap.getHeight();
                        double scaledHeight;
                        double scaledWidth;
                        // The longer side becomes exactly size and the other side keeps the ratio.
                        // For example, 4000x3000 with size = 1000 decodes at sample 3 to about
                        // 1333x1000 and ends as 1000x750.
                        if (bitmapInfo.imageHeight > bitmapInfo.imageWidth) {
                            scaledHeight = size;
                            scaledWidth = scaledHeight / bitmapInfo.imageHeight * bitmapInfo.imageWidth;
                        } else {
                            scaledWidth = size;
                            scaledHeight = scaledWidth / bitmapInfo.imageWidth * bitmapInfo.imageHeight;
                        }
                        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmapInfo.bitmap, (int) scaledWidth, (int) scaledHeight, true);
                        if (createScaledBitmap != bitmapInfo.bitmap) {
                            bitmapInfo.bitmap.recycle();
                        }
                        bitmapInfo.bitmap = createScaledBitmap;
                        Utils.releaseMemory();
                    }
                } else {
                    // Small images decode with default options, so the config argument is not used
                    // for them.
                    bitmapInfo.bitmap = BitmapFactory.decodeStream(fileInputStream2);
                }
                fileInputStream2.close();
            } catch (OutOfMemoryError e) {
                LogUtil.d(LOG_TAG, e.toString());
                Utils.releaseMemory();
                return null;
            } catch (IOException e2) {
                LogUtil.d(LOG_TAG, e2.toString());
                return null;
            }
        }
        return bitmapInfo;
    }

    /**
     * Gives a ".jpg" timestamp name and also records it in imageFileName.txt.
     */
    public static String generateFileName() {
        return generateImageFileName(true, null);
    }

    /**
     * The name is the local time to the second, then "." and extension, or ".jpg" when extension
     * is null or empty, as in yyyyMMddHHmmss.png. Two calls within the same second return the same
     * name. With writeToFile true, the name is also written to imageFileName.txt.
     */
    public static String generateImageFileName(boolean writeToFile, String extension) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        sb.append(simpleDateFormat.format(date));
        // The extension is given without a dot: "png" gives ".png", while ".png" would give
        // "..png".
        sb.append(extension == null || extension.length() == 0 ? ".jpg" : "." + extension);
        String fileName = sb.toString();
        if (fileName.length() <= 4) {
            return "temp.jpg";
        }
        if (writeToFile) {
            FileUtil2.writeInternalFile("imageFileName.txt", fileName, HiApplication.context);
            LogUtil.i(LOG_TAG, "fileName::" + fileName);
        }
        return fileName;
    }

    /**
     * The same pattern as the file names, so it matches their first 14 characters when called in
     * the same second.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * The input is not recycled and stays usable. An OutOfMemoryError gives null after
     * releaseMemory runs.
     */
    public static Bitmap makeRoundedCorners(Bitmap bitmap, float radius) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // The output starts fully transparent, so the area outside the rounded rectangle stays
            // clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // With SRC_IN, the bitmap drawn next keeps only the pixels where the rounded rectangle
            // was drawn, which trims the corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (OutOfMemoryError e) {
            LogUtil.e(LOG_TAG, e.toString());
            Utils.releaseMemory();
            return null;
        }
    }

    /**
     * The drawable needs an intrinsic size, since drawableToBitmap builds a bitmap of exactly that
     * size.
     */
    public static Bitmap makeRoundedDrawable(Drawable drawable, float radius) {
        return makeRoundedCorners(drawableToBitmap(drawable), radius);
    }

    /**
     * divisor divides both sides, so 1080x1920 with divisor = 10 gives 108x192. Any exception gives
     * null.
     */
    public static Bitmap captureScreen(Activity activity, int divisor) {
        try {
            if (!Utils.isActivityAlive(activity)) {
                return null;
            }
            // The first child of the decor view is the window's content root, and only that view
            // is captured.
            View contentView = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
            if (contentView == null) {
                return null;
            }
            contentView.setDrawingCacheEnabled(true);
            Bitmap bitmap = contentView.getDrawingCache();
            if (bitmap == null) {
                return null;
            }
            // The scaled copy is made before the drawing cache is destroyed below, because
            // destroying it frees the cached bitmap. Filtering is off, so pixels are sampled
            // directly. A divisor of 0 throws ArithmeticException, which the catch turns into
            // null.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / divisor, bitmap.getHeight() / divisor, false);
            contentView.setDrawingCacheEnabled(false);
            contentView.destroyDrawingCache();
            return scaled;
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
            return null;
        }
    }

    @Nullable
    public static Bitmap blurScreenCapture(Activity activity, int radius) {
        // Captures at a tenth of each side, then blurs with the given radius; both steps' times
        // are logged, and a failed capture gives null.
        long currentTimeMillis = System.currentTimeMillis();
        Bitmap captureScreen = captureScreen(activity, 10);
        if (captureScreen == null || captureScreen.isRecycled()) {
            return null;
        }
        LogUtil.d(LOG_TAG, "blurGetScreenCaptureBitmapBytes :: getScreenCaptureDrawing " + (System.currentTimeMillis() - currentTimeMillis));
        long currentTimeMillis2 = System.currentTimeMillis();
        Bitmap blur = BitmapUtils.blur(captureScreen, radius, true);
        LogUtil.d(LOG_TAG, "blurGetScreenCaptureBitmapBytes :: doBlur " + (System.currentTimeMillis() - currentTimeMillis2));
        return blur;
    }

    /**
     * Uses the same tenth-size capture with a fixed blur radius of 5 and returns the PNG bytes, or
     * null when the capture or the blur fails.
     */
    public static byte[] captureScreenBytes(Activity activity) {
        Bitmap bitmap;
        Bitmap captureScreen = captureScreen(activity, 10);
        if (captureScreen == null || (bitmap = BitmapUtils.blur(captureScreen, 5, true)) == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // PixelFormat.OPAQUE needs no alpha and gets RGB_565. A drawable with
        // no intrinsic size reports -1, which makes createBitmap throw.
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        // A drawable draws into its bounds, so they are set to the full bitmap before drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    /**
     * Gives the same circle of diameter 2 * radius as toCircleBitmap.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        return toCircleBitmap(bitmap, radius);
    }

    /**
     * An input that is not a square of side 2 * radius is scaled first; for example, radius = 40
     * gives an 80x80 circle. Any exception gives null.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int radius) {
        // radius must be positive: a diameter of 0 makes createScaledBitmap throw, and that call
        // is outside the try.
        int diameter = radius * 2;
        if (bitmap.getWidth() != diameter || bitmap.getHeight() != diameter) {
            bitmap = Bitmap.createScaledBitmap(bitmap, diameter, diameter, true);
        }
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawARGB(0, 0, 0, 0);
            // The centre and radius are integer halves of the side, so an 80 px side gives a
            // circle of radius 40 centred at (40, 40).
            canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * The background comes from topic_header_colors indexed by the last digit of id, so that array
     * needs at least 10 entries. The label is the first character of the trimmed name, so an empty
     * or blank name throws.
     */
    public static Bitmap createDefaultAvatar(long id, String name, int width, int height) {
        // Negative ids work too, since the last character is still a digit: -25 gives "-25" and
        // index 5.
        String idString = Long.toString(id);
        // The last digit of the id picks the background color
        int colorIndex = Integer.parseInt(idString.substring(idString.length() - 1));
        int[] intArray = HiApplication.context.getResources().getIntArray(R.array.topic_header_colors);
        int dimensionPixelOffset = HiApplication.context.getResources().getDimensionPixelOffset(R.dimen.f_1);
        Bitmap avatar = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas avatarCanvas = new Canvas(avatar);
        avatarCanvas.drawColor(intArray[colorIndex]);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(-1);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dimensionPixelOffset);
        // The layout is as wide as the bitmap and centred, so the letter sits in the horizontal
        // middle.
        StaticLayout staticLayout = new StaticLayout(name.trim().substring(0, 1), textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        Bitmap textStrip = Bitmap.createBitmap(width, staticLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(textStrip);
        // The strip is filled with the same background, so its edges do not show once it is drawn
        // onto the avatar.
        canvas.drawColor(intArray[colorIndex]);
        staticLayout.draw(canvas);
        // The text strip is placed vertically using height. A 100 px tall bitmap with a 40 px strip
        // draws the strip at y = 30.
        avatarCanvas.drawBitmap(textStrip, 0.0f, (height - textStrip.getHeight()) / 2.0f, (Paint) null);
        return avatar;
    }

    /**
     * A missing file gives null, as do an unreadable file and OutOfMemoryError.
     */
    public static Bitmap loadBitmapSafely(String path, int sampleSize) {
        // The sample size is passed straight to the decoder, so 1 means full resolution. The
        // finally block closes the stream on every path, including the early returns.
        File file = new File(path);
        Bitmap bitmap = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                fileInputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            } catch (FileNotFoundException e) {
                LogUtil.d(LOG_TAG, e.toString());
                return null;
            } catch (OutOfMemoryError e2) {
                LogUtil.d(LOG_TAG, e2.toString());
                Utils.releaseMemory();
                return null;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e3) {
                        LogUtil.d(LOG_TAG, e3.toString());
                    }
                }
            }
        }
        return bitmap;
    }

    public static void deleteImage(String image, String imageDesc, ContentResolver resolver, Uri uri, long origImageId) {
        String where = null;
        String[] whereArgs;
        // Before Android 10 the row is also matched by title and description; from Android 10 on,
        // the URI alone selects the row.
        if (Build.VERSION.SDK_INT < 29) {
            whereArgs = new String[]{image, imageDesc};
            where = "title = ? and description = ?";
        } else {
            whereArgs = null;
        }
        try {
            // The delete runs inside the log call, so the log records how many rows were removed.
            LogUtil.d("ImageUtil", "deleteImage id: " + origImageId + ", num of deleted rows: " + resolver.delete(uri, where, whereArgs));
        } catch (SecurityException e) {
            // A SecurityException is only logged, so the caller gets no sign of failure.
            LogUtil.e("ImageUtil", "", e);
        }
    }

    public static void deleteImageAsync(@Nullable ContentResolver resolver, long origImageId, String image, String imageDesc) {
        // A null resolver or a negative id does nothing; an id of 0 is accepted.
        if (resolver != null && origImageId >= 0L) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, origImageId);
            // The delete runs on TaskExecutor, so this method returns before the row is removed.
            TaskExecutor.getInstance().execute(() -> deleteImage(image, imageDesc, resolver, uri, origImageId));
        }
    }

    /**
     * dir and fileName are joined as is, so dir must end with a separator. quality is the JPEG
     * quality.
     */
    public static void saveJpeg(Bitmap bitmap, String dir, String fileName, int quality) {
        // Parent directories are not created, and any failure is only logged.
        String path = dir + fileName;
        File file = new File(path);
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    public static void startPhotoFoldersWithAccept(Activity activity, int maxCount, int imageType, String fromClassName, List<String> acceptList) {
        Intent intent = new Intent(activity, PhotoFolders.class);
        intent.putExtra("from_class_name", fromClassName);
        intent.putExtra("select_max_count", maxCount);
        intent.putExtra("select_image_type", imageType);
        // The cast requires acceptList to be an ArrayList, or this line throws ClassCastException.
        intent.putStringArrayListExtra("accept", (ArrayList) acceptList);
        activity.startActivity(intent);
    }

    public static void startPhotoFoldersWithFaceCount(Activity activity, int customFaceCount, int maxCount, int imageType, String fromClassName) {
        Intent intent = new Intent(activity, PhotoFolders.class);
        intent.putExtra("from_class_name", fromClassName);
        // Same as startPhotoFolders plus the custom face count extra.
        intent.putExtra("select_custom_face_count", customFaceCount);
        intent.putExtra("select_max_count", maxCount);
        intent.putExtra("select_image_type", imageType);
        activity.startActivity(intent);
    }

    /**
     * Starts the picker with the selection limit, the image type and the caller's class name as
     * extras.
     */
    public static void startPhotoFolders(Activity activity, int maxCount, int imageType, String fromClassName) {
        Intent intent = new Intent(activity, PhotoFolders.class);
        intent.putExtra("from_class_name", fromClassName);
        intent.putExtra("select_max_count", maxCount);
        intent.putExtra("select_image_type", imageType);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
     * Activity.
     */
    public static void startPhotoFoldersNewTask(Context context, String fromClassName) {
        Intent intent = new Intent(context, PhotoFolders.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_class_name", fromClassName);
        intent.putExtra("select_max_count", 1);
        intent.putExtra("select_image_type", 1);
        context.startActivity(intent);
    }

    public static void startPhotoPicker(Activity activity, final int maxCount, final String fromClassName, final boolean showOriginalMenu, final int mediaType, final long maxTime, final long maxSize, final int imageType) {
        // The picker opens only after the storage permission is granted; a denial does nothing.
        PermissionUtil.PermissionRequestImpl.of(activity).storage().setCallback(new PermissionCallback() {
            @Override
            public void onPermissionDenied(int requestCode, List<String> list, Object[] objArr, boolean[] zArr) {
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> list, Object[] objArr) {
                // Opens only when the granted list includes the storage group.
                if (PermissionGroups.listContainsGroup(list, PermissionGroups.STORAGE)) {
                    Intent intent = new Intent(activity, PhotoFolders.class);
                    intent.putExtra("from_class_name", fromClassName);
                    intent.putExtra("KEY_SHOW_ORIGINAL_MENU", showOriginalMenu);
                    intent.putExtra("select_max_count", maxCount);
                    intent.putExtra("select_media_type", mediaType);
                    intent.putExtra("select_max_time", maxTime);
                    intent.putExtra("select_max_size", maxSize);
                    intent.putExtra("select_image_type", imageType);
                    activity.startActivity(intent);
                }
            }
        }).setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, HiApplication.context.getString(R.string.custom_dialog_function_select_pictures))).setMainThread(true).request(false);
    }

    public static void savePictureToAlbum(final String filePath, final int saveType) {
        // The request runs against the top activity, and its callback is not forced onto the main
        // thread.
        PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity()).storage().setCallback(new EmptyPermissionCallback() {
            @Override
            public void onPermissionGranted(int i, List<String> list, Object[] objArr) {
                ImageUtil.saveToAlbum(filePath, saveType);
            }
        }).setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, HiApplication.context.getString(R.string.custom_dialog_function_save))).setMainThread(false).request(false);
    }

    public static void saveToAlbum(String filePath2, int saveType2) {
        // A new task is made on each call and takes no params, since it reads the path from its
        // own field. THREAD_POOL_EXECUTOR lets several saves run at once instead of one after
        // another.
        AsyncTask<String, Integer, Integer> task = new SaveToAlbumTask(filePath2, saveType2);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    public static void requestCameraCapture(final Activity activity, final String fileName, final int requestCode) {
        // While audio is busy, as during a call, nothing happens.
        if (!InCallPresenter.isAudioBusy()) {
            // Before Android 10, or for paths outside the app's private directory, both storage
            // and camera permissions are requested.
            if (Build.VERSION.SDK_INT < 29 || !fileName.startsWith(Constant.APP_PRIVATE_DIR)) {
                PermissionUtil.PermissionRequestImpl.of(activity).groups(PermissionGroups.STORAGE, PermissionGroups.CAMERA).setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int i, List<String> list, Object[] objArr, boolean[] zArr) {
                    }

                    @Override
                    public void onPermissionGranted(int i, List<String> list, Object[] objArr) {
                        if (PermissionGroups.isCameraGranted(list)) {
                            // HiApplication.foundFolder runs on Constant.IMAGE_DIR before the
                            // camera starts, since names outside the private directory are placed
                            // under it.
                            HiApplication.foundFolder(Constant.IMAGE_DIR);
                            ImageUtil.startCameraForResult(activity, fileName, requestCode);
                        }
                    }
                }).setDialogParam(PermissionDialogParam.forStorage(activity, activity.getString(R.string.custom_dialog_function_camera))).setMainThread(false).request(false);
            } else {
                // Files in the app's own directory need only the camera permission
                PermissionUtil.PermissionRequestImpl.of(activity).groups(PermissionGroups.CAMERA).setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionDenied(int i, List<String> list, Object[] objArr, boolean[] zArr) {
                    }

                    @Override
                    public void onPermissionGranted(int i, List<String> list, Object[] objArr) {
                        if (PermissionGroups.listContainsGroup(list, PermissionGroups.CAMERA)) {
                            ImageUtil.startCameraForResult(activity, fileName, requestCode);
                        }
                    }
                }).setMainThread(false).request(false);
            }
        }
    }

    /**
     * Runs the same probe as isCameraEnable, then asks a camera app to write the photo to a
     * FileProvider URI. Each failure shows the same toast and starts nothing.
     */
    public static void startCameraForResult(Activity activity, String filePath, int requestCode) {
        if (activity == null) {
            return;
        }
        Camera camera;
        try {
            camera = Camera.open();
        } catch (Exception unused) {
            Toast.makeText(activity.getBaseContext(), R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
            return;
        }
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                LogUtil.e("", "Exception", e);
            }
        }
        if (!activity.getPackageManager().hasSystemFeature("android.hardware.camera.any")) {
            Toast.makeText(activity.getBaseContext(), R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            File file;
            // A path in the private directory is used as is; any other value is treated as a file
            // name under Constant.IMAGE_DIR.
            if (filePath.startsWith(Constant.APP_PRIVATE_DIR)) {
                file = new File(filePath);
            } else {
                file = new File(Constant.IMAGE_DIR + filePath);
            }
            // The authority is the package name plus ".fileprovider", which must match the
            // provider declared for this app. A file outside that provider's roots makes this
            // throw, and the catch shows the toast.
            Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            // The "output" extra tells the camera app where to write the full image.
            intent.putExtra("output", contentUri);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception unused) {
            Toast.makeText(activity.getBaseContext(), R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps one checked camera photo and opens the send preview, whose result returns with
     * requestCode.
     */
    public static void previewImageForSend(Activity activity, String filePath2, String fromClass, int requestCode) {
        Photo[] photos = {new Photo()};
        photos[0].photoPath = filePath2;
        photos[0].isChecked = true;
        photos[0].isFromCamera = true;
        Intent intent = new Intent(activity, PreviewImageDetailsForSend.class);
        // The photos are cached under the intent's hash code, and only that key travels as an
        // extra, so the preview can look them up without the array being put into the intent.
        PreviewPhotoCache.cachePhotos(intent.hashCode(), photos);
        intent.putExtra("key_images_array_id", intent.hashCode());
        intent.putExtra("key_images_isfullimage", false);
        intent.putExtra("from_class_name", fromClass);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The same as previewImageForSend, except the photo is not marked as coming from the camera.
     */
    public static void previewImageForSendRaw(Activity activity, String filePath2, String fromClass, int requestCode) {
        Photo[] photos = {new Photo()};
        photos[0].photoPath = filePath2;
        photos[0].isChecked = true;
        photos[0].isFromCamera = false;
        Intent intent = new Intent(activity, PreviewImageDetailsForSend.class);
        PreviewPhotoCache.cachePhotos(intent.hashCode(), photos);
        intent.putExtra("key_images_array_id", intent.hashCode());
        intent.putExtra("key_images_isfullimage", false);
        intent.putExtra("from_class_name", fromClass);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null gives null. The path becomes a URI, a file or asset source is picked by scheme, and the
     * image is decoded at sample size 1; null is returned when there is no source or decoding
     * fails.
     */
    public static Bitmap loadBitmapFromUri(Context context, String iconPath) {
        ImageSource imageSource;
        if (iconPath == null) {
            return null;
        }
        Uri uri = iconPath.startsWith("file:///") ? Uri.parse(iconPath) : Uri.fromFile(new File(iconPath));
        if (TextUtils.isEmpty(uri.getPath())) {
            imageSource = null;
        } else {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                imageSource = new FileImageSource(uri);
            } else if (scheme.equals("asset")) {
                imageSource = new AssetImageSource(context, uri);
            } else {
                imageSource = null;
            }
        }
        if (imageSource == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // This pass only fills the bounds; the second call decodes the pixels with the same
        // options.
        imageSource.decode(options);
        options.inJustDecodeBounds = false;
        return imageSource.decode(options);
    }

    /**
     * Opens the system picker for images; the chosen image returns to onActivityResult with
     * REQUEST_ALBUM_PICK.
     */
    public static void startAlbumPick(Activity activity) {
        LogUtil.i("ChatAlbum", "buttonChatAlbumClick::startFilesPhoto::PHOTOZOOM:");
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM_PICK);
    }

    public static void startPhotoZoom(Uri inputUri, String originalPicPath, Activity activity) {
        Uri inputUri2;
        // File URIs are turned into FileProvider content URIs, because handing a file URI to
        // another app throws on recent Android versions; a path of null stops here.
        if ("file".equals(inputUri.getScheme())) {
            if (inputUri.getPath() == null) {
                LogUtil.w(LOG_TAG, "startPhotoZoom inputUri.getPath is nulll");
                return;
            }
            inputUri2 = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(inputUri.getPath()));
        } else {
            inputUri2 = inputUri;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(inputUri2, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The crop is square at half the screen width, so a 1080 px wide screen gives 540x540.
        int outputSize = widthPixels / 2;
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // From Android 11 the crop goes to the public Pictures folder. Before that, it goes to
        // Constant.IMAGE_DIR when the sandbox toggle is on and to Constant.PUBLIC_IMAGE_DIR
        // otherwise.
        File file = Build.VERSION.SDK_INT >= 30 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + originalPicPath) : FileToggles.isSandboxEnabled() ? new File(Constant.IMAGE_DIR + originalPicPath) : new File(Constant.PUBLIC_IMAGE_DIR + originalPicPath);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("_display_name", originalPicPath);
        contentValues.put("mime_type", "image/jpeg");
        // A media store row is inserted for the destination, and its content URI is the crop
        // output; with return-data false, the result is read from there and not from the returned
        // intent.
        intent.putExtra("output", activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (RuntimeException e) {
            LogUtil.w(LOG_TAG, "", e);
        }
    }

    /**
     * The same as startPhotoZoom, but the aspect ratio, the output size, the format and the
     * fallback directory come from the caller, and the result returns with REQUEST_CROP_CUSTOM.
     */
    public static void startPhotoZoomCustom(Uri inputUri, String dirPicPath, String originalPicPath, Activity activity, int ratioX, int ratioY, int outputX, int outputY, @NonNull Bitmap.CompressFormat outputFormat) {
        Uri inputUri2;
        if ("file".equals(inputUri.getScheme())) {
            if (inputUri.getPath() == null) {
                LogUtil.w(LOG_TAG, "startPhotoZoom diy inputUri.getPath is null");
                return;
            }
            inputUri2 = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(inputUri.getPath()));
        } else {
            inputUri2 = inputUri;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(inputUri2, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", ratioX);
        intent.putExtra("aspectY", ratioY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The format is passed by its enum name, such as "PNG", while the media store row below
        // still says image/jpeg.
        intent.putExtra("outputFormat", outputFormat.toString());
        // From Android 11 the crop goes to the public Pictures folder, and before that to
        // dirPicPath plus the name.
        File file = Build.VERSION.SDK_INT >= 30 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + originalPicPath) : new File(dirPicPath + originalPicPath);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("_display_name", originalPicPath);
        contentValues.put("mime_type", "image/jpeg");
        intent.putExtra("output", activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP_CUSTOM);
        } catch (RuntimeException e) {
            LogUtil.w(LOG_TAG, "", e);
        }
    }

    public static void startPhotoZoomFromPath(String path, String originalPicPath, Activity activity) {
        // The path becomes a content URI first, so startPhotoZoom uses it unchanged.
        startPhotoZoom(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)), originalPicPath, activity);
    }

    /**
     * Where loadBitmapFromUri reads an image: a file or a bundled asset; null when unreadable.
     */
    public interface ImageSource {
        Bitmap decode(BitmapFactory.Options options);
    }

    /**
     * Reads the image from the URI's path on disk.
     */
    public static class FileImageSource implements ImageSource {
        public final Uri uri;

        public FileImageSource(Uri uri) {
            this.uri = uri;
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            // decodeFile returns null for an unreadable path, and always returns null when the
            // options ask for bounds only.
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
    }

    /**
     * Reads the image from the app's bundled assets, using the URI's path as the asset name.
     */
    public static class AssetImageSource implements ImageSource {
        public final Context context;
        public final Uri uri;

        public AssetImageSource(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public Bitmap decode(BitmapFactory.Options options) {
            String path = uri.getPath();
            // Asset names are relative, so the leading slash is dropped: "/img/a.png" opens
            // "img/a.png". The stream closes when the block ends, and an IOException gives null.
            try (InputStream in = context.getAssets().open(path.startsWith("/") ? path.substring(1) : path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "decode asset " + path, e);
                return null;
            }
        }
    }
}
