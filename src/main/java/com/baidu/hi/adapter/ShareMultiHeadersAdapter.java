/*
 * Shows a row of avatars for ids grouped under integer type codes. The constructor flattens a
 * SparseArray of those groups into one list of type and id pairs. On binding, the type picks a
 * public-account, group or contact lookup and the matching image loader call. The static
 * resolveName and loadAvatar need no adapter instance, so other code can call them directly.
 */
package com.baidu.hi.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

public class ShareMultiHeadersAdapter extends RecyclerView.Adapter<ShareMultiHeadersAdapter.HeaderViewHolder> {
    public final List<HeaderItem> items = new ArrayList<>();

    @SuppressWarnings("ConstantConditions")
    public ShareMultiHeadersAdapter(SparseArray<List<Long>> distributeData) {
        // Pairs follow SparseArray key order, which is ascending, and keep list order within a
        // key, e.g. keys 7 with [5] and 2 with [10, 11] yield (2,10), (2,11), (7,5).
        for (int i=0; i<distributeData.size(); i++) {
            for (long id : distributeData.valueAt(i)) {
                items.add(new HeaderItem(distributeData.keyAt(i), id));
            }
        }

        FrescoImageLoader.getInstance();
    }

    @Override
    @NonNull
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.share_multi_dialog_header_item, null);
        return new HeaderViewHolder(view);
    }

    /**
     * Returns an avatar head value: the current user's own head when the id is theirs, otherwise
     * the cached friend's headMd5, or null when no friend is cached.
     */
    @Nullable
    public static String resolveName(long id) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && id == user.imid) {
            return user.head;
        }

        String avatar = null;

        Friend contactInfo = FriendLogic.getInstance().getCachedFriendSync(id);
        if (contactInfo != null) {
            avatar = contactInfo.headMd5;
            if (avatar == null) {
                contactInfo = FriendLogic.getInstance().getCachedFriendSync(id);
                if (contactInfo != null) {
                    avatar = contactInfo.headMd5;
                }
            }
        }
        return avatar;
    }

    public static void loadAvatar(int type, long id, SimpleDraweeView imageView) {
        String avatar = null;

        Group group;
        switch (type) {
            // Type 7 looks the id up as a public account, and an unknown account passes a null
            // picture URL to the loader.
            case 7:
                PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(id);
                avatar = account == null ? null : account.getPicURL();

                FrescoImageLoader.getInstance().loadPublicHead(avatar, imageView);
                break;
            // Type 2 loads the group head with its name and no placeholder, and both values
            // default to empty strings when the group is unknown.
            case 2:
                group = GroupLogic.getInstance().getGroup(id);
                String name = "";
                String packageUrl = "";
                if (group != null) {
                    name = group.name;
                    packageUrl = group.getHeadFileName();
                }

                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(packageUrl, name, id, imageView);
                break;
            // Type 6 also goes through GroupLogic, but it uses the group-avatar loader with a null
            // head when the group is unknown.
            case 6:
                group = GroupLogic.getInstance().getGroup(id);
                if (group != null) {
                    avatar = group.getHeadFileName();
                }

                FrescoImageLoader.getInstance().loadGroupAvatar(avatar, id, imageView);
                break;
            // Any other type is treated as a person, whose head is resolved through resolveName.
            default:
                avatar = resolveName(id);
                FrescoImageLoader.getInstance().loadDefaultAvatar(avatar, id, imageView);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        HeaderItem item = items.get(position);
        loadAvatar(item.getType(), item.getId(), holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatarView;

        public HeaderViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.dialog_data_head_img);
        }
    }

    /**
     * Immutable pair; equals is not overridden, so two items are equal only if they are the same
     * object.
     */
    public static class HeaderItem {
        public final int type;
        public final long id;

        public HeaderItem(int type, long id) {
            this.type = type;
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return id;
        }
    }
}
