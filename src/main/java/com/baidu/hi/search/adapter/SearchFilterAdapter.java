/*
 * Shows a row of search filter titles in a RecyclerView and tracks which ones carry an active
 * filter. Three parallel arrays hold the state: filterTitles is what each item displays,
 * originalTitles keeps the default labels, and titleIsSelected drives the highlighted style.
 * updateFilterTitles must run before any binding or reset, because it allocates the last two
 * arrays to match the title count. A tap records currentPosition and reports the position and
 * title to the listener. The host then calls updateCurrentSelectedTitle to show the chosen value
 * or restore the default, and every change redraws the whole list.
 */
package com.baidu.hi.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;

/**
 * @ClassName SearchFilterAdapter
 */
public class SearchFilterAdapter extends RecyclerView.Adapter<SearchFilterAdapter.SearchFilterListHolder> {
    public static final String TAG = "SearchFilterAdapter";
    public final Context context;

    /**
     * Index of the last tapped or explicitly set item, -1 until then. Only
     * updateCurrentSelectedTitle and getCurrentPosition read it, so it must hold a valid index
     * before that update runs.
     */
    public int currentPosition = -1;

    public String[] originalTitles;
    public String [] filterTitles;
    public boolean[] titleIsSelected;

    public final FilterClickListener filterClickListener;

    public Drawable arrowDownSelected;
    public Drawable arrowDownUnselected;

    public SearchFilterAdapter(Context context, FilterClickListener filterClickListener) {
        this.context = context;
        // Starts with the titles from the string array resource; originalTitles and
        // titleIsSelected stay null until updateFilterTitles runs.
        filterTitles = context.getResources().getStringArray(R.array.search_filter_message_titles);
        this.filterClickListener = filterClickListener;
        if (arrowDownSelected == null) {
            arrowDownSelected = DrawableUtils.getDrawable(context, R.drawable.search_filter_arrow_down_selected);
            // setCompoundDrawables draws a drawable at its existing bounds, so each arrow gets its
            // intrinsic size once here; without bounds it would not be drawn.
            arrowDownSelected.setBounds(0, 0, arrowDownSelected.getIntrinsicWidth(),
                    arrowDownSelected.getIntrinsicHeight());
        }
        if (arrowDownUnselected == null) {
            arrowDownUnselected = DrawableUtils.getDrawable(context, R.drawable.search_filter_arrow_down_unselected);
            arrowDownUnselected.setBounds(0, 0, arrowDownUnselected.getIntrinsicWidth(),
                    arrowDownUnselected.getIntrinsicHeight());
        }
    }

    /**
     * 筛选列表点击回调事件
     */
    private void onFilterItemClick(int position, View view) {
        // Only records the position and redraws nothing, so the look changes once the host calls
        // one of the update methods.
        currentPosition = position;
        if (filterClickListener != null) {
            // Passes the title as currently shown, which may be a replaced value rather than the
            // default.
            filterClickListener.setFilterClickListener(position, filterTitles[position]);
        }
    }

    /**
     * 重置筛选条目
     */
    @SuppressLint("NotifyDataSetChanged")
    public void resetSearchFilter() {
        Arrays.fill(titleIsSelected, false);
        // Relies on originalTitles and filterTitles having the same length, which
        // updateFilterTitles ensures when it allocates them.
        System.arraycopy(originalTitles, 0, filterTitles, 0, originalTitles.length);
        notifyDataSetChanged();
    }

    /**
     * 设置筛选条目选中的样式
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setTextSelected(int position) {
        // Binding reads titleIsSelected, not currentPosition, so this redraw alone does not change
        // which items look selected; it sets the target for a following
        // updateCurrentSelectedTitle.
        currentPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 更新筛选条目的选择状态
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateCurrentSelectedState(boolean[] selectedTitleState) {
        // Copies selectedTitleState.length flags from the start: a shorter array leaves the
        // trailing flags unchanged, and a longer one makes arraycopy throw.
        System.arraycopy(selectedTitleState, 0, titleIsSelected, 0, selectedTitleState.length);
        notifyDataSetChanged();
    }

    /**
     * 重置当前筛选条目的 Title
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateCurrentSelectedTitle(String newTitle) {
        LogUtil.d(TAG, "updateCurrentSelectedTitle: filterTitles " + newTitle);
        // Example: with currentPosition 1, the title "X" marks item 1 selected and shows "X"; a
        // null or empty title unmarks item 1 and shows originalTitles[1] again.
        if (!TextUtils.isEmpty(newTitle)) {
            titleIsSelected[currentPosition] = true;
            filterTitles[currentPosition] = newTitle;
        } else {
            titleIsSelected[currentPosition] = false;
            filterTitles[currentPosition] = originalTitles[currentPosition];
        }
        notifyDataSetChanged();
    }

    /**
     * 筛选条件发生改变:更新条目 Title
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateFilterTitles(String[] newTitles) {
        LogUtil.d(TAG, "updateFilterTitles: filterTitles " + Arrays.toString(newTitles));
        // A null argument keeps the current titles but still rebuilds the originals and clears
        // every selection. A non-null array is kept by reference, so later title updates write
        // into the caller's array.
        if (newTitles != null) {
            filterTitles = newTitles;
        }
        // originalTitles becomes a snapshot of the titles at this moment, and the fresh boolean
        // array starts with every item unselected.
        originalTitles = new String[filterTitles.length];
        titleIsSelected = new boolean[filterTitles.length];
        System.arraycopy(filterTitles, 0, originalTitles, 0, filterTitles.length);
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SearchFilterListHolder holder, int position) {
        holder.titleView.setText(filterTitles[position]);
        holder.container.setOnClickListener((view) -> {
            onFilterItemClick(position, view);
        });
        // Both branches set every style property, so a recycled view never keeps the look of its
        // previous item.
        if (titleIsSelected[position]) {
            holder.titleView.setSelected(true);
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.titleView.setCompoundDrawables(null, null, arrowDownSelected, null);
            holder.container.setBackground(
                    DrawableUtils.getDrawable(context, R.drawable.global_search_recycle_selected_bg));
        } else {
            holder.titleView.setSelected(false);
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleIsSelected[position] = false;
            holder.titleView.setCompoundDrawables(null, null, arrowDownUnselected, null);
            holder.container.setBackground(
                    DrawableUtils.getDrawable(context, R.drawable.global_search_recycle_unselected_bg));
        }
    }

    @NonNull
    @Override
    public SearchFilterListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchFilterListHolder(
                LayoutInflater.from(context).inflate(R.layout.search_filter_list, parent, false));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the live array, not a copy, so changes to it show on the next bind.
     */
    public String[] getFilterTitles() {
        return filterTitles;
    }

    @Override
    public int getItemCount() {
        return filterTitles == null ? 0 : filterTitles.length;
    }

    public boolean[] getTitleIsSelected() {
        return titleIsSelected;
    }

    /**
     * 筛选条件中单个条目视图
     */
    public static class SearchFilterListHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout container;
        public final TextView titleView;

        public SearchFilterListHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.ViewIds.search_filter_list_text);
            container = itemView.findViewById(R.ViewIds.search_filter_list_container);
        }
    }

    /**
     * 筛选列表点击回调事件
     */
    public interface FilterClickListener {
        /**
         * Receives the tapped position and the title shown there at that moment.
         */
        void setFilterClickListener(int position, Object pojo);
    }
}
