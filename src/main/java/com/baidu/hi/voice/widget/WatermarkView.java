/*
 * A View that tiles one line of text diagonally across its whole area as a faint watermark. The
 * constructor reads styled attributes and builds the paint. Every onDraw then recomputes the tile
 * size from the measured text width and the tile grid from the current view size, replacing the
 * width, height and counts taken from attributes, and draws the text along a rising line in each
 * tile. setWatermarkText rebuilds the paint, and the next draw picks up the new length.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.R;

public class WatermarkView extends View {
    private static final String TAG = "WatermarkView";
    public static final int FIXED = 0; // 固定
    public static final int AUTO = 1; // 自动
    private int mWatermarkTextColor = 0x00bbaaff; // 文字颜色
    /**
     * Without attributes this 14 goes straight to Paint.setTextSize as pixels. With attributes it
     * serves as the 14sp fallback, converted to pixels.
     */
    private int mWatermarkTextSize = 14; // 文字大小（默认）
    private final int mWatermarkTextRotate = 45; // 文字旋转角度
    private final Paint mWatermarkTextPaint = new Paint(); // 文字画笔
    private String mWatermarkText = "acme-111111-2022-12-12  "; // 文字
    private final Path mWatermarkPath = new Path(); // 文字路径

    private int mColumnCount = 4; // 列数
    private int mRowCount = 4; // 行数

    /**
     * The width of the text in pixels under the current paint. initParams derives the tile size
     * from it.
     */
    private float mWatermarkLength = 0;
    /**
     * These defaults and the attribute values are overwritten by initParams on each draw.
     */
    private float mWatermarkWide = 400; // 单个水印宽度
    private float mWatermarkHeight = 400; // 单个水印高度
    private float mSpaceBetweenH = 100; // 水印间隔
    private float mSpaceBetweenV = 100;
    private int mTopOffset = 0;
    private int mBottomOffset = 0;
    private int mLeftOffset = 0;
    private int mRightOffset = 0;
    private int typeMode = 1; // 0 fixed 1 AUTO

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttribute(attrs);
        initWatermarkTextPaint();
    }

    /**
     * Without attributes the field defaults stay in place. The numbers are indices into the
     * styleable array, and the second argument of each call is the fallback used when that
     * attribute is absent.
     */
    private void initAttribute(AttributeSet attrs) {
        Context context = getContext();
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WatermarkView);
        mWatermarkTextColor = typedArray.getColor(11, 0xc8c9cc);
        mWatermarkTextSize = typedArray.getDimensionPixelSize(12, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mWatermarkTextSize, getResources().getDisplayMetrics()));
        mRowCount = typedArray.getInteger(4, 3);
        mColumnCount = typedArray.getInteger(1, 3);
        mWatermarkWide = typedArray.getDimensionPixelSize(13, 100);
        mWatermarkHeight = typedArray.getDimensionPixelSize(9, 100);
        mSpaceBetweenH = typedArray.getDimensionPixelSize(5, 0);
        mSpaceBetweenV = typedArray.getDimensionPixelSize(6, 0);
        mTopOffset = typedArray.getDimensionPixelSize(7, 5);
        mBottomOffset = typedArray.getDimensionPixelSize(0, 0);
        mLeftOffset = typedArray.getDimensionPixelSize(2, 5);
        mRightOffset = typedArray.getDimensionPixelSize(3, 0);
        typeMode = typedArray.getInt(8, 1);
        // The TypedArray must be recycled once read, and no value may be fetched from it after
        // this call.
        typedArray.recycle();
    }

    /**
     * The tile is sized so that its diagonal equals the text width. For a 200px text the height is
     * 100 and the width is sqrt(200²-100²), about 173.2. The "+ space" in each numerator lets n
     * tiles share n-1 gaps. For a 720x1280 view with left and top offsets of 5 and no gaps, the
     * grid is ceil(715/173.2)=5 columns by ceil(1275/100)=13 rows.
     */
    private void initParams() {
        int width = getWidth();
        int height = getHeight();
        mWatermarkLength = mWatermarkTextPaint.measureText(mWatermarkText);
        // y = 0.5x
        mWatermarkHeight = mWatermarkLength / 2;
        mWatermarkWide = (float) Math.sqrt(Math.pow(mWatermarkLength, 2) - Math.pow(mWatermarkHeight, 2));
        mColumnCount = (int) Math.ceil((width - Math.abs(mRightOffset) - Math.abs(mLeftOffset) + mSpaceBetweenH) / (mSpaceBetweenH + mWatermarkWide));
        mRowCount = (int) Math.ceil((height - Math.abs(mTopOffset) - Math.abs(mBottomOffset) + mSpaceBetweenV) / (mSpaceBetweenV + mWatermarkHeight));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initParams();
        autoSizeDrawWatermark(canvas);
    }

    private void autoSizeDrawWatermark(Canvas canvas) {
        for (int i = 0; i < mRowCount; i++) {
            for (int j = 0; j < mColumnCount; j++) {
                // 完全覆盖
                // 起点
                int startX = (int) (j * mWatermarkWide + j * mSpaceBetweenH);
                // Each line starts at the bottom-left of its tile and ends at the top-right, so
                // the text rises left to right. For i=0, j=1 with the sizes above, it runs from
                // (173,100) to (346,0) before offsets are added. The int casts truncate the
                // positions.
                int startY = (int) (i * mWatermarkHeight + mWatermarkHeight + i * mSpaceBetweenV);
                onDrawWatermark(canvas, startX + mLeftOffset, startY + mTopOffset, (int) (startX + mWatermarkWide) + mLeftOffset, (int) (startY - mWatermarkHeight) + mTopOffset);
            }
        }
    }

    /**
     * The path is a shared field, so it is reset on every call. save and restore keep each tile's
     * drawing from leaking canvas state into the next.
     */
    private void onDrawWatermark(Canvas canvas, int startX, int startY, int endX, int endY) {
        canvas.save();
        mWatermarkPath.reset();
        new StringBuilder()
                .append("startX")
                .append(startX)
                .append("startY").
                append(startY)
                .append("endx")
                .append(endX)
                .append("endy")
                .append(endY);
        mWatermarkPath.moveTo(startX, startY);
        mWatermarkPath.lineTo(endX, endY);
        // The outgoing segment is as long as the text, since the tile's diagonal equals the text
        // width. The closing segment back to the start therefore lies beyond the end of the drawn
        // text.
        mWatermarkPath.close();
        canvas.drawTextOnPath(mWatermarkText, mWatermarkPath, 0, 0, mWatermarkTextPaint);
        canvas.restore();
    }

    /**
     * setAlpha(51) runs after setColor, so alpha 51 of 255 replaces whatever alpha the colour
     * carried.
     */
    private void initWatermarkTextPaint() {
        mWatermarkTextPaint.setColor(mWatermarkTextColor);
        mWatermarkTextPaint.setTextSize(mWatermarkTextSize);
        mWatermarkTextPaint.setAntiAlias(true);
        mWatermarkTextPaint.setStrokeWidth(10);
        mWatermarkTextPaint.setAlpha(51);
        mWatermarkLength = mWatermarkTextPaint.measureText(mWatermarkText);
    }

    /**
     * The paint is rebuilt and the length re-measured, and invalidate triggers onDraw, which
     * recomputes the grid for the new text.
     */
    public void setWatermarkText(String watermarkText) {
        this.mWatermarkText = watermarkText;
        initWatermarkTextPaint();
        invalidate();
    }

    public String getWatermarkText() {
        return mWatermarkText;
    }

    @Override
    public String toString() {
        return "WatermarkView{" +
                "mWatermarkTextColor=" + mWatermarkTextColor +
                ", mWatermarkTextSize=" + mWatermarkTextSize +
                ", mWatermarkTextRotate=" + mWatermarkTextRotate +
                ", mWatermarkTextPaint=" + mWatermarkTextPaint +
                ", mWatermarkText='" + mWatermarkText + '\'' +
                ", mWatermarkPath=" + mWatermarkPath +
                ", mColumnCount=" + mColumnCount +
                ", mRowCount=" + mRowCount +
                ", mWatermarkLength=" + mWatermarkLength +
                ", mWatermarkWide=" + mWatermarkWide +
                ", mWatermarkHeight=" + mWatermarkHeight +
                ", mSpaceBetween=" + mSpaceBetweenH +
                '}';
    }
}
