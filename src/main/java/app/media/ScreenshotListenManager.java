/*
 * Detects new screenshots by watching the media store and reports each path to a
 * ScreenshotListener. startListening registers observers on the external image and video
 * collections; any change makes an observer read the newest row, and handleNewMedia accepts it
 * only if it was taken after listening began and within ten seconds, fits the screen in some
 * orientation and has a keyword in its path. A bounded list of handled paths keeps repeated
 * notifications for one file from reaching the listener twice, and stopListening clears it with
 * the observers.
 */
package app.media;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.permission.PermissionUtil;

import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListenManager {

    public static final String TAG = "ScreenShotListenManager";

    /**
     * Shared by all instances and measured by the first constructor; while it is null isScreenshot
     * skips the size test.
     */
    public static Point screenSize;// 屏幕的真实宽高

    // 截屏依据中的路径判断关键字
    public final static String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "screen"
    };

    /**
     * queryRecentMedia reads the cursor by index 0 to 3 in this order.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * 已回调过的路径
     */
    public final List<String> handledPaths = new ArrayList<>();

    /**
     * 启动时间
     */
    public long startTime;

    public final Context context;
    // 内容观察者
    public MediaContentObserver videoObserver;
    public MediaContentObserver imageObserver;
    public ScreenshotListener listener;// 截屏监听器

    /**
     * Observers post onChange to this main-looper handler, so the query and the listener callback
     * run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ScreenshotListenManager(Context context) {
        this.context = context.getApplicationContext();
        if (screenSize == null) {// 检测到手机真实的屏幕宽高
            screenSize = getRealScreenSize();
            if (screenSize != null) {
                LogUtil.d(TAG, "Screen Real Size: " + screenSize.x + " * " + screenSize.y);
            } else {
                LogUtil.w(TAG, "Get screen real size failed.");
            }
        }
    }

    public static ScreenshotListenManager create(Context context) {
        return new ScreenshotListenManager(context);
    }

    /**
     * 判断path是否已经检测到了
     */
    private boolean isDuplicatePath(String path) {
        if (handledPaths.contains(path)) {// 如果检测到已经执行过了； 则不在继续执行下去
            return true;
        } else {
            if (handledPaths.size() >= 20) {// 如果已有检测过路径大于等于20个， 那么移除前5个
                // Trimming before adding caps the list at 20: from 20 it drops to 15 and the add
                // makes 16; a dropped path can be reported again.
                handledPaths.subList(0, 5).clear();
            }
            handledPaths.add(path);// 保存路径
            return false;
        }
    }

    /**
     * 判断是否截屏
     */
    private boolean isScreenshot(String path, long dateTaken, int width, int height) {
        // Times are milliseconds: with startTime 1000000 and now 1015000, a row dated 1003000
        // fails as 12 seconds old, and one dated 999000 fails as earlier than startTime.
        if (dateTaken < startTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            LogUtil.d(TAG, "no screenshot");
            // 如果图片时间早于启动时间或者距今超过10秒则不是截图
            return false;
        } else if (screenSize != null &&
                ((width > screenSize.x || height > screenSize.y)
                        && (width > screenSize.y || height > screenSize.x))) {
            // 如果横竖两个方向上都超出屏幕真实尺寸，则就不是一张截屏
            return false;
        } else {// 检查路径中是否包含截屏关键字
            // The size test rejects only images too big both upright and turned: on a 1080 by 2400
            // screen, 2400 by 1080 passes while 3000 by 4000 fails.
            return !TextUtils.isEmpty(path) && checkScreenShot(path);
        }
    }

    /**
     * 检查路径中是否包含截屏关键字
     */
    private boolean checkScreenShot(String data) {
        // Lowercasing makes the match case-insensitive; since "screen" is itself a keyword, any
        // path containing it counts.
        String path = data.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取屏幕的真实尺寸
     */
    private Point getRealScreenSize() {
        Point screenSize = null;
        try {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getRealSize(screenSize);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return screenSize;
    }

    /**
     * 查询最新的媒体内容
     */
    public void queryRecentMedia(Uri contentUri) {
        Cursor cursor = null;
        try {
            String orderBy;
            // From R on the order carries no limit clause; either way only the first, most
            // recently added row is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                orderBy = MediaStore.Images.Media.DATE_ADDED + " desc";
            } else {
                orderBy = MediaStore.Images.Media.DATE_ADDED + " desc limit 1";
            }
            cursor = context.getContentResolver()
                    .query(contentUri, PROJECTION, null, null, orderBy);

            // A null or empty cursor ends the call without reaching the listener.
            if (cursor == null) {
                LogUtil.e(TAG, "Deviant logic.");
                return;
            }
            if (!cursor.moveToFirst()) {
                LogUtil.d(TAG, "Cursor no data.");
                return;
            }
            String data = cursor.getString(0);
            long dateTaken = cursor.getLong(1);
            int width = cursor.getInt(2);
            int height = cursor.getInt(3);
            // 处理获手机里面的截屏
            handleNewMedia(data, dateTaken, width, height);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // The cursor is closed after early returns and exceptions too, which are only logged.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleNewMedia(String data, long dateTaken, int width, int height) {
        if (isScreenshot(data, dateTaken, width, height)) {
            LogUtil.d(TAG, "ScreenShot: path = " + data + "; size = " + width + " * "
                    + height + "; date = " + dateTaken);
            // The listener check comes first, so with no listener a path is not recorded and can
            // be reported once one is set.
            if (listener != null && !isDuplicatePath(data)) {
                listener.onScreenshot(data);
            }
        } else {
            LogUtil.w(TAG,
                    "Media content changed, but not screenshot: path = " + data +
                            "; size = " + width + " * " + height + "; date = " + dateTaken);
        }
    }

    /**
     * 执行多媒体监听操作
     */
    public void startListening() {
        // Without storage permission nothing is registered and the call returns silently.
        if (!PermissionUtil.hasStoragePermission(context)) {
            return;
        }
        handledPaths.clear();
        // Media dated before this moment fails isScreenshot, so files existing before listening
        // are not reported.
        startTime = System.currentTimeMillis();

        // 创建内容观察者
        videoObserver = new MediaContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, handler);
        imageObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);

        // 注册内容观察者
        context.getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
        context.getApplicationContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
    }

    /**
     * Each observer is unregistered only if present, failures are logged, and resetting startTime
     * and the paths prepares for another startListening.
     */
    public void stopListening() {
        if (videoObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(videoObserver);
            } catch (Exception e) {
                LogUtil.d(TAG, "", e);
            }
            videoObserver = null;
        }
        if (imageObserver != null) {
            try {
                context.getContentResolver()
                        .unregisterContentObserver(imageObserver);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            imageObserver = null;
        }
        startTime = 0L;
        handledPaths.clear();
    }

    /**
     * 外部监听接口设置
     */
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    /**
     * 媒体内容观察者，内容变化时查询最新的媒体
     */
    public class MediaContentObserver extends ContentObserver {
        public final Uri uri;

        public MediaContentObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {// 当内容发生改变的时候会回调的函数
            super.onChange(selfChange);
            // Any change leads to a query of this observer's own collection; selfChange is not
            // used.
            queryRecentMedia(uri);
        }
    }
}
