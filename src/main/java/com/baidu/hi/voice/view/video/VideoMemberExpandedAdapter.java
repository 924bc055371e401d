/*
 * Builds a two-section RecyclerView list of conference members: members whose call state is 4 go
 * under the in-call header, and all others go under the not-in-call header together with the
 * current call's pending meeting members. setMembers keeps a copy of its input, splits and sorts
 * the members, counts batch-call candidates and then refreshes the rows.
 * notifyDataSetChanged(true) reruns setMembers from that copy. Header rows are bound through
 * GroupViewHolder.bindGroup and member rows through bindMemberView, which picks tags, badges and
 * status text from the member's call state and the Call held by InCallPresenter. Taps, recalls and
 * call-all confirmations are forwarded to one MemberActionListener, and nothing happens if it is
 * null.
 */
package com.baidu.hi.voice.view.video;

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

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.meeting.state2.KeyedItemList;
import app.messaging.VoiceUtils;
import app.messaging.MemberAvatar;
import app.messaging.NetworkStatusHelper;
import app.messaging.VoiceReportHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VideoMemberExpandedAdapter extends ExpandedAdapter<String, ConferenceMember> {
    /**
     * getChildViewType returns this value for every member row.
     */
    public static final int VIEW_TYPE_CONFERENCE_MEMBER = 4;

    /**
     * These codes are stored in each KeyedItemList, and bindGroup compares group.getCode() against
     * them to choose the title count, the call-all button and the divider.
     */
    public static final int TYPE_IN_CALL = 1;
    public static final int TYPE_NOT_IN_CALL = 2;
    public static final int TYPE_MEETING_ROOM = 3;

    public final Context context;

    /**
     * Both groups live for the adapter's lifetime, and setMembers only replaces their items.
     */
    public final KeyedItemList<String, ConferenceMember> incallGroup;
    public final KeyedItemList<String, ConferenceMember> noIncallGroup;
    public MemberActionListener listener;

    /**
     * Recomputed by every setMembers call and handed to the header holder, where the call-all
     * dialog compares it with VoiceConstant.batchCallTipsThreshold.
     */
    public int batchCallCount = 0;
    /**
     * Holds a copy of the last list given to setMembers, without the call's pending members, so
     * notifyDataSetChanged(true) can rebuild both groups.
     */
    public final List<ConferenceMember> members = new ArrayList<>();

    public VideoMemberExpandedAdapter(Context context) {
        this.context = context;
        // bindGroup later uses this title as a String.format pattern with the member count.
        incallGroup = new KeyedItemList<>(context.getString(R.string.video_incall_member_title), TYPE_IN_CALL);
        noIncallGroup = new KeyedItemList<>(context.getString(R.string.video_noincall_member_title), TYPE_NOT_IN_CALL);
        // The in-call group is registered first, so its section comes before the not-in-call
        // section.
        addExpandedItem(incallGroup);
        addExpandedItem(noIncallGroup);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        // Inflates with the application context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        return LayoutInflater.from(VoipContext.appContext).inflate(R.layout.item_video_group_layout, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(VoipContext.appContext)
                .inflate(R.layout.item_video_member_layout, parent, false);
    }

    @Override
    public void groupExpandedOrCollapse(int groupPosition, boolean expanded) {
        super.groupExpandedOrCollapse(groupPosition, expanded);
        // Maps the section for reporting: groupPosition 1 is sent as 0 and any other position as
        // 1, and expanded is sent as 0 while collapsed is sent as 1.
        VoiceReportHelper.reportFoldType(groupPosition == 1 ? 0 : 1, expanded ? 0 : 1);
    }

    public void setOnClickItemListener(MemberActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildViewType(int pos) {
        // All member rows share one layout, so no per-member view type is needed.
        return VIEW_TYPE_CONFERENCE_MEMBER;
    }

    @Override
    public RecyclerView.ViewHolder createRealViewHolder(View itemView, int viewType) {
        // Only a viewType equal to TYPE_IN_CALL gets a header holder. Any other value, including
        // VIEW_TYPE_CONFERENCE_MEMBER (4), gets a member holder.
        if (viewType == TYPE_IN_CALL) {
            return new GroupViewHolder(itemView);
        } else {
            return new MemberViewHolder(itemView);
        }

    }

    @Override
    public void onBindGroupHolder(RecyclerView.ViewHolder holder, int groupPosition, KeyedItemList<String, ConferenceMember> group, String title) {
        // The instanceof check skips binding when the holder is not a header holder.
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder viewHolder = ((GroupViewHolder) holder);
            // Stores the count that onBatchCallClick reads when the call-all button is tapped.
            viewHolder.setBatchCount(batchCallCount);
            viewHolder.bindGroup(group, listener);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataSetChanged(boolean needRebuild) {
        if (needRebuild) {
            // A copy is required because setMembers clears members before copying its argument.
            // Passing members itself would empty the list first and leave both groups empty.
            setMembers(new ArrayList<>(members));
        }
        notifyDataSetChanged();
    }

    public void setMembers(List<ConferenceMember> incomeMembers) {
        // Clears first and then copies, so members mirrors only the latest input and does not
        // share the caller's list.
        members.clear();
        members.addAll(new ArrayList<>(incomeMembers));
        List<ConferenceMember> inCallGroupMembers = new ArrayList<>();
        List<ConferenceMember> noInCallGroupMembers = new ArrayList<>();
        // Reset on every rebuild so the count reflects only this input.
        batchCallCount = 0;
        for (ConferenceMember incomeMember : incomeMembers) {
            // snapshotState runs on every incoming member before its call state is read for
            // grouping.
            incomeMember.snapshotState();
            // 会议中的成员要展示到顶部
            if (incomeMember.getCallState() == 4) {
                inCallGroupMembers.add(incomeMember);
            } else {
                noInCallGroupMembers.add(incomeMember);
                // A not-in-call member counts toward batch calling unless its state is 100, 3 or
                // 6, or its role is 1. For example, state 1 with role 0 counts, but state 3 or
                // role 1 does not.
                if (incomeMember.getCallState() != 100
                        && incomeMember.getCallState() != 3
                        && incomeMember.getCallState() != 6
                        && incomeMember.getRole() != 1) {
                    batchCallCount++;
                }
            }
        }
        // Stays -1 when there is no active call, and the comparator receives that value.
        long focusUid = -1L;
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            focusUid = call.getFocusUid();
            // Pending members join only the not-in-call group. They are not stored in members and
            // not counted in batchCallCount, and bindGroup subtracts them again from the header
            // count.
            noInCallGroupMembers.addAll(call.getPendingMeetingMembers());
        }

        incallGroup.setItems(inCallGroupMembers);
        noIncallGroup.setItems(noInCallGroupMembers);

        // 排序
        Comparator<ConferenceMember> comparator = ConferenceMember.createLocalFirstComparator(focusUid);
        VoiceUtils.sortMembers(inCallGroupMembers, comparator);
        VoiceUtils.sortMembers(noInCallGroupMembers, comparator);
        // Runs once, after both groups are filled and their lists sorted.
        refreshDatas();
    }

    /**
     * Scans the flattened rows, where headers and members are mixed, and treats each index as the
     * adapter position. Only the first member whose imid matches is redrawn, and a null row list
     * does nothing.
     */
    public void updateMember(long uid) {
        List<Object> showData = getShowData();
        if (showData == null) {
            return;
        }
        for (int i = 0; i < showData.size(); i++) {
            Object dataObj = showData.get(i);
            if (dataObj instanceof ConferenceMember) {
                ConferenceMember conferenceMember = (ConferenceMember) dataObj;
                if (conferenceMember.imid == uid) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindChildHolder(RecyclerView.ViewHolder holder, int groupPosition, ConferenceMember member) {
        if (holder instanceof MemberViewHolder) {
            bindMemberView((MemberViewHolder) holder, member);
        }
    }

    /**
     * Recycled holders keep their old visibility, so each branch below sets every indicator it
     * controls. The order is: click listener, name, address, inviter tag, network badge, avatar,
     * and then the part that depends on call state.
     */
    public final void bindMemberView(MemberViewHolder holder, ConferenceMember member) {
        holder.itemView.setOnClickListener(v -> handleItemClick(member, v));
        // The signed-in user's own row gets the "me" tag appended to the display name.
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            holder.nameText.setText(String.format("%s%s", member.getDisplayName(),
                    context.getString(R.string.multi_conf_me_tag)));
        } else {
            holder.nameText.setText(member.getDisplayName());
        }

        String address = member.getAddress();
        if (!TextUtils.isEmpty(address)) {
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(address);
        } else {
            holder.addressText.setVisibility(View.GONE);
        }
        // tagMe is hidden on every bind.
        holder.tagMe.setVisibility(View.GONE);
        Call call = InCallPresenter.getInstance().getCall();
        // The focus tag wins over the presenter tag. It shows only when the member is the call's
        // focus uid and the member's state is 4 or 1, and otherwise a presenter gets the co-admin
        // tag.
        if (call != null && member.imid == call.getFocusUid() && (member.getCallState() == 4 || member.getCallState() == 1)) {
            holder.tagInviter.setImageResource(R.drawable.video_inviter3);
            holder.tagInviter.setVisibility(View.VISIBLE);
        } else if (member.presenter) {
            holder.tagInviter.setImageResource(R.drawable.co_admin);
            holder.tagInviter.setVisibility(View.VISIBLE);
        } else {
            holder.tagInviter.setVisibility(View.GONE);
        }
        updateBadge(holder.networkStatusIcon, member);
        // The avatar is loaded at the pixel size of the px_63 dimension.
        MemberAvatar.setMemberAvatarWithSize(member, holder.avatar, holder.avatar.getResources().getDimensionPixelSize(R.dimen.px_63));

        // State 4 is the in-call state, which shows the live indicators. Every other state shows
        // status text and possibly a recall button.
        if (member.getCallState() == 4) {
            // A member in a system call shows only the system-call label. The early return skips
            // all the indicator logic below.
            if (member.isInSystemCall()) {
                holder.systemCallText.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.GONE);
                holder.recallButton.setVisibility(View.GONE);
                holder.muteTag.setVisibility(View.GONE);
                holder.speakingAnimation.setVisibility(View.GONE);
                holder.cameraTag.setVisibility(View.GONE);
                holder.voiceCallText.setVisibility(View.GONE);
                holder.screenShareTag.setVisibility(View.GONE);
                holder.dingTag.setVisibility(View.GONE);
                return;
            } else {
                holder.systemCallText.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.recallButton.setVisibility(View.GONE);
                holder.muteTag.setVisibility(View.GONE);
                holder.speakingAnimation.setVisibility(View.VISIBLE);
                holder.cameraTag.setVisibility(View.VISIBLE);
            }

            // 展示语音通信标识
            if (member.isAnonymousState() || member.isWebim()) {
                holder.voiceCallText.setVisibility(View.VISIBLE);
                holder.voiceCallText.setText(context.getString(R.string.anonymous_member));
            } else if (member.isWaitingToJoin()){
                holder.voiceCallText.setVisibility(View.VISIBLE);
                holder.voiceCallText.setText(context.getString(R.string.voice_member));
            } else {
                holder.voiceCallText.setVisibility(View.GONE);
            }

            // 音频标识
            if (member.isModerator()) {
                holder.muteTag.setBackgroundResource(R.drawable.video_member_mute2);
            } else {
                holder.muteTag.setBackgroundResource(R.drawable.video_member_unmute2);
            }
            if (member.isModerator()) {
                holder.muteTag.setVisibility(View.VISIBLE);
                // The animation is paused and rewound to frame 0 so a recycled row does not keep
                // showing a half-played or running animation.
                holder.speakingAnimation.pauseAnimation();
                holder.speakingAnimation.setProgress(0);
                holder.speakingAnimation.setVisibility(View.GONE);
            } else {
                holder.speakingAnimation.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, keeps the mute tag's space in the layout while the
                // animation is shown.
                holder.muteTag.setVisibility(View.INVISIBLE);
                if (member.speaking) {
                    holder.speakingAnimation.playAnimation();
                } else {
                    holder.speakingAnimation.pauseAnimation();
                    holder.speakingAnimation.setProgress(0);
                }
            }

            // 屏幕分享、摄像头
            holder.screenShareTag.setVisibility(member.sharing
                    || (call != null && call.isPstnCall() && call.getLastSeenTime() == member.imid)
                    || (call != null && call.isHostRole() && call.getEndTime() == member.imid)
                            ? View.VISIBLE : View.GONE);
            // Members waiting to join have no camera tag. Everyone else shows an open or closed
            // camera depending on isMuteModeOn.
            if (member.isWaitingToJoin()) {
                holder.cameraTag.setVisibility(View.GONE);
            } else {
                holder.cameraTag.setVisibility(View.VISIBLE);
                if (member.isMuteModeOn()) {
                    holder.cameraTag.setBackgroundResource(R.drawable.video_member_camera_close2);
                } else {
                    holder.cameraTag.setBackgroundResource(R.drawable.video_member_camera2);
                }
            }
            // Any of the four local video flags shows the ding tag.
            if (member.isLocalVideoPresenter()
                    || member.isLocalVideoMode4()
                    || member.isLocalVideoMode2()
                    || member.isLocalVideoMode3()
            ) {
                holder.dingTag.setVisibility(View.VISIBLE);
                holder.dingTag.setBackgroundResource(R.drawable.video_member_ding2);
            } else {
                holder.dingTag.setVisibility(View.GONE);
            }
        } else {
            // Every indicator and the recall button is hidden first, so only the cases below that
            // call showRecallButton make the button visible again.
            holder.systemCallText.setVisibility(View.GONE);
            holder.voiceCallText.setVisibility(View.GONE);
            holder.muteTag.setVisibility(View.GONE);
            holder.speakingAnimation.setVisibility(View.GONE);
            holder.cameraTag.setVisibility(View.GONE);
            holder.dingTag.setVisibility(View.GONE);
            holder.screenShareTag.setVisibility(View.GONE);
            holder.recallButton.setVisibility(View.GONE);

            holder.stateText.setVisibility(View.VISIBLE);
            // Maps the call state to status text. For example, state 1 with role 4 shows the busy
            // text plus a recall button, roles 1 and 2 show offline, and any other role shows
            // waiting.
            switch (member.getCallState()) {
                case 0:
                case 100:
                case 10001:
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_offline));
                    break;
                case 1:
                    switch (member.getRole()) {
                        case 1:
                        case 2:
                            holder.stateText.setText(context.getString(R.string.multi_conf_header_status_offline));
                            break;
                        case 4:
                            holder.stateText.setText(context.getString(R.string.multi_conf_header_status_rejected_busy_pstn));
                            showRecallButton(holder, member);
                            break;
                        default:
                            holder.stateText.setText(context.getString(R.string.floating_call_waiting));
                            break;
                    }
                    break;
                //拒接
                case 3:
                    String status = context.getString(R.string.multi_conf_header_status_rejected);
                    // Invite status 4 or 13 turns the rejected text into the timeout text, and 2
                    // turns it into the busy text. Any other value keeps the plain rejected text.
                    switch (member.getInviteStatus()) {
                        case 4:
                        case 13:
                            status = context.getString(R.string.multi_conf_header_status_rejected_timeout);
                            break;
                        case 2:
                            status = context.getString(R.string.multi_conf_header_status_rejected_busy_pstn);
                            break;
                    }
                    holder.stateText.setText(status);
                    showRecallButton(holder, member);
                    break;
                //离开
                case 6:
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_leaved));
                    showRecallButton(holder, member);
                    break;
                case 1000:
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_rejected_timeout));
                    showRecallButton(holder, member);
                    break;
                case 101:
                case 10002:
                    holder.stateText.setText(context.getString(R.string.multi_conf_header_status_booking_waiting));
                    showRecallButton(holder, member);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards a row tap to the listener. Nothing happens if no listener has been set.
     */
    private void handleItemClick(ConferenceMember member, View view) {
        if (listener != null) {
            listener.onClickItemListener(member);
        }
    }

    /**
     * The adapter calls onClickItemListener from row taps, recall from the recall button, and
     * callAllNotInCallMember from the confirmed call-all dialog.
     */
    public interface MemberActionListener {
        void onClickItemListener(ConferenceMember member);
        void recall(ConferenceMember member);
        void addMember();
        void callAllNotInCallMember();
    }

    /**
     * The toggle report is sent only when a listener exists and the recall was forwarded.
     */
    private void handleRecall(ConferenceMember member, View view) {
        if (listener != null) {
            listener.recall(member);
            VoiceReportHelper.reportSubToggle();
        }
    }

    public final void updateBadge(@NonNull ImageView imageView, @NonNull ConferenceMember member) {
        // The badge shows only for members in state 4 whose getPhoneNumberLength value is neither
        // -1 nor 0. That value is passed to NetworkStatusHelper to pick the icon.
        if (member.getCallState() == 4 && member.getPhoneNumberLength() != -1 && member.getPhoneNumberLength() != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(NetworkStatusHelper.getNetworkStatusIcon(member.getPhoneNumberLength()));
        } else {
            imageView.setVisibility(View.GONE);
            // Clears the image so a recycled row does not keep the previous member's icon.
            imageView.setImageResource(0);
        }
    }

    // 离开、拒接、未接通，拨打按钮
    public final void showRecallButton(MemberViewHolder holder, ConferenceMember member) {
        // Anonymous members get no recall button, so the button stays hidden by the earlier reset
        // in bindMemberView.
        if (!member.isAnonymousState()) {
            holder.recallButton.setVisibility(View.VISIBLE);
            // The listener is set again on each bind, so the click acts on the member currently
            // bound.
            holder.recallButton.setOnClickListener(v -> {
                handleRecall(member, v);
            });
        }
    }

    /**
     * Looks up each child view once at creation so binding does not repeat findViewById calls.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView avatar;
        public final TextView nameText;
        public final ImageView tagMe;
        public final ImageView tagInviter;
        public final ImageView dingTag;
        public final ImageView screenShareTag;
        public final ImageView cameraTag;
        public final ImageView muteTag;
        public final TextView stateText;
        public final Button recallButton;
        public final TextView voiceCallText;
        public final TextView addressText;
        public final ImageView suggestTag;
        public final ImageView networkStatusIcon;
        public final TextView systemCallText;
        public final LottieAnimationView speakingAnimation;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.name);
            tagMe = itemView.findViewById(R.id.tagMe);
            tagInviter = itemView.findViewById(R.id.tagInviter);
            dingTag = itemView.findViewById(R.id.ding);
            screenShareTag = itemView.findViewById(R.id.screen_share);
            cameraTag = itemView.findViewById(R.id.camera);
            muteTag = itemView.findViewById(R.id.mute);
            stateText = itemView.findViewById(R.id.state);
            recallButton = itemView.findViewById(R.id.video_member_list_recall);
            voiceCallText = itemView.findViewById(R.id.voice_call);
            addressText = itemView.findViewById(R.id.tv_address);
            suggestTag = itemView.findViewById(R.id.tag_suggest);
            networkStatusIcon = itemView.findViewById(R.id.img_video_member_network_status);
            systemCallText = itemView.findViewById(R.id.tv_on_system_call);
            speakingAnimation = itemView.findViewById(R.id.lottie_member_speaking);
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that the superclass constructor receives.
         */
        public final View itemView;
        public final TextView titleText;
        public final ImageView indicator;
        public final ImageView addMemberButton;
        public final View divider;
        public final TextView callAllButton;
        /**
         * Set by setBatchCount before each bind, and read only by onBatchCallClick.
         */
        public int batchCount;
        public boolean expandable;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.conf_member_text);
            indicator = itemView.findViewById(R.id.iv_group_show_tag);
            addMemberButton = itemView.findViewById(R.id.conf_member_add_member);
            divider = itemView.findViewById(R.id.group_divider);
            callAllButton = itemView.findViewById(R.id.tv_call_all_member);
        }

        @SuppressLint("DefaultLocale")
        public void bindGroup(KeyedItemList<String, ConferenceMember> group, MemberActionListener listener) {
            // The indicator drawable follows group.isEnabled(), which is the expanded/collapsed
            // state the base adapter toggles.
            indicator.setImageResource(group.isEnabled() ? R.drawable.list_indicator_expanded :
                    R.drawable.list_indicator_normal);
            // Starts from every item in the group, which for the not-in-call group includes the
            // pending meeting members added in setMembers.
            int realCount = group.getItems().size();
            // 已经接通成员不需要处理
            if (group.getCode() == TYPE_IN_CALL) {
                titleText.setText(String.format(group.getKey(), realCount));
                callAllButton.setVisibility(View.GONE);
            } else {
                // 真实和未接入需要区分
                Call call = InCallPresenter.getInstance().getCall();
                if (call != null) {
                    // Removes the pending members from the shown count, but only when that cannot
                    // go negative. For example, 5 items with 2 pending shows 3, while 1 item with
                    // 3 pending keeps 1.
                    int count = call.getPendingMeetingMembers().size();
                    if (realCount >= count) {
                        realCount -= count;
                    }
                }
                titleText.setText(String.format(group.getKey(), realCount));
                // Call-all shows only for the not-in-call group with at least one member left
                // after the subtraction, when VoiceConstant.batchCallEnableFlag is 1 and the
                // anonymous-join logic reports not authorized.
                callAllButton.setVisibility(group.getCode() == TYPE_NOT_IN_CALL && realCount > 0 && VoiceConstant.batchCallEnableFlag == 1 && !AnonymousJoinConfLogic.getInstance().isAuthorized()
                        ? View.VISIBLE : View.GONE);
            }

            //邀请成员入口隐藏
            addMemberButton.setVisibility(View.GONE);

            // The in-call header has no divider, while the not-in-call and meeting-room headers
            // show one.
            if (group.getCode() == TYPE_IN_CALL) {
                this.divider.setVisibility(View.GONE);
            } else if (group.getCode() == TYPE_NOT_IN_CALL || group.getCode() == TYPE_MEETING_ROOM) {
                this.divider.setVisibility(View.VISIBLE);
            }

            // Rebinding replaces the click handler, so it always uses the listener passed to the
            // latest bindGroup call.
            callAllButton.setOnClickListener(view -> {
                onBatchCallClick(listener, view);
            });
        }

        public void setBatchCount(int size) {
            this.batchCount = size;
        }

        public void setExpandable(boolean expandable) {
            this.expandable = expandable;
        }

        /**
         * Does nothing without a listener. When batchCount is at or above the threshold, the
         * dialog uses the special tip and continue texts instead of the default confirm texts.
         */
        private void onBatchCallClick(MemberActionListener listener, View view) {
            if (listener == null) {
                return;
            }
            String tips = VoipContext.getApplication().getString(R.string.batch_call_confirm_tips);
            String cache = VoipContext.getApplication().getString(R.string.batch_call_cancel);
            String con = VoipContext.getApplication().getString(R.string.batch_call_go_on);
            if (batchCount >= VoiceConstant.batchCallTipsThreshold) {
                // 超过一定数量展示特殊的提示
                tips = VoipContext.getApplication().getString(R.string.batch_call_tips);
                cache = VoipContext.getApplication().getString(R.string.batch_call_cancel);
                con = VoipContext.getApplication().getString(R.string.batch_call_continue);
            }
            // The left button only dismisses the dialog by returning true. The right button
            // triggers callAllNotInCallMember on the listener and then dismisses.
            DialogLogic.getInstance().showResTwoButtonDialog("", tips, cache, con, new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    listener.callAllNotInCallMember();
                    return true;
                }
            });
        }
    }
}
