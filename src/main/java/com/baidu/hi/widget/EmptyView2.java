/*
 * Placeholder shown when a list has no data: it inflates common_emptyview2 into itself and fills
 * its icon and text from the android:src and android:text attributes on its own XML tag. setText
 * and setImage can change them later.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * null data view.
 * 
 */
public class EmptyView2 extends LinearLayout {

    /**
     * 显示空时的图标
     */
    private ImageView iconView = null;

    /**
     * 显示提示信息
     */
    private TextView titleView = null;

    public EmptyView2(Context context) {
        super(context);
    }

    public EmptyView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation is skipped in the layout editor preview. setText and setImage need the views
        // found by initView, and only this constructor runs it.
        if (isInEditMode()) {
            return;
        }
        initView(context);
        setAttribute(attrs);
    }

    /**
     * 
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_emptyview2, this, true);
        titleView = (TextView) findViewById(R.id.empty_text);
        iconView = (ImageView) findViewById(R.id.empty_img);
    }

    /**
     * 设置空白图标和提示信息
     * 
     * @param attrs
     */
    private void setAttribute(AttributeSet attrs) {
        if (attrs != null) {
            Resources r = getResources();
            // Returns -1 when the attribute is absent or is not a resource reference, so literal
            // text falls back to the raw attribute value below, which is null when the attribute
            // is absent.
            int titleRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
            int imgRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
            if (titleRes > -1) {
                setText(r.getString(titleRes));
            } else {
                setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
            if (imgRes > -1) {
                setImage(imgRes);
            }
        }
    }

    /**
     * Set view text
     * 
     * @param text
     */
    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Set view image
     * 
     * @param resId
     */
    public void setImage(int resId) {
        // Sets the drawable as the ImageView's background rather than its image content, so it is
        // drawn across the view's bounds.
        iconView.setBackgroundDrawable(getResources().getDrawable(resId));
    }

}
