/*
 * A RecyclerView grid of expression cells that acts as its own item listener and forwards taps to
 * a single static ExpressionPanel shared by every instance. initGridData loads the items and
 * installs a GridLayoutManager in which headers fill a whole row. It also precomputes cell offsets
 * in rowStarts and adds spacing through an item decoration. Releasing or cancelling a touch calls
 * the panel's hide(). On the normal page, recent-use changes are written into the existing list in
 * place and then the adapter is refreshed.
 */
package com.baidu.hi.expression.panel;

import ae.ExpressionPanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.expression.ExpressContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listener.ItemClickListener2;

import app.expression.RecentExpManager;

public class ExpressPanelGridView extends RecyclerView implements ItemClickListener2<ExpressContent> {
    /**
     * The adapter is built on this list object, so initGridData and updateItems change it in place
     * and must not replace it.
     */
    public List<ExpressContent> items;

    public int spanCount;

    /**
     * Static, so one listener serves every grid instance; the pager adapter reads it through
     * getCallBackClick.
     */
    public static ExpressionPanel baseExpressListener;

    public int pageIndex;

    public int verticalSpacing;

    public int firstRowTopMargin;

    public int lastRowBottomMargin;

    /**
     * Cell offset of each item, counting a header as spanCount cells, plus a final entry holding
     * the total.
     */
    public final List<Integer> rowStarts = new ArrayList<>();

    public ExpressPanelGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initItems();
        setupAdapter();
    }

    /**
     * Writes start at index 1 because index 0 holds the recent-use header. The list length is
     * unchanged, so rowStarts stays aligned.
     */
    private void updateItems(List<ExpressContent> items) {
        for (int i = 0; i < items.size(); i++) {
            this.items.set(i + 1, items.get(i));
        }
    }

    public final void setupAdapter() {
        this.setAdapter(new ExpressPanelAdapter(items, this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // 1 is the value of MotionEvent.ACTION_UP.
        int actionTouchUp = 1;
        if (action == actionTouchUp || action == MotionEvent.ACTION_CANCEL) {
            if (baseExpressListener != null) {
                baseExpressListener.hide();
            }
        }
        // The event is still passed on, so scrolling and clicks keep working after hide().
        return super.dispatchTouchEvent(ev);
    }

    public void initGridData(@NonNull List<ExpressContent> dataList, int spanCount) {
        this.spanCount = spanCount;
        items.clear();
        this.items.addAll(dataList);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), this.spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // category headers take the whole row
                return items.get(position).displayType == 6
                        ? ExpressPanelGridView.this.spanCount : 1;
            }
        });


        // Example with span 7 and the items header, three recent items, header, ten faces: this
        // gives 0, 7, 8, 9, 10, 17, 18 through 26, and a final 27.
        rowStarts.clear();
        int currRow = 0;
        for (ExpressContent content : items) {
            rowStarts.add(currRow);
            currRow += content.displayType == 6 ? ExpressPanelGridView.this.spanCount : 1;
        }
        rowStarts.add(currRow);

        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull State state) {
                int position = getChildAdapterPosition(view);
                // currSpan is spanCount for a header and 1 otherwise, which is why rowStarts
                // carries the extra total entry.
                int currRow = rowStarts.get(position);
                int lastRow = rowStarts.get(rowStarts.size() - 1);
                int currSpan = rowStarts.get(position + 1) - currRow;
                // Items starting below spanCount get the top margin. In the example above only the
                // first header does, because the next item starts at 7.
                if (firstRowTopMargin > 0 && currRow < spanCount) {
                    outRect.top = firstRowTopMargin;
                }
                // Full-width headers get no bottom gap. The last row starts at (lastRow - 1) / spanCount
                // * spanCount; for example, a total of 23 with span 7 gives 21, and 14 gives 7.
                if (currSpan == spanCount) {
                    outRect.bottom = 0;
                } else if (lastRowBottomMargin > 0 && currRow >= (lastRow - 1) / spanCount * spanCount) {
                    outRect.bottom = lastRowBottomMargin;
                } else {
                    outRect.bottom = verticalSpacing;
                }
            }
        });

        setLayoutManager(layoutManager);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onRecentExpChanged(int position) {
        // Ignored unless the refreshed page is this grid's own page, and then only the normal page
        // has recent items to update.
        if (position != pageIndex) {
            return;
        }
        if (position == ExpressPanelPagerAdapter.EXPRESS_PAGE_INDEX_NORMAL) {
            RecentExpManager.getSyncer().onItemRemoved(spanCount, expressions -> updateItems(expressions));
            // A full refresh is used because updateItems replaces items by index without sending
            // per-item notifications.
            Objects.requireNonNull(getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, View view, ExpressContent item) {
        if (ExpressPanelGridView.baseExpressListener != null) {
            ExpressPanelGridView.baseExpressListener.showExpression(item);
        }
        // Only items with expType 1 and displayType 0 are recorded with the recent-use syncer,
        // keyed by expId.
        if (item.expType == 1 &&
                item.displayType == 0) {
            RecentExpManager.getSyncer().onReplaced("input_emotion_1", item.expId);
        }
    }

    @Override
    public void onItemLongClick(int position, View view, ExpressContent item) {
        if (ExpressPanelGridView.baseExpressListener != null) {
            // A long press passes this grid and the pressed item view to the panel's
            // bindExpression.
            ExpressPanelGridView.baseExpressListener.bindExpression(this, view, item);
        }
    }

    public static ExpressionPanel getCallBackClick() {
        return baseExpressListener;
    }

    public static void setBaseExpressListener(ExpressionPanel onItemClick) {
        ExpressPanelGridView.baseExpressListener = onItemClick;
    }

    public final void initItems() {
        items = new ArrayList<>();
    }

    public void setFirstRowTopMargin(int firstRowTopMargin) {
        this.firstRowTopMargin = firstRowTopMargin;
    }

    public void setLastRowBottomMargin(int lastRowBottomMargin) {
        this.lastRowBottomMargin = lastRowBottomMargin;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public void setVerticalSpacing(@Dimension int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }
}
