/*
 * Binds the row that shows either a loading spinner or an expand/collapse toggle in global search.
 * onBind reads the row's map, and a loading value of "1" starts the spinner and shows the loading
 * text. Otherwise a has_more value of "1" shows the expand-more text with a down arrow, and any
 * other value shows the collapse text with an up arrow.
 */
package com.baidu.hi.search.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.widget.FaceToFaceCreateLoading;

import java.util.HashMap;

/**
 * 全局搜索中显示"正在搜索"或者"展开更多"时使用
 */
public class ViewHolderExpandMore extends ViewHolder {
    public final FaceToFaceCreateLoading loadingView;
    public final TextView titleView;
    public final ImageView arrowView;
    public final Drawable moreIcon;

    /**
     * 构造函数.
     * @param itemView 根布局
     */
    public ViewHolderExpandMore(@NonNull View itemView) {
        super(itemView);
        loadingView = itemView.findViewById(R.id.expand_more_loading);
        titleView = itemView.findViewById(R.id.expand_more_title);
        arrowView = itemView.findViewById(R.id.global_search_expand_item);
        moreIcon = ContextCompat.getDrawable(context, R.drawable.search_more_icon);
        // setCompoundDrawables draws a drawable within its own bounds, so the intrinsic size is
        // set once here; without it the icon would have empty bounds and not appear. A null
        // drawable is skipped and later passed on as no icon.
        if (moreIcon != null) {
            moreIcon.setBounds(0, 0,
                    moreIcon.getIntrinsicWidth(), moreIcon.getIntrinsicHeight());
        }
    }

    @Override
    public void onBind(int position) {
        HashMap<String, String> result = matchResult.valueAt(position);
        if (null == result) {
            return;
        }
        if ("1".equals(result.get("loading"))) {    //正在加载
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startRotate();
            // The more icon is removed while loading and restored in the other branch, since a
            // recycled row may come from either state.
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setText(R.string.loading);
            arrowView.setVisibility(View.GONE);
        } else {                                         //加载完成
            loadingView.setVisibility(View.GONE);
            titleView.setCompoundDrawables(moreIcon, null, null, null);
            arrowView.setVisibility(View.VISIBLE);
            if ("1".equals(result.get("has_more"))){
                titleView.setText(R.string.global_search_expand_more);
                arrowView.setImageDrawable(DrawableUtils.getDrawable(
                        context,
                        com.baidu.hi.R.drawable.global_search_arrow_down));
            } else {
                titleView.setText(R.string.global_search_expand_more_collapse);
                arrowView.setImageDrawable(DrawableUtils.getDrawable(
                        context,
                        com.baidu.hi.R.drawable.global_search_arrow_up));
            }
        }
    }
}
