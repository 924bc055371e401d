/*
 * A base adapter for the more-menu list. It inflates and binds menu rows (view type 0) itself,
 * showing a MoreMenuItem's title, icon, highlight color and badge or beta marks. Taps on these
 * rows go to an ItemActionListener. Other view types are created by the subclass's getViewHolder,
 * and the item bound at each position comes from the subclass's getMenuItem.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.MoreMenuItem;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.VoiceUtils;
import app.messaging.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单项适配器
 */
public abstract class MoreMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * RecyclerView's default getItemViewType returns 0, so unless a subclass overrides it every
     * row is created as a menu row.
     */
    public static final int ITEM_TYPE_MENU = 0;
    public final List<MoreMenuItem> menuList = new ArrayList<>();
    /**
     * Both colors are resolved once, in the constructor, from the VoIP context's resources.
     */
    public final int selectedColor;
    public final int normalColor;
    public ItemActionListener<MoreMenuItem> itemClickListener;

    public MoreMenuAdapter() {
        selectedColor = VoipContext.getContext().getResources().getColor(R.color.L_9, null);
        normalColor = VoipContext.getContext().getResources().getColor(R.color.D_7, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == ITEM_TYPE_MENU) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_more_menu_layout, parent, false);
            return new MenuViewHolder(view);
        }
        return getViewHolder(parent, viewType);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull List<MoreMenuItem> menuItems) {
        // Clears and then copies, so later edits to the caller's list do not show until the next
        // call.
        menuList.clear();
        menuList.addAll(menuItems);
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder getViewHolder(@NonNull final ViewGroup parent, final int viewType);

    public abstract MoreMenuItem getMenuItem(int position);

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Only menu rows are bound here; holders from getViewHolder are left as created unless a
        // subclass overrides this method.
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            MoreMenuItem menuItem = getMenuItem(position);
            menuViewHolder.nameView.setText(menuItem.getTitleRes());
            menuViewHolder.iconView.setImageResource(menuItem.getIconRes());
            // 颜色处理
            menuViewHolder.nameView.setTextColor(menuItem.isHighlighted() ? selectedColor : normalColor);
            // 提示处理
            menuViewHolder.newGuideView.setVisibility(menuItem.hasBadge() ? View.VISIBLE : View.GONE);
            // 红点
            if (menuItem.hasBadge()) {
                // hasBadge drives both the new-guide mark and the red dot; the dot's drawable is
                // also cleared when hidden, so a recycled row does not keep it.
                menuViewHolder.redDotView.setVisibility(View.VISIBLE);
                menuViewHolder.redDotView.setImageDrawable(VoiceUtils.createCircleDrawable(Utils.dpToPx(7.0F), Color.TRANSPARENT));
            } else {
                menuViewHolder.redDotView.setVisibility(View.GONE);
                menuViewHolder.redDotView.setImageDrawable(null);
            }

            menuViewHolder.betaGuideView.setVisibility(menuItem.hasBetaGuide() ? View.VISIBLE : View.GONE);
            menuViewHolder.remindNewView.setImageDrawable(menuItem.getIcon());
            // The item is captured at each bind, so a recycled row reports the item it was last
            // bound to.
            menuViewHolder.rootView.setOnClickListener(v -> onMenuItemClick(menuItem, v));
        }
    }

    private void onMenuItemClick(final MoreMenuItem menuItem, final View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(menuItem);
        }
    }

    public void setOnMenuItemClickListener(final ItemActionListener<MoreMenuItem> listener) {
        this.itemClickListener = listener;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final SimpleDraweeView iconView;
        public final TextView nameView;
        public final ImageView redDotView;
        public final ImageView betaGuideView;
        public final ImageView newGuideView;
        public final ImageView remindNewView;

        /**
         * Looks up each child once so binding does not repeat findViewById; the inflated layout
         * must contain all six ids.
         */
        public MenuViewHolder(@NonNull final View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.img_more_menu_icon);
            nameView = itemView.findViewById(R.id.tv_more_menu_name);
            redDotView = itemView.findViewById(R.id.img_more_menu_red_dot);
            betaGuideView = itemView.findViewById(R.id.img_more_menu_beta_guide);
            newGuideView = itemView.findViewById(R.id.img_more_menu_new_guide);
            remindNewView = itemView.findViewById(R.id.img_more_menu_remind_new_content);
        }
    }
}
