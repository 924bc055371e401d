/*
 * Fifth load step. It reapplies the text paint settings from the reader config to the shared
 * drawing helper, forces the paint colour to white, then runs page layout on the same thread.
 */
package app.reader.load;

import android.graphics.Color;

import txtbean.ReaderTask;

import app.reader.DrawContext;
import app.reader.ReaderConfig;
import app.reader.ReaderContext;
import txtlisten.LoadCallback;

public class DrawPrepareTask implements ReaderTask {

    public String tag = "DrawPrepareTask";

    public LoadCallback callback;
    public ReaderContext readerContext;

    public DrawPrepareTask(LoadCallback callback, ReaderContext readerContext) {
        this.callback = callback;
        this.readerContext = readerContext;
    }

    @Override
    public void run() {

        callback.log(tag, "5. start do DrawPrepare");

        setupPaint(readerContext.getHelper(), readerContext.getReaderConfig());

        // Set after setupPaint, so white replaces the configured text colour that applyPaintConfig
        // has just written.
        readerContext.getHelper().paint.setColor(Color.WHITE);

        // 开始分页
        new PageLayoutTask(callback, readerContext).run();

    }

    public final void setupPaint(DrawContext drawContext, ReaderConfig readerConfig) {
        TxtConfigInitTask.applyPaintConfig(drawContext, readerConfig);
    }
}
