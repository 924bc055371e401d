/*
 * Clickable span drawn in a given colour without an underline; a click replaces the text view's
 * content with the stored text and then notifies the listener.
 */
package com.baidu.hi.ui;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.common.chat.listitem.ItemActionCallback;

public class TextViewLinkSpan extends ClickableSpan {
    public final int linkColor;
    public final SpannableString text;
    public final int start, end;
    public final TextView textView;

    public final ItemActionCallback listener;

    public TextViewLinkSpan(int linkColor, SpannableString text,
                            int start, int end, TextView textView, ItemActionCallback listener) {
        super();
        this.linkColor = linkColor;
        this.text = text;
        this.start = start;
        this.end = end;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The text is swapped before the callback runs, so the listener already sees the view
        // showing the stored text.
        textView.setText(text);
        // A null listener is allowed; the click then only swaps the text.
        if (null != listener) {
            listener.onAction();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(linkColor);
        // Without this, ClickableSpan's default drawing would underline the span in the link
        // colour.
        ds.setUnderlineText(false);
    }
}
