/*
 * Shows conference participants in a RecyclerView as two collapsible sections, members whose call
 * state is 4 and everyone else, each under its own header row. setMembers sorts the list, moves
 * the host to the front and partitions it into the two lists, then triggers a full rebind.
 * getItemCount, getItemViewType and getMemberAt all map adapter positions onto headers and members
 * from the same expanded flags and list sizes, so those three must change together. Member rows
 * choose an avatar source and status widgets from the member's flags and call state, and clicks
 * are forwarded to an optional MemberActionListener.
 */
package com.baidu.hi.hitvlink.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.messaging.PhoneContactUtils;
import app.messaging.ThreadDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dralalia.DralaLiaLogic;

/**
 * Row layout: position 0 is the first header, followed by the state-4 members if that section is
 * expanded, then the second header, followed by the other members if that section is expanded.
 */
public class HitvMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates the header layout for
     * VIEW_TYPE_GROUP and the member layout for any other value.
     */
    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_MEMBER = 2;

    public final Context context;

    /**
     * Sorted copy of the last list passed to setMembers, with the host first; the two section
     * lists are built from a copy of it.
     */
    public List<ConferenceMember> allMembers = new ArrayList<>();

    /**
     * Replaced by splitByStatus rather than modified in place; the flag below decides whether its
     * rows are counted and shown.
     */
    public List<ConferenceMember> inCallMembers = new ArrayList<>();
    public boolean inCallExpanded = true;

    /**
     * Members whose call state is not 4, shown under the second header.
     */
    public List<ConferenceMember> notInCallMembers = new ArrayList<>();
    public boolean notInCallExpanded = true;

    public HitvMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Both headers are counted even when their lists are empty. Example: 3 in-call expanded
        // and 2 not-in-call collapsed gives 2 + 3 = 5 rows.
        int itemCount = 2; // 两个标题
        if (inCallExpanded) {
            itemCount += inCallMembers.size();
        }

        if (notInCallExpanded) {
            itemCount += notInCallMembers.size();
        }

        return itemCount;
    }

    /**
     * Returns null for header positions and for positions outside the range, so callers must
     * null-check before binding.
     */
    public final ConferenceMember getMemberAt(int position) {
        int inCallCount = 0;
        if (inCallExpanded) {
            inCallCount = inCallMembers.size();
        }

        int notInCallCount = 0;
        if (notInCallExpanded) {
            notInCallCount = notInCallMembers.size();
        }

        // Subtracting 1 skips the first header; a collapsed section counts as zero members.
        int index = position - 1;
        if (0 <= index && index < inCallCount) {
            return inCallMembers.get(index);
        }

        // Then skips the in-call rows and the second header. Example: 3 in-call and 2 not-in-call,
        // both expanded: position 5 gives index 4, not below 3, then 4 - 4 = 0, so
        // notInCallMembers[0]; position 4 gives -1 and returns null because it is the header.
        index -= inCallCount + 1;
        if (0 <= index && index < notInCallCount) {
            return notInCallMembers.get(index);
        }

        return null;
    }

    /**
     * Called on a TaskExecutor thread from bindMemberViewHolder; only the avatar binding is posted
     * back to the main thread.
     */
    private void loadContactAvatar(ConferenceMember member, String phoneKey,
                                   MemberViewHolder holder, ResizeOptions options) {
        // The lookup uses member.phoneKey, while the phoneKey argument is only used as the label
        // if no contact is found.
        PhoneContact contact = PhoneContactManager.getInstance().findContact(member.phoneKey);
        ThreadDispatcher.getInstance().postMain(() -> {
            // Identity check against the member now at the holder's position. An unbound holder
            // reports position -1, and getMemberAt(-1) returns null, so the result is dropped in
            // that case too.
            if (getMemberAt(holder.getAdapterPosition()) != member) {
                return;
            }
            showAvatar(contact, phoneKey, holder, options);
        });
    }

    /**
     * Dispatches on the holder class created in onCreateViewHolder; any other holder type is left
     * unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            bindMemberViewHolder((MemberViewHolder) holder, position);
        } else if (holder instanceof GroupViewHolder) {
            bindGroupHeader((GroupViewHolder) holder, position);
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_GROUP) {
            View view = LayoutInflater.from(HiApplication.context).inflate(
                R.layout.item_hitv_group_layout, parent, false);
            return new GroupViewHolder(view);
        }

        View view = LayoutInflater.from(HiApplication.context).inflate(
            R.layout.item_hitv_member_layout, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * Position 0 is the in-call header and every other header position is treated as the second
     * header, matching getItemViewType. Titles show the full list size even when the section is
     * collapsed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void bindGroupHeader(GroupViewHolder holder, int position) {
        if (position == 0) {
            holder.expandIcon.setImageResource(inCallExpanded ? R.drawable.list_indicator_expanded : R.drawable.list_indicator_normal);
            holder.title.setText(context.getString(R.string.video_incall_member_title, inCallMembers.size()));
            // The add button is hidden when AnonymousJoinConfLogic reports authorization, and
            // shown otherwise.
            holder.addMemberButton.setVisibility(AnonymousJoinConfLogic.getInstance().isAuthorized() ? View.GONE : View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            holder.addMemberButton.setOnClickListener(this::onAddMemberClicked);
            holder.rootView.setOnClickListener(this::onInCallHeaderClicked);
        } else {
            holder.expandIcon.setImageResource(notInCallExpanded ? R.drawable.list_indicator_expanded : R.drawable.list_indicator_normal);
            holder.title.setText(context.getString(R.string.video_noincall_member_title, notInCallMembers.size()));
            holder.addMemberButton.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(this::onNotInCallHeaderClicked);
        }
    }

    /**
     * Click forwarders; with no listener set, the click is ignored.
     */
    private void onAddMemberClicked(View view) {
        if (listener != null) {
            listener.addMember();
        }
    }

    /**
     * A full refresh is used because toggling changes the item count, every later position and the
     * header icon.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void onInCallHeaderClicked(View v) {
        inCallExpanded = !inCallExpanded;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onNotInCallHeaderClicked(View v) {
        notInCallExpanded = !notInCallExpanded;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both section lists from the given members; it does not notify, so setMembers calls
     * notifyDataSetChanged afterwards.
     */
    public final void splitByStatus(List<ConferenceMember> members) {
        List<ConferenceMember> inCallList = new ArrayList<>();
        List<ConferenceMember> notInCallList = new ArrayList<>();

        for (ConferenceMember member : members) {
            // The snapshot is taken on each member before its call state is read for the
            // partition.
            member.snapshotState();
            if (member.getCallState() == 4) {
                inCallList.add(member);
            } else {
                notInCallList.add(member);
            }
        }

        // Each section is sorted by ConferenceMember's natural order, then the host is moved ahead
        // of it, so the host leads whichever section it falls into.
        Collections.sort(inCallList);
        Collections.sort(notInCallList);
        moveHostToFront(inCallList);
        moveHostToFront(notInCallList);

        // Both fields are swapped to fresh lists only after they are fully built.
        inCallMembers = inCallList;
        notInCallMembers = notInCallList;
    }

    /**
     * Every branch below sets the visibility of each view it manages, because holders are recycled
     * and would otherwise keep the previous member's icons.
     */
    public final void bindMemberViewHolder(@NonNull MemberViewHolder holder, int position) {
        final ConferenceMember member = getMemberAt(position);
        // Null means this position is a header, which happens only if a member holder was bound at
        // a header position.
        if (member == null) {
            return;
        }

        holder.name.setText(member.getDisplayName());
        holder.itemView.setOnClickListener(view -> onItemClicked(member, view));

        // Own row and host row are marked by comparing imid with the shared meeting state; both
        // tags can appear on the same row.
        if (member.imid == DralaLiaLogic.sMeetingState.selfImid) {
            holder.tagMeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagMeIcon.setVisibility(View.GONE);
        }

        if (member.imid == DralaLiaLogic.sMeetingState.hostImid) {
            holder.inviterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.inviterIcon.setVisibility(View.GONE);
        }

        // The avatar is decoded at the px_63 dimension in both directions to limit image memory.
        int defaultHeadSize = holder.avatar.getResources()
            .getDimensionPixelSize(R.dimen.px_63);
        ResizeOptions resizeOptions = new ResizeOptions(defaultHeadSize, defaultHeadSize);

        // Avatar branches are checked in order, so the self row and Cisco members always get the
        // meeting drawable, even if they also have a meeting id or are anonymous or web members.
        if (member.imid == DralaLiaLogic.sMeetingState.selfImid || member.isCisco()) {
            holder.avatar.setImageResource(R.drawable.hitv_meeting);
        } else if (member.hasMeetingId()) {
            FrescoImageLoader.getInstance().loadMeetingHead(holder.avatar);
        } else if (member.isAnonymousUser()) {
            if (member.isWebim()) {
                FrescoImageLoader.getInstance().loadHeadIcon(holder.avatar, "Web", R.drawable.ic_default_headicon6, resizeOptions);
            } else {
                String phoneKey = member.phoneKey;
                // The contact lookup runs off the main thread. The holder is captured here and may
                // show another member by the time the result is posted, so the result is dropped then.
                TaskExecutor.getInstance().execute(() -> loadContactAvatar(member, phoneKey, holder, resizeOptions));
            }
        } else if (member.isWebim()) {
            FrescoImageLoader.getInstance().loadWebImage(holder.avatar);
        } else {
            // Remaining members are regular accounts, and their photo is resolved by imid through
            // the contact info cache.
            InCallPresenter.getInstance().getContactInfoCache().findContactPhoto(member.imid, holder.avatar, resizeOptions);
        }

        // 在会
        if (member.getCallState() == 4) {
            // State 4 is the value splitByStatus uses for the in-call section. Members still
            // waiting to join show the voice-call label, and their camera icon is hidden below.
            if (member.isWaitingToJoin()) {
                holder.voiceCallText.setVisibility(View.VISIBLE);
            } else {
                holder.voiceCallText.setVisibility(View.GONE);
            }

            holder.stateText.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.VISIBLE);
            holder.cameraIcon.setVisibility(View.VISIBLE);
            holder.recallButton.setVisibility(View.GONE);

            if (member.isModerator()) {
                holder.muteIcon.setBackgroundResource(R.drawable.video_member_mute);
            } else {
                holder.muteIcon.setBackgroundResource(R.drawable.video_member_unmute);
            }

            holder.screenShareIcon.setVisibility(member.sharing ? View.VISIBLE : View.GONE);

            if (member.isWaitingToJoin()) {
                holder.cameraIcon.setVisibility(View.GONE);
            } else {
                holder.cameraIcon.setVisibility(View.VISIBLE);
                // The camera icon shows the closed variant when mute mode is on.
                if (member.isMuteModeOn()) {
                    holder.cameraIcon.setBackgroundResource(R.drawable.video_member_camera_close);
                } else {
                    holder.cameraIcon.setBackgroundResource(R.drawable.video_member_camera);
                }
            }

            // The pin marker appears only on the member whose imid matches pinnedImid in the
            // shared meeting state.
            if (DralaLiaLogic.sMeetingState.pinnedImid == member.imid) {
                holder.dingIcon.setVisibility(View.VISIBLE);
                holder.dingIcon.setBackgroundResource(R.drawable.video_member_ding);
            } else {
                holder.dingIcon.setVisibility(View.GONE);
            }
        } else {
            // Rows outside the in-call section show only a status text. The recall button is
            // hidden first, and the cases that allow recall show it again through
            // bindRecallButton.
            holder.muteIcon.setVisibility(View.GONE);
            holder.cameraIcon.setVisibility(View.GONE);
            holder.screenShareIcon.setVisibility(View.GONE);
            holder.dingIcon.setVisibility(View.GONE);
            holder.voiceCallText.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.recallButton.setVisibility(View.GONE);

            switch (member.getCallState()) {
                case 1: {
                    // For state 1 the text depends on the role. Roles 1 and 2 show offline, role 4
                    // shows busy and can be recalled, and any other role shows waiting.
                    switch (member.getRole()) {
                        case 1:
                        case 2:
                            holder.stateText.setText(context.getString(R.string.multi_conf_header_status_offline));
                            break;
                        case 4:
                            holder.stateText.setText(context.getString(R.string.multi_conf_header_status_rejected_busy_pstn));
                            bindRecallButton(holder, member);
                            break;
                        default:
                            holder.stateText.setText(context.getString(R.string.floating_call_waiting));
                            break;
                    }
                    break;
                }

                // Starts from the generic rejected text and overrides it for invite status 4 or 13
                // (timeout) and 2 (busy); other statuses keep the default.
                case 3: {
                    int inviteStatus = member.getInviteStatus();
                    String statusString = context.getString(R.string.multi_conf_header_status_rejected);
                    switch (inviteStatus) {
                        case 4:
                        case 13:
                            statusString = context.getString(R.string.multi_conf_header_status_rejected_timeout);
                            break;

                        case 2:
                            statusString = context.getString(R.string.multi_conf_header_status_rejected_busy_pstn);
                            break;
                    }

                    holder.stateText.setText(statusString);
                    bindRecallButton(holder, member);
                    break;
                }

                // States 0 and 100 show offline without a recall button. A state not listed here
                // leaves the status text from the previous bind.
                case 0:
                case 100: {
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_offline));
                    break;
                }

                case 6: {
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_leaved));
                    bindRecallButton(holder, member);
                    break;
                }

                case 1000:
                case 10001: {
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_rejected_timeout));
                    bindRecallButton(holder, member);
                    break;
                }

                case 101: {
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_booking_waiting));
                    bindRecallButton(holder, member);
                    break;
                }
            }
        }
    }

    /**
     * Must run on the main thread because it swaps the lists and notifies the RecyclerView.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMembers(List<ConferenceMember> members) {
        allMembers.clear();
        allMembers.addAll(members);
        Collections.sort(allMembers);
        allMembers = moveHostToFront(allMembers);
        // A copy is passed so the host-ordering and sorting inside splitByStatus do not reorder
        // allMembers.
        splitByStatus(new ArrayList<>(allMembers));
        notifyDataSetChanged();
    }

    /**
     * Members in the anonymous state never get a recall button; it stays hidden from the reset in
     * bindMemberViewHolder.
     */
    public final void bindRecallButton(MemberViewHolder holder, ConferenceMember member) {
        if (member.isAnonymousState()) {
            return;
        }

        holder.recallButton.setVisibility(View.VISIBLE);
        holder.recallButton.setOnClickListener(view -> onRecallClicked(member, view));
    }

    /**
     * Moves the first member whose imid equals the host imid to index 0 and returns the same list
     * object. Example: [A, H, B] becomes [H, A, B]. The list is unchanged if no host matches, and
     * null or empty input is returned as is.
     */
    public final List<ConferenceMember> moveHostToFront(List<ConferenceMember> allMembers) {
        if (allMembers == null || allMembers.size() == 0) {
            return allMembers;
        }
        ConferenceMember hostMember = null;
        for (ConferenceMember member : allMembers) {
            if (member.imid == DralaLiaLogic.sMeetingState.hostImid) {
                hostMember = member;
                break;
            }
        }

        // The list must be modifiable, because remove and add change it in place.
        if (hostMember != null) {
            allMembers.remove(hostMember);
            allMembers.add(0, hostMember);
        }

        return allMembers;
    }

    private void onItemClicked(ConferenceMember member, View view) {
        if (listener != null) {
            listener.onClickItemListener(member);
        }
    }

    private void onRecallClicked(ConferenceMember member, View view) {
        if (listener != null) {
            listener.recall(member);
        }
    }

    /**
     * Receives recall, row and add-member clicks; it may stay null, in which case clicks do
     * nothing.
     */
    public MemberActionListener listener;

    public void setOnClickItemListener(MemberActionListener listener) {
        this.listener = listener;
    }

    private void showAvatar(PhoneContact contact, String phoneKey,
                            MemberViewHolder memberViewHolder, ResizeOptions resizeOptions) {
        bindAvatar(contact, phoneKey, memberViewHolder, resizeOptions);
    }

    /**
     * Must agree with getMemberAt. Example: with 3 in-call members expanded, the second header is
     * at position 4; when collapsed it is at position 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_GROUP;
        }

        if ((inCallExpanded && position == inCallMembers.size() + 1) || (!inCallExpanded && position == 1)) {
            return VIEW_TYPE_GROUP;
        }

        return VIEW_TYPE_MEMBER;
    }

    /**
     * Callbacks run on the main thread from view click listeners.
     */
    public interface MemberActionListener {
        void recall(ConferenceMember member);

        void onClickItemListener(ConferenceMember member);

        void addMember();
    }

    /**
     * Looks up each member-row view once at creation, so binding only changes content and
     * visibility.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView name;
        public final ImageView tagMeIcon;
        public final ImageView inviterIcon;
        public final ImageView muteIcon;
        public final ImageView dingIcon;
        public final ImageView cameraIcon;
        public final ImageView screenShareIcon;
        public final TextView stateText;
        public final Button recallButton;
        public final TextView voiceCallText;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            tagMeIcon = itemView.findViewById(R.id.tagMe);
            inviterIcon = itemView.findViewById(R.id.tagInviter);
            muteIcon = itemView.findViewById(R.id.mute);
            dingIcon = itemView.findViewById(R.id.ding);
            cameraIcon = itemView.findViewById(R.id.camera);
            screenShareIcon = itemView.findViewById(R.id.screen_share);
            stateText = itemView.findViewById(R.id.state);
            voiceCallText = itemView.findViewById(R.id.voice_call);
            recallButton = itemView.findViewById(R.id.video_member_list_recall);
        }
    }

    /**
     * rootView is the whole header row, so clicking anywhere on it toggles that section.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView title;
        public final ImageView expandIcon;
        public final ImageView addMemberButton;
        public final View divider;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            title = itemView.findViewById(R.id.conf_member_text);
            expandIcon = itemView.findViewById(R.id.iv_group_show_tag);
            addMemberButton = itemView.findViewById(R.id.conf_member_add_member);
            divider = itemView.findViewById(R.id.group_divider);
        }
    }

    /**
     * With a contact, the label is the contact name, or the first cellphone when the name is
     * empty, shortened by PhoneContactUtils. The placeholder is headicon2 for contact type 2 and
     * headicon9 otherwise.
     */
    public void bindAvatar(PhoneContact contactMsg, String phoneKey, MemberViewHolder holder, ResizeOptions resizeOptions) {
        int resId;
        if (contactMsg != null) {
            String name = !TextUtils.isEmpty(contactMsg.getName()) ? contactMsg.getName() : contactMsg.getCellphone()[0];
            String shortName = PhoneContactUtils.getShortDisplayName(name);
            resId = contactMsg.getType() == 2 ? R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9;
            FrescoImageLoader.getInstance().loadHeadIcon(holder.avatar,
                shortName, resId, resizeOptions);
        } else {
            // Without a contact, the label is the last four characters of phoneKey. Example:
            // "5551234567" gives "4567". A key shorter than four characters is used whole, and a
            // null or empty key gives an empty label.
            resId = R.drawable.ic_default_headicon1;
            if (TextUtils.isEmpty(phoneKey)) {
                phoneKey = "";
            } else if (phoneKey.length() >= 4) {
                phoneKey = phoneKey.substring(phoneKey.length() - 4);
            }
            FrescoImageLoader.getInstance().loadHeadIcon(holder.avatar,
                phoneKey, resId, resizeOptions);
        }
    }
}
