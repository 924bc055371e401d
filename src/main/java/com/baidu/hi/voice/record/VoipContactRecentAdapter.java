/*
 * RecyclerView adapter that lists recent friends beneath two fixed header rows; the two
 * placeholder Friend objects added in setDataSets keep list index equal to adapter position. Each
 * position is its own view type: position 0 inflates the message layout, 1 the header layout, and
 * every later position a contact row bound through ContactItemHolder. Clicks are forwarded to an
 * optional ItemClickListener.
 */
package com.baidu.hi.voice.record;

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

import java.util.ArrayList;
import java.util.List;

public class VoipContactRecentAdapter extends RecyclerView.Adapter<VoipContactRecentAdapter.ContactViewHolder> {

    /**
     * After setDataSets, indexes 0 and 1 hold placeholders and friends start at index 2.
     */
    public final List<Friend> items = new ArrayList<>();
    public ItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        // Size 2 means only the placeholders and no friends, so nothing is shown, not even the
        // headers; e.g. 3 friends give 5 rows, 0 friends give 0.
        if (items.size() == 2) {
            return 0;
        }
        return items.size();
    }

    /**
     * Replaces the contents without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setDataSets(List<Friend> items) {
        this.items.clear();
        this.items.add(new Friend());
        this.items.add(new Friend());
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        // Header positions bind nothing; any other position binds the friend at the same index.
        switch (position) {
            case 0:
            case 1:
                break;
            default:
                Friend item = items.get(position);
                holder.bind(item, itemClickListener, position);
                break;
        }
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_recent_item_message,
                    parent, false);
            return new HeaderHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_recent_item_header,
                    parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_recent_item,
                parent, false);
        return new ContactItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes viewType equal to position, so onCreateViewHolder picks
        // headers for 0 and 1 and contact rows for everything else.
        return position;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {

        void onItemLongClick(int position, Friend item, View view);

        void onItemClick(int position, Friend item, View view);

    }

    public static abstract class ContactViewHolder extends RecyclerView.ViewHolder {

        public ContactViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Friend friend, ItemClickListener listener, int position);

    }

    public static class HeaderHolder extends ContactViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Friend friend, ItemClickListener listener, int position) {
            // do nothing
        }
    }

    public static class ContactItemHolder extends ContactViewHolder {

        public final SimpleDraweeView avatar;
        public final TextView nameView;

        public ContactItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.ViewIds.img_contact_header);
            nameView = itemView.findViewById(R.ViewIds.txt_displayname);
        }

        @Override
        public void bind(Friend friend, ItemClickListener listener, int position) {
            // A null friend shows the default avatar and "--" and clears both click listeners, so
            // a recycled row does not keep the previous friend's handlers.
            if (friend != null) {
                FrescoImageLoader.getInstance().loadDefaultAvatar(friend.headMd5, friend.imId, avatar);
                nameView.setText(friend.getShowName());
                itemView.setOnClickListener(v -> dispatchItemClick(listener, position, friend, v));
                avatar.setOnClickListener(v -> dispatchItemLongClick(listener, position, friend, v));
            } else {
                avatar.setImageResource(R.drawable.default_headicon_online);
                nameView.setText("--");
                itemView.setOnClickListener(null);
                avatar.setOnClickListener(null);
            }
        }

        /**
         * Both dispatch helpers drop the event when no listener has been set.
         */
        public static void dispatchItemClick(ItemClickListener listener, int position, Friend friend, View v) {
            if (listener != null) {
                listener.onItemClick(position, friend, v);
            }
        }

        public static void dispatchItemLongClick(ItemClickListener listener, int position, Friend friend, View v) {
            if (listener != null) {
                listener.onItemLongClick(position, friend, v);
            }
        }

    }

}
