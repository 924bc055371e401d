/*
 * Builds one flat list from up to three groups (flags, conclusions and to-dos), where Integer
 * entries are group headers and ParticipantState entries are rows. updateData clears the list,
 * sorts copies of each input by their natural order and appends each non-empty group with
 * addGroup. An Integer's value doubles as its view type, and onCreateViewHolder passes it to
 * GroupHeaderViewHolder as the header type. Rows show a shortened name, text, relative time and up
 * to two member names from tag list 2, and their clicks reach the ItemMoreClickListener.
 * isFastRecord must be set before updateData and before holders are created, because both read it.
 */
package com.baidu.hi.voice.ai.record.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.voice.ai.record.logic.JaldeNiaLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;
import app.meeting.state2.MemberSortKey;
import app.meeting.state2.ParticipantState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordFlagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = RecordFlagListAdapter.class.getSimpleName();
    /**
     * Group types double as header view types, so they must differ from TYPE_FLAG_DEFAULT, which
     * marks rows.
     */
    public static final int GROUP_TYPE_FLAG_INFO = 1;
    public static final int GROUP_TYPE_CONF_CONCLUSION = 2;
    public static final int GROUP_TYPE_CONF_TODO = 3;
    public static final int TYPE_FLAG_DEFAULT = 0;
    /**
     * Holds Integer group types and ParticipantState rows in display order.
     */
    public final List<Object> items = new ArrayList<>();
    /**
     * Picks the content text source in bindFlagItem; it applies to every row, whatever group the
     * row sits in.
     */
    public final int listType;

    public boolean isFastRecord = false;

    public RecordFlagListAdapter(int listType) {
        this.listType = listType;
    }

    public interface ItemMoreClickListener {
        void onItemClick(@NonNull ParticipantState item);
    }

    public ItemMoreClickListener itemMoreClickListener;

    /**
     * An empty group adds nothing, not even its header. The flag group gets a header only in fast
     * record; the other groups always get one. E.g. outside fast record, flags [a, b] and
     * conclusions [c] give [a, b, 2, c].
     */
    public final void addGroup(@NonNull List<ParticipantState> data, int groupType) {
        if (data.isEmpty()) {
            return;
        }
        if (isFastRecord || groupType != GROUP_TYPE_FLAG_INFO) {
            items.add(groupType);
        }
        items.addAll(data);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearAllData() {
        items.clear();
        notifyDataSetChanged();
    }

    public final void bindFlagItem(FlagInfoViewHolder viewHolder, int position) {
        // A header object at a row position is logged and skipped.
        if (!(items.get(position) instanceof ParticipantState)) {
            VoipFacade.logCallNotice(TAG, "bindFlagItemData:: data is not instance of CaptionsBean");
            return;
        }
        ParticipantState participant = (ParticipantState) items.get(position);
        if (participant == null) {
            return;
        }
        viewHolder.nameView.setText(formatFlagName(participant.getMember()));
        // In a conclusion-type adapter, rows with a non-empty name show that name; all other cases
        // show the nickname.
        if (listType == GROUP_TYPE_CONF_CONCLUSION && !TextUtils.isEmpty(participant.getName())) {
            viewHolder.contentView.setText(participant.getName());
        } else {
            viewHolder.contentView.setText(participant.getNickname());
        }
        // The relative time is treated as milliseconds and shown as elapsed seconds.
        viewHolder.timeView.setText(DateUtils.formatElapsedTime(JaldeNiaLogic.getRelativeTime(participant.getJoinTime()) / 1000));
        String membersString = buildMemberNames(participant);
        viewHolder.memberView.setText(membersString);
        // The divider is hidden whenever the member text is empty.
        viewHolder.divider.setVisibility(TextUtils.isEmpty(membersString) ? View.GONE : View.VISIBLE);
        viewHolder.itemView.setOnClickListener(v -> onMoreClicked(participant, v));
        viewHolder.moreView.setOnClickListener(v -> onFlagMoreClicked(participant, v));
    }

    private void onMoreClicked(ParticipantState participant, View view) {
        notifyItemClick(participant);
    }

    private void onFlagMoreClicked(ParticipantState participant, View view) {
        notifyItemClick(participant);
    }

    public final void notifyItemClick(ParticipantState data) {
        if (itemMoreClickListener != null) {
            itemMoreClickListener.onItemClick(data);
        }
    }

    /**
     * Returns "" when there is no current call or tag list 2 is null or empty. Otherwise the first
     * two names are joined with a locale-dependent separator, followed by a suffix:
     * record_flag_members formatted with the total count when there are more than two, else
     * record_mark. Example: members A, B and C in a non-Chinese locale give "A,B" followed by the
     * string formatted with 3.
     */
    public final String buildMemberNames(@NonNull ParticipantState participant) {
        final Call call = InCallPresenter.getInstance().getCall();
        StringBuilder builder = new StringBuilder();
        final List<MemberSortKey> members = participant.getTagList(2);
        if (null == call || null == members || members.isEmpty()) {
            return "";
        }
        int size = members.size();
        int limitNum = 2;
        int displayCount = Math.min(size, limitNum);
        String spliceStr = VoipContext.isChineseLocale() ? "、" : ",";
        for (int i = 0; i < displayCount; i++) {
            final MemberSortKey member = members.get(i);
            // Each uid is resolved to a display name through the current call.
            ConferenceMember conferenceMember = call.getMemberOrNew(member.uid);
            if (i == 0) {
                builder.append(conferenceMember.getDisplayName());
            } else {
                builder.append(spliceStr);
                builder.append(conferenceMember.getDisplayName());
            }
        }
        if (size > limitNum) { // 这段算有好几个成员
            builder.append(VoipContext.getApplication().getString(R.string.record_flag_members, size));
        } else {
            builder.append(VoipContext.getApplication().getString(R.string.record_mark));
        }
        return builder.toString();
    }

    /**
     * Returns "" for a null member or an empty name. Names longer than 10 UTF-16 units are cut to
     * 10 and given "…", so a 12-unit name shows 10 units plus "…", while a 10-unit name is
     * unchanged.
     */
    public final String formatFlagName(ConferenceMember member) {
        if (null == member || TextUtils.isEmpty(member.getDisplayName())) {
            return "";
        }
        final String name = member.getDisplayName();
        final int limit = 10;
        if (name.length() > limit) {
            return name.substring(0, limit) + "…";
        } else {
            return name;
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = this.items.get(position);
        if (item instanceof ParticipantState) {
            return TYPE_FLAG_DEFAULT;
        }
        if (item instanceof Integer) {
            // A header's group type is returned as its view type.
            return (int) item;
        }
        // Any other object falls back to the row type, and bindFlagItem then logs it and skips it.
        return TYPE_FLAG_DEFAULT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header line is hidden only for a header at position 0. setVisibilityFor must come
        // before bindGroupTitle, which reads the stored value.
        if (holder instanceof FlagInfoViewHolder) {
            bindFlagItem((FlagInfoViewHolder) holder, position);
        } else if (holder instanceof GroupHeaderViewHolder) {
            ((GroupHeaderViewHolder) holder).setVisibilityFor(position != 0).bindGroupTitle();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view;
        // Every view type other than 0 becomes a header of that type.
        if (viewType == TYPE_FLAG_DEFAULT) {
            view = inflater.inflate(R.layout.item_airecord_flag_info, parent, false);
            return new FlagInfoViewHolder(view, isFastRecord);
        } else {
            view = inflater.inflate(R.layout.item_airecod_flag_group, parent, false);
            return new GroupHeaderViewHolder(view, viewType, isFastRecord);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull List<ParticipantState> flags,
                           @NonNull List<ParticipantState> conferenceConclusions,
                           @NonNull List<ParticipantState> conferenceTodos) {
        clearAllData();
        // Sorting copies leaves the caller's lists in their order; Collections.sort uses
        // ParticipantState's natural ordering.
        final ArrayList<ParticipantState> flag = new ArrayList<>(flags);
        final ArrayList<ParticipantState> conclusion = new ArrayList<>(conferenceConclusions);
        final ArrayList<ParticipantState> todo = new ArrayList<>(conferenceTodos);
        Collections.sort(flag);
        Collections.sort(conclusion);
        Collections.sort(todo);
        // Groups always appear in this order: flags, conclusions, to-dos.
        addGroup(flag, GROUP_TYPE_FLAG_INFO);
        addGroup(conclusion, GROUP_TYPE_CONF_CONCLUSION);
        addGroup(todo, GROUP_TYPE_CONF_TODO);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView flagView;
        public final TextView titleView;
        public final View lineView;
        public final int headerType;
        /**
         * Stored by setVisibilityFor and applied to lineView by bindGroupTitle.
         */
        public int visibility;

        public GroupHeaderViewHolder(View itemView, int headerType, boolean isFastRecord) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_ai_record_flag_group_title);
            this.lineView = itemView.findViewById(R.id.ai_record_flag_group_line);
            this.flagView = itemView.findViewById(R.id.tv_ai_flag);
            this.headerType = headerType;
            if (isFastRecord) {
                applyTitleColor();
            }
        }

        public final void setTitle(CharSequence title, int visibility, boolean isFlag) {
            titleView.setText(title);
            lineView.setVisibility(visibility);
            flagView.setVisibility(isFlag ? View.VISIBLE : View.GONE);
        }

        public void bindGroupTitle() {
            // The flag icon shows for conclusion and to-do headers only; an unknown type leaves
            // the views as inflated.
            switch (headerType) {
                case GROUP_TYPE_FLAG_INFO:
                    setTitle(VoipContext.appContext.getText(R.string.record_flag), visibility, false);
                    break;
                case GROUP_TYPE_CONF_CONCLUSION:
                    setTitle(VoipContext.appContext.getText(R.string.record_conference_conclusion), visibility, true);
                    break;
                case GROUP_TYPE_CONF_TODO:
                    setTitle(VoipContext.appContext.getText(R.string.record_conference_todo), visibility, true);
                    break;
                default:
                    break;
            }

        }

        public void applyTitleColor() {
            // The color is resolved with no theme.
            titleView.setTextColor(VoipContext.getApplication().getResources().getColor(R.color.L_1, null));
        }

        public GroupHeaderViewHolder setVisibilityFor(boolean isVisible) {
            this.visibility = isVisible ? View.VISIBLE : View.GONE;
            return this;
        }
    }

    public static class FlagInfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView memberView;
        public final TextView timeView;
        public final TextView contentView;
        public final View divider;
        public final ImageView moreView;
        /**
         * Holds the same view the base class keeps as itemView.
         */
        public final View itemView;

        public FlagInfoViewHolder(View itemView,boolean isFastRecord) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.tv_ai_record_flag_name);
            this.timeView = itemView.findViewById(R.id.tv_ai_record_flag_time);
            this.divider = itemView.findViewById(R.id.ai_record_flag_divide);
            this.memberView = itemView.findViewById(R.id.tv_ai_record_flag_member);
            this.contentView = itemView.findViewById(R.id.tv_ai_record_flag_content);
            this.moreView = itemView.findViewById(R.id.img_ai_record_flag_more);
            if (isFastRecord) {
                applyTheme();
            }
        }

        /**
         * Runs from the constructor in fast record and replaces the background and content text
         * color.
         */
        public void applyTheme() {
            itemView.setBackground(DrawableUtils.getDrawable(VoipContext.appContext, R.drawable.fast_record_list_item_selector));
            contentView.setTextColor(Color.parseColor("#3C3D3E"));
        }
    }


    /**
     * One-way switch with no reset; it must run before updateData and before holders are created.
     */
    public void setIsFastRecord(){
        isFastRecord = true;
    }

    /**
     * With a null listener, notifyItemClick ignores clicks.
     */
    public void setItemMoreClickListener(ItemMoreClickListener itemMoreClickListener) {
        this.itemMoreClickListener = itemMoreClickListener;
    }
}
