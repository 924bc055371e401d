/*
 * Shared, lazily created file manager that builds a per-user web app root path and reports it
 * asynchronously.
 */
package app.file2;

import android.content.Context;

import com.baidu.hi.common.Constant;

public class WebAppManager extends BaseFileManager {

    public volatile static WebAppManager INSTANCE;

    public static WebAppManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WebAppManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebAppManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A uid of 0 selects the common folder. For uid 42 and name "demo" the path passed on is
     * prefix + "/42/webapp/root//demo/", where the double slash comes from the appended "/". A
     * null context falls back to Constant.DEFAULT_FILES_PATH.
     */
    public void loadWebAppRoot(Context context, long uid, String name, FileCallback callback) {
        String prefix = context == null ? Constant.DEFAULT_FILES_PATH : context.getFilesDir().getAbsolutePath();
        String path;
        if (uid == 0) {
            path = "/common/webapp/root/";
        } else {
            path = "/[1]/webapp/root/".replace("[1]", String.valueOf(uid));
        }
        path += "/" + name + "/";
        getFilePathAsync(prefix + path, callback);
    }
}
