/*
 * Keeps this list's top edge placed so that the list plus a reserved bottom spacing fits above the
 * screen bottom. After each measurement it adds topMargin, the measured height and bottomSpacing
 * and compares the sum with the screen height. When the sum is larger, it pulls the top margin up
 * through setTopMargin.
 */
package com.baidu.hi.multitask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import app.config10.DisplayConfig;

/**
 * 重定位控件：当当前位置越出屏幕底部，则重定位时候反向调整
 */
public class AutoFixBottomRecyclerView extends RecyclerView {

    /**
     * dock底部空间，设置时必须留出
     */
    public final int bottomSpacing;

    public AutoFixBottomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoFixBottomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFixBottomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved once here from the px_99 dimension; onMeasure adds it below the list as space
        // that must stay free.
        bottomSpacing = getResources().getDimensionPixelOffset(R.dimen.px_99);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Casts the layout params, so the parent must give this view MarginLayoutParams or a
        // ClassCastException follows.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // 比对位置，看是否越出底部
        int yOnScreen = params.topMargin;
        // Example: topMargin 1500, height 600 and spacing 99 on a 2000 px screen give 2199, which
        // is past the bottom, so the margin becomes 2000 - 600 - 99 = 1301.
        int bottomPosY = yOnScreen + getMeasuredHeight() + bottomSpacing;
        // 若越出底部，设定距离底部的类型位置
        if (bottomPosY > DisplayConfig.getInstance().getScreenHeight()) {
            setTopMargin(DisplayConfig.getInstance().getScreenHeight() - getMeasuredHeight()
                    - bottomSpacing);
        }
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        // setLayoutParams requests a new layout, so the next onMeasure checks the corrected margin
        // again, and that margin now fits.
        setLayoutParams(params);
    }

}
