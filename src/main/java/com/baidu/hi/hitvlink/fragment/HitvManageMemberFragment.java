/*
 * Shows a slide-up panel listing conference members, with host controls to mute or unmute everyone
 * and to lock the meeting, and forwards those actions to a HiTvMemberPresenter built from the host
 * HiTvControlActivity. Member data is read from the shared DralaLiaLogic.sMeetingState, which this
 * fragment observes from onCreate until onDestroy. Its notifications for joins, leaves, adds,
 * rejects and removals all end in updateUI, which re-applies the host-only visibility and reloads
 * the list on the UI thread. It also listens on the application's Otto bus for employee data,
 * which redraws the list, and for TV device replies, which go to the presenter.
 */
package com.baidu.hi.hitvlink.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.adapter.HitvMemberAdapter;
import com.baidu.hi.hitvlink.event.HiTvDeviceEventResult;
import com.baidu.hi.hitvlink.json.ConfManageNotifyBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.widget.CheckableImageView;
import com.squareup.otto.Subscribe;

import app.meeting.state.DeviceEventEntity;

import dralalia.DralaLiaLogic;

import hitv.HiTvMemberPresenter;

import listener.ConfManageListener;
import listener.ConfNotifyCallback;

/**
 * 视频会 移动端辅助控制电视 管理参会成员上拉框
 */
