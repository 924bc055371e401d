/*
 * Shows an old-format spreadsheet. onTabs posts a task that installs the sheet tabs with a click
 * listener. onHtmlReady posts a task that removes the loading indicator, activates the first tab
 * and loads the page HTML. A tab click then runs the page's onTabClick JavaScript function with
 * the tab's id and name, so switching sheets happens inside the loaded page instead of loading new
 * HTML. Both tasks run on the main looper.
 */
package app.office.source;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.office.widget.RootView;
import com.baidu.hi.office.widget.TabCallback;

import java.util.List;

public class XlsViewer implements OfficeCallback {

    public static final String TAG = "ExcelCallback";
    public final RootView view;
    /**
     * Chosen in LoadSheetTask: true refreshes content through updateContent instead of loading new
     * HTML. The constructor sets it to false.
     */
    public final boolean updateOnly;

    public XlsViewer(RootView view) {
        this.view = view;
        updateOnly = false;
    }

    // Escapes a value for use inside a single-quoted JavaScript string.
    private static String escapeJs(String value) {
        // Null passes through, and string concatenation then writes it as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslash added before each quote is not doubled
        // again. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onError(final String errorMsg) {

    }

    @Override
    public void onSheetInfo(int totalSheet, String html, int totalRow) {

    }

    @Override
    public void onHtmlReady(String html) {
        new Handler(Looper.getMainLooper()).post(new LoadSheetTask(html));
    }

    @Override
    public void onTabs(List<String> tabs) {
        new Handler(Looper.getMainLooper()).post(new SetTabsTask(tabs));
    }

    @Override
    public void onSheetComplete(int index, int rowCount) {

    }

    public class SetTabsTask implements Runnable {
        public final List tabs;

        public SetTabsTask(List sheets) {
            tabs = sheets;
        }

        @Override
        public void run() {
            view.setTab(tabs, new TabClickListener());
        }

        public class TabClickListener implements TabCallback {

            @Override
            public void onTabAction(String tabName, String tabId, int index) {
                try {
                    // With tab id s2 and name Q1, the code is javascript:onTabClick('s2', 'Q1').
                    String code = "javascript:onTabClick('" + escapeJs(tabId) + "', '" + escapeJs(tabName) + "')";
                    new StringBuilder().append("load js: ").append(code);
                    // A failure here is only printed, so a tab click that fails leaves the current
                    // sheet shown with no error view.
                    view.loadContent(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class LoadSheetTask implements Runnable {

        public final String html;

        public LoadSheetTask(String html) {
            this.html = html;
        }

        @Override
        public void run() {
            try {
                if (updateOnly) {
                    view.updateContent(null, "xls");
                } else {
                    view.removeLoading();
                    // The first tab is marked active before its HTML loads, matching the sheet the
                    // page opens on.
                    view.activeTab(0, true);
                    view.loadHtml(html);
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
