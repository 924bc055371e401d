/*
 * Shows share-target conversations from a list of ids and a map of names. Names appear at once
 * from the map, while each row's avatar data is looked up by id on a background thread. The
 * constructor starts LoadConversationsTask, which calls resolveConversations off the main thread
 * and passes the result to setConversations, which redraws the list. Until then conversations is
 * null and getView shows a default avatar. Rows are indexed by position in ids, so the loaded list
 * must stay aligned with ids.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationShareAdapter extends BaseAdapter {

    public final Context context;

    public final Map<Long, String> names;

    public final List<Long> ids;

    /**
     * Null until the background load finishes. Once set, it holds one entry per id at the same
     * position.
     */
    public List<Friend> conversations;

    public ConversationShareAdapter(Context context, List<Long> ids, Map<Long, String> names) {
        this.context = context;
        this.ids = ids;
        this.names = names;
        // Loading starts at construction, so the adapter can be shown before friend data arrives.
        startLoad();
    }

    /**
     * 按 id 逐个查询好友信息
     * {@link FriendLogic#getFriendById(long)}
     */
    public List<Friend> resolveConversations() {

        // Runs on a background thread. A lookup result is added even when it is null, so index i
        // still matches ids.get(i) and getView can read it by position.
        final List<Friend> conversations = new ArrayList<>();

        for (final Long imId : ids) {
            final Friend conversation = FriendLogic.getInstance().getFriendById(imId);
            conversations.add(conversation);
        }

        return conversations;
    }

    public final void startLoad() {

        // Each call creates a new task. The task holds the adapter only weakly, so a pending load
        // does not keep a discarded adapter alive.
        final LoadConversationsTask loadTask = new LoadConversationsTask(this);
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void setConversations(List<Friend> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    public static class LoadConversationsTask extends AsyncTask<Integer, Integer, List<Friend>> {

        public final WeakReference<ConversationShareAdapter> adapterRef;

        public LoadConversationsTask(ConversationShareAdapter original) {
            adapterRef = new WeakReference<>(original);
        }

        @Override
        public List<Friend> doInBackground(Integer... integers) {
            final ConversationShareAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // If the adapter was collected, null is returned and onPostExecute does nothing.
                return adapter.resolveConversations();
            }

            return null;
        }

        @Override
        public void onPostExecute(List<Friend> result) {
            final ConversationShareAdapter adapter = adapterRef.get();

            if (adapter != null) {
                // This runs on the main thread, so notifying the list here is allowed.
                adapter.setConversations(result);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder;

        if (convertView == null) {
            holder  = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.share_target_conversation_item,
                    parent, false);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // The name comes from the map keyed by id, whether or not the friend load has finished.
        holder.name.setText(names.get(ids.get(position)));
        String headImgMd5 = null;
        long userId = 0;
        // Before the load finishes, or for an id with no friend, the loader gets a null md5 and id
        // 0.
        if (conversations != null) {
            final Friend friend = conversations.get(position);
            if (friend != null) {
                headImgMd5 = friend.headMd5;
                userId = friend.imId;
            }
        }
        FrescoImageLoader.getInstance().loadDefaultAvatar(headImgMd5, userId, holder.avatar);
        return convertView;
    }

    public static class ViewHolder2 {
        public SimpleDraweeView avatar;
        public TextView name;
    }

    @Override
    public int getCount() {
        return ids == null ? 0 : ids.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the id at that position, not a Friend.
        return ids == null ? null : ids.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
