/*
 * Lists the environments returned by the HiDnsManager singleton, showing each name and a delete
 * button only for custom entries. Row clicks and delete clicks go to an optional HiDnsListener
 * along with the bean that the holder is currently showing.
 */
package com.baidu.hi.env;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

import java.util.List;

import hidns.HiDnsListener;
import hidns.HiDnsManager;

public class HiDnsChangeAdapter extends RecyclerView.Adapter<HiDnsChangeAdapter.ChangeViewHolder> {
    @Nullable
    public final HiDnsListener listener;

    @NonNull
    public final List<HiDnsChangeBean> beans;

    public HiDnsChangeAdapter(@Nullable final HiDnsListener listener) {
        this.listener = listener;
        // The list is fetched once here, and both getItemCount and binding read this same
        // reference.
        beans = HiDnsManager.getInstance().getAllEnvironments();
    }

    @Override
    public void onBindViewHolder(@NonNull final ChangeViewHolder holder, final int position) {
        holder.bind(beans.get(position));
    }

    @NonNull
    @Override
    public ChangeViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_hi_dns_change, viewGroup, false);
        return new ChangeViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Static, so each holder gets the listener through its constructor instead of from the
     * adapter.
     */
    public static class ChangeViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView deleteView;
        /**
         * Set by bind and read by both click handlers, so a click reports whichever bean the
         * reused holder currently shows.
         */
        public HiDnsChangeBean bean;

        public ChangeViewHolder(@NonNull final View itemView, @Nullable final HiDnsListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_env_name);
            deleteView = itemView.findViewById(R.id.tv_delete);
            // Click listeners are set once per holder, since they read the current bean field at
            // click time.
            itemView.setOnClickListener(v -> handleItemClick(listener, v));
            deleteView.setOnClickListener(v -> handleDeleteClick(listener, v));
        }

        public void bind(final HiDnsChangeBean bean) {
            // Assigned before the null check, so binding null clears the previous bean and clicks
            // then pass null.
            this.bean = bean;
            if (bean == null) {
                return;
            }
            nameView.setText(bean.getName());
            // GONE also removes the button's space for non-custom entries.
            deleteView.setVisibility(bean.isCustom() ? View.VISIBLE : View.GONE);
        }

        private void handleItemClick(@Nullable final HiDnsListener listener, final View v) {
            // With no listener, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(bean);
            }
        }

        private void handleDeleteClick(@Nullable final HiDnsListener listener, final View v) {
            if (listener != null) {
                listener.onDelClick(bean);
            }
        }
    }
}
