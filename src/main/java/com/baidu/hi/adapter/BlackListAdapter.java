/*
 * Feeds a blacklist ListView in which row 0 is a fixed tips row and each later row shows one
 * Friend's display name and avatar. Friend rows are shifted by one, so position p maps to
 * items.get(p - 1) in getItem, getView and bindItem alike. The tips row exists only while the list
 * is non-empty.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
 * 黑名单适配器
 */

public class BlackListAdapter extends BaseAdapter {

    /**
     * Backing list of friends. setItems replaces it and refreshes the attached view; the
     * constructor stores it without a refresh.
     */
    public List<Friend> items;

    public final LayoutInflater inflater;

    public BlackListAdapter(Context context, List<Friend> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<Friend> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list shows nothing, not even the tips row. Otherwise there is one extra
        // row for the tips, so 3 friends give 4 rows.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the tips row and has no Friend.
        if (position < 1 || items == null) {
            return null;
        }
        final int size = items.size();
        // With 3 friends, position 3 returns items.get(2). A position past the end returns the
        // last friend instead of throwing.
        if (size >= position) {
            return items.get(position - 1);
        }
        return size == 0 ? null : items.get(size - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The tips row cannot be clicked or selected.
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The tag type tells the two row kinds apart, so a recycled friend row is never reused
            // as the tips row, and the reverse.
            if (convertView == null || !(convertView.getTag() instanceof TipsViewHolder)) {
                convertView = inflater.inflate(R.layout.black_list_tips_item, parent, false);
                convertView.setTag(new TipsViewHolder());
            }
        } else {
            ItemViewHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                convertView = inflater.inflate(R.layout.black_list_item, parent, false);
                holder = new ItemViewHolder();
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.ViewIds.friend_head);
                holder.nameText = (TextView) convertView.findViewById(R.ViewIds.friend_display_name);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Passes the list index, which is already shifted past the tips row.
            holder.bindItem(position - 1);
        }
        return convertView;
    }

    /**
     * Empty holder, used only as a tag that marks a view as the tips row.
     */
    public static class TipsViewHolder {

    }

    public class ItemViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameText;
        @SuppressLint("")
        public void bindItem(int position) {
            final Friend friend = items.get(position);
            if (friend == null) {
                return;
            }
            nameText.setText(friend.getShowName());
            // An empty head md5 is passed to the loader as null, together with the friend's imId.
            String md5 = TextUtils.isEmpty(friend.headMd5)?null:friend.headMd5;
            FrescoImageLoader.getInstance().loadDefaultAvatar(md5,friend.imId,avatar);
        }

    }
}
