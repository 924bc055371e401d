/*
 * Shows meeting search results in a RecyclerView, one row per meeting with its subject and a call
 * button. The adapter keeps the list object given to its constructor and refills that same list in
 * refreshData, then redraws every row. Each row passes button taps to the ItemClickListener that
 * was set when the row was bound, along with the tapped view and the meeting. The button label
 * depends on whether the meeting is a multi-place meeting.
 */
package com.baidu.hi.hitvlink.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;

import java.util.List;

public class HiTvScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list, not a copy, so it must be mutable: refreshData clears it and
     * adds to it in place.
     */
    public final List<SearchMeetingResult.Data.Meeting> meetings;

    public ItemClickListener itemClickListener;

    public HiTvScheduleAdapter(List<SearchMeetingResult.Data.Meeting> meetings) {
        this.meetings = meetings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row use the RecyclerView's
        // layout params without being added to it twice.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hitv_meeting_call_layout, parent, false);

        return new MeetingViewHolder(inflate);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(List<SearchMeetingResult.Data.Meeting> list) {
        meetings.clear();
        meetings.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return meetings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MeetingViewHolder) holder).bind(meetings.get(position), itemClickListener);
    }

    /**
     * Rows that are already bound keep the listener they captured, so a new listener only reaches
     * a row once that row is bound again.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, SearchMeetingResult.Data.Meeting meeting);
    }

    public static class MeetingViewHolder extends RecyclerView.ViewHolder {

        public final Button callButton;
        public final TextView titleView;

        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            callButton = itemView.findViewById(R.id.button_call);
            titleView = itemView.findViewById(R.id.meeting_title);
        }

        /**
         * The lambda captures this meeting and listener, so a recycled holder that is bound again
         * replaces both.
         */
        public void bind(SearchMeetingResult.Data.Meeting meeting, ItemClickListener itemClickListener) {
            callButton.setOnClickListener(v -> dispatchClick(itemClickListener, meeting, v));
            titleView.setText(meeting.subject);
            if (meeting.isMultiPlaceMeeting()) {
                callButton.setText(R.string.call_meeting_room);
            } else {
                callButton.setText(R.string.join_meeting_room);
            }
        }

        /**
         * With no listener set, taps are dropped.
         */
        public static void dispatchClick(ItemClickListener listener, SearchMeetingResult.Data.Meeting meeting, View view) {
            if (listener != null) {
                listener.onItemClick(view, meeting);
            }
        }

    }

}
