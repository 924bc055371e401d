/*
 * Wraps a string in StringPrintable and hands it, with the animation flag, to a BasePrinter bound
 * to this view; as a PrintView, the view receives text through showPrintText.
 */
package com.baidu.hi.widget.printer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import newhome.PrintView;

/**
 * 实现打字机效果的一种TextView
 */
public class SimplePrinterTextView extends AppCompatTextView implements PrintView {

    public final BasePrinter<StringPrintable> mPrinter = new BasePrinter<>(this);

    public SimplePrinterTextView(@NonNull final Context context) {
        super(context);
    }

    public SimplePrinterTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePrinterTextView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前的Textview的内容，支持打字机打印
     *
     * @param txt      文字内容
     * @param withAnim 是否支持打字机效果
     */
    public void setTextWithPrintAnim(final String txt, final boolean withAnim) {
        mPrinter.print(new StringPrintable(txt), withAnim);
    }

    @Override
    public void showPrintText(final CharSequence msg) {
        // post queues the update on the view's UI thread, so showPrintText can be called from any
        // thread, and updates apply in the order they were posted.
        post(
                () -> applyText(msg)
        );
    }

    private void applyText(final CharSequence textStr) {
        this.setText(textStr);
    }
}
