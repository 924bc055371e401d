/*
 * Draws outlined text by pairing this view with a second, unattached AppCompatTextView built from
 * the same attributes, whose paint uses STROKE style in the stroke colour. The companion mirrors
 * this view's layout params, text, measure and layout. It is drawn first in onDraw, so this view's
 * white fill lands on top of the outline. Text set on this view reaches the companion during the
 * next measure pass.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.core.widget.TextViewCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.baidu.hi.R;

/**
 * strokewidth		描边的粗细	strokeWidth="1sp"
 * strokecolor			描边的颜色	strokeColor="@android:color/white"
 */
public class StrokeTextView  extends AppCompatTextView {

    private final AppCompatTextView strokeTextView;
    private int strokeWidth = 0;		// 描边的粗细
    private int mStrokeColor = 0;		// 描边颜色
    private boolean autoSize = false; //自动适应宽度

    public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 设置该TextView的字体颜色为白色
         */
        setTextColor(0xFFFFFFFF);
        // 取得自定义属性
        final TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs, R.styleable.StrokeTextView, defStyle, 0);
        final int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            final int attr = a.getIndex(i);
            // The cases are raw indices into R.styleable.StrokeTextView: 2 is read as the stroke
            // width in pixels, 1 as the colour (transparent when absent), and 0 as the auto-size
            // flag. Unset attributes keep their defaults of 0, 0 and false.
            switch (attr) {
                case 2:
                    strokeWidth = a.getDimensionPixelSize(attr, 0);
                    break;
                case 1:
                    mStrokeColor = a.getColor(attr, context.getResources().getColor(android.R.color.transparent));
                    break;
                case 0:
                    autoSize = a.getBoolean(attr, false);
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        // The companion is built after the loop so that init sees the parsed values. The shared
        // attrs and style give it the same text styling as this view.
        strokeTextView = new AppCompatTextView(context, attrs, defStyle);
        init();
    }

    public StrokeTextView(final Context context) {
        this(context, null);
    }

    public StrokeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        final TextPaint tp = strokeTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        /**
         * 设置描边颜色
         */
        strokeTextView.setTextColor(mStrokeColor);
        // Gravity is copied only once here, so a later setGravity on this view does not reach the
        // companion.
        strokeTextView.setGravity(getGravity());
        if (autoSize) {
            // Auto-size from 1 to 12 dp in 1 dp steps, applied to both the outline view and this view.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(strokeTextView, 1, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 1, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final CharSequence origonText = strokeTextView.getText();
        final CharSequence selfText = getText();
        // The companion's text is reset only when it differs, which avoids a redraw request on
        // every measure.
        if (origonText == null || !origonText.equals(selfText)) {
            strokeTextView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Using the same specs keeps both views the same size, so the outline lines up with the
        // fill.
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }

}
