/*
 * Static helpers for files, streams, content URIs and bitmaps in an Android app. Most of them log
 * failures through the ImageLoader singleton and return 0, null or false instead of throwing. The
 * path helpers build on each other: getUniqueFilePath uses getFileNameWithoutExt, getExtension and
 * getFileDirectory, which rely on lastIndexOfChar and getNameFromPath. getPathFromUri turns
 * document, content and file URIs into filesystem paths by reading the "_data" column through
 * queryDataColumn; when that yields nothing, it copies the content into a new file through
 * copyUriToFile and writeStreamToFile. compressImageToFile chains decodeSampledBitmap,
 * rotateBitmapByExif and saveBytesToFile, and several writers call the synchronized createFile
 * first so that parent directories exist.
 */
package app.config10;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import app.imageloader.ImageLoader;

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
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

public class SupportFileUtil {

    /**
     * Log tag used by most ImageLoader calls in this class; readInternalFileUtf8 and
     * getUniqueFilePath log under other tags.
     */
    public static final String TAG = "SupportFileUtil";
    /**
     * bytesToHex indexes this array with each byte's high and low nibble, so it is read at
     * positions 0 through 15.
     */
    public static final char[] HEX_DIGITS = {};

    /**
     * A null or empty path returns 0 without touching the file system; any other path is measured
     * by getFileSize.
     */
    public static long getFileSizeByPath(String filepath) {
            if (TextUtils.isEmpty(filepath)) {
                return 0L;
            }
            return getFileSize(new File(filepath));
        }

