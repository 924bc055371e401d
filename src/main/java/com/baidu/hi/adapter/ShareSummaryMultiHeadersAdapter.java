/*
 * Shows at most five avatar heads in a horizontal summary, one per item from a map of item type to
 * id lists. The constructor flattens the map into HeaderItem entries. onBindViewHolder routes each
 * entry to loadAvatar, which picks the loader by type: group, discussion, public account, or a
 * person by default.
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

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class ShareSummaryMultiHeadersAdapter extends RecyclerView.Adapter<ShareSummaryMultiHeadersAdapter.HeaderViewHolder> {

    public final List<HeaderItem> items = new ArrayList<>();

    /**
     * SparseArray iterates keys in ascending order, so lower type codes fill the five slots first.
     */
    public ShareSummaryMultiHeadersAdapter(SparseArray<List<Long>> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {

            int type = data.keyAt(i);
            List<Long> itemIds = data.valueAt(i);
            for (long itemId : itemIds) {
                //最多显示5个头像
                if (items.size() <= 4) {
                    HeaderItem item = new HeaderItem(type, itemId);
                    items.add(item);
                } else {
                    break;
                }
            }

        }

        FrescoImageLoader.getInstance();
    }

    @Nullable
    public static String getDisplayName(long imId) {
        String head;
        User currentUser = AccountManager2.getInstance().getNowUser();
        if (currentUser != null && imId == currentUser.imid) {
            head = currentUser.head;
        } else {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(imId);
            head = friend == null ? null : friend.headMd5;
            if (friend != null && head == null) {
                friend = FriendLogic.getInstance().getCachedFriendSync(imId);
                if (friend != null) {
                    head = friend.headMd5;
                }
            }
        }
        return head;
    }

    public static void loadAvatar(final int type, long itemId, final SimpleDraweeView headImage) {
        // Type 6 loads a group avatar, type 2 a discussion image from the group's head file name
        // and md5, and type 7 a public account picture. Every other type loads a person's avatar.
        switch (type) {
            default:
                String head = getDisplayName(itemId);
                FrescoImageLoader.getInstance().loadDefaultAvatar(head, itemId, headImage);
                break;
            case 6:
                Group group = GroupLogic.getInstance().getGroup(itemId);
                String groupHead = getGroupHead(group);
                FrescoImageLoader.getInstance().loadGroupAvatar(groupHead, itemId, headImage);
                break;
            case 2:
                Group group1 = GroupLogic.getInstance().getGroup(itemId);
                String discussName = getDiscussName(group1);
                String discussMd5 = getDiscussMd5(group1);
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(discussName, discussMd5, itemId, headImage);
                break;
            case 7:
                PublicAccount cachedAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(itemId);
                String publicHead = getPublicHead(cachedAccount);
                FrescoImageLoader.getInstance().loadPublicHead(publicHead, headImage);
                break;
        }

    }

    private static String getGroupHead(Group group) {
        return group == null ? null : group.getHeadFileName();
    }

    private static String getDiscussName(Group group) {
        // Unlike getGroupHead, a missing group yields empty strings rather than null.
        return group == null ? "" : group.getHeadFileName();
    }


    private static String getDiscussMd5(Group group) {
        return group == null ? "" : group.head;
    }

    private static String getPublicHead(PublicAccount cachedAccount) {
        return cachedAccount == null ? null : cachedAccount.getPicURL();
    }


    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params from the item layout's root are not
        // applied.
        View itemView = View.inflate(parent.getContext(), R.layout.share_summary_multi_dialog_header_item, null);

        return new HeaderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {

        HeaderItem headerItem = items.get(position);
        int type = headerItem.getType();
        long itemId = headerItem.getItemId();
        loadAvatar(type, itemId, holder.headImage);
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
        public final SimpleDraweeView headImage;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.ViewIds.dialog_data_summary_head_img);
        }
    }

    /**
     * Immutable pair of type code and id; the type selects the loader in loadAvatar.
     */
    public static class HeaderItem {
        public final int type;
        public final long itemId;

        public HeaderItem(int type, long itemId) {
            this.type = type;
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }

        public int getType() {
            return type;
        }
    }
}
