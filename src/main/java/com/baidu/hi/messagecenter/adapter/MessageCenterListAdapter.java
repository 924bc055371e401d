/*
 * Adapter that shows message center rows as a name, the message text and the time. setEntities
 * replaces the whole list and redraws everything. Each bind sets the three texts from the entity
 * and attaches click and long-click handlers. Those handlers pass the row's current position, its
 * view and its entity to the listener when one is set.
 */
package com.baidu.hi.messagecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.utils.DateUtil2;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

/**
 * 消息中心消息列表：会话名、带前缀的消息内容和时间
 */
public class MessageCenterListAdapter extends RecyclerView.Adapter<MessageCenterListAdapter.ViewHolder> {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; subtracting it from now gives a time that falls on
     * yesterday's date.
     */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public final Context context;
    public final LayoutInflater layoutInflater;
    /**
     * Owned by the adapter. Callers who need to change the rows pass a new list to setEntities
     * instead of editing this one, which getEntities returns directly.
     */
    public final List<MessageCenterEntity> entities = new ArrayList<>();
    /**
     * Passed to buildMessageText, which adds prefixes for query types 1 (at) and 4 (follow).
     */
    public final int tabType;
    public ItemClickListener2<MessageCenterEntity> itemEventListener;

    public MessageCenterListAdapter(Context context, int tabType) {
        this.context = context;
        this.tabType = tabType;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setItemEventListener(ItemClickListener2<MessageCenterEntity> itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    /**
     * The given list's items are copied into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter. A null list empties the rows.
     */
    public void setEntities(List<MessageCenterEntity> list) {
        entities.clear();
        if (list != null) {
            entities.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MessageCenterEntity> getEntities() {
        return entities;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_message_center, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MessageCenterEntity entity = entities.get(position);
        // Group chats show the group's name; all other chats show the peer's nickname.
        holder.name.setText(entity.isGroupChat() ? entity.getGroupName() : entity.getNickname());
        holder.content.setText(entity.buildMessageText(context, tabType));
        // formatTime compares against the default-format date of today and the two days before.
        final long now = System.currentTimeMillis();
        // Today's date is recomputed on every bind, so a row bound after midnight gets the new
        // day's labels. Each bind therefore formats three dates.
        holder.time.setText(entity.formatTime(context, DateUtil2.formatMillisDefault(now),
                DateUtil2.formatMillisDefault(now - DAY_MILLIS), DateUtil2.formatMillisDefault(now - 2 * DAY_MILLIS)));
        holder.itemView.setOnClickListener(v -> {
            if (itemEventListener != null) {
                // The position is read when the click happens, not when the row was bound, so it
                // reflects any later moves; the entity is the one captured at bind time.
                itemEventListener.onItemClick(holder.getAdapterPosition(), v, entity);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemEventListener != null) {
                itemEventListener.onItemLongClick(holder.getAdapterPosition(), v, entity);
            }
            // Returns true only when a listener is set, so the long click is consumed only then.
            return itemEventListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView content;
        public final TextView time;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.message_center_item_name);
            content = itemView.findViewById(R.id.message_center_item_content);
            time = itemView.findViewById(R.id.message_center_item_time);
        }
    }
}
