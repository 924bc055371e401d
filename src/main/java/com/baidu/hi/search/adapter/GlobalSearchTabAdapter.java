/*
 * Renders a row of search tab titles and tracks which one is selected, giving the selected tab
 * bold, selected-state text and a distinct background. The titles are chosen once in the
 * constructor from two search feature toggles. A tab click records the new index, tells the
 * TabSelectionListener, and rebinds every row so the old and new tabs both redraw. setTextSelected
 * changes the highlight the same way but does not call the listener, so it suits syncing the tabs
 * from elsewhere, such as a pager swipe.
 */
package com.baidu.hi.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.SearchToggles;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;

public class GlobalSearchTabAdapter extends RecyclerView.Adapter<GlobalSearchTabAdapter.GlobalSearchTabViewHolder> {

    public final Context context;
    public final String[] titles;
    public int selectedIndex;
    public final TabSelectionListener listener;

    public GlobalSearchTabAdapter(Context context, TabSelectionListener listener) {
        this.context = context;
        // Maps the two toggles to four title arrays: both on gives the full set, document-only
        // gives no_corp, knowledge-only gives without_doc, and neither gives no_corp_and_doc.
        // Toggle changes after construction do not alter the tabs.
        if (SearchToggles.isSearchKnowledgeEnabled() && SearchToggles.isSearchDocumentEnabled()) {
            this.titles = context.getResources().getStringArray(R.array.global_search_tab_titles);
        } else if (!SearchToggles.isSearchKnowledgeEnabled() && SearchToggles.isSearchDocumentEnabled()) {
            this.titles = context.getResources().getStringArray(R.array.global_search_tab_titles_no_corp);
        } else if (SearchToggles.isSearchKnowledgeEnabled() && !SearchToggles.isSearchDocumentEnabled()) {
            this.titles = context.getResources().getStringArray(R.array.global_search_tab_titles_without_doc);
        } else {
            this.titles = context.getResources().getStringArray(R.array.global_search_tab_titles_no_corp_and_doc);
        }
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTextSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @SuppressLint({"NotifyDataSetChanged", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull GlobalSearchTabViewHolder holder, int index) {
        holder.titleText.setText(titles[index]);
        // The badge is hidden on every bind, so a recycled row never shows one.
        holder.newBadge.setVisibility(View.GONE);
        // The click handler captures this row's index, which matches the title set above it.
        holder.container.setOnClickListener(v -> onTabClicked(index, v));
        if (index == selectedIndex) {
            holder.titleText.setSelected(true);
            holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.titleText.setSelected(false);
            holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        holder.container.setBackground(DrawableUtils.getDrawable(context, index == selectedIndex ? R.drawable.global_search_recycle_selected_bg : R.drawable.global_search_recycle_unselected_bg));
    }

    @NonNull
    @Override
    public GlobalSearchTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GlobalSearchTabViewHolder(LayoutInflater.from(context).inflate(R.layout.global_search_tab_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // getStringArray supplies the array; the null check makes the count zero instead of
        // failing.
        return titles == null ? 0 : titles.length;
    }

    public interface TabSelectionListener {
        void updateGlobalSearchFragment(int position);
    }

    /**
     * The index is stored before the listener runs and the rebind comes last. For example,
     * clicking tab 2 while tab 0 is selected sets selectedIndex to 2, passes 2 to the listener,
     * then redraws tab 0 normal and tab 2 bold.
     */
    private void onTabClicked(int position, View v) {
        selectedIndex = position;
        if (listener != null) {
            listener.updateGlobalSearchFragment(position);
        }
        notifyDataSetChanged();
    }

    public static class GlobalSearchTabViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final RelativeLayout newBadge;
        public final RelativeLayout container;

        public GlobalSearchTabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.global_search_tab_title);
            newBadge = itemView.findViewById(R.id.global_search_tab_title_new);
            container = itemView.findViewById(R.id.global_search_tab_container);
        }

    }

}
