/*
 * Writes a bitmap as a PNG file at a given path, removing any existing file first. It reports the
 * outcome through the callback rather than a return value.
 */
package app.util2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baidu.hi.voice.whiteboard.WhiteBoardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    public static final String TAG = "ImageUtils";

    public static void saveBitmap(final Bitmap bitmap, final String path,final @NonNull WhiteBoardManager.ResultCallback callback) {
        File file = new File(path);
        if (file.exists()) {
            // A file that cannot be deleted ends the save with false before anything is written.
            if (!file.delete()) {
                callback.onResult(false);
                Logger2.error2(TAG, "delete file failed:" + file.getName(), new Exception("delete file failed"));
                return;
            }
        } else {
            // A mkdirs failure is only logged; the later file creation or stream open then reports
            // the failure.
            if (file.getParentFile() != null && !file.getParentFile().mkdirs()) {
                Logger2.error2(TAG, "mkdir failed:" + file.getParentFile().getName(), new Exception("delete file failed"));
            }
        }
        try {
            if (!file.createNewFile()){
                Logger2.error2(TAG, "createNewFile file failed:" + file.getName(), new Exception("createNewFile failed:"));
            }
        } catch (IOException e) {
            callback.onResult(false);
            Logger2.error2(TAG,"",e);
            return;
        }

        OutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            callback.onResult(false);
            Logger2.error2(TAG,"",e);
            return;
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            try {
                // Closing in finally ensures the stream is closed even if flush fails. The
                // callback receives the compress result, or false if an IOException occurs here.
                fos.flush();
            } finally {
                fos.close();
            }
            callback.onResult(compressed);
        } catch (IOException e) {
            callback.onResult(false);
            Logger2.error2(TAG, "", e);
        }
    }


}
