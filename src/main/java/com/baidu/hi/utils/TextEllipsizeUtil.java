/*
 * For a multi-line TextView ellipsized at the start, setEllipsizedText lays the text out with
 * StaticLayout at the view's inner width. It keeps about the last maxLines lines, then removes
 * leading characters until the ellipsis plus the rest fits. Other ellipsize modes, a max-lines
 * limit below 2 and views with no measured width get the text unchanged.
 */
package com.baidu.hi.utils;

import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * For multi-line TextViews using TruncateAt.START, cuts the start of the text
 * and prepends an ellipsis so that it fits into the max lines.
 */
public class TextEllipsizeUtil {

    public static final String ELLIPSIS = "\u2026";

    public static void setEllipsizedText(TextView textView, String text) {
        if (textView.getEllipsize() != TextUtils.TruncateAt.START) {
            textView.setText(text);
            return;
        }
        int maxLines = TextViewCompat.getMaxLines(textView);
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // The width is zero or less before the view is measured, so a call made then leaves the
        // text untrimmed.
        if (maxLines < 2 || width <= 0) {
            textView.setText(text);
        } else {
            List<Point> lines = getLineOffsets(textView.getPaint(), text, width);
            if (lines.size() > maxLines) {
                String lastLines;
                int index;
                // With 5 lines and maxLines 3, this is lines.get(1).x, the start of the second
                // line. The kept text begins one character after it, and the loop below trims
                // further.
                int end = lines.get(lines.size() - (maxLines + 1)).x;
                index = Math.max(end + 1, 0);
                lastLines = text.substring(index);
                // drop leading characters until the ellipsized text fits into maxLines
                while (buildLayout(textView.getPaint(), ELLIPSIS + lastLines, width).getLineCount() > maxLines) {
                    lastLines = lastLines.substring(1);
                }
                lastLines = String.format("%s%s", ELLIPSIS, lastLines);
                textView.setText(lastLines);
            } else {
                textView.setText(text);
            }
        }
    }

    public static List<Point> getLineOffsets(TextPaint paint, CharSequence text, int width) {
        Layout desired = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .build();
        int lineCount = desired.getLineCount();

        List<Point> lines = new ArrayList<>();
        for (int i = 0; i < lineCount; i++) {
            // x holds the offset where the line starts and y the offset where it ends.
            Point point = new Point(desired.getLineStart(i), desired.getLineEnd(i));
            lines.add(point);
        }

        return lines;
    }

    public static Layout buildLayout(TextPaint paint, CharSequence text, int newWidth) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, newWidth)
                .build();
    }
}
