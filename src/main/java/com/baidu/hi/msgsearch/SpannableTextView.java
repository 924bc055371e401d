/*
 * A LinkRegTextView that reports to a registered LineCallback, after each measure, how many lines
 * were laid out and the character offset where visible text ends. When the text fills exactly
 * maxLines lines, that offset is found by measuring the final line character by character against
 * the view width minus three icon widths. Otherwise it is the end of the last laid-out line.
 * Nothing is reported until setCallback installs a callback.
 */
package com.baidu.hi.msgsearch;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.baidu.hi.widget.textlink.LinkRegTextView;

public class SpannableTextView extends LinkRegTextView {
    /**
     * Text whose measured width, tripled, is reserved at the end of the final line; an empty or
     * null value reserves nothing.
     */
    public String iconStr;

    public LineCallback lineEndCallback;

    public SpannableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lineEndCallback == null) {
            return;
        }
        Layout layout = getLayout();
        final int linesNum = layout.getLineCount();
        TextPaint paint = getPaint();
        int maxLine = getMaxLines();
        int replaceWidth = TextUtils.isEmpty(iconStr) ? 0 : (int) paint.measureText(iconStr);
        if (linesNum == maxLine) {
            // Measuring starts at the end of the second-to-last line. For example, with a measured
            // width of 600 and an icon of 12 px, character widths are summed until they pass 564,
            // and the count of characters that fit is added to the start offset.
            int startIndex = layout.getLineEnd(linesNum - 2);
            String leftString = getText().subSequence(startIndex, getText().length()).toString();
            int paintWidth = 0;
            int count = 0;
            while (count < leftString.length()) {
                paintWidth = (int) (paintWidth + paint.measureText(leftString, count, count + 1));
                if (paintWidth > getMeasuredWidth() - replaceWidth * 3) {
                    break;
                }
                count += 1;
            }
            int index = startIndex + count;
            lineEndCallback.onLineLaidOut(linesNum, index);
        } else {
            lineEndCallback.onLineLaidOut(linesNum, layout.getLineEnd(linesNum - 1));
        }
    }

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public void setCallback(LineCallback callback) {
        this.lineEndCallback = callback;
    }

    public interface LineCallback {
        void onLineLaidOut(int lineCount, int lineEndIndex);
    }

}
