/*
 * Shows a fixed list of share targets, given as ids with a name map, each row with a checkbox. The
 * constructor starts LoadContactsTask at once. It looks up each id's cached Friend on a pool
 * thread, then on the main thread stores friends, builds sorts index-aligned with ids, finishes
 * the attached ActivityFinisher if one is set, and refreshes. Until that finishes, friends and
 * sorts are null: rows still show names, but with unchecked boxes and default avatars. Selection
 * state lives in sorts. updateSortAt and syncSelection copy the selected flag from an incoming
 * sort and repaint the checkbox of the view that sort carries.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.hi.R;
import com.baidu.hi.activities.ActivityFinisher;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 多分享好友适配器
 */

public class ShareMultiTargetAdapter extends BaseAdapter {

    /**
     * Sets the row order and count. friends and sorts are built from it index by index, so
     * position i in each of them refers to ids.get(i).
     */
    public final List<Long> ids;
    /**
     * Row labels keyed by id. An id with no entry gives a null label.
     */
    public final Map<Long, String> names;
    public List<Friend> friends;
    public List<ShareContactsSelectSort> sorts;
    /**
     * Finished in onPostExecute only if it was set before the load completes. onPostExecute is
     * posted to the main thread, so calling setActivity on the main thread right after
     * construction is early enough.
     */
    public ActivityFinisher activity;
    public final Context context;

    public static class ContactViewHolder {
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView checkBox;
    }

    /**
     * Non-static inner class: it writes the adapter's friends and sorts fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadContactsTask extends AsyncTask<Integer, Integer, List<Friend>> {

        @Override
        public List<Friend> doInBackground(final Integer... params) {
            List<Friend> friendsList = new ArrayList<>();
            // A null result from getCachedFriendSync is kept in its slot, so the list stays the
            // same length as ids. buildSortList and getView both handle null entries.
            for (long friendId : ids) {
                friendsList.add(FriendLogic.getInstance().getCachedFriendSync(friendId));
            }
            return friendsList;
        }

        @Override
        public void onPostExecute(final List<Friend> result) {
            // onPostExecute runs on the main thread, so these writes cannot interleave with
            // getView.
            friends = result;
            sorts = buildSortList(result);
            if (activity != null) {
                activity.finish();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 构造sort列表
     *
     * @param friends 朋友
     */
    public List<ShareContactsSelectSort> buildSortList(final List<Friend> friends) {
        // Also assigns the sorts field, so the return value and the field are the same list. A
        // null friend takes its id from ids at the same position, with no head md5.
        sorts = new ArrayList<>();
        // Walks friends by index and relies on it matching ids in length and order, which
        // doInBackground guarantees.
        for (int i = 0; i < friends.size(); i++) {
            Friend friend = friends.get(i);
            if (friend == null) {
                sorts.add(new ShareContactsSelectSort(ids.get(i), 1, (String) null));
                continue;
            }
            sorts.add(new ShareContactsSelectSort(friend.getImid(),
                    1, friend.getHeadMd5()));
        }
        return sorts;
    }

    /**
     * 根据id查找联系人
     */
    public ShareContactsSelectSort findSortById(final long id) {
        // Linear scan that returns the first sort whose id equals the argument, or null if none
        // does. It needs sorts to be loaded; before LoadContactsTask finishes, sorts is null.
        for (ShareContactsSelectSort contact : sorts) {
            if (contact.getSelectedId().longValue() == id) {
                return contact;
            }
        }
        return null;
    }

    /**
     * 构造多分享适配器
     *
     * @param context 上下文对象
     * @param id      id
     * @param names   名字
     */
    public ShareMultiTargetAdapter(final Context context, final List<Long> id, final Map<Long, String> names) {
        this.context = context;
        this.ids = id;
        this.names = names;
        // Loading starts before the constructor returns, so friends and sorts fill in
        // asynchronously after the adapter is attached.
        loadContacts();
    }

    public final void loadContacts() {
        AsyncTask<Integer, Integer, List<Friend>> task = new LoadContactsTask();
        // A newly created task is always PENDING, so this check passes and every call starts a
        // fresh lookup.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }
    }

    @Override
    public int getCount() {
        // The count comes from ids rather than friends, so rows appear before the contacts finish
        // loading.
        return ids == null ? 0 : ids.size();
    }

    @Override
    public Object getItem(final int position) {
        return ids == null ? null : ids.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        final ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.share_multi_target_conversation_item, parent, false);

