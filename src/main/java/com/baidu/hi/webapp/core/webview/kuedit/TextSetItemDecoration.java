/*
 * Gives each RecyclerView item a top gap based only on its adapter position. The first
 * firstRowCount positions get firstRowOffset and every later position gets otherRowOffset, while
 * left, right and bottom stay unchanged.
 */
package com.baidu.hi.webapp.core.webview.kuedit;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 展示字体主题的RecyclerView的选项间隔
 */
public class TextSetItemDecoration extends RecyclerView.ItemDecoration {

    public final int firstRowOffset;

    public final int otherRowOffset;

    public final int firstRowCount;

    /**
     * @param firstRowOffset 第一行的上边距
     * @param otherRowOffset 其它行的上边距
     * @param firstRowCount 第一行的选项数
     */
    public TextSetItemDecoration(int firstRowOffset, int otherRowOffset, int firstRowCount) {
        this.firstRowOffset = firstRowOffset;
        this.otherRowOffset = otherRowOffset;
        this.firstRowCount = firstRowCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Example with firstRowCount 4: positions 0 to 3 get firstRowOffset and position 4 onward
        // get otherRowOffset. A view being removed reports NO_POSITION (-1), so it also takes the
        // first-row gap.
        int itemPosition = parent.getChildAdapterPosition(view);
        if(itemPosition < firstRowCount) {
            //子条目的顶部偏移
            outRect.top = firstRowOffset;
        } else {
            outRect.top = otherRowOffset;
        }
    }
}
