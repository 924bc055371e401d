/*
 * Shows the names of up to five quick-action buttons from a list, one per row. A tap on a row
 * passes the constant 4 and that button's URL to the listener set with setCallback.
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
 * 全局搜索快捷卡片列表adapter
 */
public class SearchAppCardAdapter extends RecyclerView.Adapter<SearchAppCardAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.ViewIds.search_link_item_tv);
        }
    }

    public final LayoutInflater inflater;
    public final List<IntelligenceEntity.Buttons> buttons;
    public IntelligentSearchListener listener;

    public SearchAppCardAdapter(Context context, List<IntelligenceEntity.Buttons> buttons) {
        inflater = LayoutInflater.from(context);
        this.buttons = buttons;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameView.setText(buttons.get(position).getName());
        // The position is captured when the row is bound and later indexes into the buttons list
        // on click.
        holder.itemView.setOnClickListener(v -> onButtonClick(position, v));
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.search_app_card_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five; any buttons beyond that are never shown.
        return Math.min(buttons.size(), 5);
    }

    public void setCallback(IntelligentSearchListener listener) {
        this.listener = listener;
    }

    private void onButtonClick(int pos, View v) {
        // Copied to a local so the null check and the call use the same listener. Taps before
        // setCallback are ignored.
        IntelligentSearchListener listener = this.listener;
        if (listener != null) {
            listener.searchIntelligentStr(
                    4,
                    buttons.get(pos).getUrl()
                    );

        }
    }
}
