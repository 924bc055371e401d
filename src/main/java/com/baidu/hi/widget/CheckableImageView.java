/*
 * An image view that keeps a checked state and adds state_checked to its drawable state, so
 * state-list drawables can reflect it. The initial value comes from the android:checked attribute
 * in XML.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    public static final int[] CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };
    public static final int[] CHECKED_ATTR_SET = new int[] {android.R.attr.checked};

    public boolean checked;

    /**
     * This constructor skips the attribute read, so checked starts false.
     */
    public CheckableImageView(Context context) {
        super(context, null);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs) {
        // 被xml调用，至少得保留这个构造函数。
        this(context, attrs, 0);
    }

    public CheckableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 若自定义属性，才有此调用，其他可以省略。
        TypedArray temp = context.obtainStyledAttributes(attrs, CHECKED_ATTR_SET);
        // Index 0 is android:checked, the only entry in CHECKED_ATTR_SET.
        setChecked(temp.getBoolean(0, false));
        temp.recycle();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // 设置父类正常的状态
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // The extra slot reserved by extraSpace + 1 holds the merged checked state.
        if (isChecked()) {
            // 设置自定义的状态
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // 切换checked的状态，并请求刷新Drawable状态
        if (this.checked != checked) {
            // Only a real change triggers refreshDrawableState, which leads back to
            // onCreateDrawableState.
            this.checked = checked;

            // 设置状态
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // 切换数值
        setChecked(!checked);
    }
}
