// com.hw.txtreaderlib.main.TxtReaderBaseView, a class of the txt-reader library whose rest the
// tree holds in app.reader: the view that shows the page app.reader drew and turns pages on taps
// (left third back, right third forward, middle a single click for the host).
package com.hw.txtreaderlib.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import app.reader.LayoutConfig;
import app.reader.LineIndex;
import app.reader.Page;
import app.reader.PageManager;
import app.reader.ReaderConfig;
import app.reader.ReaderContext;
import app.reader.load.TxtConfigInitTask;
import app.reader.util.TaskExecutor;
import txtlisten.LoadCallback;

public class TxtReaderBaseView extends View {
    /** Told of a tap in the middle of the page. */
    public interface e_2 {
        void a();
    }

    /** Told when another page is shown: how far into the text it is (0..1), and whether the seek bar should follow. */
    public interface PageChangeListener {
        void onPageChange(float curPersent, boolean isSeekBarChange);
    }

    protected final ReaderContext readerContext;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private e_2 singleClickListener;
    private PageChangeListener pageChangeListener;
    private float downX;
    private float downY;

    public TxtReaderBaseView(Context context) {
        this(context, null);
    }

    public TxtReaderBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerContext = new ReaderContext(context);
        readerContext.setCallback(new LayoutConfig());
        applySize();
    }

    public void setOnSingleClickListener(e_2 listener) {
        singleClickListener = listener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** The view's size, or the screen's before the view is laid out. */
    protected void applySize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LayoutConfig layout = readerContext.getCallback();
        layout.viewWidth = getWidth() > 0 ? getWidth() : dm.widthPixels;
        layout.viewHeight = getHeight() > 0 ? getHeight() : dm.heightPixels;
        layout.paddingLeft = layout.marginLeft = getPaddingLeft();
        layout.paddingRight = getPaddingRight();
        layout.paddingTop = layout.marginTop = getPaddingTop();
        layout.paddingBottom = getPaddingBottom();
    }

    /** Loads and draws the page starting at position on the reader's worker; fromSeekBar tells the listener the seek bar moved already. */
    protected void showPage(long position, boolean fromSeekBar) {
        if (readerContext.getReader() == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> readerContext.getLoader().loadPages(Math.max(0, position), pageShown(fromSeekBar)));
    }

    /** Redraws and tells the listener on the main thread once a page is drawn. */
    protected LoadCallback pageShown(boolean fromSeekBar) {
        return new LoadCallback() {
            @Override
            public void onSuccess() {
                mainHandler.post(() -> {
                    invalidate();
                    Page page = readerContext.getEvents().getCurrent();
                    long total = PageManager.getInstance().total(readerContext);
                    if (pageChangeListener != null && page != null) {
                        float percent = total <= 0 ? 0f : (page.getEndOffset() + 1) / (float) total;
                        pageChangeListener.onPageChange(Math.min(percent, 1f), !fromSeekBar);
                    }
                });
            }

            @Override
            public void onUpdate(String step, Object obj) {
            }
        };
    }

    public boolean hasNextPage() {
        return readerContext.getEvents().getNextPage() != null;
    }

    public void nextPage() {
        Page next = readerContext.getEvents().getNextPage();
        if (next != null) {
            showPage(next.getStartOffset(), false);
        }
    }

    public void prePage() {
        Page first = readerContext.getEvents().getFirstPage();
        if (first != null) {
            showPage(first.getStartOffset(), false);
        }
    }

    /** The text size in px; the pages are laid out again from the shown one. */
    public void setTextSize(int size) {
        ReaderConfig.setTextSize(getContext(), size);
        relayout();
    }

    /** Applies the text settings and view size again and reloads from the shown page. */
    protected void relayout() {
        if (readerContext.getReader() == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            Page page = readerContext.getEvents().getCurrent();
            LineIndex lines = readerContext.getPageCache();
            if (page != null && lines != null) {
                int index = lines.indexOf(page.getStartOffset());
                readerContext.getReader().startIndex = index;
                readerContext.getReader().startOffset = (int) (page.getStartOffset() - lines.getLineStart(index));
            }
            PageManager.getInstance().clear();
            new TxtConfigInitTask(pageShown(false), readerContext).run();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applySize();
        relayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap page = readerContext.getHelper().getPageBitmap();
        if (page != null && !page.isRecycled()) {
            canvas.drawBitmap(page, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float slop = getWidth() / 10f;
                if (dx > slop) {
                    prePage();
                } else if (dx < -slop) {
                    nextPage();
                } else if (Math.abs(event.getY() - downY) <= slop) {
                    if (downX < getWidth() / 3f) {
                        prePage();
                    } else if (downX > getWidth() * 2 / 3f) {
                        nextPage();
                    } else if (singleClickListener != null) {
                        singleClickListener.a();
                    }
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
