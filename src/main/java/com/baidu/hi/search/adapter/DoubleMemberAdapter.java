/*
 * Shows a list of Friend members as rows with an avatar and a display name, and hands row clicks
 * to a caller-supplied listener. The adapter reads rows straight from the list given to the
 * constructor, and setFriendList refills that same list in place. Each row inflates its view once,
 * and onBind later fills it for a position and attaches a click handler that reports that
 * position, the friend and the view.
 */
package com.baidu.hi.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import listener.ItemClickListener2;

public class DoubleMemberAdapter extends RecyclerView.Adapter<DoubleMemberAdapter.ViewHolder> {

    public final Context context;
    public final List<Friend> members;
    public final ItemClickListener2<Friend> itemClickListener;

    public DoubleMemberAdapter(Context context, List<Friend> members, ItemClickListener2<Friend> itemClickListener) {
        this.context = context;
        this.members = members;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears and refills the constructor's list object, so the caller's own list changes too; it
     * does not notify the adapter, so the caller must trigger a refresh, and a null members list
     * makes this a no-op.
     */
    public void setFriendList(List<Friend> list) {
        if (members != null) {
            members.clear();
            members.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBind(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.msg_search_member_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return members == null ? 0 : members.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView headImage;
        public final TextView displayName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.member_head);
            displayName = itemView.findViewById(R.id.member_display_name);
            // The letter-index header in the shared row layout is hidden once per inflated row, so
            // rebinding never has to touch it.
            itemView.findViewById(R.id.first_letter_catalog).setVisibility(View.GONE);
        }

        public void onBind(final int position) {
            // The position must be below members.size(); the list is read at bind time, so
            // in-place edits show up on the next bind.
            Friend friend = members.get(position);
            FrescoImageLoader.getInstance().loadDefaultAvatar(friend.getHeadMd5(), friend.imId, headImage);
            displayName.setText(friend.getShowName());
            // The listener captures this bind's position and friend; when a recycled holder is
            // rebound, the listener is replaced with the new values.
            itemView.setOnClickListener(view -> {
                handleItemClick(position, friend, view);
            });
        }

        private void handleItemClick(int pos, Friend friend, View view) {
            itemClickListener.onItemClick(pos, view, friend);
        }

    }

}
