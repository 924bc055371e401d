/*
 * Shows group members as RecyclerView rows with a nickname and a round-bordered avatar, using one
 * layout for every row. The member list is held by reference and replaced whole by setDataChanged,
 * which redraws all rows. groupMemberSort is a separate static helper that orders a list in place
 * by member type, contact status and pinyin of the display name.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

import account2.AccountManager2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 多群分享群详情
 */
public class FloatShareMultiGroupDetailAdapter extends RecyclerView.Adapter<FloatShareMultiGroupDetailAdapter.GroupMemberViewHolder> {

    private static final String TAG = "ShareMultiGroupDetailAdapter";

    private List<GroupMember> mDataSet;

    public FloatShareMultiGroupDetailAdapter(List<GroupMember> dataSet) {
        mDataSet = dataSet;
    }


    /**
     * Sorts in place. Higher memberType comes first because the comparison is negated. Among equal
     * weights, when both contacts exist, status below 4 comes before 4 or above. Otherwise the
     * order falls to ascending pinyin of the show name. Any exception is logged and not rethrown.
     */
    public static void groupMemberSort(List<GroupMember> list) {
        try {
            Collections.sort(list, (lhs, rhs) -> {
                int value = Utils.compare(lhs.memberType, rhs.memberType);
                if (value != 0) {
                    return -value;
                } else {
                    // Worked case with equal member types and both contacts present: statuses 2
                    // and 5 give -1, statuses 5 and 2 give 1.
                    if (lhs.contact != null && rhs.contact != null && lhs.contact.status < 4) {
                        if (rhs.contact.status >= 4) {
                            return -1;
                        }
                    }
                    if (lhs.contact != null && rhs.contact != null && lhs.contact.status >= 4) {
                        if (rhs.contact.status < 4) {
                            return 1;
                        }
                    }
                }
                // Reached when member types are equal and the status split does not decide, for
                // example when both statuses are 1 or either contact is null.
                return PinyinUtils.getPinyin(lhs.getDisplayName()).compareTo(PinyinUtils.getPinyin(rhs.getDisplayName()));
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "groupMemberSort Exception", e);
        }
    }

    private void setFriendHeader(SimpleDraweeView headView, GroupMember entity) {
        if (headView != null && entity != null) {
            final long uid = entity.uid;
            // The contact's head md5 is used unless the member is the signed-in user, whose own
            // head value replaces it.
            String headMD5 = entity.contact != null ? entity.contact.getHeadMd5() : null;

            User currentUser = AccountManager2.getInstance().getNowUser();
            if (currentUser != null && currentUser.imid == uid) {
                headMD5 = currentUser.head;
            }

            // The avatar is decoded at a 40dp square, with the same width and height.
            int width = Utils.dip2px(headView.getContext(), 40);
            ResizeOptions resizeOptions = new ResizeOptions(width, width);
            FrescoImageLoader.getInstance().loadAvatar(headMD5, uid, resizeOptions, headView);
            GenericDraweeHierarchy hierarchy = headView.getHierarchy();
            RoundingParams params = hierarchy.getRoundingParams();
            // The border, color -1 (opaque white as an ARGB int) at width px_3, is added only when
            // the hierarchy already has rounding params.
            if (params != null) {
                params.setBorder(-1, headView.getResources().getDimension(R.dimen.px_3));
                hierarchy.setRoundingParams(params);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null data set counts as empty, so setDataChanged(null) shows no rows.
        return (mDataSet == null) ? 0 : mDataSet.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void setDataChanged(List<GroupMember> dataSet) {
        // The list is kept by reference, so changes the caller makes to it appear on the next bind
        // or notify.
        this.mDataSet = dataSet;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull GroupMemberViewHolder viewHolder, int position) {
        GroupMember entity = mDataSet.get(position);
        // Null entries, and entries whose group id or uid is not positive, are skipped and their
        // holder's views are left as they were.
        if (entity == null || entity.groupId <= 0 || entity.uid <= 0) {
            return;
        }

        viewHolder.nicknameView.setText(entity.getDisplayName());
        setFriendHeader(viewHolder.headView, entity);
    }

    @NonNull
    @Override
    public GroupMemberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        // Inflating with a null parent means the layout root's own layout params are not resolved
        // against the RecyclerView.
        View itemView = View.inflate(context, R.layout.share_multi_float_group_header_item, null);
        return new GroupMemberViewHolder(itemView);
    }

    public static class GroupMemberViewHolder extends RecyclerView.ViewHolder {

        public final TextView nicknameView;
        public final SimpleDraweeView headView;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.dialog_data_nickname);
            headView = itemView.findViewById(R.id.dialog_data_head_img);
        }
    }
}
