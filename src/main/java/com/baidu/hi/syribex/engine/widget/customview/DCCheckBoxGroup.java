/*
 * Shows a vertical list of check boxes built from DCContent options and limits how many can be
 * checked at once. refresh reuses or creates child CheckBox views to match the option count. It
 * tags each box with its option id, applies any preset selection, and installs a debounced click
 * listener that calls the OnSelectListener. The group is also each box's touch listener, so
 * onTouch can block a new check once limit boxes are already checked. getAllCheckedOptionsIds
 * reads the tags back as a comma-joined string. Call setFont before refresh, because text size is
 * applied only to boxes that refresh creates.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.utils.ToastUtils;

import java.util.List;

/**
 * CheckBox组
 * 1.复选框列表支持截断。
 * 2.复选框列表支持默认值。
 * 3.复选框列表支持最大选择多个，超过最多选择的点击选择框给出toast提示。
 *
 */
public class DCCheckBoxGroup extends LinearLayout implements View.OnTouchListener {
    /**
     * Maximum number of boxes that may be checked at once; the default of Integer.MAX_VALUE leaves
     * selection effectively unlimited. onTouch reads it on every touch, so setLimit takes effect
     * on the next tap.
     */
    public int limit = Integer.MAX_VALUE;
    /**
     * Text size in pixels, applied with COMPLEX_UNIT_PX only when refresh creates a new box; boxes
     * that already exist keep their size.
     */
    @Dimension
    public float font;
    /**
     * Read at click time, so a listener set after refresh still receives clicks.
     */
    public OnSelectListener selectListener;

    public DCCheckBoxGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DCCheckBoxGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Joins the tags (option ids) of checked boxes in child order. For example, boxes tagged 7, 8,
     * 9 with the first and last checked give "7,9". The trailing comma is dropped, and with
     * nothing checked the result is an empty string.
     */
    @NonNull
    public String getAllCheckedOptionsIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) getChildAt(i);
            if (checkBox.isChecked()) {
                builder.append(checkBox.getTag()).append(',');
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * 在ACTION_UP时校验限制选项个数。
     *
     * @param v 点击的View
     * @return 是否消耗事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only an unchecked box that is about to become checked is counted against the limit;
        // unchecking a box is always let through.
        if (event.getAction() == MotionEvent.ACTION_UP && v instanceof CheckBox) {
            boolean isChecked = ((CheckBox) v).isChecked();
            if (!isChecked) {
                int count = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    if (((CheckBox) getChildAt(i)).isChecked()) {
                        count++;
                    }
                }
                // With limit 2 and two boxes checked, lifting the finger on a third posts the
                // toast and returns true. That keeps the UP event from the box, so its click, the
                // toggle and the select callback do not happen.
                if (count >= limit) {
                    SyriBexHub.getInstance().runOnMainLooper(() -> showLimitToast(v));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the selection_limit_reached string resource as a custom toast, using the view's
     * context.
     */
    public static void showLimitToast(View v) {
        ToastUtils.showCustomResToast(v.getContext(), R.string.selection_limit_reached);
    }

    /**
     * Makes the child count match options.size(). For example, 5 children and 3 options remove the
     * last 2 boxes, while missing boxes are created and styled. Existing boxes keep their earlier
     * font, padding and styling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void refresh(List<DCContent> options, @Nullable List<DCContent> checkBoxValues, boolean enabled, int paddingYOffset) {
        int childCount = getChildCount();
        if (childCount > options.size()) {
            for (int i = 0; i < childCount - options.size(); i++) {
                removeViewAt(getChildCount() - 1);
            }
        } else {
            for (int i = 0; i < options.size() - childCount; i++) {
                @SuppressLint("UseCompatLoadingForDrawables")
                CheckBox checkBox = new CheckBox(this.getContext());
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, font);
                checkBox.setTextColor(getResources().getColor(R.color.L_1, null));
                checkBox.setOnTouchListener(this);
                checkBox.setBackground(null);
                checkBox.setButtonDrawable(R.drawable.dc_checkbox_style);
                checkBox.setPadding(DCStyle.itemSpacing, paddingYOffset, 0, 0);
                checkBox.setGravity(Gravity.FILL_VERTICAL);
                checkBox.setMaxLines(10);
                addView(checkBox);
            }
        }
        // Rebinds every box by position: options.get(i) supplies the tag and text for child i, and
        // checkBoxValues, when given, is read at the same index. The first box gets no top margin
        // and the others get DCStyle.itemSpacing.
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) getChildAt(i);
            checkBox.setEnabled(enabled);
            checkBox.setTag(options.get(i).getId());
            checkBox.setText(options.get(i).getValue());
            ((ViewGroup.MarginLayoutParams) checkBox.getLayoutParams()).topMargin = i == 0 ? 0 : DCStyle.itemSpacing;
            // A box is checked only when the matching entry is an ArrayItem whose "selected" value
            // reads "1"; any other ArrayItem unchecks it. A missing or non-ArrayItem entry leaves
            // the box's current checked state unchanged.
            if (checkBoxValues != null && checkBoxValues.size() > i) {
                DCContent content = checkBoxValues.get(i);
                if (content instanceof ArrayItem) {
                    ArrayItem arrayItem = (ArrayItem) content;
                    DCContent contentSelected = arrayItem.toMap().get("selected");
                    checkBox.setChecked(contentSelected != null && "1".equals(contentSelected.getValue().toString()));
                }
            }
            // 点击防抖：300ms内的重复点击不回调
            checkBox.setOnClickListener(new View.OnClickListener() {
                // Timestamp belongs to this listener, and refresh installs a new listener each
                // time, so the 300 ms window restarts after every refresh.
                private long lastClickTime;

                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 300) {
                        lastClickTime = time;
                        if (selectListener != null) {
                            selectListener.onSelect();
                        }
                    }
                }
            });
        }
    }

    public void setFont(float font) {
        this.font = font;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Carries no data; the selection can be read back with getAllCheckedOptionsIds.
     */
    public interface OnSelectListener {
        void onSelect();
    }
}
