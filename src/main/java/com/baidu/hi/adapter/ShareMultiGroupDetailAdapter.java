/*
 * Shows group members as rows of name and avatar. It also supplies a static comparator and an
 * in-place sort for ordering member lists before they reach the adapter. setDataChanged replaces
 * the member list reference as a whole and redraws every row. Avatars use the contact's head hash,
 * replaced by the current user's own head when the row is that user, and a white border is added
 * when the view is rounded.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.Collections;
import java.util.List;

import account2.AccountManager2;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

@SuppressWarnings("FieldCanBeLocal")
public class ShareMultiGroupDetailAdapter extends RecyclerView.Adapter<ShareMultiGroupDetailAdapter.MemberViewHolder> {
    public static final String TAG = "ShareMultiGroupDetailAdapter";

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public List<GroupMember> members;

    public ShareMultiGroupDetailAdapter(List<GroupMember> members) {
        this.members = members;
    }

    @SuppressLint("NotifyDataSetChanged")
    public synchronized void setDataChanged(List<GroupMember> list) {
        members = list;
        notifyDataSetChanged();
    }

    /**
     * Orders by memberType with the sign of compareInts flipped, which reverses its order. Then
     * members whose contact status is below 4 come ahead of the rest, e.g. statuses 2 and 5 give
     * -1. Last, display names are compared in ascending order of their pinyin form. The status
     * rule applies only when both members have a contact; otherwise both flags stay false and the
     * names decide.
     */
    public static int compareMember(GroupMember symbol1, GroupMember symbol2) {

        int i = Utils.compareInts(symbol1.memberType, symbol2.memberType);

        if (i != 0) {
            return -i;
        }

        boolean symbol1NoInstalled = false;
        boolean symbol2NoInstalled = false;
        if (symbol1.contact != null && symbol2.contact != null) {
            symbol1NoInstalled = symbol1.contact.status < 4;
            symbol2NoInstalled = symbol2.contact.status < 4;
        }
        if (symbol1NoInstalled && !symbol2NoInstalled) {
            return -1;
        }
        if (!symbol1NoInstalled && symbol2NoInstalled) {
            return 1;
        }
        String dispName1 = symbol1.getDisplayName();
        dispName1 = PinyinUtils.toPinyin(dispName1);
        String dispName2 = symbol2.getDisplayName();
        dispName2 = PinyinUtils.toPinyin(dispName2);

        // Compares the romanized spellings, so Chinese names order by pinyin, and String.compareTo
        // is case-sensitive.
        return dispName1.compareTo(dispName2);
    }

    public static void groupMemberSort(List<GroupMember> list) {
        // Sorts in place, and any exception thrown while sorting is logged instead of propagated.
        try {
            Collections.sort(list, (symbol1, symbol2) -> compareMember(symbol1, symbol2));
        } catch (Exception e) {
            LogUtil.e(TAG, "groupMemberSort Exception", e);
        }
    }

    @Override
    @NonNull
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout attributes are dropped and RecyclerView
        // supplies default layout params.
        View view = View.inflate(parent.getContext(), R.layout.share_multi_dialog_group_header_item, null);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        GroupMember member = members.get(position);
        // Null members and those with a non-positive uid or chatId clear the holder's views.
        if (member == null || member.uid <= 0 || member.chatId <= 0L) {
            holder.nicknameView.setText("");
            holder.avatarView.setImageURI((String) null);
            return;
        }
        holder.nicknameView.setText(member.getDisplayName());
        loadHead(holder.avatarView, member);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final TextView nicknameView;
        public final SimpleDraweeView avatarView;

        public MemberViewHolder(View view) {
            super(view);
            nicknameView = view.findViewById(R.id.dialog_data_nickname);
            avatarView = view.findViewById(R.id.dialog_data_head_img);
        }
    }

    /**
     * Requests a square decode at the size of a dimension resource. When the hierarchy has
     * rounding, it adds a white border and sets the params again so that the change takes effect.
     */
    public final void loadHead(SimpleDraweeView view, GroupMember groupMember) {
        if (null == view || null == groupMember) {
            return;
        }
        long id = groupMember.chatId;
        String head = groupMember.contact != null ? groupMember.contact.getHeadMd5() : null;

        User user = AccountManager2.getInstance().getNowUser();
        // The current user's own head takes priority over the contact's when the ids match.
        if (user != null && user.imid == id) {
            head = user.head;
        }
        final int maxSize = view.getResources().getDimensionPixelSize(R.dimen.hw_0);
        ResizeOptions resizeOptions = new ResizeOptions(maxSize, maxSize);
        FrescoImageLoader.getInstance().loadAvatar(head, id, resizeOptions, view);

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (null != roundingParams) {
            roundingParams.setBorder(Color.WHITE, view.getResources().getDimension(R.dimen.px_3));
            hierarchy.setRoundingParams(roundingParams);
        }
    }

}