public class HitvManageMemberFragment extends Fragment implements HitvMemberAdapter.MemberActionListener,
        SlidingUpPanelLayout.PanelSlideListener,
        ConfManageListener, ConfNotifyCallback,
        HiTvControlActivity.ManageMemberListener {

    public static final String TAG = "HitvManageMemberFragmen";

    /**
     * Built in onCreate from the host activity, and left null if no activity is attached at that
     * point; onClickItemListener skips its call when it is null.
     */
    public HiTvMemberPresenter controller;

    /**
     * 界面的控件
     */
    public SlidingUpPanelLayout panelLayout;
    public ConstraintLayout muteAllLayout;
    public ConstraintLayout unmuteAllLayout;
    public View lockLayout;
    public CheckableImageView lockCheckBox;
    public TextView lockText;

    public HitvMemberAdapter memberAdapter;
    public View manageGroup;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hitv_manage_member, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView because it sets the visibility of manageGroup, which is found there.
        updateManageGroupShow();
        initListener();
    }

    public final void initView(View view) {
        panelLayout = view.findViewById(R.id.sul_hitv_manage_member_root);
        muteAllLayout = view.findViewById(R.id.hitv_mute_all);
        unmuteAllLayout = view.findViewById(R.id.hitv_unmute_all);
        lockLayout = view.findViewById(R.id.hitv_conf_lock);
        lockCheckBox = view.findViewById(R.id.hitv_conf_lock_iv);
        lockText = view.findViewById(R.id.hitv_conf_lock_tv);
        // The check box starts from sMeetingState.ended, and the label names the action a tap
        // would take: checked shows the unlock text, unchecked shows the lock text.
        lockCheckBox.setChecked(DralaLiaLogic.sMeetingState.ended);
        lockText.setText(DralaLiaLogic.sMeetingState.ended ? R.string.video_manage_unlock_conf : R.string.video_manage_lock_conf);

        RecyclerView recyclerView = view.findViewById(R.id.hitv_members);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        memberAdapter = new HitvMemberAdapter(getActivity());
        // The adapter is filled straight from sMeetingState.members; every later refresh hands it
        // that same source again.
        memberAdapter.setMembers(DralaLiaLogic.sMeetingState.members);
        memberAdapter.setOnClickItemListener(this);
        recyclerView.setAdapter(memberAdapter);

        manageGroup = view.findViewById(R.id.hitv_conference_manage_group);

    }

    public final void initListener() {
        // Registers for the Otto events handled by the @Subscribe methods; the matching unregister
        // is in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);

        panelLayout.addPanelSlideListener(this);
        panelLayout.setFadeOnClickListener(this::onPanelCollapseClick);
        muteAllLayout.setOnClickListener(this::onMuteAllClick);
        unmuteAllLayout.setOnClickListener(this::onUnmuteAllClick);
        lockLayout.setOnClickListener(this::onLockClick);
    }

    public final void updateManageGroupShow() {
        onUpdateManageGroupShow();
    }

    /* 收起上拉框 */
    private void onPanelCollapseClick(View view) {
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /* 静音所有人 */
    private void onMuteAllClick(View view) {
        controller.muteAll();
    }

    /* 取消静音所有人 */
    private void onUnmuteAllClick(View view) {
        controller.unmuteAll();
    }

    /* 锁定或解锁会议 */
    private void onLockClick(View view) {
        // The request is the opposite of the current check state, and the label and box are
        // flipped locally before any server reply. Example: unchecked means unlocked, so the tap
        // asks to lock, shows the unlock label and checks the box.
        controller.setConfLocked(!lockCheckBox.isChecked());
        if (lockCheckBox.isChecked()) {
            lockText.setText(R.string.video_manage_lock_conf);
        } else {
            lockText.setText(R.string.video_manage_unlock_conf);
        }
        lockCheckBox.toggle();
    }

    /**
     * 服务端通知会议锁状态
     */
    @Override
    public void updateLockUI(boolean isLocked) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            Utils.postShortToastRes(isLocked ? R.string.meeting_locked : R.string.meeting_unlocked);
            // The toast shows on every notification, but the box and label change only when the
            // server state differs from the local one, so a state already set by onLockClick is
            // not flipped back.
            if (isLocked != lockCheckBox.isChecked()) {
                lockCheckBox.toggle();
                if (isLocked) {
                    lockText.setText(R.string.video_manage_unlock_conf);
                } else {
                    lockText.setText(R.string.video_manage_lock_conf);
                }
            }
        });
    }

    /* 点击成员 */
    @Override
    public void onClickItemListener(ConferenceMember conferenceMember) {
        HiTvMemberPresenter presenter = this.controller;
        if (presenter != null) {
            presenter.showMemberMenu(conferenceMember);
        }
    }

    /* 点击添加成员 */
    @Override
    public void addMember() {
        controller.inviteMembers();
    }

    @Override
    public void recall(ConferenceMember conferenceMember) {
        controller.sendMemberAction("add_member", conferenceMember);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == previousState) {
            return;
        }
        // Collapsing asks the host HiTvControlActivity to close this panel; any other host is left
        // alone.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            FragmentActivity activity = getActivity();
            if (activity instanceof HiTvControlActivity) {
                ((HiTvControlActivity) activity).closeManageMemberFragment();
            }
        } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            panelLayout.setAnchorPoint(1f);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again the panel opens at once, since collapsing it is
        // what leads to the close request.
        if (!hidden) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        // Removes the two sMeetingState registrations made in onCreate, so observation lasts
        // exactly as long as the fragment.
        DralaLiaLogic.sMeetingState.removeObserver(this);
        DralaLiaLogic.sMeetingState.removeListListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to HiTvControlActivity, so this fragment expects to be attached to that
        // activity.
        if (getActivity() != null) {
            controller = new HiTvMemberPresenter((HiTvControlActivity) getActivity());
        } else {
            controller = null;
        }
        // From here on, sMeetingState notifications reach this fragment even before its views
        // exist; updateUI and refreshList return early while no activity is attached.
        DralaLiaLogic.sMeetingState.addObserver(this);
        DralaLiaLogic.sMeetingState.addListListener(this);
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        // Any employee lookup result redraws the whole list, posted to the UI thread because
        // adapter notifications must run there.
        if (event != null && getActivity() != null) {
            getActivity().runOnUiThread(this::notifyMemberDataChanged);
        }
    }

    private void notifyMemberDataChanged() {
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * 收到电视设备的回包
     */
    @Subscribe
    public void onGetHiTvDeviceEvent(HiTvDeviceEventResult event) {
        LogUtil.d(TAG, "获取到电视的回包");
        DeviceEventEntity entity = event.getEntity();
        if (entity == null) {
            return;
        }
        // Only device replies with function id 29 go to the presenter's share handling; all others
        // are ignored.
        if (entity.getFuncId() == 29) {
            controller.processShareInfo(entity);
        }
    }

    @Override
    public void onCreateNotify(ConfManageNotifyBean manageNotifyBean) {

    }

    /**
     * 成员离开, 刷新列表
     */
    @Override
    public void onMemberLeaveNotify(ConfManageNotifyBean manageNotifyBean) {
        updateUI(manageNotifyBean);
    }

    /**
     * 成员加入, 刷新列表
     */
    @Override
    public void onMemberJoinNotify(ConfManageNotifyBean manageNotifyBean) {
        updateUI(manageNotifyBean);
    }

    @Override
    public void onAddMemberNotify(ConfManageNotifyBean manageNotifyBean) {
        // Adds, rejects and removals refresh the panel the same way joins and leaves do.
        updateUI(manageNotifyBean);
    }

    @Override
    public void onMemberRejectNotify(ConfManageNotifyBean manageNotifyBean) {
        updateUI(manageNotifyBean);
    }

    @Override
    public void onMemberRemoveNotify(ConfManageNotifyBean manageNotifyBean) {
        updateUI(manageNotifyBean);
    }

    @Override
    public void onConfCancelNotify() {

    }

    /**
     * 不是主持人时隐藏会议管理区域
     */
    @Override
    public void onUpdateManageGroupShow() {
        // Management controls are shown only when the host id equals this user's id.
        if (DralaLiaLogic.sMeetingState.hostImid != DralaLiaLogic.sMeetingState.selfImid) {
            manageGroup.setVisibility(View.GONE);
        } else {
            manageGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新会议管理区域和成员列表
     */
    @Override
    public void updateUI(ConfManageNotifyBean manageNotifyBean) {
        // The bean is not read; the panel is rebuilt from sMeetingState, and the update is dropped
        // while no activity is attached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // 不是主持人时隐藏会议管理区域
            if (DralaLiaLogic.sMeetingState.hostImid != DralaLiaLogic.sMeetingState.selfImid) {
                manageGroup.setVisibility(View.GONE);
            } else {
                manageGroup.setVisibility(View.VISIBLE);
            }
            // Reloads the adapter from sMeetingState.members, the same reload refreshList
            // performs.
            memberAdapter.setMembers(DralaLiaLogic.sMeetingState.members);
        });
    }

    @Override
    public void refreshList() {
        // Dropped while detached; otherwise the adapter reload runs on the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::refreshMemberList);
    }

    @Override
    public void onUpdateMemberList() {
        refreshList();
    }

    private void refreshMemberList() {
        memberAdapter.setMembers(DralaLiaLogic.sMeetingState.members);
    }
}
