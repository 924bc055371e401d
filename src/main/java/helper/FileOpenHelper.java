package helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.hi.activities.album.PhotoDraweePagerAdapter;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.Locale;

import app.webresource.WebResourceManager;
import callback.ZensaLioCallback;

/**
 * Opens an image in the image reader page (HiAppActivity type 1), which offers OCR on it.
 */
public final class FileOpenHelper {

    public static final String TAG = "FileOpenHelper";
    public static final String READER_PACKAGE_ID = "client_app_image_reader_mobile";
    public static final int HI_APP_TYPE_IMAGE_READER = 1;

    private static final FileOpenHelper INSTANCE = new FileOpenHelper();

    private FileOpenHelper() {
    }

    public static FileOpenHelper getInstance() {
        return INSTANCE;
    }

    /** Fetches the reader's offline package ahead, so the first OCR opens without waiting. */
    public void init(Activity activity) {
        WebResourceManager.getInstance().loadAsync(activity, READER_PACKAGE_ID, new ZensaLioCallback() {
            @Override
            public void onFail(String uniqueId) {
                LogUtil.w(TAG, "reader package not ready: " + uniqueId);
            }
        });
    }

    /** The photo shown in the pager goes to the reader with its chat; origin tells button from menu. */
    public void startOcr(Activity activity, PhotoDraweePagerAdapter adapter, long chatId, int chatType, boolean fromButton) {
        Photo photo = adapter == null ? null : adapter.getCurrentPhoto();
        if (activity == null || photo == null || TextUtils.isEmpty(photo.photoPath)) {
            return;
        }
        launch(activity, photo.photoPath, chatType, chatId, "chat", fromButton ? "button" : "menu");
    }

    /** A local image file outside a chat. */
    public void open(Activity activity, String filePath) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        launch(activity, filePath, 0, 0L, "file", "menu");
    }

    /** The reader page's query: the UI language. */
    public String getUrlSuffix() {
        return "?lang=" + (Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "zh-Hans" : "en_US");
    }

    private void launch(Activity activity, String path, int chatType, long chatId, String source, String origin) {
        Intent intent = new Intent(activity, HiAppActivity.class);
        intent.putExtra(HiAppActivity.HI_APP_TYPE_EXTRA, HI_APP_TYPE_IMAGE_READER);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        intent.putExtra("source", source);
        intent.putExtra("path", path);
        intent.putExtra("origin", origin);
        intent.putExtra("env", "android");
        intent.putExtra("md5", FileUtil2.getFileMd5Quietly(path));
        activity.startActivity(intent);
    }
}
