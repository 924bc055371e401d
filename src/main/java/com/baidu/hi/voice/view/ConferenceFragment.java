/*
 * Shows the members of a conference call in a grid and lets the local user act on them. Member
 * lists arrive through updateMemberList or refreshMembers. Each list is copied and sorted by
 * sortMembers, then posted to the UI thread, where the header count, column count and padding are
 * set and the list is handed to MemberGridAdapter. getView draws each cell's avatar, status cover,
 * animations and icons from the member's call state. Tapping a cell builds an action list from
 * that member's state and whether the local user hosts the call, then shows a confirm dialog or a
 * list dialog whose choices call presenter methods. Registrations made in onCreate are undone in
 * onDestroy, and JaldeNia callbacks are forwarded to JaldeNiaDispatch.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.TipsUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.CallPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.widget.FrameAnimationView;
import com.baidu.hi.voice.widget.VoipNetworkDetailView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import app.feature.MeetingToggles;
import app.messaging.ContactInfoCache;
import app.messaging.MemberAvatar;
import app.messaging.NetworkStatusHelper;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.util3.OttoBusUtil;
import account2.AccountManager2;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own ConferenceView for the CallPresenter base class and as a JaldeNiaListener;
 * most listener callbacks pass straight through to JaldeNiaDispatch with this fragment as the
 * target.
 */
