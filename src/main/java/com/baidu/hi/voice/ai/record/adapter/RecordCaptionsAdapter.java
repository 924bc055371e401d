/*
 * Shows caption rows, each with a speaker name, avatar and text, plus a relative time for muted
 * entries only. refreshCaptionsData copies the given list and rebinds all rows. onBindViewHolder
 * hands each position to bindItem, which reads the entry at that index.
 */
package com.baidu.hi.voice.ai.record.adapter;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MemberAvatar;
import app.meeting.state2.ParticipantState;

import java.util.ArrayList;
import java.util.List;

public class RecordCaptionsAdapter extends RecyclerView.Adapter<RecordCaptionsAdapter.CaptionViewHolder> {

    public final List<ParticipantState> captions = new ArrayList<>();

    /**
     * A null entry, or one without a member, returns early and leaves the holder's views as they
     * were.
     */
    public final void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        CaptionViewHolder viewHolder = (CaptionViewHolder) holder;
        ParticipantState participantState = captions.get(position);
        if (participantState == null || participantState.getMember() == null) {
            return;
        }
        final ConferenceMember member = participantState.getMember();
        viewHolder.contentView.setText(participantState.getNickname());
        // The relative time is treated as milliseconds, e.g. 61000 becomes 61 seconds and shows
        // "01:01". For other entries the time is cleared so a reused holder shows no leftover
        // value.
        if (participantState.isMuted()) {
            String formatElapsedTime = DateUtils.formatElapsedTime(JaldeNiaLogic.getRelativeTime(participantState.getJoinTime()) / 1000);
            viewHolder.timeView.setText(formatElapsedTime);
        } else {
            viewHolder.timeView.setText("");
        }
        viewHolder.nameView.setText(member.getDisplayName());
        // getDimensionPixelOffset truncates the size to whole pixels.
        MemberAvatar.setMemberAvatarWithSize(member, viewHolder.avatar, viewHolder.avatar.getResources().getDimensionPixelOffset(R.dimen.px_27));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshCaptionsData(List<ParticipantState> data) {
        captions.clear();
        captions.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CaptionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public CaptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_voip_smart_record_captions, parent, false);
        return new CaptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per caption, with no header or spacer.
        return captions.size();
    }

    public static class CaptionViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView timeView;
        public final TextView contentView;
        public final SimpleDraweeView avatar;

        public CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.captions_avatar);
            nameView = itemView.findViewById(R.id.tv_captions_name);
            timeView = itemView.findViewById(R.id.tv_captions_time);
            contentView = itemView.findViewById(R.id.tv_captions_content);
        }
    }
}
