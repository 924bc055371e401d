/*
 * Lists the event entries of a call record, drawing group entries as header rows and all others as
 * body rows with a direction label and a status text. The adapter keeps its own copy of the
 * entries, replaced wholesale by update or shortened by remove, and both redraw the whole list.
 * getItemViewType and onCreateViewHolder share the codes 0 for header and 1 for body, and
 * onBindViewHolder hands each entry to its holder's bind.
 */
package com.baidu.hi.voice.record.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

import recorddetail.ConferenceRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名 RecordEventAdapter.java
 * <pre>
 * 功能说明: 语音会议详情adapter
 * </pre>
 */
public class RecordEventAdapter extends RecyclerView.Adapter<RecordEventAdapter.RecordViewHolder> {
    /**
     * Callbacks for taps, long presses and numbered actions on an entry, passed on to each
     * holder's bind.
     */
    public interface RecordActionListener {

        void onItemClick(ConferenceRecordItem item, RecyclerView.ViewHolder holder);

        void onItemLongClick(ConferenceRecordItem item, RecyclerView.ViewHolder holder);

        void onItemAction(ConferenceRecordItem item, int actionId);
    }

    public final RecordActionListener listener;
    /**
     * Owned by the adapter: update copies callers' entries in and never keeps a caller's list.
     */
    public final List<ConferenceRecordItem> records = new ArrayList<>();

    public RecordEventAdapter(RecordActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int itemPosition) {
        // itemPosition must lie in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
        records.remove(itemPosition);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void update(List<ConferenceRecordItem> records) {
        // Copies the given entries, so later changes to the caller's list do not reach the adapter
        // until update is called again; a null list throws when copied.
        this.records.clear();
        this.records.addAll(new ArrayList(records));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        holder.bind(getItem(position), listener, position);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HeadViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_detail_record_head, parent, false));
            default:
                return new BodyViewHolder(LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_detail_record_body, parent, false));
        }
    }

    public final ConferenceRecordItem getItem(int position) {
        return records.get(position);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group entries give 0 (header) and all others 1 (body); onCreateViewHolder turns any code
        // other than 0 into a body row.
        return records.get(position).isGroup() ? 0 : 1;
    }

    public static abstract class RecordViewHolder extends RecyclerView.ViewHolder {

        public RecordViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Redraws the holder with the same logic as bind.
         */
        public void refresh(ConferenceRecordItem item, RecordActionListener listener, int position) {
            bind(item, listener, position);
        }

        public abstract void bind(ConferenceRecordItem item, RecordActionListener listener, int position);
    }

    public static class HeadViewHolder extends RecordViewHolder {

        public final TextView nameView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
        }

        @Override
        public void bind(ConferenceRecordItem item, RecordActionListener listener, int position) {
            nameView.setText(item.getName());
        }
    }

    public static class BodyViewHolder extends RecordViewHolder {

        public final TextView nameView;
        public final TextView timeView;

        public BodyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            timeView = itemView.findViewById(R.id.text_time);
        }

        @Override
        public void bind(ConferenceRecordItem item, RecordActionListener listener, int position) {
            String status = item.getStatusText();
            nameView.setText(item.getDirectionLabel());
            timeView.setText(status);
            // Both texts use the first color constant when the status equals the not-responded
            // string and the second for any other status; a null status throws on equals.
            int color = status.equals(HiApplication.context
                    .getString(R.string.void_record_not_response)) ? 0xFFF96870 : 0xFF9C9D9E;
            nameView.setTextColor(color);
            timeView.setTextColor(color);
        }
    }
}
