/*
 * An edit text that paints a fixed left label and right label on one baseline, then draws the
 * typed text over them. The two-argument constructor, used when inflating from XML, reads the
 * label strings and a text size from the InputFormatEditText styleable. It then converts that size
 * from dp to pixels for the paint.
 */
package com.baidu.hi.luckymoney;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.baidu.hi.R;

/**
 * 自定义EditText
 **/

public class InputFormatEditText extends AppCompatEditText {

    public static final float TEXT_MARGIN = 10;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float textSize = 15;
    public String leftText = "";
    public String rightText = "";

    public InputFormatEditText(Context c){
        super(c);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a height of 100 px with a 30 px textSize gives y = 35 + 30 - 5 = 60. The left
        // label starts 10 dp in, and the right label starts 30 dp before the right edge.
        // super.onDraw runs last, so the entered text paints on top of the labels.
        float y = (getHeight() - textSize) / 2 + textSize -5;
        paint.setColor(this.getCurrentTextColor());
        canvas.drawText(leftText, dpToPx(TEXT_MARGIN), y, paint);
        canvas.drawText(rightText, getWidth() - dpToPx(TEXT_MARGIN + TEXT_MARGIN + TEXT_MARGIN),y, paint);
        super.onDraw(canvas);
    }

    public InputFormatEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);//消除锯齿
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.InputFormatEditText);
        String temp = a.getString(0);
        if(temp == null)
            temp = "15dpi" ;//default
        int len = temp.length();
        // The attribute is expected to end in three characters, which are cut off. The default
        // "15dpi" yields 15, and the int cast drops any fraction.
        textSize = (int) Float.parseFloat(temp.substring(0, len-3));//cuthe last 3 alphabat(dpi)
        if((leftText = a.getString(1)) == null)
            leftText = "";
        if((rightText = a.getString(2)) == null)
            rightText = "";
        a.recycle();

        paint.setTextAlign(Paint.Align.LEFT);//set le left alignment
        textSize = dpToPx(textSize);
        paint.setTextSize(textSize);//set the font's size
    }

    public InputFormatEditText(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel. Example: 10 dp at density 2.0 gives 20.5, which is cast to 20.
     */
    public final int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
