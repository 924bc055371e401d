// Stand-in for com.woozzu.android.widget.IndexableListView (sample code, never published): a
// ListView whose fast scroll is an index bar of the adapter's sections (SectionIndexer) along
// the right edge; touching a section jumps to it and shows it large in the middle.
package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexableListView extends ListView {
    private boolean indexEnabled;
    private boolean touching;
    private int currentSection = -1;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.argb(64, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        previewPaint.setTextAlign(Paint.Align.CENTER);
        previewPaint.setTextSize(48 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Turns the section index bar on or off (the platform fast scroller stays off). */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return indexEnabled;
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] sections() {
        SectionIndexer indexer = indexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        return sections == null ? new Object[0] : sections;
    }

    private RectF barRect() {
        float margin = 4 * density;
        float width = 20 * density;
        return new RectF(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
    }

    private int sectionAt(float y, int count) {
        RectF bar = barRect();
        int index = (int) ((y - bar.top) / (bar.height() / count));
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (indexEnabled && sections().length > 0 && barRect().contains(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = sections();
        if (indexEnabled && sections.length > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (barRect().contains(ev.getX(), ev.getY())) {
                        touching = true;
                        jumpTo(sectionAt(ev.getY(), sections.length));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        jumpTo(sectionAt(ev.getY(), sections.length));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touching) {
                        touching = false;
                        currentSection = -1;
                        invalidate();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void jumpTo(int section) {
        currentSection = section;
        SectionIndexer indexer = indexer();
        if (indexer != null) {
            setSelection(indexer.getPositionForSection(section) + getHeaderViewsCount());
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (!indexEnabled || sections.length == 0) {
            return;
        }
        RectF bar = barRect();
        canvas.drawRoundRect(bar, 5 * density, 5 * density, barPaint);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + step * i + step / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        if (touching && currentSection >= 0 && currentSection < sections.length) {
            float size = 80 * density;
            RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                    (getWidth() + size) / 2, (getHeight() + size) / 2);
            previewPaint.setColor(Color.argb(96, 0, 0, 0));
            canvas.drawRoundRect(box, 8 * density, 8 * density, previewPaint);
            previewPaint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(sections[currentSection]), box.centerX(),
                    box.centerY() - (previewPaint.descent() + previewPaint.ascent()) / 2, previewPaint);
        }
    }
}
