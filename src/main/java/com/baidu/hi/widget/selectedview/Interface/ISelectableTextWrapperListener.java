/*
 * Callbacks about a text selection, each given the PSelectableTextViewWrapper involved:
 * onPreStartSelection before a selection starts, returning the point to select from; then start
 * with a line range, updates, end with the text and menu position, and stop; selectMode reports
 * the mode wanted.
 */
package com.baidu.hi.widget.selectedview.Interface;

import android.graphics.Point;
import android.text.Layout;

import androidx.annotation.Nullable;

import com.baidu.hi.widget.selectedview.PSelectableTextViewWrapper;

public interface ISelectableTextWrapperListener {

    /**
     *  @param startX  touch点相对于PSelectableTextView文字内容的x坐标
     * @param startY  touch点相对于PSelectableTextView文字内容的y坐标
     * @return  do request select when  touch the selectable textView
     */
    Point onPreStartSelection(PSelectableTextViewWrapper wrapper, @Nullable Layout mLayout, float startX, float startY);

    void onStartSelection(PSelectableTextViewWrapper wrapper, int startLine, int endLine);

    void onUpdateSelection(PSelectableTextViewWrapper wrapper);

    /**
     * menuY comes before menuX in the parameter order.
     */
    void onEndSelectingText(PSelectableTextViewWrapper wrapper, String selectedText, boolean shouldShowSelectViews, int menuY, int menuX);

    void onStopSelectingText(PSelectableTextViewWrapper wrapper, String selectedText);


    int selectMode();
}