    /**
     * Reads the size from the channel of an opened stream. A missing file, an IOException or any
     * other exception all return 0, so callers cannot tell a failure from an empty file. The
     * stream is closed in finally on every path.
     */
    public static long getFileSize(File file) {
            if (!file.exists()) {
                ImageLoader.getInstance().logWarn(TAG, "");
                return 0L;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                return fileInputStream.getChannel().size();
            } catch (IOException e1) {
                ImageLoader.getInstance().logEvent(TAG, "IOException:" + e1);
                return 0L;
            } catch (Exception e2) {
                ImageLoader.getInstance().logEvent(TAG, "Exception:" + e2);
                return 0L;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }

    /**
     * Returns the text after the last dot, so "a/b.tar.gz" gives "gz". The dot may sit in a
     * directory name: "dir.v2/file" gives "v2/file". A null or empty path, or one without a dot,
     * gives null.
     */
    public static String getExtension(String path) {
            int iLastIndexOf;
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            return (path.lastIndexOf(".") == -1 || (iLastIndexOf = path.lastIndexOf(".")) == -1) ? null : path.substring(iLastIndexOf + 1);
        }

    public static String getUriExtension(Uri uri) {
            String extension;
            if (uri == null) {
                return null;
            }
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            int iLastIndexOf = path.lastIndexOf(46);
            if (iLastIndexOf == -1) {
                extension = null;
            } else {
                extension = path.substring(iLastIndexOf + 1);
            }
            return extension;
        }

    /**
     * Resolves a URI to a filesystem path, or returns null. The parameter str is a directory
     * prefix for the fallback copy and is concatenated directly, so it needs a trailing separator.
     * A null context or uri returns null at once.
     */
    @SuppressLint({"NewApi"})
    public static String getPathFromUri(Context context, Uri uri, String str) {
            String strQueryDataColumn = null;
            if (uri != null && context != null) {
                // Storage Access Framework document URIs are resolved by their provider authority;
                // document URIs from any other provider fall through and return null.
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    if (isExternalStorageDocument(uri)) {
                        // A document id such as "primary:DCIM/x.jpg" splits into "primary" and
                        // "DCIM/x.jpg", giving the external storage directory plus "/DCIM/x.jpg";
                        // ids for other volumes return null.
                        String[] strArrSplit = DocumentsContract.getDocumentId(uri).split(":");
                        if ("primary".equalsIgnoreCase(strArrSplit[0]) && strArrSplit.length > 1) {
                            return Environment.getExternalStorageDirectory() + "/" + strArrSplit[1];
                        }
                    } else {
                        if (isDownloadsDocument(uri)) {
                            // Download document ids are used as numeric row ids appended to the
                            // public downloads URI; an id that does not parse as a long is logged
                            // and yields null.
                            Uri uriParse = Uri.parse("content://downloads/public_downloads");
                            String documentId = DocumentsContract.getDocumentId(uri);
                            try {
                                return queryDataColumn(context, ContentUris.withAppendedId(uriParse, Long.parseLong(documentId)), null, null);
                            } catch (NumberFormatException e) {
                                ImageLoader.getInstance().logWarn(TAG, "can not get the filepath because NumberFormatException ");
                                return null;
                            }
                        }
                        if (isMediaDocument(uri)) {
                            // A media document id such as "image:42" selects the collection from
                            // the part before the colon and passes "42" as the only selection
                            // argument. An unrecognised type sets uri to null before the query.
                            String[] strArrSplit2 = DocumentsContract.getDocumentId(uri).split(":");
                            String str3 = strArrSplit2[0];
                            switch (str3) {
                                case "audio":
                                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "image":
                                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                case "video":
                                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    break;
                                default:
                                    uri = null;
                                    break;
                            }
                            if (strArrSplit2.length > 1) {
                                return queryDataColumn(context, uri, "", new String[]{strArrSplit2[1]});
                            }
                        }
                    }
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // For the photos provider authority, the last path segment of the URI is
                    // returned as the path without any query.
                    if (isGooglePhotosUri(uri)) {
                        strQueryDataColumn = uri.getLastPathSegment();
                    } else {
                        String strQueryDataColumn2 = queryDataColumn(context, uri, null, null);
                        if (TextUtils.isEmpty(strQueryDataColumn2)) {
                            String string2 = uri.toString();
                            int iLastIndexOf = string2.lastIndexOf(".");
                            String str4 = "";
                            if (iLastIndexOf != -1) {
                                str4 = string2.substring(iLastIndexOf);
                            }
                            File file = new File(str + System.currentTimeMillis() + str4);
                            if (copyUriToFile(context, uri, file)) {
                                strQueryDataColumn = file.getAbsolutePath();
                            }
                        } else {
                            strQueryDataColumn = strQueryDataColumn2;
                        }
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    strQueryDataColumn = uri.getPath();
                }
            }
            return strQueryDataColumn;
        }

    /**
     * Keeps everything before the last dot, directory included, so "/a/b.txt" gives "/a/b", unlike
     * getFileNameWithoutExt, which also strips the directory. A path without a dot gives null.
     */
    public static String getNameWithoutExtension(String path) {
            int iLastIndexOf;
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            return (path.lastIndexOf(".") == -1 || (iLastIndexOf = path.lastIndexOf(".")) == -1) ? null : path.substring(0, iLastIndexOf);
        }

    /**
     * Sums file lengths recursively and does not count the entries of directories themselves. A
     * null file, a regular file (listFiles returns null) or an empty or unreadable directory gives
     * 0.
     */
    public static long getDirSize(File file) {
            if (file == null) {
                return 0L;
            }
            File[] fileArrListFiles = file.listFiles();
            long length = 0;
            if (fileArrListFiles != null && fileArrListFiles.length != 0) {
                for (File file2 : fileArrListFiles) {
                    length += file2.isDirectory() ? getDirSize(file2) : file2.length();
                }
            }
            return length;
        }

    /**
     * Makes a single read into a 1024-byte buffer and decodes with the platform default charset,
     * so at most the first 1024 bytes delivered by that read are returned. An empty file, a
     * missing file or a read error gives null.
     */
    public static String readInternalFile(String fileName, Context context) {
            FileInputStream fileInputStreamOpenFileInput = null;
            String content = null;
            try {
                fileInputStreamOpenFileInput = context.openFileInput(fileName);
                byte[] bArr = new byte[1024];
                int length = fileInputStreamOpenFileInput.read(bArr);
                if (length != -1) {
                    content = new String(bArr, 0, length);
                }
            } catch (FileNotFoundException e) {
                ImageLoader.getInstance().logEvent(TAG, "文件打开失败" + e);
            } catch (IOException e0) {
                ImageLoader.getInstance().logEvent(TAG, "文件读取失败" + e0);
            } finally {
                if (fileInputStreamOpenFileInput != null) {
                    try {
                        fileInputStreamOpenFileInput.close();
                    } catch (IOException e3) {
                        ImageLoader.getInstance().logEvent(TAG, "文件关闭失败" + e3);
                    }
                }
            }
            return content;
        }

    /**
     * Parses the bytes from one read of up to 100 bytes as a long, matching the newline-free text
     * written by writeTimestampToFile. An empty file makes read return -1, and the String
     * constructor then throws IndexOutOfBoundsException. That exception, a non-numeric text such
     * as one with a trailing newline, and I/O errors all fall through to return 0.
     */
    public static long readLongFromFile(String filepath) {
            long value = 0;
            File file = new File(filepath);
            if (!file.exists()) {
                return 0L;
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                byte[] bArr = new byte[100];
                value = Long.parseLong(new String(bArr, 0, fileInputStream.read(bArr)));
            } catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
                ImageLoader.getInstance().logDebug(TAG, e.toString());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException ioException) {
                        ImageLoader.getInstance().logDebug(TAG, ioException.toString());
                    }
                }
            }
            return value;
        }

    /**
     * A null or empty path is reported as not existing without building a File.
     */
    public static boolean isFileExists(String filepath) {
            if (TextUtils.isEmpty(filepath)) {
                return false;
            }
            return new File(filepath).exists();
        }

    /**
     * Compares the lower-cased extension against each listed name; a null extension is not an
     * image.
     */
    public static boolean isImageExtension(String extension) {
            if (extension == null) {
                return false;
            }
            return "jpg".equals(extension.toLowerCase()) || "png".equals(extension.toLowerCase()) || "gif".equals(extension.toLowerCase()) || "bmp".equals(extension.toLowerCase()) || "jpeg".equals(extension.toLowerCase()) || "".equals(extension.toLowerCase());
        }

    /**
     * Synchronized on the class, so concurrent calls cannot race between the exists checks and the
     * creation. If the parent is missing, mkdirs runs and the file is created only when mkdirs
     * reports success. Otherwise the file is created only if absent, so existing content is never
     * truncated here. The File is returned even when creation failed, and callers then fail when
     * they open a stream on it.
     */
    public synchronized static File createFile(String filepath) {
            File removeFile = new File(filepath);
            String parent = removeFile.getParent();
            File file = parent != null ? new File(parent) : null;
            try {
                if (file != null && !file.exists()) {
                    if (file.mkdirs() && !removeFile.createNewFile()) {
                        ImageLoader.getInstance().logWarn(TAG, "createNewFile fail" + removeFile.getName());
                    }
                } else if (!removeFile.exists() && !removeFile.createNewFile()) {
                    ImageLoader.getInstance().logWarn(TAG, "createNewFile fail" + removeFile.getName());
                }
            } catch (IOException epx) {
                ImageLoader.getInstance().logException(TAG, "", epx);
            }
            return removeFile;
        }

    /**
     * Renames file into directory file2 under its name plus current millis, e.g. "logs" moved into
     * "/bak" becomes "/bak/logs" + millis. file2 is created first if missing. A failed rename is
     * only logged. Any exception is caught and logged.
     */
    public static void moveFile(File file, File file2) {
            try {
                if (file != null && file2 != null && file.exists()) {
                    if (!file2.exists() && !file2.mkdirs()) {
                        ImageLoader.getInstance().logWarn(TAG, "" + file2.getName());
                    }
                    boolean zIsDirectory = file.isDirectory();
                    // Keeps the original path so that, when a directory was moved, an empty
                    // directory can be recreated there afterwards.
                    File file3 = new File(file.getAbsolutePath());
                    StringBuilder sb = new StringBuilder();
                    sb.append(file2.getAbsolutePath());
                    sb.append(File.separator);
                    sb.append(file.getName());
                    sb.append(System.currentTimeMillis());
                    File file4 = new File(sb.toString());
                    if (!file.renameTo(file4)) {
                        ImageLoader.getInstance().logWarn(TAG, file.getName() + " rename to " + file4.getName());
                    }
                    if (zIsDirectory && !file3.mkdirs()) {
                        ImageLoader.getInstance().logWarn(TAG, "" + file3.getName());
                    }
                }
            } catch (Exception e) {
                ImageLoader.getInstance().logDebug(TAG, e.toString());
            }
        }

    /**
     * The boolean from copyFileByPath is ignored, so the returned File may be missing or partial
     * when the copy failed.
     */
    public static File copyAndGetFile(String srcPath, String destPath) {
            copyFileByPath(srcPath, destPath);
            return new File(destPath);
        }

    /**
     * Reads the EXIF orientation of the file at filepath and returns a rotated copy made by
     * rotateBitmap.
     */
    public static Bitmap rotateBitmapByExif(String filepath, Bitmap bitmap) {
            return rotateBitmap(getExifRotation(filepath), bitmap);
        }

    /**
     * Reads to end of stream in 1024-byte chunks and decodes with the platform default charset. An
     * empty stream gives null rather than "". The stream is closed on every path, including after
     * an IOException, which also gives null.
     */
    public static String readStreamToString(InputStream inputStream) {
            String strByteArrayOutputStream = null;
            if (inputStream == null) {
                return null;
            }
            byte[] bArr = new byte[1024];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(0);
            try {
                while (true) {
                    int i = inputStream.read(bArr, 0, 1024);
                    if (i == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, i);
                }
                strByteArrayOutputStream = byteArrayOutputStream.toString();
                return strByteArrayOutputStream.isEmpty() ? null : strByteArrayOutputStream;
            } catch (IOException e) {
                ImageLoader.getInstance().logDebug(TAG, e.toString());
                return null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    ImageLoader.getInstance().logDebug(TAG, e2.toString());
                }
            }
        }

    /**
     * Sizes the buffer from available() and fills it with one read. For an empty file the buffer
     * has length 0, read returns 0 rather than -1, and the result is "" rather than null. Any
     * exception is logged under the class's simple name and gives null.
     */
    public static String readInternalFileUtf8(String fileName, Context context) {
            String content = null;
            try {
                FileInputStream fileInputStreamOpenFileInput = context.openFileInput(fileName);
                byte[] bArr = new byte[fileInputStreamOpenFileInput.available()];
                if (fileInputStreamOpenFileInput.read(bArr) != -1) {
                    content = new String(bArr, StandardCharsets.UTF_8);
                }
                fileInputStreamOpenFileInput.close();
            } catch (Exception e1) {
                ImageLoader.getInstance().logEvent(SupportFileUtil.class.getSimpleName(), e1.toString());
            }
            return content;
        }

    /**
     * Reads until end of stream and returns the collected bytes. On success and on any Throwable,
     * both streams are closed, and the Throwable is rethrown to the caller.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            byte[] byteArray;
            try {
                while (true) {
                    int i = inputStream.read(bArr);
                    if (i == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, i);
                }
                byteArrayOutputStream.flush();
                byteArray = byteArrayOutputStream.toByteArray();
            } catch (Throwable th) {
                if (inputStream != null) {
                    inputStream.close();
                }
                byteArrayOutputStream.close();
                throw th;
            }
            inputStream.close();
            byteArrayOutputStream.close();
            return byteArray;
        }

    /**
     * Maps EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and ROTATE_270
     * gives 270. Every other value, including a missing tag (which defaults to NORMAL) and the
     * mirrored orientations, gives 0. An IOException while reading the EXIF data also gives 0.
     */
    public static int getExifRotation(String filepath) {
            try {
                int attributeInt = new ExifInterface(filepath).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
                if (attributeInt != ExifInterface.ORIENTATION_ROTATE_180) {
                    if (attributeInt == ExifInterface.ORIENTATION_ROTATE_90) {
                        return 90;
                    }
                    if (attributeInt == ExifInterface.ORIENTATION_ROTATE_270) {
                        return 270;
                    }
                    return 0;
                }
                return 180;
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }

    /**
     * Loops until the path names no existing file. If "/d/a.txt" exists it becomes "/d/a(1).txt".
     * If that also exists, the "1" between the last parentheses is parsed, giving mark 2, and the
     * name is cut at "(" to give "/d/a(2).txt". An empty or null path is returned unchanged.
     */
    public static String getUniqueFilePath(String path) {
            if (TextUtils.isEmpty(path)) {
                return path;
            }
            while (new File(path).exists()) {
                String nameWithoutExt = getFileNameWithoutExt(path);
                String extension = getExtension(path);
                String directory = getFileDirectory(path);
                int length = nameWithoutExt.length();
                int mark = 1;
                int aIndex = nameWithoutExt.lastIndexOf("(");
                int bIndex = nameWithoutExt.lastIndexOf(")");
                // Only a closing parenthesis after the last opening one counts. For "a(3)b" the
                // number 3 is parsed and the name is cut at "(", giving "a(4)", so text after ")"
                // is dropped. For "a(x)" parsing fails and is logged, and the counter is appended:
                // "a(x)(1)".
                if (aIndex > -1 && bIndex > aIndex) {
                    String spl = nameWithoutExt.substring(aIndex + 1, bIndex);
                    try {
                        int num = Integer.parseInt(spl);
                        mark = 1 + num;
                        length = aIndex;
                    } catch (NumberFormatException e) {
                        ImageLoader.getInstance().logException("", "Exception", e);
                    }
                }
                String filenameFormatter = nameWithoutExt.substring(0, length) + "(" + mark + ")";
                // An empty or null extension from getExtension means no dot is written, so
                // "/d/README" becomes "/d/README(1)".
                if (!TextUtils.isEmpty(extension)) {
                    path = directory + filenameFormatter + "." + extension;
                } else {
                    path = directory + filenameFormatter;
                }
            }
            return path;
        }

    /**
     * Rotates about the origin with bilinear filtering; createBitmap places the result in the
     * rotated bounds. With an identity matrix it may return the source bitmap itself, which
     * compressImageToFile allows for when recycling.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

    /**
     * mode is passed straight to openFileOutput, e.g. Context.MODE_PRIVATE to replace or
     * Context.MODE_APPEND to append. close runs in try and again in finally, and the second close
     * on an already closed stream does nothing.
     */
    public static void writeInternalFile(Context context, String fileName, byte[] data, int mode) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput(fileName, mode);
                fileOutputStream.write(data);
                fileOutputStream.close();
            } catch (Exception e) {
                ImageLoader.getInstance().logEvent(TAG, "" + e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e4) {
                        ImageLoader.getInstance().logEvent(TAG, "" + e4);
                    }
                }
            }
        }

    /**
     * createFile makes sure the parents and the file exist; the stream is opened in append mode,
     * so bytes go after any existing content. It returns false on an IOException.
     */
    public static boolean appendBytesToFile(String filepath, byte[] bytes) {
            File file = createFile(filepath);
            try {
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(bytes);
                fos.flush();
                fos.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

    /**
     * Creates the directory and any missing parents; a failed mkdirs is only logged, so callers
     * must not assume the directory exists afterwards.
     */
    public static void ensureDirectory(String dirPath) {
            File file = new File(dirPath);
            if (!file.exists() && !file.mkdirs()) {
                ImageLoader.getInstance().logWarn(TAG, "" + file.getName());
            }
        }

    /**
     * Decodes a downsampled copy, rotates it upright from EXIF, encodes it as JPEG at quality 100
     * and writes the bytes to picPathCompressed. Both bitmaps are recycled in finally. The
     * isRecycled checks stop a second recycle when rotateBitmap returned the same instance.
     */
    public static File compressImageToFile(String picPath, String picPathCompressed) {
            File fileSaveBytesToFile = null;
            Bitmap bitmapDecodeSampledBitmap = decodeSampledBitmap(picPath);
            Bitmap bitmapRotateBitmapByExif = rotateBitmapByExif(picPath, bitmapDecodeSampledBitmap);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmapRotateBitmapByExif.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fileSaveBytesToFile = saveBytesToFile(byteArray, picPathCompressed);
            } catch (Exception e0) {
                e0.printStackTrace();
            } finally {
                if (!bitmapRotateBitmapByExif.isRecycled()) {
                    bitmapRotateBitmapByExif.recycle();
                }
                if (bitmapDecodeSampledBitmap != null && !bitmapDecodeSampledBitmap.isRecycled()) {
                    bitmapDecodeSampledBitmap.recycle();
                }
            }
            return fileSaveBytesToFile;
        }

    /**
     * Decodes the whole file at full resolution on the calling thread; a file that cannot be
     * decoded sets a null bitmap on the view. Open and close errors propagate as IOException.
     */
    public static void showImageFromFile(String filepath, ImageView imageView) throws IOException {
            FileInputStream fileInputStream = new FileInputStream(filepath);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            imageView.setImageBitmap(BitmapFactory.decodeStream(bufferedInputStream));
            bufferedInputStream.close();
            fileInputStream.close();
        }

    /**
     * An existing target is deleted first, and false is returned if that fails. try-with-resources
     * closes the input, and writeStreamToFile closes it too. A null stream from the resolver makes
     * writeStreamToFile return false.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File file) {
            if (file.exists() && !file.delete()) {
                return false;
            }
            try (InputStream inputStreamOpenInputStream = context.getContentResolver().openInputStream(uri)) {
                return file.createNewFile() && writeStreamToFile(inputStreamOpenInputStream, file);
            } catch (IOException e) {
                return false;
            }
        }

    /**
     * Scans from the end and returns the index of the last c, or -1 for a null string or when c is
     * absent, e.g. ("a/b/c", '/') gives 3.
     */
    public static int lastIndexOfChar(String str, char c) {
            if (str == null) {
                return -1;
            }
            for (int length = str.length() - 1; length >= 0; length--) {
                if (str.charAt(length) == c) {
                    return length;
                }
            }
            return -1;
        }

    /**
     * Copies in 256-byte chunks through buffered streams and truncates any existing destination.
     * Parent directories are not created, so a missing destination directory, like a missing
     * source, throws an IOException that is logged and returns false.
     */
    public static boolean copyFile(File srcfile, File destfile) {
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(srcfile));
                outputStream = new BufferedOutputStream(new FileOutputStream(destfile));
                byte[] bArr = new byte[256];
                while (true) {
                    int length = inputStream.read(bArr);
                    if (length == -1) {
                        break;
                    }
                    outputStream.write(bArr, 0, length);
                }
                outputStream.flush();
                return true;
            } catch (IOException e0) {
                ImageLoader.getInstance().logDebug(TAG, e0.toString());
                e0.printStackTrace();
                return false;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    ImageLoader.getInstance().logDebug(TAG, e.toString());
                    e.printStackTrace();
                }
            }
        }

    /**
     * Writes two characters per byte, high nibble first. The & 240 mask removes sign extension, so
     * byte 0xAB (-85) gives indexes (0xAB & 240) >>> 4 = 10 and 0xAB & 15 = 11. The output length
     * is always twice the input length.
     */
    public static String bytesToHex(byte[] in) {
            StringBuilder sb = new StringBuilder(in.length * 2);
            for (byte bit : in) {
                sb.append(HEX_DIGITS[(bit & 240) >>> 4]);
                sb.append(HEX_DIGITS[bit & 15]);
            }
            return sb.toString();
        }

    /**
     * Truncates file and copies the stream in 256-byte chunks. The caller's stream is closed in
     * finally as well, so it cannot be reused afterwards. A null stream returns false before the
     * file is opened.
     */
    public static boolean writeStreamToFile(InputStream stream, File file) {
            if (stream == null) {
                return false;
            }
            OutputStream fileOutputStream = null;
            try {
                fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                byte[] bArr = new byte[256];
                while (true) {
                    int length = stream.read(bArr);
                    if (length == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, length);
                }
                fileOutputStream.flush();
                return true;
            } catch (IOException e) {
                ImageLoader.getInstance().logDebug(TAG, e.toString());
                return false;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    stream.close();
                } catch (IOException e0) {
                    ImageLoader.getInstance().logDebug(TAG, e0.toString());
                }
            }
        }

    /**
     * createFile makes the parents and the file, then the content is replaced with bytes. Closing
     * the DataOutputStream also closes fos, and the later fos.close() does nothing.
     */
    public static  boolean writeBytesToFile(String filepath, byte[] bytes) {
            DataOutputStream dos = null;
            OutputStream fos = null;
            try {
                File file = createFile(filepath);
                fos = new FileOutputStream(file);
                dos = new DataOutputStream(fos);
                dos.write(bytes);
                dos.flush();
                fos.flush();
                return true;
            } catch (IOException e0) {
                ImageLoader.getInstance().logWarn(TAG, e0.toString());
                return false;
            } finally {
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e4) {
                    ImageLoader.getInstance().logWarn(TAG, e4.toString());
                }
            }
        }

    /**
     * Wraps both paths in File objects and returns copyFile's result.
     */
    public static boolean copyFileByPath(String srcPath, String destPath) {
            return copyFile(new File(srcPath), new File(destPath));
        }

    /**
     * Replaces the private internal file with content encoded in the platform default charset. Any
     * exception, including one from a null content, is caught and logged.
     */
    public static void writeStringToInternalFile(String fileName, String content, Context context) {
            try {
                FileOutputStream fileOutputStreamOpenFileOutput = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fileOutputStreamOpenFileOutput.write(content.getBytes());
                fileOutputStreamOpenFileOutput.close();
            } catch (Exception e) {
                ImageLoader.getInstance().logEvent(TAG, "文件写入失败" + e);
            }
        }

    /**
     * The first decode only fills outWidth and outHeight. The sample size is the smaller of the
     * rounded height/200 and width/200 ratios. For 4000x3000, round(15.0) and round(20.0) give 15.
     * For 300x100, round(0.5)=1 and round(1.5)=2 give 1. Images no larger than 200 on both sides
     * use 1.
     */
    public static Bitmap decodeSampledBitmap(String pathFile) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            BitmapFactory.decodeFile(pathFile, options);
            int inSampleSize = 1;
            if (options.outHeight > 200 || options.outWidth > 200) {
                inSampleSize = Math.min(Math.round(options.outHeight / 200.0f), Math.round(options.outWidth / 200.0f));
            }
            // The second decode loads pixels at the chosen sample size. The result is copied to an
            // immutable ARGB_8888 bitmap, and the decoded bitmap is left to the garbage collector.
            // If this decode returns null, the copy call throws NullPointerException.
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bmpFromFileName = BitmapFactory.decodeFile(pathFile, options);
            return bmpFromFileName.copy(Bitmap.Config.ARGB_8888, false);
        }

    /**
     * createFile makes sure the parents exist, then the content is replaced with the string
     * encoded in the platform default charset. It returns false on an IOException.
     */
    public static boolean writeStringToFile(String filepath, String content) {
            FileOutputStream writeOut = null;
            try {
                File file = createFile(filepath);
                writeOut = new FileOutputStream(file);
                writeOut.write(content.getBytes());
                writeOut.flush();
                return true;
            } catch (IOException ex2) {
                ImageLoader.getInstance().logEvent(TAG, "" + ex2);
                return false;
            } finally {
                if (writeOut != null) {
                    try {
                        writeOut.close();
                    } catch (IOException ex3) {
                        ImageLoader.getInstance().logEvent(TAG, "" + ex3);
                    }
                }
            }
        }

    /**
     * A null or empty path or a missing file is a no-op; a delete that fails is logged, not
     * thrown.
     */
    public static  void deleteFile(String filepath) {
            if (TextUtils.isEmpty(filepath)) {
                return;
            }
            File file = new File(filepath);
            if (file.exists() && !file.delete()) {
                ImageLoader.getInstance().logWarn(TAG, "delete file failed:" + file.getName());
            }
        }

    /**
     * Like writeStringToFile, but opens in append mode, so content is added after existing bytes.
     */
    public static  boolean appendStringToFile(String filepath, String content) {
            OutputStream writeOut = null;
            try {
                File file = createFile(filepath);
                writeOut = new FileOutputStream(file, true);
                writeOut.write(content.getBytes());
                writeOut.flush();
                return true;
            } catch (IOException ex7) {
                ImageLoader.getInstance().logEvent(TAG, "" + ex7);
                return false;
            } finally {
                if (writeOut != null) {
                    try {
                        writeOut.close();
                    } catch (IOException ex8) {
                        ImageLoader.getInstance().logEvent(TAG, "" + ex8);
                    }
                }
            }
        }

    /**
     * Children are always removed, including nested directories, because the recursion passes
     * true. The delete flag only decides whether the top directory itself is removed: false
     * empties it but keeps it. A regular file is deleted whatever the flag.
     */
    public static void deleteRecursively(File file, boolean delete) {
            try {
                if (file != null && file.exists()) {
                    if (file.isFile()) {
                        if (!file.delete()) {
                            ImageLoader.getInstance().logWarn(TAG, "delete file failed:" + file.getName());
                        }
                    } else {
                        File[] children = file.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                deleteRecursively(child, true);
                            }
                        }
                        if (delete && !file.delete()) {
                            ImageLoader.getInstance().logWarn(TAG, "delete file failed:" + file.getName());
                        }
                    }
                }
            } catch (Exception epx) {
                ImageLoader.getInstance().logDebug(TAG, epx.toString());
            }
        }

    /**
     * Creates missing parent directories and overwrites the file with the current millis as
     * decimal text without a newline, the form readLongFromFile parses back.
     */
    public static  void writeTimestampToFile(String path) {
            File f = new File(path);
            String dir = f.getParent();
            if (dir != null) {
                File saveDir = new File(dir);
                if (!saveDir.exists() && !saveDir.mkdirs()) {
                    ImageLoader.getInstance().logWarn(TAG, "" + saveDir.getName());
                }
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                fos.write(Long.toString(System.currentTimeMillis()).getBytes());
            } catch (IOException e2) {
                ImageLoader.getInstance().logDebug(TAG, e2.toString());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e3) {
                        ImageLoader.getInstance().logDebug(TAG, e3.toString());
                    }
                }
            }
        }

    /**
     * Deletes regular files whose age exceeds the limit, at any depth; directories themselves are
     * never deleted.
     */
    public static  void deleteFilesOlderThan(File file, int hours) {
            long curtime = System.currentTimeMillis();
            // hours * 60 * 60 is computed in int before multiplying by 1000L, so 24 hours gives
            // 86400 * 1000 = 86,400,000 ms; the int product overflows for hours above 596523.
            long prevTime = hours * 60 * 60 * 1000L;
            if (file == null) {
                return;
            }
            if (file.isFile()) {
                // A file exactly at the limit is kept because the comparison is strict; a failed
                // delete is logged.
                if (curtime - file.lastModified() > prevTime && !file.delete()) {
                    ImageLoader.getInstance().logWarn(TAG, "delete file failed:" + file.getName());
                    return;
                }
                return;
            }
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFilesOlderThan(child, hours);
                }
            }
        }

    /**
     * Streams the file through a DigestInputStream in 256 KiB chunks, so the digest is updated as
     * the loop reads. It returns the result as hex. NoSuchAlgorithmException closes the streams
     * and gives null. Any other failure, such as a missing file, closes the streams and is
     * rethrown.
     */
    public static String getFileDigest(String filepath) throws IOException {
            InputStream inputStream = null;
            DigestInputStream digestInputStream = null;
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("");
                inputStream = new FileInputStream(filepath);
                digestInputStream = new DigestInputStream(inputStream, messagedigest);
                byte[] buffer = new byte[262144];
                do {
                } while (digestInputStream.read(buffer) > 0);
                MessageDigest messagedigest2 = digestInputStream.getMessageDigest();
                byte[] resultByteArray = messagedigest2.digest();
                String stringBuffer = bytesToHex(resultByteArray);
                try {
                    digestInputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                return stringBuffer;
            } catch (NoSuchAlgorithmException e0) {
                        e0.printStackTrace();
                        if (digestInputStream != null) {
                            try {
                        digestInputStream.close();
                    } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                        inputStream.close();
                    } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        return null;
                    } catch (Throwable th) {
                        if (digestInputStream != null) {
                            try {
                        digestInputStream.close();
                    } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (inputStream != null) {
                            try {
                        inputStream.close();
                    } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                        }
                        throw th;
                    }
        }

    /**
     * Picks the unit by powers of 1024 (1024, 1048576 = 1024^2, 1073741824 = 1024^3), but no unit
     * text is appended. The "#.00" pattern drops the leading zero: 0 gives ".00", 512 gives
     * "512.00", 1536 gives "1.50". Negative sizes are clamped to 0. The decimal separator follows
     * the default locale.
     */
    public static  String formatFileSizeTwoDecimals(long lFileSize) {
            DecimalFormat df = new DecimalFormat("#.00");
            if (lFileSize < 0) {
                lFileSize = 0;
            }
            if (lFileSize < 1024) {
                return df.format((double) lFileSize) + "";
            }
            if (lFileSize < 1048576) {
                return df.format(lFileSize / 1024.0d) + "";
            }
            if (lFileSize < 1073741824) {
                return df.format(lFileSize / 1048576.0d) + "";
            }
            return df.format(lFileSize / 1.073741824E9d) + "";
        }

    /**
     * Same thresholds as formatFileSizeTwoDecimals with the "#0.0" pattern: 0 gives "0.0", 1536
     * gives "1.5", and 1100 (1.074 KiB) gives "1.1".
     */
    public static  String formatFileSizeOneDecimal(long lFileSize) {
            DecimalFormat df = new DecimalFormat("#0.0");
            if (lFileSize < 0) {
                lFileSize = 0;
            }
            if (lFileSize < 1024) {
                return df.format((double) lFileSize) + "";
            }
            if (lFileSize < 1048576) {
                return df.format(lFileSize / 1024.0d) + "";
            }
            if (lFileSize < 1073741824) {
                return df.format(lFileSize / 1048576.0d) + "";
            }
            return df.format(lFileSize / 1.073741824E9d) + "";
        }

    /**
     * Creates the directory and any missing parents if absent; a failed mkdirs is logged and the
     * method returns normally.
     */
    public static  void createDirectory(String dirPath) {
            File file = new File(dirPath);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ImageLoader.getInstance().logWarn(TAG, "makdir fail:" + file.getName());
                    return;
                }
                return;
            }

        }

    /**
     * Reads a regular file whose length fits in an int through readStreamToBytes; a read failure
     * is logged and gives null. A file longer than Integer.MAX_VALUE, or a null, missing or
     * directory file, is logged and then an IllegalArgumentException is thrown to the caller.
     */
    public static  byte[] readFileBytes(File file) {
            if (file != null && file.exists() && !file.isDirectory()) {
                if (file.length() <= 2147483647L) {
                    byte[] byteStream = null;
                    try {
                        byteStream = readStreamToBytes(new FileInputStream(file));
                    } catch (FileNotFoundException e1) {
                        ImageLoader.getInstance().logException(TAG, "", e1);
                    } catch (Exception e0) {
                        ImageLoader.getInstance().logException(TAG, "", e0);
                    }
                    return byteStream;
                }
                try {
                    // The throw and catch exist to pass a stack-carrying exception to
                    // logException; a new IllegalArgumentException with the same message is then
                    // thrown.
                    throw new IllegalArgumentException("文件过大超过[" + Integer.MAX_VALUE + "]，不可构建数组");
                } catch (Exception e) {
                    ImageLoader.getInstance().logException(TAG, "", e);
                    throw new IllegalArgumentException("文件过大超过[" + Integer.MAX_VALUE + "]，不可构建数组");
                }
            }
            try {
                throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
            } catch (Exception e) {
                ImageLoader.getInstance().logException(TAG, "", e);
                throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
            }
        }

    /**
     * Wraps a non-empty path in a File and returns readFileBytes' result; an empty or null path is
     * logged and then an IllegalArgumentException is thrown, like readFileBytes does for bad
     * files.
     */
    public static  byte[] readFileBytesByPath(String filepath) {
            if (!TextUtils.isEmpty(filepath)) {
                File file = new File(filepath);
                return readFileBytes(file);
            }
            try {
                throw new IllegalArgumentException("文件路径为空");
            } catch (Exception e) {
                ImageLoader.getInstance().logException(TAG, "", e);
                throw new IllegalArgumentException("文件路径为空");
            }
        }

    /**
     * Queries only the "_data" column and returns it from the first row, or null when the cursor
     * is null or has no rows. The cursor is closed in finally even after an early return.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
            Cursor cursor = null;
            String[] projection = {"_data"};
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
                return null;
            } catch (Exception e1) {
                ImageLoader.getInstance().logWarn(TAG, "" + e1);
                String innerPath = uri != null ? uri.getPath() : null;
                if (innerPath != null && innerPath.startsWith("/root")) {
                    innerPath = innerPath.replaceFirst("/root", "");
                    if (!TextUtils.isEmpty(innerPath)) {
                        return innerPath;
                    }
                }
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    /**
     * Adds every regular file under file to result, depth first, and returns the summed size.
     * Unlike getDirSize, the length() of each subdirectory entry is added too, though not that of
     * the top directory. A null file, a non-directory or an unreadable directory gives 0 and adds
     * nothing.
     */
    public static long collectFilesAndSize(List<File> result, File file) {
            if (file == null) {
                return 0L;
            }
            if (!file.isDirectory()) {
                return 0L;
            }
            File[] subFiles = file.listFiles();
            if (subFiles == null) {
                return 0L;
            }
            long sum = 0;
            for (File subFile : subFiles) {
                if (subFile.isFile()) {
                    sum = sum + subFile.length();
                    result.add(subFile);
                } else if (subFile.isDirectory()) {
                    sum = sum + subFile.length() + collectFilesAndSize(result, subFile);
                }
            }
            return sum;
        }

    /**
     * Like getExtension, but returns null unless the path exists on disk; an existing path without
     * a dot also gives null.
     */
    public static  String getExtensionIfExists(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            String str = null;
            if (file.exists()) {
                int iLastIndexOf = path.lastIndexOf(".");
                if (iLastIndexOf != -1) {
                    str = path.substring(iLastIndexOf + 1);
                    return str;
                }
                return str;
            }
            return null;
        }

    /**
     * Overwrites the file with data through a buffered stream, and closing it flushes the buffer.
     * Exceptions are printed, not rethrown, so the returned File does not prove the write
     * succeeded.
     */
    public static  File saveBytesToFile(byte[] data, String filepath) {
            BufferedOutputStream bos = null;
            File file = null;
            try {
                file = new File(filepath);
                FileOutputStream fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ex1) {
                        ex1.printStackTrace();
                    }
                }
            }
            return file;
        }

    /**
     * Hashes the file in 1 KiB chunks, stopping when read returns -1 or 0, and returns the hex
     * digest; any exception, such as a missing file, gives null.
     */
    public static String calculateFileDigest(String path) {
            byte[] buffer = new byte[1024];
            try {
                InputStream fis = new FileInputStream(path);
                MessageDigest digest = MessageDigest.getInstance("");
                while (true) {
                    int nread = fis.read(buffer);
                    if (nread > 0) {
                        digest.update(buffer, 0, nread);
                    } else {
                        fis.close();
                        return bytesToHex(digest.digest());
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }

    /**
     * Returns the part after the last '/', extension included, e.g. "/d/a.txt" gives "a.txt", and
     * logs it.
     */
    public static  String getFileName(String filepath) {
            String fileName = getNameFromPath(filepath);
            SupportFileUtil.lastIndexOfChar(fileName, '.');
            ImageLoader.getInstance().logEvent(TAG, "getFileName::" + fileName);
            return fileName;
        }

    /**
     * 47 is the character code of '/'. It returns the text after the last slash of the URI path: a
     * path without a slash gives null and one ending in '/' gives "".
     */
    public static String getUriFileName(Uri uri) {
            if (uri == null) {
                return null;
            }
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            String name = null;
            int iLastIndexOf = path.lastIndexOf(47);
            if (iLastIndexOf != -1) {
                name = path.substring(iLastIndexOf + 1);
            }
            return name;
        }

    /**
     * Without a '/' the input is returned unchanged, so a null path gives null and "a.txt" stays
     * "a.txt".
     */
    public static String getNameFromPath(String filepath) {
            int ix = lastIndexOfChar(filepath, '/');
            return ix == -1 ? filepath : filepath.substring(ix + 1);
        }

    /**
     * Strips the directory, then everything from the last dot: "/d/archive.tar.gz" gives
     * "archive.tar", and ".bashrc" gives "". Both the result and the case without a dot are
     * logged.
     */
    public static  String getFileNameWithoutExt(String filepath) {
            String fileName = getNameFromPath(filepath);
            int index = lastIndexOfChar(fileName, '.');
            if (index == -1) {
                ImageLoader.getInstance().logEvent(TAG, "getFileName::" + fileName);
                return fileName;
            }
            ImageLoader.getInstance().logEvent(TAG, "getFileName::" + fileName.substring(0, index));
            return fileName.substring(0, index);
        }

    public static String getFileDirectory(String filepath) {
            // Adding 1 keeps the trailing '/' in the result, e.g. "/d/a.txt" gives "/d/", and a
            // path without a slash gives index 0 and so "". getUniqueFilePath depends on that
            // trailing slash when it concatenates the new name.
            int ix = lastIndexOfChar(filepath, '/') + 1;
            if (ix == -1) {
                ImageLoader.getInstance().logEvent(TAG, "getFilePath::" + filepath);
                return filepath;
            }
            ImageLoader.getInstance().logEvent(TAG, "getFilePath::" + filepath.substring(0, ix));
            return filepath.substring(0, ix);
        }

    /**
     * Matches the downloads documents provider authority; getPathFromUri uses it to treat the
     * document id as a numeric download row.
     */
    public static  boolean isDownloadsDocument(Uri uri) {

            return "com.android.providers.downloads.documents".equals(uri.getAuthority());
        }

    /**
     * Matches the external storage documents provider, whose ids take the form
     * "volume:relative/path".
     */
    public static boolean isExternalStorageDocument(Uri uri) {
            return "com.android.externalstorage.documents".equals(uri.getAuthority());
        }

    /**
     * Matches the photos content provider authority, for which getPathFromUri returns the last
     * path segment instead of querying.
     */
    public static  boolean isGooglePhotosUri(Uri uri) {
            return "com.google.android.apps.photos.content".equals(uri.getAuthority());
        }

    /**
     * Matches the media documents provider, whose ids take the form "type:id" and map onto the
     * audio, image or video collections.
     */
    public static  boolean isMediaDocument(Uri uri) {
            return "com.android.providers.media.documents".equals(uri.getAuthority());
        }
}
