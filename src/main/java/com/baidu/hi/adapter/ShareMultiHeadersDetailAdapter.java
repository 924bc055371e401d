/*
 * Lists the same type and id pairs as rows of avatar and name, flattening the SparseArray in
 * ascending key order. Names come from the conversation lookup and avatars from ShareDispatcher. A
 * group that is found and has a positive joinType gets a trailing icon after its name. An optional
 * listener receives the row view, its type, its id and its layout position on click.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ShareDispatcher;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ShareMultiHeadersDetailAdapter extends RecyclerView.Adapter<ShareMultiHeadersDetailAdapter.DetailViewHolder> {
    public final List<DetailItem> items = new ArrayList<>();
    /**
     * Read at bind time, so rows bound while it is null get no click listener from that bind.
     */
    public OnItemClickListener listener;
    public final Context context;

    @SuppressWarnings("ConstantConditions")
    public ShareMultiHeadersDetailAdapter(Context context, SparseArray<List<Long>> distributeData) {
        this.context = context;
        for (int i=0; i<distributeData.size(); i++) {
            for (long id : distributeData.valueAt(i)) {
                items.add(new DetailItem(distributeData.keyAt(i), id));
            }
        }
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.share_multi_dialog_headers_detail_item, null);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        int shareType = items.get(position).getType();
        long id = items.get(position).getId();
        String name;
        ShareDispatcher.loadAvatar(shareType, id, holder.avatarView);
        // The icon is fetched on every bind and given explicit bounds, because
        // setCompoundDrawables draws nothing for a drawable that has no bounds.
        Drawable img_off = DrawableUtils.getDrawable(context, R.drawable.icon_qiye);
        img_off.setBounds(0, 0, img_off.getIntrinsicWidth(), img_off.getIntrinsicHeight());
        
        // A null name is shown as an empty string.
        name = ConversationLogic.getInstance().getConversationName(shareType, id);

        if (name == null) {
            name = "";
        }

        // Types 2 and 6 are groups and show the enterprise icon when joined
        holder.nicknameView.setCompoundDrawables(null, null, null, null);
        if (shareType != 2 && shareType != 6) {
            name = name + " ";
        } else {
            name = name + " ";
            // The trailing drawable is only set when the group is found. A positive joinType
            // shows the icon.
            Group group = GroupLogic.getInstance().getGroup(id);
            if (group != null) {
                if(group.joinType > 0){
                    holder.nicknameView.setCompoundDrawables(null, null, img_off, null);
                }
            }
        }

        // Icons are cleared above on every bind, so a recycled row never keeps a group icon from
        // its previous item.
        holder.nicknameView.setText(name);

        if (listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, shareType, id, view));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        public final TextView nicknameView;
        public final SimpleDraweeView avatarView;

        public DetailViewHolder(View view) {
            super(view);
            nicknameView = view.findViewById(R.id.dialog_data_nickname);
            avatarView = view.findViewById(R.id.dialog_data_head_img);
        }
    }

    private void onItemClicked(DetailViewHolder holder, int shareType, long id, View view) {
        // Layout position is the row as currently laid out, which can briefly differ from the
        // adapter position while updates are pending.
        int position = holder.getLayoutPosition();
        listener.onItemClick(holder.itemView, shareType, id, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * selectPosition receives the clicked row's layout position at the time of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int shareType, long id, int selectPosition);
    }

    public static class DetailItem {
        public final int type;
        public final long id;

        public DetailItem(int type, long id) {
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
