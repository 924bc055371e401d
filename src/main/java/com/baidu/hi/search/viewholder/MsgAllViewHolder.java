/*
 * Binds a row whose item view is itself a TextView, showing a fixed string resource with the same
 * drawable on both its left and right sides.
 */
package com.baidu.hi.search.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;

/**
 * @description: 查看全部消息二级页面的样式
 */
public final class MsgAllViewHolder extends ViewHolder {

    public final TextView textView;

    public MsgAllViewHolder(@NonNull View itemView) {
        super(itemView);
        // The cast requires the inflated item view to be a TextView itself, not a layout that
        // contains one.
        this.textView = (TextView) itemView;
    }

    @Override
    public void onBind(int position) {
        final String text = textView.getContext().getString(R.string.roam_msg_search_no_results_search_more);
        Drawable drawableLeft = DrawableUtils.getDrawable(textView.getContext(), R.drawable.edit_mid);
        // setCompoundDrawables draws only drawables that already have bounds, so each one is sized
        // to its intrinsic width and height first.
        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
        Drawable drawableRight = DrawableUtils.getDrawable(textView.getContext(), R.drawable.edit_mid);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        textView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        textView.setText(text);
    }

}
