/*
 * Binds the closing row of global search results from its string map. A showDivider value of "1"
 * shows the divider, and showOkrMsg picks between the OKR end title and the layout's own end text.
 */
package com.baidu.hi.search.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;

import java.util.HashMap;

/**
 * 全局搜索结束标记的项类型
 */
public class ViewHolderEnd extends ViewHolder {
    public final View divider;
    public final TextView endText;
    /**
     * Read from the layout once, in the constructor, before any bind can replace it, so onBind can
     * restore it on recycled rows.
     */
    private final CharSequence defaultEndText;

    /**
     * 构造函数.
     * @param itemView 根布局
     */
    public ViewHolderEnd(@NonNull View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.end_divider);
        endText = itemView.findViewById(R.id.global_search_end_item);
        defaultEndText = endText.getText();
    }

    @Override
    public void onBind(int position) {
        HashMap<String, String> result = matchResult.valueAt(position);
        if (null == result) {
            return;
        }
        if ("1".equals(result.get("showDivider"))) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        // The OKR end text is shown only when showOkrMsg is "1". Otherwise the layout's end text
        // is restored.
        if ("1".equals(result.get("showOkrMsg"))) {
            endText.setText(R.string.global_search_end_item_okr_title);
        } else {
            endText.setText(defaultEndText);
        }
    }
}
