/*
 * Shows a new-format spreadsheet whose sheets become separate HTML files as conversion goes on.
 * onSheetComplete records each finished sheet index in sheets. Picking a tab stores sheetIndex and
 * posts the viewer itself as a Runnable. run then loads that sheet's file if its index is
 * recorded, or else shows progress and polls again every 200 ms. onSheetInfo passes on row
 * progress at most once a second, and onError cancels the pending poll and shows the error view.
 * Callbacks post to the main looper, while the poll runs on handler.
 */
package app.office.source;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.hi.office.widget.RootView;
import com.baidu.hi.office.widget.TabCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.office.util.OfficeUtils;

public class XlsxViewer implements OfficeCallback, Runnable {

    public static final String TAG = "ExcelxCallback";
    /**
     * Added to in SheetCompleteTask's constructor, on the thread calling onSheetComplete, and read
     * by run on handler's thread, so the list is synchronized. A duplicate index does not change
     * what contains returns.
     */
    public final List<Integer> sheets = Collections.synchronizedList(new ArrayList<Integer>());
    public final RootView view;
    /**
     * new Handler() binds to the looper of the thread that constructs the viewer. That thread must
     * have a looper, or the constructor throws.
     */
    public final Handler handler = new Handler();
    /**
     * Starts at 0, so the first row update always passes the one-second check.
     */
    public long lastRowTime;
    /**
     * The sheet picked last. SheetSwitchTask writes it and each poll in run reads it. Starts at 0.
     */
    public int sheetIndex;

    public XlsxViewer(RootView view) {
        this.view = view;
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onError(String reason) {
        new StringBuilder().append("reason: ").append(reason);
        new Handler(Looper.getMainLooper()).post(new ErrorTask());
    }

    @Override
    public void run() {
        try {
            // The path is computed on every pass, but it is used only once the sheet is recorded.
            String d = OfficeUtils.getSheetHtmlPath(sheetIndex);
            // Until onSheetComplete has reported sheetIndex, this re-posts itself every 200 ms
            // with the progress shown. A tab switch or a reported error removes the pending poll.
            if (!sheets.contains(sheetIndex)) {
                handler.postDelayed(this, 200);
                view.setProgressStatus(View.VISIBLE);
            } else {
                view.setProgressStatus(View.GONE);
                view.loadContent("file://" + d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.displayError();
        }
    }

    @Override
    public void onSheetInfo(int totalSheet, String html, int totalRow) {
        // Only totalSheet is passed on, and it becomes the task's row value.
        new Handler(Looper.getMainLooper()).post(new RowProgressTask(totalSheet));
    }

    @Override
    public void onHtmlReady(String html) {

    }

    @Override
    public void onTabs(List<String> tabs) {
        new Handler(Looper.getMainLooper()).post(new TabsTask(tabs));
    }

    @Override
    public void onSheetComplete(int index, int rowCount) {
        // The SheetCompleteTask constructor runs here on the reporting thread and records index
        // before the task is queued.
        new Handler(Looper.getMainLooper()).post(new SheetCompleteTask(index, rowCount));
    }

    public class ErrorTask implements Runnable {

        @Override
        public void run() {
            // Removing the self-posted poll stops it from turning the progress indicator back on
            // after the error view is shown.
            handler.removeCallbacks(XlsxViewer.this);
            try {
                view.setProgressStatus(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.displayError();
        }
    }

    public class RowProgressTask implements Runnable {

        public final int row;

        public RowProgressTask(int row) {
            this.row = row;
        }

        @Override
        public void run() {
            try {
                // Only a value of 1 is shown. With calls at 0 ms, 400 ms and 1500 ms, the first
                // and third are shown, because each must come more than 1000 ms after the last one
                // shown.
                if (row == 1) {
                    long time = System.currentTimeMillis();
                    if (time - lastRowTime > 1000) {
                        view.onSheetRowComplete(row);
                        lastRowTime = time;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(e.toString());
            }
        }
    }

    public class SheetCompleteTask implements Runnable {

        public final int index;
        public final int rowCount;

        public SheetCompleteTask(int index, int rowCount) {
            // Recording happens in the constructor, not in run, so the index is visible to a
            // waiting poll as soon as onSheetComplete returns, even before the main thread runs
            // this task.
            sheets.add(index);
            this.index = index;
            this.rowCount = rowCount;
        }

        @Override
        public void run() {
            try {
                view.onSheetComplete(index, rowCount);
            } catch (Exception e) {
                e.printStackTrace();
                onError(e.toString());
            }
        }
    }

    public class TabsTask implements Runnable {
        public final List tabs;

        public TabsTask(List sheets) {
            tabs = sheets;
        }

        @Override
        public void run() {
            view.setTab(tabs, new TabSwitchListener());
        }

        public class TabSwitchListener implements TabCallback {

            @Override
            public void onTabAction(String tabName, String tabId, int index) {
                // Constructing SheetSwitchTask here switches sheetIndex at once on the callback's
                // thread. Only the restart of polling waits for the main looper.
                new Handler(Looper.getMainLooper()).post(new SheetSwitchTask(index));
            }

            public class SheetSwitchTask implements Runnable {
                public SheetSwitchTask(int index) {
                    // Changing the index and cancelling the old poll together means a poll for the
                    // previous sheet cannot load the wrong file after the switch.
                    sheetIndex = index;
                    handler.removeCallbacks(XlsxViewer.this);
                }

                @Override
                public void run() {
                    // Posting to handler, not running inline, starts one fresh poll. An
                    // already-recorded sheet loads on that first pass, and otherwise polling
                    // starts.
                    handler.post(XlsxViewer.this);
                }
            }
        }

    }
}