            holder.avatar = view.findViewById(R.ViewIds.iv_avatar);
            holder.nameView = view.findViewById(R.ViewIds.tv_name);
            holder.checkBox = view.findViewById(R.ViewIds.iv_checkbox);
            // Made visible once, when the row is inflated; recycled rows keep that visibility.
            holder.checkBox.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder) view.getTag();
        }
        // A fixed sort takes priority over a selected one. While sorts is still null, every row
        // shows the unchecked drawable.
        final ShareContactsSelectSort sort = getSortAt(position);
        if (sort != null && sort.isFixed()) {
            holder.checkBox.setBackground(
                    ContextCompat.getDrawable(context,
                            R.drawable.chk_contacts_select_disabled));
        } else if (sort != null && sort.isSelected()) {
            holder.checkBox.setBackground(
                    ContextCompat.getDrawable(context,
                            R.drawable.chk_contacts_select_checked));
        } else {
            holder.checkBox.setBackground(
                    ContextCompat.getDrawable(context,
                            R.drawable.chk_contacts_select_unchecked));
        }

        final Long id = ids.get(position);
        holder.nameView.setText(names.get(id));

        String headMd5 = null;
        long headId = 0;
        if (friends != null) {
            // Indexes friends by the row position, which assumes friends is aligned with ids as
            // doInBackground builds it. For a missing friend, null md5 and id 0 are passed to the
            // loader.
            Friend friend = friends.get(position);
            if (friend != null) {
                headMd5 = friend.headMd5;
                headId = friend.imId;
            }
        }
        FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, headId, holder.avatar);
        return view;
    }

    /**
     * 获取对于position的sort
     *
     * @param position 位置
     * @return 如果为null，返回为空，否则返回相应的sort
     */
    public ShareContactsSelectSort getSortAt(final int position) {
        return sorts == null ? null : sorts.get(position);
    }

    public void setActivity(final ActivityFinisher activity) {
        this.activity = activity;
    }

    /**
     * 更新选择列表
     * @param position 位置
     * @param sort 排序
     */
    public void updateSortAt(final int position, final ShareContactsSelectSort sort) {
        // Needs sorts loaded and position in range. Only the selected flag is copied, not the
        // fixed flag. The repaint needs sort.getView() to be a row from getView whose tag is a
        // ContactViewHolder, and it picks the drawable with the same fixed, selected, unchecked
        // order as getView.
        ShareContactsSelectSort totalSort = sorts.get(position);
        totalSort.setSelected(sort.isSelected());
        View sortView = sort.getView();
        if (sortView != null) {
            ContactViewHolder viewHolder = (ContactViewHolder) sortView.getTag();
            if (sort.isFixed()) {
                viewHolder.checkBox.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.chk_contacts_select_disabled));
            } else if (sort.isSelected()) {
                viewHolder.checkBox.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.chk_contacts_select_checked));
            } else {
                viewHolder.checkBox.setBackground(
                        ContextCompat.getDrawable(context,
                                R.drawable.chk_contacts_select_unchecked));
            }
        }
    }

    /**
     * 同步 adpter中的数据
     * @param newSort 单个代替原来的
     */
    public void syncSelection(final ShareContactsSelectSort newSort) {
        // Objects.equals compares the boxed ids by value, and every entry with a matching id is
        // updated, not just the first. The repainted view always comes from newSort, once per
        // match.
        for (ShareContactsSelectSort sort : sorts) {
            if (Objects.equals(sort.getSelectedId(), newSort.getSelectedId())) {
                sort.setSelected(newSort.isSelected());
                View sortView = newSort.getView();
                if (sortView != null) {
                    ContactViewHolder viewHolder = (ContactViewHolder) sortView.getTag();
                    if (newSort.isFixed()) {
                        viewHolder.checkBox.setBackground(
                                ContextCompat.getDrawable(context,
                                        R.drawable.chk_contacts_select_disabled));
                    } else if (newSort.isSelected()) {
                        viewHolder.checkBox.setBackground(
                                ContextCompat.getDrawable(context,
                                        R.drawable.chk_contacts_select_checked));
                    } else {
                        viewHolder.checkBox.setBackground(
                                ContextCompat.getDrawable(context,
                                        R.drawable.chk_contacts_select_unchecked));
                    }
                }
            }
        }
    }
}
