/*
 * Binds a list of tab entities to tab views built entirely in code, and diffs each new list
 * against the shown one so only changed tabs rebind. Tabs are matched by menu key. A kept tab is
 * redrawn when its selection, unread count, red dot, new mark, enabled state or title changes.
 * Each bound tab's tap goes to the tabStore given at construction, which receives the tab's menu
 * entity.
 */
package com.baidu.hi.ui.dynamicmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import navigation.NavigatorTabAdapter2;
import ui.NavigatorTabEntity;

/**
 * The tabs of the bottom navigation bar: icon (selected or not), title, unread count, red dot
 * and "new" mark of each tab. A tap goes to the tab store, which runs the tab's listener.
 */
public class NavigatorTabAdapter extends ListAdapter<NavigatorTabEntity, NavigatorTabAdapter.TabHolder> {
    /**
     * Counts above this show as the cap followed by a plus.
     */
    public static final int MAX_SHOWN_UNREAD = 99;

    public static final DiffUtil.ItemCallback<NavigatorTabEntity> DIFF = new DiffUtil.ItemCallback<NavigatorTabEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull NavigatorTabEntity oldItem, @NonNull NavigatorTabEntity newItem) {
            // The same menu key is the same tab, even if it moved in the list.
            return Objects.equals(oldItem.getMenuKey(), newItem.getMenuKey());
        }

        @Override
        public boolean areContentsTheSame(@NonNull NavigatorTabEntity oldItem, @NonNull NavigatorTabEntity newItem) {
            // Only these six fields decide whether a kept tab is rebound.
            return oldItem.isSelected() == newItem.isSelected()
                    && oldItem.getUnreadCount() == newItem.getUnreadCount()
                    && oldItem.getRedDotVisible() == newItem.getRedDotVisible()
                    && oldItem.getNewTipsVisible() == newItem.getNewTipsVisible()
                    && oldItem.isEnabled() == newItem.isEnabled()
                    && oldItem.getTitle().equals(newItem.getTitle());
        }
    };

    /**
     * Every bound click listener reads this field, so all taps reach the store given to the
     * constructor.
     */
    public final NavigatorTabAdapter2 tabStore;

    public NavigatorTabAdapter(NavigatorTabAdapter2 tabStore) {
        super(DIFF);
        this.tabStore = tabStore;
    }

    /**
     * Shows these tabs; committed runs once the list is in place.
     */
    public void submitTabEntities(List<NavigatorTabEntity> tabs, Runnable committed) {
        // The copy matters because ListAdapter skips a submit whose list is the very instance it
        // already holds, so resubmitting an edited caller list would show nothing new. A fresh
        // list also keeps later edits by the caller out of the shown data.
        submitList(new ArrayList<>(tabs), committed);
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        NavigatorTabEntity tab = getItem(position);
        // The selected state picks the icon resource, and setSelected on the title below lets its
        // view state follow the tab.
        holder.icon.setImageResource(tab.isSelected() ? tab.getSelectedRes() : tab.getUnselectedRes());
        holder.title.setText(tab.getTitle());
        holder.title.setSelected(tab.isSelected());
        int unread = tab.getUnreadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // For example, 7 shows "7" and 150 shows "99+". The text is set even while the badge is
        // hidden.
        holder.unread.setText(unread > MAX_SHOWN_UNREAD ? MAX_SHOWN_UNREAD + "+" : String.valueOf(unread));
        // An unread badge wins: with any unread count the red dot and new mark are hidden.
        // Otherwise the entity's own visibility values are applied as they are.
        holder.redDot.setVisibility(unread > 0 ? View.GONE : tab.getRedDotVisible());
        holder.newTips.setVisibility(unread > 0 ? View.GONE : tab.getNewTipsVisible());
        holder.itemView.setEnabled(tab.isEnabled());
        // The lambda captures the entity bound now and is replaced on each rebind; a disabled
        // tab's tap reaches no one.
        holder.itemView.setOnClickListener(v -> {
            if (tab.isEnabled()) {
                tabStore.onMenuClick(tab.getMenuEntity());
            }
        });
    }

    /**
     * One tab, built in code: the icon with its marks over it, and the title below.
     */
    public static class TabHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView unread;
        public final View redDot;
        public final TextView newTips;

        public TabHolder(Context context) {
            super(new LinearLayout(context));
            // Sizes below are dp converted to pixels, so the 26dp icon is 78px at density 3.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            // RecyclerView needs its own LayoutParams on item views; the tab fills the width and
            // wraps its height.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout iconFrame = new FrameLayout(context);
            icon = new ImageView(context);
            int iconSize = (int) (26 * density);
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            unread.setGravity(Gravity.CENTER);
            unread.setBackground(round(Color.RED));
            // The unread count, red dot and new mark all pin to the top-end corner of the icon
            // frame. They are added after the icon, so they draw over it, and over each other when
            // more than one is visible.
            iconFrame.addView(unread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            redDot = new View(context);
            redDot.setBackground(round(Color.RED));
            int dot = (int) (8 * density);
            iconFrame.addView(redDot, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
            newTips = new TextView(context);
            newTips.setText("NEW");
            newTips.setTextColor(Color.WHITE);
            newTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            newTips.setBackground(round(Color.RED));
            iconFrame.addView(newTips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            root.addView(iconFrame, new LinearLayout.LayoutParams((int) (40 * density), (int) (32 * density)));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            title.setGravity(Gravity.CENTER);
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private static GradientDrawable round(int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // A 100px radius is beyond half of these badges' heights, so the text badges draw as
            // pills and the square dot as a circle.
            drawable.setCornerRadius(100);
            return drawable;
        }
    }
}