public class ConferenceFragment extends BaseFragment<CallPresenter
        , CallPresenter.ConferenceView> implements
        CallPresenter.ConferenceView, JaldeNiaListener {
    public static final String TAG = "ConferenceFragment";

    public GridView memberGrid;

    /**
     * Created in onCreate, so it exists before onCreateView binds it to the grid; getJoinedMembers
     * and the cell click handler both read its current members list.
     */
    public MemberGridAdapter memberAdapter;

    /**
     * Starts as a placeholder from initSelfMember with call state 4 and the signed-in user's imid;
     * getView swaps it for the adapter's entry with the same imid, so setMute writes to whichever
     * object it holds at that moment.
     */
    public ConferenceMember selfMember;

    public User user;

    /**
     * Shown by the grid whenever the adapter has no items; setOnlySelfHint replaces its text.
     */
    public TextView emptyView;

    public TextView memberCountText;
    public TextView elapsedTimeText;
    public ImageView selfNetworkStatusIcon;
    public View dividerLine;

    /**
     * 网络状态详情展示
     */
    public VoipNetworkDetailView networkDetailView;

    /**
     * 加密类型显示
     */
    public ImageView encryptTypeIcon;

    /**
     * Snapshot taken in onCreateView; the encrypt icon, encrypt tips and kick-out actions use this
     * field, while most other paths re-read InCallPresenter.getInstance().getCall() each time they
     * run.
     */
    public Call call;

    /**
     * Registered with UIEvent in onCreate and unregistered in onDestroy, so it only receives
     * events while the fragment is alive.
     */
    public ConferenceFragment.FragmentHandler handler;
    /**
     * Holds the most recent member-action or confirm dialog; dismissDialogSafely closes it after
     * member list updates and after changeAvatarToRecall.
     */
    public Dialog dialog;

    @Override
    public CallPresenter createPresenter() {
        return new CallPresenter();
    }

    /**
     * 去除禁言,取出除自己以外已加入的成员
     *
     * @return 已加入的其他成员
     */
    public final List<ConferenceMember> getJoinedMembers() {
        // Reads the adapter's list, so the result reflects the last sorted list handed to the
        // grid, not the call's live list. Example: [self state 4, A state 4, B state 1, C state 4
        // with isModerator true] gives [A]. The click handler uses the result to decide whether to
        // offer mute-all and passes it to muteMembers.
        List<ConferenceMember> joinedMembers = new ArrayList<>();
        for (ConferenceMember member : memberAdapter.members) {
            if (!member.isModerator()) {
                // Compares against the signed-in account id, so the local user is left out even
                // though the list contains them.
                if (member.imid != AccountManager2.getInstance().getUserIdValue()) {
                    if (member.getCallState() == 4) {
                        joinedMembers.add(member);
                    }
                }
            }
        }
        return joinedMembers;
    }

    /**
     * 以弱引用持有Fragment的消息处理器
     */
    public static class FragmentHandler extends Handler {
        /**
         * Weak reference, so a queued message does not keep the fragment reachable; handleMessage
         * drops messages once the fragment has been collected.
         */
        public final WeakReference<ConferenceFragment> fragmentRef;

        public FragmentHandler(ConferenceFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ConferenceFragment fragment = this.fragmentRef.get();
            if (null == fragment) {
                return;
            }

            switch (msg.what) {
                // Message 36886 rebuilds the grid from the live call and dismisses any open action
                // dialog, because refreshMembers is called with true.
                case 36886:
                    //当收到某一个人的状态变化的时候，更改UI
                    fragment.refreshMembers(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 成员缓存ITEM
     */
    public static final class MemberViewHolder {
        public SimpleDraweeView avatar;
        public FrameAnimationView addingStatusAnim;
        public ImageView recallStatusIcon;
        public ImageView muteIcon;

        public View statusCover;
        public TextView statusCoverText;

        public TextView displayNameText;

        public FrameAnimationView speakingAnim;
        //显示是否为管理员
        public View adminTagView;
        //显示是否在共享
        public ImageView sharingIcon;

        public ImageView networkStatusIcon;

        /**
         * 是否正在原生拨打电话。
         */
        public ImageView systemCallIcon;

        public TextView systemCallText;
    }

    /**
     * 成员adapter
     */
    public class MemberGridAdapter extends BaseAdapter {

        public final Context context;

        /**
         * Frames are decoded once per adapter and shared by every cell's FrameAnimationView:
         * addingFrames comes from VoiceUtils.getCoverBitmaps, and speakerFrames holds three
         * drawables.
         */
        public Bitmap[] addingFrames;
        public Bitmap[] speakerFrames;

        /**
         * Replaced as a whole by setMembers; it starts empty, so getCount is 0 and the empty view
         * shows until the first update arrives.
         */
        public List<ConferenceMember> members = new ArrayList<>();

        public MemberGridAdapter(Context ctx) {
            context = ctx;
            speakerFrames = new Bitmap[]{
                    decodeFrame(R.drawable.icon_audio_speaker1),
                    decodeFrame(R.drawable.icon_audio_speaker2),
                    decodeFrame(R.drawable.icon_audio_speaker3),
            };
            addingFrames = VoiceUtils.getCoverBitmaps(ctx);
        }

        public final Bitmap decodeFrame(int resId) {
            // Uses the fragment's resources, so the fragment must already be attached; the
            // constructor runs from onCreate, where that holds.
            return BitmapFactory.decodeResource(getResources(), resId);
        }

        // 更新网络状态icon
        public final void updateSpeakerIcon(@NonNull ImageView imageView, @NonNull ConferenceMember member) {
            // Hides the icon unless the member is in state 4 and getPhoneNumberLength is neither
            // -1 nor 0; otherwise NetworkStatusHelper maps that value to a drawable. The
            // background is cleared to 0 when hiding, so a recycled cell does not keep the
            // previous member's icon.
            if (member.getCallState() != 4
                    || member.getPhoneNumberLength() == -1
                    || member.getPhoneNumberLength() == 0) {
                imageView.setVisibility(View.GONE);
                imageView.setBackgroundResource(0);
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(NetworkStatusHelper.getNetworkStatusIcon(member.getPhoneNumberLength()));
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of the list rather than throwing; getView then returns the
            // cell without binding it.
            if (position >= members.size()) {
                return null;
            }
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setMembers(List<ConferenceMember> members) {
            // Stores the given reference without notifying the grid; every caller follows it with
            // notifyDataSetChanged.
            this.members = members;
        }

        public void refreshList() {
            // Called when scrolling goes idle, so that visible cells are rebound once avatar
            // loading is turned back on.
            notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConferenceMember member = (ConferenceMember) getItem(position);

            MemberViewHolder viewHolder;
            View convertViewCache;
            // First use of a cell: inflates the layout without a parent (hence the lint
            // suppression), looks up each child view, and configures both frame animations before
            // storing the holder as the tag.
            if (convertView == null) {
                viewHolder = new MemberViewHolder();
                convertViewCache = LayoutInflater.from(context).inflate(R.layout.voice_conf_grid_view_item, null);
                viewHolder.avatar = (SimpleDraweeView) convertViewCache.findViewById(R.id.header);
                viewHolder.addingStatusAnim = (FrameAnimationView) convertViewCache.findViewById(R.id.header_adding_status);
                viewHolder.addingStatusAnim.setBitmaps(addingFrames);
                // A max-times value of -1 with a 500 ms duration is used for the adding animation,
                // while the speaking animation below is given 3.
                viewHolder.addingStatusAnim.setMaxTimes(-1);
                viewHolder.addingStatusAnim.setDuration(500);
                viewHolder.recallStatusIcon = (ImageView) convertViewCache.findViewById(R.id.header_recall_status);
                viewHolder.muteIcon = (ImageView) convertViewCache.findViewById(R.id.header_mute);
                viewHolder.displayNameText = (TextView) convertViewCache.findViewById(R.id.displayName);
                viewHolder.speakingAnim = (FrameAnimationView)
                        convertViewCache.findViewById(R.id.layout_speakering);
                viewHolder.adminTagView = convertViewCache.findViewById(R.id.iv_admin_tag);
                viewHolder.speakingAnim.setBitmaps(speakerFrames);
                viewHolder.speakingAnim.setMaxTimes(3);

                viewHolder.statusCover = convertViewCache.findViewById(R.id.header_status_cover);
                viewHolder.statusCoverText = (TextView) convertViewCache.findViewById(R.id.header_status_cover_text);
                // 网络状态
                viewHolder.networkStatusIcon = (ImageView)
                        convertViewCache.findViewById(R.id.img_audio_member_network_status);
                // 共享信息显示
                viewHolder.sharingIcon = (ImageView) convertViewCache.findViewById(R.id.iv_is_sharing);

                // 系统通话状态
                viewHolder.systemCallIcon = (ImageView) convertViewCache.findViewById(R.id.iv_on_system_call);
                viewHolder.systemCallText = (TextView) convertViewCache.findViewById(R.id.tv_on_system_call);

                convertViewCache.setTag(viewHolder);
            } else {
                convertViewCache = convertView;
                viewHolder = (MemberViewHolder) convertView.getTag();
            }

            // A recycled view that carries no holder tag is returned unchanged.
            if (viewHolder == null) {
                return convertViewCache;
            }
            // Position past the end: getItem returned null, so there is nothing to bind.
            if (member == null) {
                return convertViewCache;
            }

            Call call = InCallPresenter.getInstance().getCall();
            // Re-read on every bind so that the admin tag follows focus changes; the value is -1
            // when no call is active.
            long currentAdminUid = (call != null ? call.getFocusUid() : -1);
            //显示管理员的标签
            viewHolder.adminTagView.setVisibility(member.imid == currentAdminUid ? View.VISIBLE : View.GONE);
            // 显示共享icon
            if (member.sharing) {
                viewHolder.sharingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sharingIcon.setVisibility(View.GONE);
            }
            // 系统通话状态刷新
            updateMemberStatusView(viewHolder, member, currentAdminUid);

            // 加载头像
            int avatarSizeL = viewHolder.avatar.getResources().getDimensionPixelSize(R.dimen.px_96);
            MemberAvatar.setMemberAvatarWithSize(member, viewHolder.avatar, avatarSizeL);


            // Keeps selfMember pointing at the list's object for the local user; this only happens
            // when the local user's own cell is bound.
            if (member.imid == selfMember.imid) {
                selfMember = member;
            }

            viewHolder.displayNameText.setText(member.getDisplayName());

            //刷新显示的状态遮挡栏
            switch (member.getCallState()) {
                case 1:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    int role2 = member.getRole();
                    if (role2 == 1 || role2 == 2) {
                        viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_offline));
                        viewHolder.addingStatusAnim.stopAndGone();
                    } else if (role2 == 4) {
                        viewHolder.statusCoverText.setText(R.string.multi_conf_header_status_rejected_busy_pstn);
                        viewHolder.addingStatusAnim.stopAndGone();
                    } else {
                        viewHolder.statusCoverText.setText("");
                        viewHolder.addingStatusAnim.start();
                    }

                    break;
                case 3:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    int rejectReason = member.getRejectReason();
                    String rejectText;
                    // Example: reject reason 2 shows the busy text; 4 or 13 shows the timeout
                    // text; any other reason, such as 7, shows the generic rejected text.
                    if (rejectReason == 2) {
                        rejectText = getString(R.string.multi_conf_header_status_rejected_busy_pstn);
                    } else if (rejectReason == 4 || rejectReason == 13) {
                        rejectText = getString(R.string.multi_conf_header_status_rejected_timeout);
                    } else {
                        rejectText = getString(R.string.multi_conf_header_status_rejected);
                    }
                    viewHolder.statusCoverText.setText(rejectText);
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 4:
                    viewHolder.statusCoverText.setText("");
                    viewHolder.statusCover.setVisibility(View.GONE);
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 6:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_leaved));
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 1000:
                case 10001:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_rejected_timeout));
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 100:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_offline));
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 0:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_offline));
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                case 101:
                    viewHolder.statusCover.setVisibility(View.VISIBLE);
                    viewHolder.statusCoverText.setText(getString(R.string.multi_conf_header_status_booking_waiting));
                    viewHolder.addingStatusAnim.stopAndGone();
                    break;
                default:
                    break;
            }
            // The recall icon is hidden on every bind.
            viewHolder.recallStatusIcon.setVisibility(View.INVISIBLE);

            // Members for which isModerator is true override the switch above. The adding
            // animation runs only in state 1, the mute icon shows in states 1 and 4, and speaking
            // stops. The cover stays visible unless the member is in state 4 and in a system call.
            // Example: such a member in state 4 who is not in a system call still gets a visible
            // cover, even though case 4 hid it.
            if (member.isModerator()) {
                if (member.getCallState() == 1) {
                    viewHolder.addingStatusAnim.start();
                } else {
                    viewHolder.addingStatusAnim.stopAndGone();
                }

                if (member.getCallState() == 1
                        || member.getCallState() == 4) {
                    viewHolder.muteIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.muteIcon.setVisibility(View.GONE);
                }
                viewHolder.speakingAnim.stop();

                // 只有已加入且在系统通话中的成员不遮挡头像
                viewHolder.statusCover.setVisibility(
                        member.isInSystemCall() && member.getCallState() == 4
                                ? View.GONE : View.VISIBLE);
            } else {
                // For all other members the mute icon is hidden and the speaking animation follows
                // member.speaking, starting or stopping on each bind.
                viewHolder.muteIcon.setVisibility(View.GONE);
                if (member.speaking) {
                    viewHolder.speakingAnim.start();
                } else {
                    viewHolder.speakingAnim.stop();
                }
            }

            //更新呼叫成员的网络状态icon
            updateSpeakerIcon(viewHolder.networkStatusIcon, member);

            return convertViewCache;
        }
    }

    /**
     * 刷新成员的系统通话提示
     *
     * @param viewHolder      成员视图缓存
     * @param member          成员
     * @param currentAdminUid 当前管理员id
     */
    public final void updateMemberStatusView(MemberViewHolder viewHolder,
                                             ConferenceMember member, long currentAdminUid) {
        // The icon shows only for a member in state 4 who is in a system call. The text needs the
        // same condition and also that the member is not the current admin. Example: an admin in a
        // system call shows the icon but no text.
        boolean isSystemCall = (member.getCallState() == 4
                && member.isInSystemCall());
        viewHolder.systemCallIcon.setVisibility(isSystemCall ? View.VISIBLE : View.GONE);
        viewHolder.systemCallText.setVisibility(!isSystemCall || member.imid == currentAdminUid ? View.GONE : View.VISIBLE);
    }

    /**
     * 统计已经连接成功的用户数
     *
     * @return 连接成功的用户数
     */
    public final int countJoinedMembers(List<ConferenceMember> mLocalMembers) {
        // Counts every member in state 4, including the local user and members flagged
        // isModerator, unlike getJoinedMembers; an empty list gives 0.
        int count = 0;
        for (ConferenceMember member : mLocalMembers) {
            if (member.getCallState() == 4) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void changeAvatarToRecall(long imid) {
        if (getActivity() != null) {
            // Runs on the UI thread and does nothing when the fragment has no activity. A matching
            // member in state 1, 100 or 2 is set to 10001, so its cell shows the timeout cover and
            // tapping it offers recall. Members in other states are left as they are.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<ConferenceMember> members = memberAdapter.members;
                    for (ConferenceMember member : members) {
                        if (member.imid == imid) {
                            int state = member.getCallState();
                            if (state == 1 || state == 100 || state == 2) {
                                member.setCallState(10001);
                            }
                        }
                    }
                    // The member objects were changed in place, so the list is sorted again;
                    // sortMembers snapshots the new state of each member first.
                    memberAdapter.setMembers(sortMembers(members));
                    memberAdapter.notifyDataSetChanged();
                    dismissDialogSafely(dialog);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberAdapter = new MemberGridAdapter(getActivity());
        // The handler must exist before it is registered with UIEvent below.
        handler = new ConferenceFragment.FragmentHandler(this);
        // These three registrations are undone in onDestroy, in the same order.
        OttoBusUtil.registerAsync(this);
        JaldeNiaPresenter.getInstance().addListener(this);

        UIEvent.getInstance().register(handler);
        //自己默认为已加入的成员
        initSelfMember();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.voice_conf_grid_view, container, false);

        StatusBarUtil.addStatusBarPadding(view, 0);
        memberGrid = (GridView) view.findViewById(R.id.gridview);
        memberCountText = (TextView) view.findViewById(R.id.incall_all_member_count);
        elapsedTimeText = (TextView) view.findViewById(R.id.incall_elapsed_time);
        selfNetworkStatusIcon = (ImageView) view.findViewById(R.id.img_self_network_status);
        dividerLine = view.findViewById(R.id.divide_line);
        networkDetailView = (VoipNetworkDetailView) view.findViewById(R.id.audio_network_detail_view);
        // Must be read before setupEncryptIcon, which uses this field.
        call = InCallPresenter.getInstance().getCall();
        encryptTypeIcon = (ImageView) view.findViewById(R.id.call_encrypt_type);
        setupEncryptIcon();

        memberGrid.setAdapter(memberAdapter);
        // Tapping the local user's network icon opens the network detail panel.
        selfNetworkStatusIcon.setOnClickListener(v -> ConferenceFragment.this.onSelfNetworkClicked(v));

        // A transparent selector, so tapped cells show no highlight.
        memberGrid.setSelector(new ColorDrawable(0));

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Call call = InCallPresenter.getInstance().getCall();
                // The live call is re-read on every tap; when the call has ended, a toast is shown
                // instead of a menu.
                if (call == null) {
                    Utils.showToast(R.string.multi_conf_over);
                    return;
                }
                ConferenceMember member = (ConferenceMember) memberAdapter.getItem(position);
                // Tapping your own cell opens no menu.
                if (selfMember.imid == member.imid) {
                    return;
                }

                // The list is built in stages and later stages remove earlier entries, so their
                // order matters. Example: a host taps a joined member with mute state other than
                // 2, other members joined and transfer allowed, giving [mute, transfer admin, mute
                // all, kick out] and a list dialog. A non-host tapping a state-3 member gets only
                // [recall] and a confirm dialog.
                final List<String> actions = new ArrayList<>();
                switch (member.getCallState()) {
                    case 1:
                        actions.add(getString(R.string.action_cancel_call));
                        actions.add(getString(member.isModerator() ? R.string.action_unmute : R.string.action_mute));
                        break;
                    case 3:
                    case 6:
                    case 1000:
                    case 10001:
                        actions.add(getString(R.string.action_recall));
                        break;
                    case 4:
                        actions.add(getString(member.isModerator() ? R.string.action_unmute : R.string.action_mute));

                        // Transfer admin is offered only when the member passes every one of these
                        // checks.
                        if (!member.isAnonymousUser() && !member.isVersionZeroOrOne() && !member.isWebim() && !member.isAnonymousState()
                                && !member.isVersionBelow85()) {
                            actions.add(getString(R.string.video_manage_trans_admin));
                        }

                        break;
                    default:
                        break;
                }
                List<ConferenceMember> joinedMembers = getJoinedMembers();
                // Mute-all is offered when at least one other member in state 4 is not flagged
                // isModerator.
                if (joinedMembers.size() > 0) {
                    actions.add(getString(R.string.action_mute_all));
                }
                // 不可解禁的成员
                if (member.getMuteState() == 2) {
                    actions.remove(getString(R.string.action_mute));
                    actions.remove(getString(R.string.action_unmute));
                    actions.add(getString(R.string.action_cannot_unmute));
                }
                // A non-host loses every management entry; a host gains kick-out for a member in
                // any state.
                if (!call.isSelfHostCall()) {
                    actions.remove(getString(R.string.action_mute));
                    actions.remove(getString(R.string.action_unmute));
                    actions.remove(getString(R.string.action_mute_all));
                    actions.remove(getString(R.string.action_cannot_unmute));
                    actions.remove(getString(R.string.video_manage_trans_admin));
                } else {
                    actions.add(getString(R.string.action_kick_out));
                }

                //未加入的成员不能禁言或全体禁言
                if (member.getCallState() != 4) {
                    actions.remove(getString(R.string.action_mute_all));
                    actions.remove(getString(R.string.action_mute));
                }
                // 不在本地呼叫列表中的成员不能取消呼叫
                if (!call.memberIdSet.contains(member.imid)) {
                    actions.remove(getString(R.string.action_cancel_call));
                }
                if (actions.isEmpty()) {
                    return;
                }
                // A single action goes to showConfirmDialog, which only recognises recall,
                // cancel-call and kick-out; any other single action ends with no dialog shown.
                if (actions.size() == 1) {
                    showConfirmDialog(actions.get(0), member);
                } else {
                    showMemberActionDialog(actions, member, joinedMembers);
                }
            }
        });
        emptyView = (TextView) view.findViewById(R.id.empty);
        memberGrid.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in onCreate, so the bus, presenter and UIEvent stop
        // calling a destroyed fragment.
        OttoBusUtil.unregisterAsync(this);
        JaldeNiaPresenter.getInstance().removeListener(this);
        UIEvent.getInstance().unregister(handler);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Topic photo loading is turned off while the user touches or flings the grid, and turned
        // back on with a rebind once scrolling goes idle.
        memberGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ContactInfoCache contactInfoCache = InCallPresenter.getInstance().getContactInfoCache();
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        contactInfoCache.enableTopicPhoto();
                        memberAdapter.refreshList();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        contactInfoCache.disableTopicPhoto();
                        break;
                    case SCROLL_STATE_FLING:
                        contactInfoCache.disableTopicPhoto();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void muteChangeActive(Call call) {

    }

    @Override
    public CallPresenter.ConferenceView getUi() {
        return this;
    }

    /**
     * Does nothing when the dialog is null or not showing. It unwraps the dialog's context by one
     * level; if that is an Activity that is finishing, the dismiss is skipped. A base context that
     * is not an Activity is dismissed directly.
     */
    public void dismissDialogSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
    }

    /***
     * 隐藏网络详情悬浮视图
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void processNetworkDetailPanelClose(float x, float y) {
        // Passes the touch point to the panel, which decides whether to close; this only happens
        // while the panel is shown.
        if (networkDetailView != null && networkDetailView.isShow()) {
            networkDetailView.checkCloseCondition(x, y);
        }
    }

    /**
     * 设置加密图标
     */
    public final void setupEncryptIcon() {
        // isRecording picks the end-to-end icon or the normal icon. The icon is made visible only
        // when a call exists, but the click listener is attached either way.
        if (call != null) {
            encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
            encryptTypeIcon.setVisibility(View.VISIBLE);
        }
        encryptTypeIcon.setOnClickListener((v) -> ConferenceFragment.this.showEncryptTip(v));
    }

    private void showEncryptTip(View v) {
        // Tips appear only when a call exists and MeetingToggles enables enhanced encryption; only
        // the initiator also gets the extra content text.
        if (call == null || !MeetingToggles.isEncryptEnhancedEnabled()) {
            return;
        }
        if (call.isSelfInitiator()) {
            TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon, call.isRecording() ?
                    getString(R.string.voip_e2e_self_tips) : getString(R.string.voip_normal_self_tips), getString(R.string.voip_encrypt_content_tips));
        } else {
            TipsUtils.getInstance().showTipsWithSpans(getActivity(), encryptTypeIcon, call.isRecording() ?
                    getString(R.string.voip_e2e_other_tips) : getString(R.string.voip_normal_other_tips), null);
        }
    }

    @Override
    public void refreshCallElapsedTime(String elapsedTimeString) {
        elapsedTimeText.setText(elapsedTimeString);
        // The divider is shown the first time an elapsed time arrives and then stays visible.
        if (dividerLine.getVisibility() == View.GONE) {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshMembers(boolean hideDialog) {
        Call call = InCallPresenter.getInstance().getCall();
        // Needs both the adapter and a live call. The direct notify rebinds the current list at
        // once, and the runnable posted by updateMemberList notifies again after the new list is
        // set.
        if (memberAdapter != null && call != null) {
            updateMemberList(call.getMembers(), hideDialog);
            memberAdapter.notifyDataSetChanged();
        }
    }

    public final void initSelfMember() {
        // A default self entry in state 4, so the local user counts as joined before any list
        // arrives.
        selfMember = new ConferenceMember();
        selfMember.setCallState(4);
        user = AccountManager2.getInstance().getNowUser();
        selfMember.imid = user.imid;
    }

    @Override
    public void setEncryptTypeIcon(Call call) {
        // Only swaps the image; unlike setupEncryptIcon it leaves visibility and the click
        // listener alone, and a null call is ignored.
        if (call != null) {
            encryptTypeIcon.setImageResource(call.isRecording() ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
        }
    }

    @Override
    public void setMute(@ConferenceMember.MuteType int muteState) {
        // Stores the mute state on selfMember and rebuilds the grid, which also dismisses any open
        // dialog.
        if (selfMember != null) {
            selfMember.setMuteState(muteState);
            refreshMembers(true);
        }
    }

    @Override
    public void setOnlySelfHint() {
        VoipFacade.logCallInfo(TAG, "setOnlySelfHint");
        emptyView.setText(getResources().getString(R.string.voice_outgoing_call_waiting_join_multi));
    }

    @Override
    public void setVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            // INVISIBLE keeps the fragment's layout space while it is hidden.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    //员工信息更新后刷新昵称
    @Subscribe
    public void updateEmpoyeeName(GetEmployeeEvent event) {
        // Names are read through getDisplayName during binding, so a rebind shows updated employee
        // names.
        if (null != event) {
            if (null != memberAdapter) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateMemberList(List<ConferenceMember> members, boolean hideDialog) {
        // A null list is ignored. Sorting and counting run on the calling thread, and only the
        // view changes are posted; nothing updates when the fragment has no activity.
        if (members == null) {
            return;
        }
        final List<ConferenceMember> sortedMembers = sortMembers(members);
        final int joinedCount = countJoinedMembers(sortedMembers);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // Header shows joined over total; for example, 2 members in state 4 out of 5
                    // gives "(2/5)".
                    memberCountText.setText("(" + joinedCount + "/" + sortedMembers.size() + ")");
                    //超过三个以后，每行显示三个，低于三个在全屏居中显示
                    Context context = getContext();
                    // With fewer than 3 members the column count equals the member count and the
                    // padding is 83 dp per side, so 2 members give 2 columns. From 3 members on,
                    // the grid uses 3 columns with 33 dp padding.
                    if (sortedMembers.size() < 3) {
                        memberGrid.setNumColumns(sortedMembers.size());
                        if (context != null) {
                            memberGrid.setPadding(Utils.dip2px(context, 83.0F), 0, Utils.dip2px(context, 83.0F), 0);
                        }
                    } else {
                        memberGrid.setNumColumns(3);
                        if (context != null) {
                            memberGrid.setPadding(Utils.dip2px(context, 33.0F), 0, Utils.dip2px(context, 33.0F), 0);
                        }
                    }

                    memberAdapter.setMembers(sortedMembers);
                    memberAdapter.notifyDataSetChanged();

                    // Callers pass false for speaking-only updates, so an open action menu stays
                    // open.
                    if (hideDialog) {
                        dismissDialogSafely(dialog);
                    }
                }
            });
        }

    }

    @Override
    public void updateSelfNetworkStatus(int drawableRes) {
        // Updates the icon and also refreshes the panel's detail data.
        selfNetworkStatusIcon.setBackgroundResource(drawableRes);
        networkDetailView.updateNetworkDetailData();
    }

    /**
     * 显示成员操作列表对话框
     *
     * @param actions           动作
     * @param member            成员
     * @param joinedMembersSize 可全体禁言的成员
     */
    public void showMemberActionDialog(final List<String> actions, final ConferenceMember member, final List<ConferenceMember> joinedMembersSize) {
        // When "cannot unmute" is in the list, its index and a grey color are passed so the dialog
        // shows that row disabled; otherwise both arrays stay null. The returned dialog is kept in
        // the dialog field.
        int index = actions.indexOf(getString(R.string.action_cannot_unmute));
        int[] disableIds = null;
        int[] disableColor = null;
        if (index >= 0) {
            disableIds = new int[]{index};
            disableColor = new int[]{getResources().getColor(R.color.gray_can_not_mute)};
        }

        dialog = DialogLogic.getInstance().showPositionListDialog(getActivity(), member.getDisplayName(),
                actions.toArray(new String[0]), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Choices are matched by comparing display strings, so each branch depends
                        // on the same getString text used when the list was built. Cancel-call
                        // also resets the member's mute state to 0 locally and reports two
                        // sub-options.
                        if (getString(R.string.action_recall).equals(actions.get(position))) {
                            getPresenter().ejectMember(member);
                            VoiceReportHelper.reportSubOption(1);
                        } else if (getString(R.string.action_cancel_call).equals(actions.get(position))) {
                            getPresenter().cancelAddMember(member);
                            VoiceReportHelper.reportSubOption(2);
                            member.setMuteState(0);
                            VoiceReportHelper.reportSubOption(4);
                        } else if (getString(R.string.action_unmute).equals(actions.get(position))) {
                            getPresenter().unmuteMember(member);
                        } else if (getString(R.string.action_mute).equals(actions.get(position))) {
                            getPresenter().muteMember(member);
                            VoiceReportHelper.reportSubOption(3);
                        } else if (getString(R.string.action_kick_out).equals(actions.get(position))) {
                            getPresenter().discardMember(call, member);
                            VoiceReportHelper.reportSubOption(7);
                        } else if (getString(R.string.action_mute_all).equals(actions.get(position))) {
                            getPresenter().muteMembers(joinedMembersSize);
                            VoiceReportHelper.reportSubOption(5);
                        } else if (getString(R.string.video_manage_trans_admin).equals(actions.get(position))) {
                            getPresenter().confirmTransferAdmin(member);
                        } else if (getString(R.string.video_manage_lock_conf).equals(actions.get(position))) {
                            getPresenter().lockConference();
                        } else if (getString(R.string.video_manage_unlock_conf).equals(actions.get(position))) {
                            getPresenter().unlockConference();
                        }
                    }
                }, disableIds, disableColor);

    }

    /**
     * Maps recall, cancel-call and kick-out to a message and an event tag; any other action leaves
     * message null and no dialog is shown.
     */
    public void showConfirmDialog(final String action, final ConferenceMember member) {
        String tag = null;
        String message = null;
        if (getString(R.string.action_recall).equals(action)) {
            message = getString(R.string.action_recall_msg);
            tag = "add_member";
        } else if (getString(R.string.action_cancel_call).equals(action)) {
            message = getString(R.string.action_cancel_call_msg);
            tag = "cancel_add";
        } else if (getString(R.string.action_kick_out).equals(action)) {
            message = getString(R.string.action_kick_out_msg);
            tag = "remove_member";
        }
        if (message != null) {
            final String eventTag = tag;
            dialog = DialogLogic.getInstance().showStrFourDialog(null, message,
                    getString(R.string.video_close), action, new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            // The right button runs the action picked from the tag, and any tag
                            // other than the first two falls through to kick-out. Both buttons
                            // return true.
                            if ("add_member".equals(eventTag)) {
                                getPresenter().ejectMember(member);
                                VoiceReportHelper.reportSubOption(1);
                            } else if ("cancel_add".equals(eventTag)) {
                                getPresenter().cancelAddMember(member);
                                VoiceReportHelper.reportSubOption(2);
                            } else {
                                getPresenter().discardMember(call, member);
                                VoiceReportHelper.reportSubOption(7);
                            }
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }, false);
        }

    }

    /**
     * 对memberList进行排序
     *
     * @param memberList 待排序的列表
     * @return 已经排序的列表
     */
    public synchronized List<ConferenceMember> sortMembers(List<ConferenceMember> memberList) {
        // Copies the list so the caller's order is untouched, although the member objects
        // themselves are shared. Each non-null member's state is snapshotted before sorting with a
        // comparator keyed on the admin uid, which is -1 without a call. Synchronized because it
        // is reached from updateMemberList on any thread and from changeAvatarToRecall on the UI
        // thread.
        List<ConferenceMember> members = new ArrayList<>(memberList);
        Call call = InCallPresenter.getInstance().getCall();
        long currentAdminUid = call != null ? call.getFocusUid() : -1;
        for (ConferenceMember member : members) {
            if (member != null) {
                member.snapshotState();
            }
        }
        VoiceUtils.sortMembers(members, ConferenceMember.createImidFirstComparator(currentAdminUid));
        return members;
    }

    private void onSelfNetworkClicked(View v) {
        networkDetailView.open();
    }

    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onAutoFillChanged(boolean enable) {
        JaldeNiaDispatch.dispatchAutoFillChanged(this, enable);
    }

    @Override
    public void onLoadResult(int code) {
        JaldeNiaDispatch.dispatchLoadResult(this, code);
    }

    @Override
    public void onCreateFastRecordFailed(boolean quit) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, quit);
    }

    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int voicePartId) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, voicePartId);
    }

    @Override
    public void onRecordingChange(boolean recording, long tid) {
        JaldeNiaDispatch.dispatchRecordingChange(this, recording, tid);
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onSpeakChange() {
        // Refreshes the grid without dismissing the dialog, so speaking changes do not close an
        // open action menu.
        refreshMembers(false);
    }

    @Override
    public void onTagListChanged(boolean visible) {
        JaldeNiaDispatch.dispatchTagListChanged(this, visible);
    }

    @Override
    public void onViewRecordContext(int voicePartId) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, voicePartId);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean open) {
        JaldeNiaDispatch.dispatchCaptionsPanel(this, open);
    }


}
