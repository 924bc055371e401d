/*
 * Shows a list of Friend rows with an avatar and a display name. The adapter copies the data into
 * its own list in the constructor and in setDataSets, and neither path notifies the RecyclerView.
 * A row tap goes to the optional item listener, or else opens a chat with that contact. An avatar
 * tap goes to the optional head listener, or else opens the FriendData profile. Null entries show
 * a placeholder avatar and "--", with both click handlers cleared.
 */
package com.baidu.hi.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人适配器
 */
public class ContactRecentAdapter2 extends RecyclerView.Adapter<ContactRecentAdapter2.ContactViewHolder> {

    public OnItemClickListener headClickListener;

    public OnItemClickListener itemClickListener;

    /**
     * A private copy: later changes to the caller's list show only after setDataSets.
     */
    public final List<Friend> contacts = new ArrayList<>();

    public final int layoutRes;

    /**
     * 构造函数
     *
     * @param contacts 数据集合
     * @param layoutRes 布局资源
     */
    public ContactRecentAdapter2(List<Friend> contacts, @LayoutRes int layoutRes) {
        // contacts must be non-null because addAll iterates it.
        this.contacts.addAll(contacts);
        // A layout id of 0 selects the default contact item layout. Any layout passed in must
        // contain the avatar and name view ids the holder looks up.
        if (layoutRes == 0) {
            layoutRes = R.layout.contact_recent_item;
        }
        this.layoutRes = layoutRes;
    }

    private void openChat(ContactViewHolder holder, Friend contact, View view) {
        if (itemClickListener != null) {
            // The position is read at click time, so it reflects moves since binding and can be
            // RecyclerView.NO_POSITION (-1) while a removal is pending.
            itemClickListener.onItemClick(holder.getBindingAdapterPosition(), contact, view);
        } else {
            ChatLauncher.startChatAtLocation(
                    view.getContext(),
                    contact.getImid(),
                    1,
                    IntentUtil.buildMsgLocationInfo(null, contact.getImid(), 1),
                    false);
        }
    }

    private void openProfile(ContactViewHolder holder, Friend contact, View view) {
        if (headClickListener != null) {
            headClickListener.onItemClick(holder.getBindingAdapterPosition(), contact, view);
        } else {
            Intent intent = new Intent(view.getContext(), FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", contact.getImid());
            view.getContext().startActivity(intent);
        }
    }

    /**
     * 设置数据集合
     *
     * @param contacts 数据集合
     */
    public void setDataSets(List<Friend> contacts) {
        // Replaces the contents without notifying; callers must trigger a refresh.
        this.contacts.clear();
        this.contacts.addAll(contacts);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Friend contact = contacts.get(position);
        // Recycled holders keep their earlier listeners and image, so a null entry resets all of
        // them before returning.
        if (contact == null) {
            holder.avatarView.setImageResource(R.drawable.default_headicon_online);
            holder.nameView.setText("--");
            holder.itemView.setOnClickListener(null);
            holder.avatarView.setOnClickListener(null);
            return;
        }

        // The avatar loader uses the head md5 and the IM id.
        FrescoImageLoader.getInstance().loadDefaultAvatar(contact.headMd5, contact.imId, holder.avatarView);
        holder.nameView.setText(contact.getShowName());

        holder.itemView.setOnClickListener(view -> openChat(holder, contact, view));
        holder.avatarView.setOnClickListener(view -> openProfile(holder, contact, view));
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setHeadClickListener(OnItemClickListener listener) {
        this.headClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView avatarView;

        public final TextView nameView;

        public ContactViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.ViewIds.img_contact_header);
            nameView = view.findViewById(R.ViewIds.txt_displayname);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Friend contact, View view);
    }
}
