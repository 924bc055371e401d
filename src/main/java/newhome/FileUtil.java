package newhome;

import android.content.Context;
import android.net.Uri;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.FileUtil2;

import java.io.File;
import java.io.IOException;

/**
 * FileUtil2's file helpers under the names the web, forward and main page code use, and the
 * check that a file URI does not point into the app's own private storage.
 */
public class FileUtil extends FileUtil2 {

    /**
     * The file name without its extension.
     */
    public static String getMainName(String fileName) {
        return getFileNameWithoutExtension(fileName);
    }

    public static String getDisplayName(String fileName) {
        return getFileNameWithoutExtension(fileName);
    }

    public static String getExtension(String fileName) {
        return getFileExtension(fileName);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return resolveUriPath(context, uri, new StringBuilder());
    }

    /**
     * Reads a text file kept in the app's private files.
     */
    public static String readText(String fileName, Context context) {
        return readPrivateFileFully(fileName, context);
    }

    /**
     * True for a file URI inside the app's data directory, which other apps must not be handed.
     */
    public static boolean isPrivateFileUri(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(HiApplication.context.getApplicationInfo().dataDir)
                    .getCanonicalPath();
            return path.startsWith(dataDir);
        } catch (IOException e) {
            return true;
        }
    }
}
