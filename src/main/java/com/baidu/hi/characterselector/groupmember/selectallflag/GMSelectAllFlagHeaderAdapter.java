/*
 * Gives a RecyclerView one header row that toggles select-all in a group-member search. Each bind
 * reads a SelectAllFlagPresenter: if select-all was requested the row shows a checked or unchecked
 * box, otherwise it is hidden. A tap only calls notifyStatusChanged on the presenter; the row is
 * redrawn when changeSelectAllStatus is called and it rebinds from the presenter's current state.
 */
package com.baidu.hi.characterselector.groupmember.selectallflag;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import app.groupselect.SelectAllFlagPresenter;

/**
 * 群成员搜索-全选
 */
public class GMSelectAllFlagHeaderAdapter extends RecyclerView.Adapter<GMSelectAllFlagHeaderAdapter.ViewHolder> {

    @NonNull
    public final SelectAllFlagPresenter selectAllState;

    public GMSelectAllFlagHeaderAdapter(@NonNull final SelectAllFlagPresenter selectAllState) {
        this.selectAllState = selectAllState;
    }

    @NonNull
    @Override
    public GMSelectAllFlagHeaderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_search_member_select_all_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GMSelectAllFlagHeaderAdapter.ViewHolder holder, int position) {
        // The checked state is read here from the presenter, so the row always reflects its value
        // at bind time.
        holder.bind(selectAllState.isSelectAll(), selectAllState);
    }

    /**
     * 数据的刷新机制，通过刷新整个item来更新全选状态
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public void changeSelectAllStatus() {
        // A full rebind is cheap here because the adapter only ever has one row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row is always counted, even when bind hides it with GONE.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View layout;
        public final TextView checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.msg_search_member_select_all_layout);
            checkBox = itemView.findViewById(R.id.chk_is_select);
        }

        public void bind(boolean isSelect, @NonNull final SelectAllFlagPresenter presenter) {
            // Visibility is set on both itemView and layout so that the whole row shows or hides
            // together.
            if (presenter.isSelectAllRequested()) {
                itemView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                checkBox.setBackgroundResource(isSelect ? R.drawable.chk_contacts_select_checked
                        : R.drawable.chk_contacts_select_unchecked);
                // The listener is set again on each visible bind, so it calls the presenter passed
                // to the latest bind.
                layout.setOnClickListener(v -> GMSelectAllFlagHeaderAdapter.ViewHolder.onSelectAllClick(presenter, v));
            } else {
                itemView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            }
        }

        public static void onSelectAllClick(SelectAllFlagPresenter presenter, View v) {
            presenter.notifyStatusChanged();
        }
    }

}
