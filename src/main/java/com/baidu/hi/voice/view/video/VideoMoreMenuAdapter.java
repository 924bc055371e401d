/*
 * Adapter for the video-conference "more" menu that can put one header row, a grid of recent
 * expressions, ahead of the menu items. When MeetingToggles.isMeetingMessageEnabled() is true,
 * position 0 is the header and getItemCount and getMenuItem shift menu positions by one; otherwise
 * the rows are just menuList. updateData copies the expressions before the base class refresh, and
 * onBindViewHolder passes that list and the click listener into the header holder on each bind.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.voice.entities.MoreMenuItem;

import app.messaging.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议更多菜单适配器
 */
public class VideoMoreMenuAdapter extends MoreMenuAdapter {

    /* 指定表情的自定义内容，所以单独设置int type */
    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Handed to the header's inner adapter on every header bind.
     */
    public ItemActionListener<ExpressContent> expressClickListener;

    /**
     * Final and filled by copying in updateData, so later changes to the caller's list do not
     * reach the header.
     */
    public final List<ExpressContent> recentExpressions = new ArrayList<>();

    /**
     * Ignores viewType and always inflates the expression header layout.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.video_more_menu_header, parent, false);
        return new ExpressHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first; only the header holder then gets the listener and
        // expressions.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ExpressHeaderHolder) {
            ExpressHeaderHolder headerHolder = (ExpressHeaderHolder) holder;
            headerHolder.setExpressClickListener(expressClickListener);
            headerHolder.bindExpressions(recentExpressions);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull List<ExpressContent> recentExpressions, @NonNull List<MoreMenuItem> moreMenuItems) {
        this.recentExpressions.clear();
        this.recentExpressions.addAll(recentExpressions);
        super.updateData(moreMenuItems);
    }

    /**
     * With five menu items and the toggle on there are six rows; with it off, five.
     */
    @Override
    public int getItemCount() {
        // 需要添加一个表示表情的自定义view
        return menuList.size() + (MeetingToggles.isMeetingMessageEnabled() ? 1 : 0);
    }

    /**
     * Only position 0 with the toggle on is the header; every other position returns type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int headerPosition = 0;
        if (MeetingToggles.isMeetingMessageEnabled() && position == headerPosition) {
            return VIEW_TYPE_HEADER;
        }
        return 0;
    }

    /**
     * When the header is shown, adapter positions are shifted by one: position 1 maps to menuList index 0.
     */
    @Override
    public MoreMenuItem getMenuItem(int position) {
        // 需要减掉第一个表示表情的自定义view
        return menuList.get(position - (MeetingToggles.isMeetingMessageEnabled() ? 1 : 0));
    }

    public void setOnExpressItemClickListener(ItemActionListener<ExpressContent> listener) {
        expressClickListener = listener;
    }

    /**
     * Holds a 6-column grid of recent expressions with its own adapter, created once per holder.
     */
    public static class ExpressHeaderHolder extends RecyclerView.ViewHolder {

        public final RecyclerView recentExpressView;
        public MoreMenuExpressAdapter expressAdapter;
        public final Context context;

        public ExpressHeaderHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            recentExpressView = itemView.findViewById(R.id.recent_express);
            setupExpressList();
        }

        public final void setupExpressList() {
            expressAdapter = new MoreMenuExpressAdapter();
            recentExpressView.setAdapter(expressAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
            recentExpressView.setLayoutManager(layoutManager);
        }

        /**
         * Replaces the inner adapter's data with the current list on every bind.
         */
        public void bindExpressions(List<ExpressContent> expressions) {
            expressAdapter.setData(expressions);
        }

        public void setExpressClickListener(@NonNull ItemActionListener<ExpressContent> listener) {
            expressAdapter.setItemEventListener(listener);
        }

    }
}
