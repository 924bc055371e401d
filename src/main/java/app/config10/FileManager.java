package app.config10;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File steps of image sending: HEIF detection and conversion to JPG, and copies.
 */
public final class FileManager {

    private static final String TAG = "FileManager";

    private FileManager() {
    }

    /**
     * @param type a type from FileTypeUtil.detectFileType ("heif", "heic_1", ...)
     */
    public static boolean isHeifType(String type) {
        return type != null && (type.startsWith("heic") || type.startsWith("heif"));
    }

    /**
     * Writes the image as JPG into the compressed directory.
     *
     * @return path of the JPG, or the given path when it could not be converted
     */
    public static String compressToJpgFile(String path) {
        String target = StoragePaths.compressedDir + baseName(path) + ".jpg";
        return writeJpg(path, target) ? target : path;
    }

    /**
     * Converts a file of the image directory to a JPG beside it.
     *
     * @return name of the JPG in the image directory, or the given name when it could not be converted
     */
    public static String compressToCacheJpg(String fileName) {
        String jpgName = baseName(fileName) + ".jpg";
        return writeJpg(StoragePaths.imageDir + fileName, StoragePaths.imageDir + jpgName) ? jpgName : fileName;
    }

    /**
     * @return 1 when the copy was made, 0 otherwise
     */
    public static int copyFileByPath(String from, String to) {
        return SupportFileUtil.copyFileByPath(from, to) ? 1 : 0;
    }

    private static String baseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static boolean writeJpg(String from, String to) {
        Bitmap bitmap = BitmapFactory.decodeFile(from);
        if (bitmap == null) {
            return false;
        }
        File out = new File(to);
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            LogUtil.e(TAG, "writeJpg", e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
