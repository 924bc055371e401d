package newhome;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.BdExploreView;

/**
 * The web view of the floating study window: made for a container, then told which page to load.
 */
public class DuStudyWebViewHelper {
    public static final String TAG = "DuStudyWebViewHelper";
    public final Context context;
    public BdExploreView exploreView;

    public DuStudyWebViewHelper(Context context) {
        this.context = context;
    }

    public BdExploreView createExploreView(FrameLayout container, String url) {
        LogUtil.d(TAG, "createExploreView " + url);
        exploreView = new BdExploreView(container.getContext());
        return exploreView;
    }

    public void loadUrl(String url) {
        if (exploreView != null) {
            exploreView.getWebView().loadUrl(url);
        }
    }
}
