/*
 * Gives each use of a shared ReplacementSpan its own span object by forwarding draw and getSize
 * unchanged to the delegate. Spannables key spans by object identity, so distinct wrappers let one
 * delegate appear at many ranges. Any state the delegate keeps between getSize and draw is still
 * shared by all its wrappers.
 */
package com.baidu.hi.markdown.renderer.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用以包装 ReplacementSpan，每次使用时都创建一个对象，并且持有同一个ReplacementSpan
 */
public class ReplacementSpanWrapper extends ReplacementSpan {

    public final ReplacementSpan delegate;

    public ReplacementSpanWrapper(ReplacementSpan delegate) {
        this.delegate = delegate;
    }

    public static ReplacementSpan wrap(ReplacementSpan delegate) {
        return new ReplacementSpanWrapper(delegate);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        delegate.draw(canvas, text, start, end, x, top, baseline, bottom, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return delegate.getSize(paint, text, start, end, fm);
    }
}
