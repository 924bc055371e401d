/*
 * Lists the members of one tagged entry, each with a name and avatar looked up through the current
 * call and a time formatted from the entry's rank. updateData copies the given list and rebinds
 * all rows.
 */
package com.baidu.hi.voice.ai.record.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MemberAvatar;
import app.meeting.state2.MemberSortKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordFlagMemberAdapter extends RecyclerView.Adapter<RecordFlagMemberAdapter.MemberViewHolder> {
    public final List<MemberSortKey> members = new ArrayList<>();
    /**
     * A single formatter shared by all rows: 24-hour time with seconds, in the default locale and
     * time zone.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull List<MemberSortKey> mData) {
        this.members.clear();
        this.members.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        MemberSortKey member = members.get(position);
        final Call call = InCallPresenter.getInstance().getCall();
        // With no current call or a null entry, the holder's views are left untouched.
        if (null == call || null == member) {
            return;
        }
        // The uid is resolved through the current call to get a member for the name and avatar.
        ConferenceMember conferenceMember = call.getMemberOrNew(member.uid);
        holder.nameView.setText(conferenceMember.getDisplayName());
        // DateFormat.format(Object) accepts a Date or a Number and reads a Number as milliseconds
        // since the epoch, so rank is shown as a clock time in the device's zone.
        String dateStr = dateFormat.format(member.rank);
        holder.timeView.setText(dateStr);
        MemberAvatar.setMemberAvatarWithSize(conferenceMember, holder.avatar,
                holder.avatar.getResources().getDimensionPixelSize(R.dimen.px_54));
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_flag_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per member, with no header.
        return members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView nameView;
        public final TextView timeView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.record_like_member_avatar);
            nameView = itemView.findViewById(R.id.tv_record_like_member_name);
            timeView = itemView.findViewById(R.id.tv_record_like_member_time);
        }
    }
}
