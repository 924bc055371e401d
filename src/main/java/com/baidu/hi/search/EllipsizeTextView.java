/*
 * A TextView that, after each layout, cuts any text beyond maxLines at the end of the last allowed
 * line and appends an ellipsis. It builds the result with SpannableStringBuilder so that spans
 * inside the kept range survive.
 */
package com.baidu.hi.search;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 限制行数的文本控件：超出 maxLines 的内容在最后一行末尾以省略号截断，保留文本中的样式（高亮、链接）
 */
public class EllipsizeTextView extends AppCompatTextView {
    /**
     * The single character U+2026, not three periods.
     */
    private static final String ELLIPSIS = "\u2026";

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        // Returns early when there is no layout yet, when maxLines is unset (non-positive or
        // Integer.MAX_VALUE), or when the text already fits.
        if (layout == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE || layout.getLineCount() <= maxLines) {
            return;
        }
        CharSequence text = getText();
        // Gives the index just past the last character of the final allowed line.
        int end = layout.getLineEnd(maxLines - 1);
        // 去掉最后一行末尾的换行和一个字符，给省略号留出位置
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == ' ')) {
            end--;
        }
        // Example: maxLines 2, the second line ends at 40, and index 39 is a newline. The loop
        // leaves end at 39, this step makes it 38, and characters 0 to 37 are kept before the
        // ellipsis.
        end = Math.max(0, end - 1);
        // If the cut would leave a lone high surrogate, the cut moves back one more so a surrogate
        // pair is never split.
        if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text, 0, end);
        builder.append(ELLIPSIS);
        // setText starts a new layout pass, which runs this method again on the shortened text.
        setText(builder);
    }
}
