package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.activities.album.PhotoDraweePagerAdapter;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

/**
 * Opens the image reader (type 1 of HiAppActivity) on a local image to recognise its text.
 * The page reads the image and its chat from the extras and from the query built here.
 */
public class FileOpenHelper {

    private static final FileOpenHelper INSTANCE = new FileOpenHelper();

    private String origin = "";
    private String urlSuffix = "";

    public static FileOpenHelper getInstance() {
        return INSTANCE;
    }

    /** The next recognition is started from a chat's image preview. */
    public void init(Activity activity) {
        origin = activity.getClass().getSimpleName();
    }

    /** Recognises a downloaded web image that belongs to no chat. */
    public void open(Activity activity, String filePath) {
        start(activity, filePath, 0L, 0, "web");
    }

    /** Recognises the photo the preview shows; fromButton tells the OCR button from the menu. */
    public void startOcr(Activity activity, PhotoDraweePagerAdapter adapter, long chatId, int chatType, boolean fromButton) {
        Photo photo = adapter == null ? null : adapter.getCurrentPhoto();
        if (photo == null || TextUtils.isEmpty(photo.photoPath)) {
            return;
        }
        start(activity, photo.photoPath, chatId, chatType, fromButton ? "button" : "menu");
    }

    private void start(Activity activity, String path, long chatId, int chatType, String source) {
        urlSuffix = "?source=" + Uri.encode(source) + "&chatType=" + chatType + "&chatId=" + chatId;
        Intent intent = new Intent(activity, HiAppActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        intent.putExtra("source", source);
        intent.putExtra("path", path);
        intent.putExtra("origin", origin);
        intent.putExtra("md5", FileUtil2.getFileMd5Quietly(path));
        activity.startActivity(intent);
    }

    /** Query appended to the reader page's url for the recognition last started. */
    public String getUrlSuffix() {
        return urlSuffix;
    }
}
