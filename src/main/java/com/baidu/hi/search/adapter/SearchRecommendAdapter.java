/*
 * Shows recommended search phrases where element 0 of the list is not a phrase but a marker, "1"
 * or "2". The marker picks the background of every item and the image that replaces the text at
 * position 0. Tapping any later item passes its text to the listener with type code 1, and the
 * header item does not react to taps. dateTag switches the item cap between five and ten.
 */
package com.baidu.hi.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import search.callback.IntelligentSearchListener;

/**
 * @ClassName SearchRecommendAdapter
 */
public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.ViewHolder> {
    public final List<String> recommends;
    public final LayoutInflater inflater;

    public IntelligentSearchListener callback;

    /**
     * 0 limits the list to five items; any other value allows ten.
     */
    public int dateTag;

    public SearchRecommendAdapter(Context context, List<String> recommends) {
        inflater = LayoutInflater.from(context);
        this.recommends = recommends;
    }

    private void onRecommendClick(int pos, View view) {
        // Position 0 holds the marker, so it is never sent as a search phrase.
        if (callback != null && pos != 0) {
            callback.searchIntelligentStr(1, recommends.get(pos));
        }
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // The marker in element 0 chooses the background for every item; with any other value, no
        // background is set here.
        if (TextUtils.equals(recommends.get(0), "1")) {
            holder.textView.setBackgroundResource(R.drawable.search_recommend_item_bg);
        } else if (TextUtils.equals(recommends.get(0), "2")) {
            holder.textView.setBackgroundResource(R.drawable.search_recommend_item_two_bg);
        }
        // Header case: the image replaces the text and divider, with a different image for each
        // marker value.
        if (position == 0 && TextUtils.equals(recommends.get(position), "1")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.search_rec_more_card);
            holder.textView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if (position == 0 && TextUtils.equals(recommends.get(position), "2")) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.search_more_card);
            holder.textView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else if (position == recommends.size() - 1) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(recommends.get(position));
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(recommends.get(position));
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener((view) -> {
            onRecommendClick(position, view);
        });
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_recommend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Example: eight entries give 5 items with dateTag 0 and 8 items otherwise.
        return Math.min(recommends.size(), dateTag == 0 ? 5 : 10);
    }

    public void setCallback(IntelligentSearchListener callback) {
        this.callback = callback;
    }

    public void setDateTag(int dateTag) {
        this.dateTag = dateTag;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View dividerView;
        public final ImageView imageView;
        public final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.ViewIds.search_recommend_item_tv);
            imageView = itemView.findViewById(R.ViewIds.search_recommend_item_img);
            dividerView = itemView.findViewById(R.ViewIds.search_recommend_item_view);
        }
    }
}
