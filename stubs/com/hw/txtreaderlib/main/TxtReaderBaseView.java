// Stand-in for com.hw.txtreaderlib.main.TxtReaderBaseView of the TxtReader library (JitPack only):
// the view that draws one page of the text and turns pages on taps (left third back, right third
// forward, middle a single click for the host).
package com.hw.txtreaderlib.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Deque;

public class TxtReaderBaseView extends View {
    /** Told of a tap in the middle of the page. */
    public interface e_2 {
        void a();
    }

    /** Told when another page is shown: how far into the text it is (0..1), and whether the seek bar should follow. */
    public interface PageChangeListener {
        void onPageChange(float curPersent, boolean isSeekBarChange);
    }

    /** Characters laid out at most for one page. */
    private static final int PAGE_CHARS = 3000;

    protected final TxtReaderContext readerContext = new TxtReaderContext();
    protected final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Deque<Long> backStack = new ArrayDeque<>();
    private e_2 singleClickListener;
    private PageChangeListener pageChangeListener;
    private StaticLayout pageLayout;
    private float downX;
    private float downY;

    public TxtReaderBaseView(Context context) {
        this(context, null);
    }

    public TxtReaderBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(readerContext.config.a);
    }

    public void setOnSingleClickListener(e_2 listener) {
        singleClickListener = listener;
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Shows the page starting at position; fromSeekBar tells the listener the seek bar moved already. */
    protected void showPage(long position, boolean clearBack, boolean fromSeekBar) {
        String text = readerContext.text;
        long start = Math.max(0, Math.min(position, text.length()));
        if (clearBack) {
            backStack.clear();
        }
        readerContext.pageData.current.start = start;
        layoutPage();
        postInvalidate();
        if (pageChangeListener != null) {
            float percent = text.isEmpty() ? 0f : readerContext.pageData.current.end / (float) text.length();
            pageChangeListener.onPageChange(Math.min(percent, 1f), !fromSeekBar);
        }
    }

    /** Lays out as many lines from the page start as fit the view height, and sets the page end. */
    private void layoutPage() {
        TxtReaderContext.Page page = readerContext.pageData.current;
        String text = readerContext.text;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int start = (int) page.start;
        int end = Math.min(text.length(), start + PAGE_CHARS);
        if (width <= 0 || height <= 0) {
            pageLayout = null;
            page.end = end;
            return;
        }
        StaticLayout layout = new StaticLayout(text.substring(start, end), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        int lines = layout.getLineCount();
        while (lines > 1 && layout.getLineBottom(lines - 1) > height) {
            lines--;
        }
        int pageEnd = lines == 0 ? 0 : layout.getLineEnd(lines - 1);
        page.end = start + pageEnd;
        pageLayout = new StaticLayout(text.substring(start, (int) page.end), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
    }

    public boolean hasNextPage() {
        return readerContext.pageData.current.end < readerContext.text.length();
    }

    public void nextPage() {
        if (hasNextPage()) {
            backStack.push(readerContext.pageData.current.start);
            showPage(readerContext.pageData.current.end, false, false);
        }
    }

    public void prePage() {
        TxtReaderContext.Page page = readerContext.pageData.current;
        if (page.start <= 0) {
            return;
        }
        // Without a remembered start (after a jump), one page's worth of characters back.
        long start = backStack.isEmpty() ? Math.max(0, page.start - (page.end - page.start)) : backStack.pop();
        showPage(start, false, false);
    }

    /** The text size in px; the page is laid out again from its start. */
    public void setTextSize(int size) {
        readerContext.config.a = size;
        paint.setTextSize(size);
        backStack.clear();
        showPage(readerContext.pageData.current.start, false, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pageLayout.draw(canvas);
            canvas.restore();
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
