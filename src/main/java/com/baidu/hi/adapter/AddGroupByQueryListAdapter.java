/*
 * Shows group search results in a RecyclerView, where each result is a map of string fields keyed
 * by a SparseArray index. The caller owns the SparseArray: setData merges entries into it by key
 * and clearAdapter empties it, and neither notifies the RecyclerView, so the caller must do that.
 * onBindViewHolder takes the entry at the given index and hands it to GroupViewHolder.bindGroup.
 * bindGroup parses the fields and shows the highlighted name, the member count and the avatar. It
 * then shows a second line that holds either the description or the group number, chosen by
 * match_level. A row click passes the bound position and the field map to the item click listener.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import search.SearchResultUtils;

/**
 * 搜索群的adapter
 */
public class AddGroupByQueryListAdapter extends RecyclerView.Adapter<AddGroupByQueryListAdapter.GroupViewHolder> {
    public final Context context;

    /**
     * SparseArray keeps entries sorted by key, so rows appear in ascending key order, not
     * insertion order; list positions are indexes into it, not keys.
     */
    public final SparseArray<HashMap<String, String>> groups;

    public final listener.ItemClickListener2<HashMap<String, String>> itemClickListener;

    public AddGroupByQueryListAdapter(
            Context context,
            SparseArray<HashMap<String, String>> groups,
            listener.ItemClickListener2<HashMap<String, String>> itemClickListener) {
        this.context = context;
        this.groups = groups;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empties the shared array in place without notifying the RecyclerView.
     */
    public void clearAdapter() {
        if (groups != null) {
            groups.clear();
        }
    }


    /**
     * Merges rather than replaces: with groups keyed {0, 2} and data keyed {2, 5}, key 2 is
     * overwritten and key 5 added, leaving three rows. data must be non-null.
     */
    public void setData(SparseArray<HashMap<String, String>> data) {
        if (groups == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            groups.put(data.keyAt(i), data.get(data.keyAt(i)));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupViewHolder holder, int position) {
        // valueAt treats position as an index into the key-sorted array.
        holder.bindGroup(position, groups.valueAt(position), itemClickListener);
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.add_group_item, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatarView;

        public final TextView nameView;

        public final TextView descView;

        public final TextView numView;

        public GroupViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.ViewIds.iv_avatar);
            nameView = view.findViewById(R.ViewIds.tv_name);
            descView = view.findViewById(R.ViewIds.tv_desc);
            numView = view.findViewById(R.ViewIds.tv_num);
        }

        public void bindGroup(
                int position,
                HashMap<String, String> group,
                listener.ItemClickListener2<HashMap<String, String>> listener) {
            // _id, type and match_level must be present and numeric, or parsing throws
            // NumberFormatException; only member_num has a guard.
            long gid = Long.parseLong(group.get("_id"));
            String alias_id = group.get("alias_id");
            String original_name = group.get("group_name");//群名称
            String headMD5 = group.get("picmd5");//群头像md5
            int type = Integer.parseInt(group.get("type"));
            String desc = group.get("desc");

            int match_level = Integer.parseInt(group.get("match_level"));

            // A missing or non-digit member_num counts as 0, which hides the count view below.
            int memberNum = StringCheckUtils.isAllDigits(group.get("member_num")) ?
                    Integer.parseInt(group.get("member_num")) : 0;

            // The highlighted name is reused below; its plain text is passed to the image loader
            // for type 1 groups.
            SpannableStringBuilder namess = SearchResultUtils.toHighlightedSpannable(original_name);

            nameView.setText(namess);
            if (memberNum > 0) {
                numView.setVisibility(View.VISIBLE);
                numView.setText(context.getString(R.string.topic_member_num, memberNum));
            } else {
                numView.setVisibility(View.GONE);
            }
            // Stores the group id on the avatar view under a tag key, next to the image load for
            // the same view.
            avatarView.setTag(R.ViewIds.tag_imageview_id, gid);

            String img_headMD5 = Group.formatHeadFileName(headMD5);
            // Groups with type 1 go through loadImageWithoutPlaceholder with the name text; every
            // other type uses the group avatar loader.
            if (type == 1) {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(
                        img_headMD5, namess.toString(), gid, avatarView);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(img_headMD5, gid, avatarView);
            }
            //重置布局
            ConstraintLayout.LayoutParams nameLp = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
            // Holders are recycled, and an earlier bind may have pinned the name's bottom to the
            // item bottom when the second line was hidden. Clearing it here stops the name from
            // staying centred over a visible second line.
            nameLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            nameView.setLayoutParams(nameLp);

            SpannableStringBuilder aliasss = SearchResultUtils.toHighlightedSpannable(alias_id);

            // Integer division picks the second line: match_level 150 gives 1 and shows the group
            // number, while 250 (gives 2) or 99 (gives 0) shows the description.
            if (match_level / 100 != 1) {
                if (StringCheckUtils.isNonBlankString(desc)) {
                    descView.setText(desc);
                    descView.setVisibility(View.VISIBLE);
                } else {
                    // With no second line, the name's bottom is anchored to the item view so it
                    // sits alone in the row.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                    layoutParams.bottomToBottom = itemView.getId();
                    nameView.setLayoutParams(layoutParams);
                    descView.setVisibility(View.GONE);
                }
            } else {
                if (StringCheckUtils.isNonBlankString(alias_id)) {
                    SpannableStringBuilder numss = new SpannableStringBuilder("群号码：");
                    numss.append(aliasss);

                    descView.setText(numss);
                    descView.setVisibility(View.VISIBLE);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                    layoutParams.bottomToBottom = itemView.getId();
                    nameView.setLayoutParams(layoutParams);
                    descView.setVisibility(View.GONE);
                }
            }

            // The lambda captures the position passed to this bind, not a position looked up at
            // click time.
            itemView.setOnClickListener(view -> listener.onItemClick(position, view, group));
        }
    }
}
