/*
 * Lists the users who reacted with one expression; each row shows an avatar and a name and opens a
 * profile page on tap. setItemInfo turns the single MsgReplyExpEntity into an ExpItemEntity
 * through ExpRenderer.buildItems, and that entity holds parallel lists of uids and names. It also
 * passes dataListener along, so employee or user data delivered to that listener later triggers a
 * full refresh. DataUpdateListener holds the adapter only through a weak reference, so a pending
 * callback does not keep the adapter alive. The current user's row uses their own head and opens
 * SelfData; other rows look up the friend, with the lookup chosen by chat type.
 */
package com.baidu.hi.common.expressionreply.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import expression.ExpItemEntity;
import exprender.ExpRenderer;
import luckymoney.callback.EmployeeListCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ZenmeRaDetailUidListAdapter extends RecyclerView.Adapter<ZenmeRaDetailUidListAdapter.ViewHolder> {
    /**
     * Created once with the adapter and reused for every setItemInfo call.
     */
    public final EmployeeListCallback dataListener = new DataUpdateListener(this);

    public final Context context;

    public ZenmeRaDetailUidListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null until setItemInfo runs, or when buildItems returns nothing; getItemCount then reports
     * 0.
     */
    public ExpItemEntity expData;

    public long chatId;

    public int chatType;

    @SuppressLint("NotifyDataSetChanged")
    public void setItemInfo(MsgReplyExpEntity entity, long chatId, int chatType) {
        // buildItems takes a list, so the single entity is wrapped in one, and only the first
        // result is kept.
        List<MsgReplyExpEntity> list = new ArrayList<>();
        list.add(entity);
        List<ExpItemEntity> result = ExpRenderer.buildItems(list, chatId, chatType, dataListener, entity.getSum());
        expData = result.isEmpty() ? null : result.get(0);
        this.chatId = chatId;
        this.chatType = chatType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_msg_reply_exp_detail_uid_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes the uids and names lists in parallel, so names needs an entry for
        // every uid.
        long uid = expData.getUIds().get(position);
        CharSequence name = expData.getNames().get(position);
        holder.tvName.setText(name);

        User u = AccountManager2.getInstance().getNowUser();
        // The logged-in user is matched by imid and shown with their own head value instead of a
        // friend lookup.
        if (u != null && u.imid == uid) {
            FrescoImageLoader.getInstance().loadDefaultAvatar(u.head, uid, holder.ivAvatar);
            holder.itemView.setOnClickListener(this::openSelfDetail);
            return;
        }

        Friend f;
        // Chat types 6 and 2 go through getFriendOrRobot with the chat id; every other type reads
        // only the friend cache, which may return null.
        if (chatType == 6 || chatType == 2) {
            f = FriendLogic.getInstance().getFriendOrRobot(uid, chatId);
        } else {
            f = FriendCache.getInstance().getCachedFriend(uid);
        }
        // When no friend is found the md5 is null, and loadDefaultAvatar gets only the uid.
        String headMd5 = f == null ? null : f.getHeadMd5();
        FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, uid, holder.ivAvatar);
        holder.itemView.setOnClickListener(v -> openUserDetail(uid, v));
    }

    @Override
    public int getItemCount() {
        if (expData == null || expData.getUIds() == null) {
            return 0;
        } else {
            return expData.getUIds().size();
        }
    }

    private void openSelfDetail(View v) {
        Intent intent = new Intent(context, SelfData.class);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    private void openUserDetail(long imid, View v) {
        Intent intent;
        // Special service ids open SpecialFriendData with only im_id; everyone else opens
        // FriendData with info_type 1 as well.
        if (FriendLogic.getInstance().isSpecialServiceId(imid)) {
            intent = new Intent(context, SpecialFriendData.class);
            intent.putExtra("im_id", imid);
        } else {
            intent = new Intent(context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", imid);
        }
        context.startActivity(intent);
    }


    // 持有适配器的弱引用
    public static class DataUpdateListener implements EmployeeListCallback {
        public final WeakReference<ZenmeRaDetailUidListAdapter> adapterRef;
        public DataUpdateListener(ZenmeRaDetailUidListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onEmployees(@Nullable List<EmployeeEntity> employees) {
            ZenmeRaDetailUidListAdapter adapter = adapterRef.get();
            // Refreshes only when the adapter is still reachable and the list has entries; a null
            // or empty list changes nothing.
            if (adapter != null && employees != null && !employees.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onUsers(@Nullable List<Friend> users) {
            ZenmeRaDetailUidListAdapter adapter = adapterRef.get();
            // Same rule as onEmployees, applied to user data.
            if (adapter != null && users != null && !users.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the avatar and name views, which are looked up once for each row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView ivAvatar;
        public final AppCompatTextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.exp_detail_item_avatar);
            tvName = itemView.findViewById(R.id.exp_detail_item_name);
        }
    }
}
