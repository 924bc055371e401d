/*
 * Feeds a list of roaming entries for one contact. Every row shows that single contact's avatar
 * and display name, plus text taken from the MemberRoamEntity at its position. Rows are paged in
 * with appendMembers, and getLastMember exposes the tail entry of the loaded list. Each row's view
 * holder is cached in the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.baidu.hi.msgsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 漫游界面适配器
 */
public class MemberRoamAdapter extends BaseAdapter {
    public final Context context;
    public final Friend contact;
    /**
     * Backing list that appendMembers changes in place, so it must be a modifiable list.
     */
    public final List<MemberRoamEntity> members;

    public MemberRoamAdapter(Context context, Friend contact, List<MemberRoamEntity> members) {
        this.context = context;
        this.contact = contact;
        this.members = members;
    }

    /**
     * 获取最后一个实体
     *
     * @return entity实体类对象
     */
    public MemberRoamEntity getLastMember() {
        // Returns null both for a null list and for an empty one, so callers must handle null.
        if (members == null || members.isEmpty() ) {
            return null;
        }
        return members.get(members.size() - 1);
    }

    /**
     * 加载下一批数据
     *
     * @param next 下一批数据
     */
    public void appendMembers(List<MemberRoamEntity> next) {
        // A null batch adds nothing but still triggers a refresh.
        if (next != null) {
            members.addAll(next);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberRoamViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, hence the InflateParams suppression, so layout params
            // declared on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.global_search_roam_msg_search, null);
            holder = new MemberRoamViewHolder();
            holder.avatarView = convertView.findViewById(R.ViewIds.iv_avatar);
            holder.nameView = convertView.findViewById(R.ViewIds.tv_name);
            holder.messageView = convertView.findViewById(R.ViewIds.tv_message);
            holder.timeView = convertView.findViewById(R.ViewIds.tv_lastMessageTime);
            convertView.setTag(holder);
        } else {
            holder = (MemberRoamViewHolder) convertView.getTag();
        }
        // Avatar and name come from the adapter's single contact, so they are the same on every
        // row; only the lines below vary per position.
        loadAvatar(contact.imId, contact.headMd5, holder.avatarView);
        holder.nameView.setText(contact.getShowName());
        MemberRoamEntity member = members.get(position);
        holder.messageView.setText(member.getMemberId());
        holder.timeView.setText(member.getMemberName());
        // Start and end times are kept on the holder, so they travel with the row view through its
        // tag.
        holder.roamId = member.getStartTime();
        holder.roamSeq = member.getEndTime();
        return convertView;
    }



    /**
     * 加载头像
     *
     * @param imId    账号
     * @param headMd5 头像标识
     * @param imgView 头像控件
     */
    public final void loadAvatar(long imId, String headMd5, SimpleDraweeView imgView) {
        FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, imId, imgView);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored in the row's tag by getView; the two long fields hold the start and end times of the
     * entity last bound to that row.
     */
    public static class MemberRoamViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public long roamId;
        public long roamSeq;
    }
}
