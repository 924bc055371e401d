/*
 * A TextView that draws its compound drawables at an optional fixed size and shifts the canvas so
 * that text and drawable are centred together as one block. The sizes and the centring flag come
 * from XML attributes. On every draw, setDrawableSize reapplies the bounds; onDraw then measures
 * the text width (for left/right icons) or text height (for top/bottom icons), adds the padding
 * and one drawable's size, and translates by half the leftover space before normal TextView
 * drawing. setCompoundDrawables(int...) loads resources and sizes them with the same dimensions.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.voip.R;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Holds -1 when the attribute is absent; the drawing code treats -1 as "use the drawable's
     * intrinsic size".
     */
    private final float mDrawableWidth;
    private final float mDrawableHeight;
    private final boolean isGravityCenter;
    private final Rect rect = new Rect();

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
        mDrawableWidth = typedArray.getDimension(R.styleable.DrawableCenterTextView_drawable_width, -1);
        mDrawableHeight = typedArray.getDimension(R.styleable.DrawableCenterTextView_drawable_height, -1);
        //设置是否居中
        isGravityCenter = typedArray.getBoolean(R.styleable.DrawableCenterTextView_is_gravity_center, true);
        typedArray.recycle();
    }

    /**
     * setDrawableSize runs before the gravity check, so the fixed bounds apply even when centring
     * is off.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 移动画布
        setDrawableSize(mDrawableWidth, mDrawableHeight);
        if (!isGravityCenter) {
            super.onDraw(canvas);
        } else {
            float bodyWidth;
            //在水平方向居中
            Drawable[] drawables = getCompoundDrawables();
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            //如果左右两边都没有图片，则看上下两边；否则按照左右居中
            if (drawableLeft == null && drawableRight == null) {
                Drawable drawableTop = drawables[1];
                Drawable textDrawableBottom = drawables[3];
                // 如果只有上下两边有图片，则按照上下居中
                if (drawableTop != null || textDrawableBottom != null) {
                    String text = getText().toString();
                    // Text height comes from the glyph bounds of the current text, so an empty
                    // text gives a height of 0.
                    getPaint().getTextBounds(text, 0, text.length(), rect);
                    float textHeight = rect.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int bodyHeight;
                    if (drawableTop != null) {
                        bodyHeight = drawableTop.getIntrinsicHeight();
                    } else {
                        bodyHeight = textDrawableBottom.getIntrinsicHeight();
                    }
                    if (mDrawableHeight != -1) {
                        bodyHeight = (int) mDrawableHeight;
                    }
                    // Here bodyWidth holds the vertical extent: text height plus padding plus the
                    // top drawable's height (or the bottom one's if there is no top). Example: a
                    // view 200 tall, text 40, padding 10 and icon 50 give a shift of (200 - 100) /
                    // 2 = 50.
                    bodyWidth = textHeight + drawablePadding + bodyHeight;
                    canvas.translate(0, (getMeasuredHeight() - bodyWidth) / 2);
                }
            } else {
                String text = getText().toString();
                float textWidth = getPaint().measureText(text);
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                if (drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                } else {
                    drawableWidth = drawableRight.getIntrinsicWidth();
                }
                // The configured width overrides the intrinsic width in the centring calculation.
                if (mDrawableWidth != -1) {
                    drawableWidth = (int) mDrawableWidth;
                }
                bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: view width 300, text 120, icon 48 and padding 12 give a body of 180 and
                // a shift of 60 to the right; when both left and right drawables exist, only the
                // left one is counted.
                canvas.translate((getMeasuredWidth() - bodyWidth) / 2, 0);
            }
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the final measured size again, replacing the raw specs passed on
        // the line above.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置左上右下的图片资源
     * @param leftDrawableId leftDrawableId
     * @param topDrawableId topDrawableId
     * @param rightDrawableId rightDrawableId
     * @param bottomDrawableId bottomDrawableId
     */
    public void setCompoundDrawables(@DrawableRes int leftDrawableId, @DrawableRes int topDrawableId,
                                     @DrawableRes int rightDrawableId, @DrawableRes int bottomDrawableId) {
        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;
        // A resource id of 0 means that side has no drawable.
        if (leftDrawableId != 0) {
            drawableLeft = AppCompatResources.getDrawable(getContext(), leftDrawableId);
        }
        if (drawableLeft != null) {
            // Bounds come straight from the configured dimensions, without the intrinsic-size
            // fallback that setDrawableSize uses.
            drawableLeft.setBounds(0, 0, (int) mDrawableWidth, (int) mDrawableHeight);
        }
        if (rightDrawableId != 0) {
            drawableRight = AppCompatResources.getDrawable(getContext(), rightDrawableId);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, (int) mDrawableWidth, (int) mDrawableHeight);
        }
        if (topDrawableId != 0) {
            drawableTop = AppCompatResources.getDrawable(getContext(), topDrawableId);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, (int) mDrawableWidth, (int) mDrawableHeight);
        }
        if (bottomDrawableId != 0) {
            drawableBottom = AppCompatResources.getDrawable(getContext(), bottomDrawableId);
        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, (int) mDrawableWidth, (int) mDrawableHeight);
        }
        // This resolves to TextView's Drawable overload, which keeps the bounds just set instead
        // of applying intrinsic ones.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    public void setDrawableSize(float width, float height) {
        // Returns without change when neither dimension is positive, for example when both
        // attributes are missing (-1, -1).
        if (width <= 0 && height <= 0) {
            return;
        }
        final Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // width and height are overwritten at the first non-null drawable, so later
                // drawables reuse that first drawable's intrinsic size for any dimension that was
                // -1.
                if (width == -1) {
                    width = drawable.getIntrinsicWidth();
                }
                if (height == -1) {
                    height = drawable.getIntrinsicHeight();
                }
                drawable.setBounds(0, 0, (int) width, (int) height);
            }
        }
        // Setting the same drawables again makes TextView pick up their changed bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }


}
