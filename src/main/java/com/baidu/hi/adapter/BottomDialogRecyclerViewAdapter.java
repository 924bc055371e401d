/*
 * Fills a bottom-sheet dialog list with one icon-and-text row per option. iconIds and texts are
 * parallel arrays, indexed by the same position. The row count comes from texts alone, so iconIds
 * must have at least as many entries. A row click reaches the listener set through
 * setOnItemClickListener as the view and the position.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;

/**
 * 底部弹出式对话框 列表选项适配器
 */
public class BottomDialogRecyclerViewAdapter extends RecyclerView.Adapter<BottomDialogRecyclerViewAdapter.ImageTextViewHolder> {

    public final Context context;
    public final int[] iconIds;
    public final CharSequence[] texts;
    public OnItemClickListener listener;

    public BottomDialogRecyclerViewAdapter(Context context, int[] iconIds, CharSequence[] texts) {
        this.context = context;
        this.iconIds = iconIds;
        this.texts = texts;
    }

    /**
     * The lint suppression covers capturing the bind-time position in the click lambda instead of
     * reading the holder's position at click time.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ImageTextViewHolder holder, int position) {
        // Each icon id is resolved to a drawable through DrawableUtils on every bind.
        holder.iconView.setImageDrawable(DrawableUtils.getDrawable(context, iconIds[position]));
        holder.textView.setText(texts[position]);
        holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
    }

    @NonNull
    @Override
    public ImageTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_bottom_dialog_imglist_item, parent, false);
        return new ImageTextViewHolder(view);
    }

    /**
     * Calls the listener with no null check, so setOnItemClickListener must be called before any
     * row can be clicked.
     */
    private void notifyItemClick(int position, View view) {
        listener.onItemClick(view, position);
    }

    @Override
    public int getItemCount() {
        // A null texts array gives an empty list; iconIds is not consulted.
        return texts == null ? 0 : texts.length;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ImageTextViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView textView;

        public ImageTextViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.ViewIds.dialog_imglist_img);
            textView = view.findViewById(R.ViewIds.dialog_imglist_text);
        }
    }

}
