/*
 * Entry point of the text loader. It checks that the file exists, records its length, detected
 * charset, title and size class on the reader context, then runs FileDataLoadTask synchronously,
 * which chains the remaining load steps. A file of at most 5MB is read whole; a larger one is
 * scanned in mapped chunks.
 */
package app.reader.load;

import androidx.annotation.Nullable;

import com.hw.txtreaderlib.bean.LoadErrorEnum;

import java.io.File;

import app.reader.ReaderContext;
import app.reader.FileInfo;
import txtlisten.LoadCallback;
import app.reader.util.FileEncodingUtil;

public class TxtFileLoader {

    public static final String TAG = "TxtFileLoader";

    // 单位： b
    public static final long LARGE_FILE_BYTES = 5 * 1024 * 1024;

    /**
     * Builds a fresh FileInfo with zero start offset, index and chapter count; a null or blank
     * title falls back to the file name. 5MB is 5,242,880 bytes, and a file of exactly that length
     * still counts as small.
     */
    public final void fillFileInfo(String filePath, String title, ReaderContext readerContext) {
        File file = new File(filePath);

        FileInfo fileInfo = new FileInfo();
        fileInfo.length = file.length();
        fileInfo.path = filePath;
        fileInfo.charset = FileEncodingUtil.detectEncodingUniversal(filePath);
        fileInfo.smallFile = fileInfo.length <= LARGE_FILE_BYTES ? true : false;
        fileInfo.chapterCount = 0;
        fileInfo.startOffset = 0;
        fileInfo.startIndex = 0;

        if (title == null || title.trim().length() == 0) {
            title = file.getName();
        }

        fileInfo.name = title;

        readerContext.setReader(fileInfo);
    }

    public void loadFile(String filePath, @Nullable String title, ReaderContext readerContext, LoadCallback callback) {
        // A missing file reports FileNoExist and leaves the context's reader unchanged.
        if (!FileEncodingUtil.fileExists(filePath)) {
            callback.onError(LoadErrorEnum.FileNoExist);
            return;
        }

        callback.log(TAG, "1. initFile start");

        fillFileInfo(filePath, title, readerContext);

        callback.log(TAG, "1. initFile done :: " + readerContext.getReader().toString());

        // 小文件整体读取，大文件随机读取
        FileDataLoadTask fileDataLoadTask = new FileDataLoadTask(callback, readerContext, readerContext.getReader().smallFile);

        fileDataLoadTask.run();

    }
}
