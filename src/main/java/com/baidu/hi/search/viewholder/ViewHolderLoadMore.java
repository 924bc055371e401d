/*
 * Binds the search footer row that offers more results. bindLoadMore reads the row's map from
 * matchResult and stores two values on the holder: the load-more type and the no-result flag. It
 * then picks the footer label from the load-more type. onBind runs this on the holder itself.
 */
package com.baidu.hi.search.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;

import java.util.HashMap;

import search.OkrSearchLogic;

/**
 * 加载更多
 */
public class ViewHolderLoadMore extends ViewHolder {

    public String loadMoreType;

    public String noResultsType;

    public final TextView loadMoreText;

    public ViewHolderLoadMore(@NonNull View itemView) {
        super(itemView);
        loadMoreText = itemView.findViewById(R.id.separator);
    }

    @SuppressLint("StringFormatInvalid")
    public void bindLoadMore(ViewHolderLoadMore holder, int pos) {
        final HashMap<String, String> map = matchResult.valueAt(pos);
        // When the map is null, loadMoreType and noResultsType keep any values stored by an
        // earlier bind of this holder, so the label follows those older values.
        if (null != map) {
            holder.loadMoreType = map.get("match_load_more_type");
            holder.noResultsType = map.get("roam_msg_no_result");
        }

        // The checks run in order, and the first match wins. A null or unrecognised type falls
        // through to the generic "view more" label.
        if ("type_knowledge".equals(holder.loadMoreType)) {
            holder.loadMoreText.setText(R.string.search_knowledge_load_more);
        } else if ("roam_msg_no_result".equals(
                holder.loadMoreType)) {
            holder.loadMoreText.setText(R.string.roam_msg_search_no_results_search_more);
        } else if (!TextUtils.isEmpty(holder.loadMoreType)
                && "type_okr".equals(holder.loadMoreType)) {
            // The result is the current year, a hyphen, then the current quarter. It is inserted
            // into the OKR label below.
            String quarterDate = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
            // An empty or missing no-result value selects the "more OKR" wording. Any non-empty
            // value selects the "no OKR results" wording. Both format strings receive quarterDate
            // as their single argument.
            holder.loadMoreText.setText(String.format(context.getString(TextUtils.isEmpty(holder.noResultsType)
                    ? R.string.roam_msg_search_okr_more : R.string.roam_msg_search_okr_no_results), quarterDate));
        } else {
            holder.loadMoreText.setText(R.string.roam_msg_search_view_more);
        }
    }

    @Override
    public void onBind(int position) {
        bindLoadMore(this, position);
    }
}
