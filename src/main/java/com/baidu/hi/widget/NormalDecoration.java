package com.baidu.hi.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sticky group headers for a RecyclerView. Items are grouped by consecutive equal header names
 * (getHeaderName). The first item of a group gets a top offset of headerHeight, and the
 * header band with the group name is drawn there; the header of the group at the top stays pinned
 * and is pushed up by the next group's header as it arrives. Call onDestroy when the list goes
 * away to drop the cached header texts.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header height in pixels.
     */
    public int headerHeight = 136;
    public int headerTextPaddingLeft = 50;
    public int headerTextSize = 42;
    public int headerTextColor = Color.parseColor("#666666");
    public int headerBackgroundColor = Color.parseColor("#f5f5f5");

    private final Paint backgroundPaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Header texts cut to the width they were drawn in, keyed by name and width.
     */
    private final Map<String, CharSequence> headerTextCache = new HashMap<>();

    /**
     * The group name of the item at pos.
     */
    public abstract String getHeaderName(int pos);

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = getHeaderName(position);
        return name != null && !name.equals(getHeaderName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && getHeaderName(position) != null
                && isFirstInGroup(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        backgroundPaint.setColor(headerBackgroundColor);
        textPaint.setColor(headerTextColor);
        textPaint.setTextSize(headerTextSize);

        String drawnName = null;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(position);
            if (name == null || name.equals(drawnName)) {
                continue;
            }
            drawnName = name;
            int bottom;
            if (i == 0) {
                // The top group's header stays pinned, unless the last item of the group is
                // scrolling away: then the next header pushes it up.
                bottom = Math.max(headerHeight, child.getTop());
                int next = position + 1;
                if (next < state.getItemCount() && !name.equals(getHeaderName(next))
                        && child.getBottom() < headerHeight) {
                    bottom = child.getBottom();
                }
            } else if (isFirstInGroup(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            int top = bottom - headerHeight;
            canvas.drawRect(left, top, right, bottom, backgroundPaint);
            CharSequence text = fitText(name, right - left - headerTextPaddingLeft * 2);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = top + (headerHeight - fm.bottom - fm.top) / 2f;
            canvas.drawText(text, 0, text.length(), left + headerTextPaddingLeft, baseline, textPaint);
        }
    }

    private CharSequence fitText(String name, int width) {
        if (width <= 0) {
            return name;
        }
        String key = name + '\u0000' + width;
        CharSequence text = headerTextCache.get(key);
        if (text == null) {
            text = TextUtils.ellipsize(name, textPaint, width, TextUtils.TruncateAt.END);
            headerTextCache.put(key, text);
        }
        return text;
    }

    /**
     * Drops the cached header texts.
     */
    public void onDestroy() {
        headerTextCache.clear();
    }
}
