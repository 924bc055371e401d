/*
 * Shows a word-processor document in a RootView. onHtmlReady posts a LoadHtmlTask to the main
 * looper, and the task clears the tabs, removes the loading indicator, loads the HTML and then
 * calls onSizeChanged(0, 0). An exception while loading or sizing shows the view's error display
 * instead of reaching the caller. The other callbacks do nothing here.
 */
package app.office.source;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.office.widget.RootView;

import java.util.List;

public class DocViewer implements OfficeCallback {

    /**
     * Chosen in LoadHtmlTask: true refreshes existing content through updateContent instead of
     * loading new HTML. The constructor sets it to false.
     */
    public final boolean updateOnly;
    public final RootView view;

    public DocViewer(RootView view) {
        this.view = view;
        updateOnly = false;
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        // Runs on the calling thread. LoadHtmlTask calls it on the main thread after the HTML is
        // loaded, so sizing follows the load.
        try {
            view.setHeightAndSize(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            view.displayError();
        }
    }

    @Override
    public void onError(final String errorMsg) {

    }

    @Override
    public void onSheetInfo(int totalSheet, String html, int totalRow) {
    }

    @Override
    public void onHtmlReady(String html) {
        // Posting to the main looper means the view is changed on the main thread, whatever thread
        // reports the HTML.
        new Handler(Looper.getMainLooper()).post(new LoadHtmlTask(html));
    }

    @Override
    public void onTabs(List<String> tabs) {

    }

    @Override
    public void onSheetComplete(int index, int rowCount) {

    }

    public class LoadHtmlTask implements Runnable {

        public final String html;

        public LoadHtmlTask(String html) {
            this.html = html;
        }

        @Override
        public void run() {
            try {
                if (updateOnly) {
                    view.updateContent(null, "doc");
                } else {
                    // Null tabs and a null listener are passed, as PptViewer also does, before the
                    // HTML is loaded.
                    view.setTab(null, null);
                    view.removeLoading();
                    view.loadHtml(html);
                    // Sizing runs only after loadHtml. Its own failure shows the error view inside
                    // onSizeChanged and does not reach the catch below.
                    onSizeChanged(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onError is empty in this class, so the error view is shown here directly.
                view.displayError();
                onError(e.toString());
            }
        }
    }
}
