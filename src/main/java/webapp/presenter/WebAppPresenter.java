/*
 * Operations a web app page needs from its presenter: resolving URLs and cached resources, opening
 * chats, the home page, tasks and shared text, checking that app data is ready, following page
 * start and finish, and saving a cookie per host.
 */
package webapp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.TaskJsonEntityFastJson;

public interface WebAppPresenter {
    String getLocalPath(String path);

    String getCachedResource(Context context, String appId, String title);

    void scheduleTask(Context context, long taskId, long startTime, long endTime, String title);

    void setCurrentUrl(String url);

    void openChat(Context context, long uid, long chatType);

    void openHomePage(Context context);

    boolean isWebAppAvailable(String url);

    void sendText(Context context, String text, String target);

    void addTask(Context context, String appId, TaskJsonEntityFastJson task);

    String resolveUrl(String appId, String url, String input);

    void onAuthedStateChanged();

    void onPageFinished(HiWebView webView, String url);

    void onPageStarted(HiWebView webView, String url, Bitmap favicon);

    /**
     * Reports whether the bridge script is present in the current page.
     */
    boolean isJsLoaded();

    void release();

    boolean saveAccount(String host, String cookie);
}
