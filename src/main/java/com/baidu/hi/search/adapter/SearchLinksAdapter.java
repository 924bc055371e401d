/*
 * Lists up to five named links from IntelligenceEntity. Tapping one passes that link's URL to an
 * IntelligentSearchListener with type code 2. The list is used as passed in, without a copy.
 */
package com.baidu.hi.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.IntelligenceEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import search.callback.IntelligentSearchListener;

/**
 * @ClassName SearchLinksAdapter
 */
public class SearchLinksAdapter extends RecyclerView.Adapter<SearchLinksAdapter.ViewHolder> {
    public final List<IntelligenceEntity.Links> links;
    public final LayoutInflater inflater;

    /**
     * May stay null; taps are then ignored.
     */
    public IntelligentSearchListener callback;

    public SearchLinksAdapter(Context context, List<IntelligenceEntity.Links> links) {
        inflater = LayoutInflater.from(context);
        this.links = links;
    }

    private void onLinkClick(int pos, View view) {
        if (callback != null) {
            callback.searchIntelligentStr(2, links.get(pos).getUrl());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText(links.get(position).getName());
        // The bound position is captured, so a tap reports the link that was at that position when
        // the item was bound.
        holder.itemView.setOnClickListener(view -> onLinkClick(position, view));
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_link_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Caps the list at five items; for example, seven links show only the first five.
        return Math.min(links.size(), 5);
    }

    public void setCallback(IntelligentSearchListener callback) {
        this.callback = callback;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.ViewIds.search_link_item_tv);
        }
    }
}
