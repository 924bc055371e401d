/*
 * Last load stage. It takes the current page from the reader's events and the background bitmap
 * from its state, draws the page's lines onto that background, and stores the result as the draw
 * context's page bitmap. It then reports success to the load callback.
 */
package app.reader.load;

import android.graphics.Bitmap;

import txtbean.ReaderTask;

import app.reader.DrawContext;
import app.reader.Page;
import app.reader.ReaderContext;
import app.reader.util.BitmapUtil;
import txtlisten.LoadCallback;

/**
 * Stage 6: draws the lines of the current page onto the background bitmap and reports the load done.
 */
public class PageLayoutTask implements ReaderTask {

    public String tag = "PageLayoutTask";
    public LoadCallback callback;
    public ReaderContext readerContext;

    public PageLayoutTask(LoadCallback callback, ReaderContext readerContext) {
        this.callback = callback;
        this.readerContext = readerContext;
    }

    @Override
    public void run() {
        callback.log(tag, "6. start draw page");

        Page page = readerContext.getEvents().getCurrent();
        Bitmap background = readerContext.getState().getBitmap();
        DrawContext drawContext = readerContext.getHelper();
        // With no background bitmap nothing is drawn and the page bitmap is set to null, but
        // onSuccess below is still called.
        Bitmap drawn = background == null ? null : BitmapUtil.drawLines(background, drawContext,
                readerContext.getCallback(), readerContext.getReaderConfig(), page);
        drawContext.setPageBitmap(drawn);

        callback.log(tag, "6. end draw page " + (page != null ? page.toString() : "none"));

        callback.onSuccess();
    }
}
