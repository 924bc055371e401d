/*
 * On Android 9 and later, loads the web views of the pager's tabs one at a time while the main
 * thread is idle. initFragments takes the adapter's fragment stack and posts the first scheduling
 * step. Each idle pass pops one fragment and starts its web view, and that page's finish callback
 * schedules the next, so the loads run in series.
 */
package app.main;

import android.os.Build;
import android.os.Looper;

import com.baidu.hi.HiApplication;
import com.baidu.hi.adapter.MainTabPagerAdapter;
import com.baidu.hi.ui.WebFragment;
import com.baidu.hi.webapp.core.webview.HiWebView;

import java.util.Stack;

/**
 * 提前加载几个web页面
 */
public class WebFragmentPreloader {

    public final boolean isAndroidP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public Stack<WebFragment> fragmentStack;

    public interface OnPageFinishListener {
        void onPageFinished(HiWebView view, String url);
    }

    private boolean popFragmentAndLoad() {
        // A fragment that is not attached is popped and skipped, and the next idle pass is
        // scheduled straight away.
        WebFragment fragment = fragmentStack.empty() ? null : fragmentStack.pop();
        // a tab the pager has not attached yet has no context to build its web view in: it loads when shown
        if (fragment != null && fragment.isAdded()) {
            fragment.getWebAbility().setOnPageFinishListener((view, url) -> onPageLoaded(view, url));
            fragment.initWebView(true);
        } else {
            scheduleFragmentLoad();
        }
        //返回false=只会执行一次,返回true=会反复执行得到的这个idleHandler
        return false;
    }

    public final void scheduleFragmentLoad() {
        if (fragmentStack == null || fragmentStack.empty()) {
            return;
        }
        // Example: with three fragments on the stack, the top one loads first; the other two
        // follow, each after the previous page has finished.
        Looper.myQueue().addIdleHandler(() -> popFragmentAndLoad());
    }

    public void initFragments(MainTabPagerAdapter adapter) {
        if (!isAndroidP) { //预加载只针对 9.0 及以上
            return;
        }
        fragmentStack = adapter.getFragments();
        if (fragmentStack == null) {
            return;
        }
        // Posting means the first idle handler is added only once the handler's looper processes
        // this message.
        HiApplication.getInstance().getHandler().post(() -> scheduleFragmentLoad());
    }

    private void onPageLoaded(HiWebView view, String url) {
        scheduleFragmentLoad();
    }
}
