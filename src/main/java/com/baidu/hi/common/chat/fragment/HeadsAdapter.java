/*
 * Binds one avatar view per chat fragment in the shared chats list, each sized from the chat_head
 * dimension. Chat type 1 loads a friend's head from the cached friend; any other type loads a
 * group head. A tap passes the row's current position to setChatHeadItemListener, and a long press
 * passes the chat's imid to onHeaderLongPressed; no other listener method is called here. The list
 * is kept by reference, so whoever changes it must notify the adapter.
 */
package com.baidu.hi.common.chat.fragment;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import chatpage.ChatFragmentBase;

/**
 * One avatar per open chat in the head selector of the chat window; a tap switches to that chat
 * and a long press reports the chat's id.
 */
public class HeadsAdapter extends RecyclerView.Adapter<HeadsAdapter.HeadHolder> {

    /**
     * Implemented by the chat window for the head selector and the group header actions.
     */
    public interface ChatHeadItemListener {
        void setChatHeadItemListener(int position);

        void onHeaderLongPressed(long imid);

        void onEditHeadClick(int position);

        void onAddMemberClick();

        void onAtAllClick();

        void onChatClick();
    }

    public final Context context;
    /**
     * The caller's list, not a copy: adding or removing chats without a notify call leaves the
     * rows and getItemCount out of step.
     */
    public final List<ChatFragmentBase> chats;
    public ChatHeadItemListener headListener;

    public HeadsAdapter(Context context, List<ChatFragmentBase> chats) {
        this.context = context;
        this.chats = chats;
    }

    public void setHeadListener(ChatHeadItemListener headListener) {
        this.headListener = headListener;
    }

    @NonNull
    @Override
    public HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView headView = new SimpleDraweeView(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.chat_head);
        headView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new HeadHolder(headView);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadHolder holder, int position) {
        final ChatFragmentBase chat = chats.get(position);
        if (chat.getChatType() == 1) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(chat.getChatImid());
            // When the friend or group is not cached, a null md5 is passed and the loader gets
            // only the imid.
            FrescoImageLoader.getInstance().loadHead(friend == null ? null : friend.getHeadMd5(),
                    chat.getChatImid(), holder.headView);
        } else {
            Group group = GroupLogic.getInstance().getGroup(chat.getChatImid());
            FrescoImageLoader.getInstance().loadGroupHead(group == null ? null : group.getHeadMd5(),
                    chat.getChatImid(), null, holder.headView);
        }
        holder.headView.setOnClickListener(v -> {
            // Read at tap time, so a row that has moved still reports its current index;
            // NO_POSITION means the row is gone and the tap is ignored.
            int current = holder.getAdapterPosition();
            if (headListener != null && current != RecyclerView.NO_POSITION) {
                headListener.setChatHeadItemListener(current);
            }
        });
        holder.headView.setOnLongClickListener(v -> {
            if (headListener != null) {
                // Uses the chat captured at bind time rather than looking up the current position.
                headListener.onHeaderLongPressed(chat.getChatImid());
            }
            // The long press is consumed only when a listener exists; otherwise it is left to the
            // view's default handling.
            return headListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    public static class HeadHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView headView;

        public HeadHolder(SimpleDraweeView headView) {
            super(headView);
            this.headView = headView;
        }
    }
}
