/*
 * Shows a slide deck in a RootView, one slide at a time. Each callback it handles posts its work
 * to the main looper. A completed slide 0 becomes a small HTML page showing that slide's cached
 * image, and later slides go to the view through updateContent. onSizeChanged applies the size,
 * and onError puts up the error view. A failure while showing a slide is routed back through
 * onError, so it also ends on the main thread.
 */
package app.office.source;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.office.widget.RootView;

import java.util.List;

import app.office.util.OfficeUtils;

public class PptViewer implements OfficeCallback {

    public final RootView view;
    /**
     * Used both as the cache folder key for OfficeUtils.getCachePath and as the content type for
     * updateContent.
     */
    public final String type;

    public PptViewer(RootView view) {
        this.view = view;
        type = "ppt";
    }

    /**
     * Reached only through onSizeChanged, so it runs on the main thread. A failure shows the error
     * view instead of propagating.
     */
    private void applySize(int width, int height) {
        try {
            view.setHeightAndSize(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            view.displayError();
        }
    }

    @Override
    public void onError(final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new ErrorTask());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> applySize(width, height));
    }

    @Override
    public void onSheetInfo(int totalSheet, String html, int totalRow) {
    }

    @Override
    public void onHtmlReady(String html) {

    }

    @Override
    public void onTabs(List<String> tabs) {

    }

    @Override
    public void onSheetComplete(int index, int rowCount) {
        // index is the number of the slide reported done. LoadSlideTask treats 0 as the first load
        // and anything else as an update.
        new Handler(Looper.getMainLooper()).post(new LoadSlideTask(index));
    }

    public class LoadSlideTask implements Runnable {
        public final int slideIndex;

        public LoadSlideTask(int finalPos) {
            slideIndex = finalPos;
        }

        @Override
        public void run() {
            try {
                if (slideIndex == 0) {
                    view.removeLoading();
                    view.setTab(null, null);
                    // The first slide's image is read from the cache folder for ppt, as a path
                    // like <cache>/ppt_img_0.jpg.
                    String img = OfficeUtils.getCachePath(type) + "/ppt_img_0.jpg";
                    // The image path goes into the src attribute unescaped, so the page depends on
                    // the cache path containing no single quote.
                    String html = "<html><head><meta charset='utf-8' content='text/html'</meta></head>";
                    html += "<body id='body'>";
                    html += "<img src='" + img + "'/>";
                    html += "</body></html>";
                    view.loadHtml(html);
                } else {
                    // For example, index 3 calls updateContent(3, "ppt") and adds to the page that
                    // is already loaded.
                    view.updateContent(slideIndex, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onError posts an ErrorTask, so the error view appears on a later pass of the
                // main looper.
                onError(e.toString());
            }
        }
    }

    public class ErrorTask implements Runnable {

        @Override
        public void run() {
            view.setTab(null, null);
            view.displayError();
        }
    }
}
