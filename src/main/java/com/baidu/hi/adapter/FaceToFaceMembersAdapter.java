/*
 * Binds a list of F2FMembersEntity records to rows that show each member's name and avatar. The
 * list arrives through the constructor or setMembers and is read by position in getCount, getItem
 * and getView. Each row keeps a MemberViewHolder as its view tag, so recycled rows skip
 * findViewById. Avatars load through FrescoImageLoader, using either a default resource or the
 * member's md5 plus uid.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.F2FMembersEntity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 面对面建群的人员adapter
 */

public class FaceToFaceMembersAdapter extends BaseAdapter {

    public final Context context;
    /**
     * May be null, in which case getCount reports zero rows and getItem returns null. setMembers
     * only swaps the reference, so the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public List<F2FMembersEntity> members;

    public FaceToFaceMembersAdapter(Context context) {
        this.context = context;
    }

    public FaceToFaceMembersAdapter(Context context, List<F2FMembersEntity> members) {
        this.context = context;
        this.members = members;
    }

    public void setMembers(final List<F2FMembersEntity> members) {
        this.members = members;
    }

    /**
     * Built once per inflated row and stored with setTag, so a recycled convertView gets its child
     * views back through getTag without new lookups.
     */
    public static class MemberViewHolder {
        public TextView nameView;
        public SimpleDraweeView avatarView;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(final int position) {
        return members == null ? null : members.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View convertViewTmp;
        MemberViewHolder holder;
        if (convertView == null) {
            convertViewTmp = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.face_to_face_members_item, null);
            holder = new MemberViewHolder();
            holder.nameView = convertViewTmp.findViewById(R.ViewIds.user_name);
            holder.avatarView = convertViewTmp.findViewById(R.ViewIds.user_head);
            convertViewTmp.setTag(holder);
        } else {
            convertViewTmp = convertView;
            holder = (MemberViewHolder) convertViewTmp.getTag();
        }

        // Reads members with no null check. This holds because ListView only asks for positions
        // below getCount, which is zero while members is null.
        F2FMembersEntity member = members.get(position);
        long uId = member.getUid();
        String name = member.getUsername();
        String headMd5 = member.getAvatarMd5();

        // A blank name clears the view's text.
        if (StringCheckUtils.isNonBlankString(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }

        // The literal text "null" counts as a missing md5, the same as a real null, and shows the
        // bundled default head icon. Any other value gets ".jpg" appended, so "abc" becomes
        // "abc.jpg", and is loaded together with the member's uid.
        if (headMd5 == null || "null".equals(headMd5)) {
            FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.default_headicon_online, holder.avatarView);
        } else {
            String photoUri = headMd5 + ".jpg";
            FrescoImageLoader.getInstance().loadDefaultAvatar(photoUri, uId, holder.avatarView);
        }
        return convertViewTmp;
    }
}
