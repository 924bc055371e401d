/*
 * Shows expression images for the more menu and reports which one was tapped. setData replaces the
 * adapter's own copy of the list. Each row shows dynamicRes through the Fresco-based loader when
 * it is non-empty and the static drawable resId otherwise, then forwards clicks to the
 * ItemActionListener.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuExpressAdapter extends RecyclerView.Adapter<MoreMenuExpressAdapter.ExpressionViewHolder> {
    public final List<ExpressContent> expressions = new ArrayList<>();

    public ItemActionListener<ExpressContent> itemEventListener;

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<ExpressContent> data) {
        expressions.clear();
        expressions.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ExpressionViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_more_menu_express, parent, false);
        return new ExpressionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExpressionViewHolder holder, final int position) {
        ExpressContent expression = expressions.get(position);
        // TextUtils.isEmpty treats null and an empty string alike, so both fall back to resId.
        if (!TextUtils.isEmpty(expression.dynamicRes)) {
            // 动画展示
            FrescoImageLoader.getInstance().loadImageWithListener(expression.dynamicRes, null, holder.imageView, null);
        } else {
            holder.imageView.setImageResource(expression.resId);
        }
        // The tap reports the expression captured at bind time; with no listener set, it is
        // ignored.
        holder.rootView.setOnClickListener(v -> onExpressionClick(expression, v));
    }

    private void onExpressionClick(final ExpressContent expression, final View v) {
        if (itemEventListener != null) {
            itemEventListener.onItemClick(expression);
        }
    }

    @Override
    public int getItemCount() {
        return expressions.size();
    }

    public void setItemEventListener(final ItemActionListener<ExpressContent> itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    public static class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final SimpleDraweeView imageView;

        public ExpressionViewHolder(@NonNull final View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(R.id.img_express);
        }
    }
}
