/*
 * Decodes a data URL with DataUrlSerializer and writes the resulting bytes to a file, reporting
 * success as a boolean instead of throwing.
 */
package app.webutil;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.dataurl.DataUrlSerializer;
import com.baidu.hi.utils.dataurl.IDataUrlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class WebAppUtils {

    public static final String LOG_TAG = "WebAppUtils";

    /**
     * 保存DataURL到指定的目标文件
     *
     * @param dataUrl DataURL
     * @param filepath 文件路径
     * @return 是否成功
     */
    public static boolean saveDataUrlToFile(String dataUrl, String filepath) {
        IDataUrlSerializer serializer = new DataUrlSerializer();
        try {
            // A malformed data URL is caught below and yields false, and no file is opened in that
            // case.
            return writeToFile(filepath, serializer.unserialize(dataUrl).getData());
        } catch (MalformedURLException mue) {
            LogUtil.e(LOG_TAG, "saveData2File", mue);
            return false;
        }
    }


    /**
     * Overwrites fileName with data; any IOException, including a path that cannot be opened, is
     * logged and gives false.
     */
    public static boolean writeToFile(String fileName, byte[] data) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(fileName);
            os.write(data);
            os.flush();
            os.close();
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "File write failed: ", e);
            return false;
        } finally {
            // Runs on both outcomes so the stream is closed even if write or flush threw; a
            // failure here is only logged and leaves the result unchanged.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "writeToFile: ", e);
                }
            }
        }
        return true;
    }
}
