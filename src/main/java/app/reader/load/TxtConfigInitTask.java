/*
 * Third load step. It resets text colour, size and background from the context's defaults and
 * replaces the page bitmap with a solid background of the view size. It then computes lines per
 * page, configures the shared paint and starts page loading on the same thread. Files flagged
 * small go to TxtPageCacheTask from the reader's saved offset and index. Others go to
 * TxtPageRandomLoadTask, from the current page's start when one exists, else from offset 0 with
 * the cache enabled.
 */
package app.reader.load;

import android.graphics.Paint;

import txtbean.ReaderTask;

import app.reader.DrawContext;
import app.reader.LayoutConfig;
import app.reader.ReaderConfig;
import app.reader.ReaderContext;
import txtlisten.LoadCallback;
import app.reader.util.BitmapUtil;

/**
 * 初始化记录现在使用的 Tool 参数
 */
public class TxtConfigInitTask implements ReaderTask {
    public String tag = "TxtConfigInitTask";

    public LoadCallback callback;
    public ReaderContext readerContext;

    public TxtConfigInitTask(LoadCallback callback, ReaderContext readerContext) {
        this.callback = callback;
        this.readerContext = readerContext;
    }

    @Override
    public void run() {

        callback.log(tag, "3. start TxtConfigInitTask");

        ReaderConfig readerConfig = readerContext.getReaderConfig();

        loadPaintStyle(readerContext, readerConfig);

        // The old bitmap is recycled before the new one is set so its pixel memory is released; it
        // cannot be drawn after this.
        if (readerContext.getState().getBitmap() != null) {
            readerContext.getState().getBitmap().recycle();
        }

        int width = readerContext.getCallback().viewWidth;
        int height = readerContext.getCallback().viewHeight;

        // apply bitmap
        readerContext.getState().setBitmap(BitmapUtil.createSolidBitmap(readerConfig.backgroundColor, width, height));

        // Must follow loadPaintStyle, since linesPerPage uses the freshly loaded textSize.
        computeLayout(readerContext);
        // apply paint.
        applyPaintConfig(readerContext.getHelper(), readerContext.getReaderConfig());

        callback.log(tag, "2. end TxtConfigInitTask");

        int pos = 0;
        int index = 0;

        if (readerContext.getReader() != null) {
            pos = readerContext.getReader().startOffset;
            index = readerContext.getReader().startIndex;
        }

        if (readerContext.getReader() != null && readerContext.getReader().smallFile) {
            new TxtPageCacheTask(pos, index, callback, readerContext).run();
        } else {
            if (readerContext.getEvents() != null && readerContext.getEvents().getCurrent() != null) {
                new TxtPageRandomLoadTask(readerContext.getEvents().getCurrent().getStartOffset(), callback, readerContext, false).run();
            } else {
                new TxtPageRandomLoadTask(0, callback, readerContext, true).run();
            }
        }
    }

    /**
     * Writes contentWidth and linesPerPage into the shared LayoutConfig. Adding one lineSpacing
     * lets the last line go without a trailing gap. For example, viewHeight 1000, paddings 24 and
     * 24, textSize 40 and lineSpacing 8 give (952 + 8) / 48 = 20 lines, where 952 / 48 alone would
     * give 19.
     */
    public final void computeLayout(ReaderContext readerContext) {
        LayoutConfig layoutConfig = readerContext.getCallback();

        layoutConfig.contentWidth = layoutConfig.viewWidth - layoutConfig.paddingLeft - layoutConfig.paddingRight;

        int lineHeight = readerContext.getReaderConfig().textSize + layoutConfig.lineSpacing;

        int totalHeight = layoutConfig.viewHeight - layoutConfig.paddingTop - layoutConfig.paddingBottom;

        // 默认多出一行高度
        layoutConfig.linesPerPage = (totalHeight + layoutConfig.lineSpacing) / lineHeight;
    }

    /**
     * Static so that DrawPrepareTask can reapply the same settings; it changes only the paint, not
     * the config.
     */
    public static void applyPaintConfig(DrawContext drawContext, ReaderConfig readerConfig) {
        drawContext.paint.setTextSize(readerConfig.textSize);
        drawContext.paint.setTextAlign(Paint.Align.LEFT);
        drawContext.paint.setColor(readerConfig.textColor);
        drawContext.paint.setAntiAlias(true);
    }

    public final void loadPaintStyle(ReaderContext readerContext, ReaderConfig readerConfig) {
        readerConfig.textColor = ReaderConfig.getDefaultTextColor(readerContext.context);
        readerConfig.textSize = ReaderConfig.getTextSize(readerContext.context);
        readerConfig.backgroundColor = ReaderConfig.getDefaultBackground(readerContext.context);
    }
}
