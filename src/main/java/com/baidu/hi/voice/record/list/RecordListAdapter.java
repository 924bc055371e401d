/*
 * Shows call records in a RecyclerView, with each row held in a SwipeRevealLayout. Binding fills a
 * row from its UnreadLabelItem and routes taps to RecordActionListener: the more icon calls
 * onOpen, the row body calls onRecall, and the swipe-revealed delete area calls onDelete.
 * bindContent picks the colors and direction icon from the record, and loadAvatar picks an avatar
 * from the first other member's type. openLayout is shared by every holder and tracks the single
 * swiped-open row. Opening another row closes that one, and closeOpenItem closes it from outside.
 */
package com.baidu.hi.voice.record.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.widget.list.SwipeRevealLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.PhoneContactUtils;
import app.recordlist.UnreadLabelItem;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {

    /**
     * Public, but inside this adapter it changes only through remove and update, both of which
     * rebind every row.
     */
    public final List<UnreadLabelItem> items = new ArrayList<>();
    public final RecordActionListener listener;
    /**
     * The row currently swiped open, or null. Opening a row through onSwipeChanged replaces it,
     * and closeOpenItem clears it.
     */
    public SwipeRevealLayout openLayout;

    public RecordListAdapter(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Closes with animation and drops the reference, so a second call does nothing.
     */
    public void closeOpenItem() {
        if (null != openLayout) {
            openLayout.setOpen(false, true);
            openLayout = null;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int position) {
        // An out-of-range position throws IndexOutOfBoundsException. A full refresh follows
        // instead of a single-item notify because each row captures its position at bind time.
        // Rebinding every row keeps those captured positions in step with the list.
        items.remove(position);
        notifyDataSetChanged();

    }

    @SuppressLint("NotifyDataSetChanged")
    public void update(List<UnreadLabelItem> items) {
        // Clears, then copies the elements in, so later changes to the caller's list do not reach
        // the adapter.
        this.items.clear();
        this.items.addAll(new ArrayList<>(items));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        UnreadLabelItem item = getItem(position);
        holder.bind(item, listener, position);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout root must be a SwipeRevealLayout, because RecordViewHolder casts itemView to
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voip_record, parent, false);
        return new RecordViewHolder(view);
    }

    public final UnreadLabelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView numberView;
        public final TextView timeView;
        public final SimpleDraweeView avatarView;
        public final SwipeRevealLayout swipeLayout;
        public final View contentView;
        public final View moreView;
        public final View deleteView;
        public final ImageView phoneTypeIcon;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_name);
            numberView = itemView.findViewById(R.id.text_number);
            avatarView = itemView.findViewById(R.id.image_avatar);
            swipeLayout = (SwipeRevealLayout) itemView;
            deleteView = itemView.findViewById(R.id.layout_delete);
            contentView = itemView.findViewById(R.id.layout_item);
            moreView = itemView.findViewById(R.id.image_more);
            phoneTypeIcon = itemView.findViewById(R.id.phone_dist);
            timeView = itemView.findViewById(R.id.text_time);
        }

        /**
         * Applies the new state with animation. When opening, it closes any different row that was
         * open and records this one. Closing leaves openLayout as it is.
         */
        private void onSwipeChanged(boolean open) {
            swipeLayout.setOpen(open, true);
            if (open) {
                if (null != openLayout && swipeLayout != openLayout) {
                    openLayout.setOpen(false, true);
                }
                openLayout = swipeLayout;
            }
        }

        public void bind(UnreadLabelItem item, RecordActionListener listener, int position) {
            // Listeners are set again on every bind because holders are recycled. Each lambda
            // captures the item and position of the current bind.
            moreView.setOnClickListener(view -> onOpenDetail(listener, item, view));
            swipeLayout.setOnAction(this::onSwipeChanged);
            deleteView.setOnClickListener(v -> onDeleteClick(listener, item, position, v));
            contentView.setOnClickListener(view -> onRecallClick(listener, item, view));
            bindContent(item, listener, position);
        }

        public void bindContent(UnreadLabelItem item, RecordActionListener listener, int position) {
            titleView.setText(item.getItem().getMemberNames());
            // The title color is reset on every bind because the missed-call branch turns it red.
            // A recycled row would otherwise keep that red.
            titleView.setTextColor(0xFF3C3D3E);
            // Three cases: creator side shows the out icon; a missed call shows red title, time
            // and icon; anything else shows the in icon. Within each case, isVoip() true picks a
            // video_record_* drawable and false picks a voip_record_* one.
            if (item.getItem().isCreatorSide()) {
                timeView.setTextColor(0xFF9C9D9E);
                if (item.getItem().isVoip()) {
                    phoneTypeIcon.setImageResource(R.drawable.video_record_out);
                } else {
                    phoneTypeIcon.setImageResource(R.drawable.voip_record_out);
                }
            } else if (item.getItem().isMissedCall()) {
                titleView.setTextColor(0xFFF96870);
                timeView.setTextColor(0xFFF96870);
                if (item.getItem().isVoip()) {
                    phoneTypeIcon.setImageResource(R.drawable.video_record_in_red);
                } else {
                    phoneTypeIcon.setImageResource(R.drawable.voip_record_in_red);
                }
            } else {
                timeView.setTextColor(0xFF9C9D9E);
                if (item.getItem().isVoip()) {
                    phoneTypeIcon.setImageResource(R.drawable.video_record_in);
                } else {
                    phoneTypeIcon.setImageResource(R.drawable.voip_record_in);
                }
            }
            timeView.setText(item.getLabel());
            // Only multi-party records show the count, formatted from getMembersList().size().
            // Otherwise the view is GONE, so it takes no space.
            if (item.getItem().isMultiParty()) {
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(HiApplication.context.getString(R.string.void_record_detail_member_number,
                        item.getItem().getMembersList().size()));
            } else {
                numberView.setVisibility(View.GONE);
            }
            loadAvatar(item);
        }

        /**
         * Multi-party records get a default avatar keyed by record id. For other records, the
         * first other member's type picks an avatar and returns early. Default-type members,
         * unmatched types and a null member fall through to the friend's head image.
         */
        public final void loadAvatar(UnreadLabelItem item) {
            if (item.getItem().isMultiParty()) {
                FrescoImageLoader.getInstance().loadRecordAvatarDefault(avatarView, item.getItem().getRecordId());
            } else {
                Member member = item.getItem().getFirstOtherMember();
                if (member != null) {
                    String shortDisplayName = member.getDeviceId();
                    if (member.getMemberType() == Member.TYPE_PHONE) {
                        if (shortDisplayName != null) {
                            // Phone members show only the last four characters, so "5551234567"
                            // becomes "4567". Shorter numbers stay whole and a null number becomes
                            // "".
                            if (shortDisplayName.length() > 4) {
                                shortDisplayName = shortDisplayName.substring(shortDisplayName.length() - 4);
                            }
                        } else {
                            shortDisplayName = "";
                        }
                        FrescoImageLoader.getInstance().loadHeadDefault(avatarView, shortDisplayName, R.drawable.ic_default_headicon1);
                        return;
                    } else if (member.isHibox()) {
                        int headRes;
                        if (member.getMemberType() == Member.TYPE_HIBOX) {
                            headRes = R.drawable.ic_default_headicon2;
                        } else {
                            headRes = R.drawable.ic_default_headicon9;
                        }
                        // A blank display name falls back to the untrimmed deviceId before it is
                        // shortened. TYPE_HIBOX draws on headicon2 and TYPE_TRANSFER on headicon9.
                        String name = StringCheckUtils.isNonBlankString(member.getDisplayName()) ? member.getDisplayName() : shortDisplayName;
                        shortDisplayName = PhoneContactUtils.getShortDisplayName(name);
                        FrescoImageLoader.getInstance().loadHeadDefault(avatarView, shortDisplayName, headRes);
                        return;
                    } else if (member.getMemberType() == Member.TYPE_MEETING) {
                        FrescoImageLoader.getInstance().loadResourceDefault(R.drawable.meeting_head, avatarView);
                        return;
                    } else if (member.getMemberType() == Member.TYPE_ANONYMOUS) {
                        FrescoImageLoader.getInstance().loadWebImage(avatarView);
                        return;
                    } else if (member.isWeb()) {
                        shortDisplayName = PhoneContactUtils.getShortDisplayName(member.getDisplayName());
                        FrescoImageLoader.getInstance().loadHeadDefault(avatarView, shortDisplayName, R.drawable.ic_default_headicon2);
                        return;
                    }
                }
                // headMd5 stays null when there is no friend or its md5 is empty. The imid is 0L
                // when there is no friend.
                Friend friend = item.getItem().getOtherMemberUser();
                String headMd5 = null;
                if (friend != null && !TextUtils.isEmpty(friend.headMd5)) {
                    headMd5 = friend.headMd5;
                }
                FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5,
                        friend != null ? friend.getImid() : 0L, avatarView);
            }
        }

        private void onOpenDetail(RecordActionListener listener, UnreadLabelItem item, View v) {
            listener.onOpen(item, RecordViewHolder.this);
        }

        public static void onDeleteClick(RecordActionListener listener, UnreadLabelItem item, int position, View v) {
            listener.onDelete(item, position);
        }

        private void onRecallClick(RecordActionListener listener, UnreadLabelItem item, View v) {
            listener.onRecall(item, RecordViewHolder.this);
        }
    }

    /**
     * onOpen and onRecall receive the holder. onDelete receives the position captured at the last
     * bind.
     */
    public interface RecordActionListener {
        void onOpen(UnreadLabelItem item, RecyclerView.ViewHolder holder);

        void onRecall(UnreadLabelItem item, RecyclerView.ViewHolder holder);

        void onDelete(UnreadLabelItem item, int position);
    }
}
