/*
 * Shows the in-call "more" menu as a sliding-up panel holding a four-column grid, and carries out
 * the presenter's commands by calling into the hosting VideoActivity. initView builds the grid and
 * binds the adapter's menu and expression click listeners to the presenter, and initParams then
 * requests the menu contents. Menu updates are asynchronous. updateMenu captures the presenter's
 * current items as the origin and asks the presenter for the target items through a callback. The
 * result is posted to the RecyclerView, and the adapter then receives both lists.
 */
package com.baidu.hi.voice.view.video;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.voice.ar.view.ArSettingActivity;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoMoreMenuPresenter;
import com.baidu.hi.voice.view.BaseSlidingUpFragment;

import app.booking.BookingMeetingLogic;

import exprender.ExpRenderer;

import java.util.List;

public class VideoMoreMenuFragment extends BaseSlidingUpFragment<VideoMoreMenuPresenter, VideoMoreMenuPresenter.MoreMenuView>
        implements VideoMoreMenuPresenter.MoreMenuView {

    public static final String TAG = "VideoMoreMenuFragment";

    /**
     * Column count of the grid, and also the span given to position 0 when the full-row first item
     * is enabled.
     */
    public static final int SPAN_COUNT = 4;

    public RecyclerView menuRecyclerView;

    public VideoMoreMenuAdapter menuAdapter;

    @Override
    public int getSlidingUpPanelResId() {
        return R.id.video_more_menu_panel;
    }

    @Override
    public VideoMoreMenuPresenter createPresenter() {
        return new VideoMoreMenuPresenter();
    }

    @Override
    public void initView(@NonNull View rootView) {
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.menu_recyclerview);
        setupMenuList();
    }

    public final void setupMenuList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        menuRecyclerView.setLayoutManager(layoutManager);
        // The lookup is installed only when meeting messages are enabled; otherwise every item
        // takes the default span of one column.
        if (MeetingToggles.isMeetingMessageEnabled()) {
            // the first item spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? SPAN_COUNT : 1;
                }
            });
        }
        menuAdapter = new VideoMoreMenuAdapter();
        // getPresenter() must already return the instance made by createPresenter at this point,
        // since both click listeners come from it.
        menuAdapter.setOnMenuItemClickListener(getPresenter().getMenuListener());
        menuAdapter.setOnExpressItemClickListener(getPresenter().getExpressionListener());
        menuRecyclerView.setAdapter(menuAdapter);
    }

    @Override
    public void initParams() {
        updateWidthWhenOrientationChanged = true;
        updateMenu();
    }

    @Override
    public void initListener() {

    }

    @Override
    public VideoMoreMenuPresenter.MoreMenuView getUi() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video_more_menu;
    }

    @Override
    public void openExpressPanel() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The host is expected to be a VideoActivity; a detached fragment with a null activity
            // does nothing.
            VideoActivity videoActivity = (VideoActivity) activity;
            videoActivity.openOrCloseExpressFragment(true);
        }
    }

    @Override
    public void closePanel() {
        closeWithAnim();
    }

    @Override
    public void closeFragment() {
        if (getActivity() != null) {
            VideoActivity videoActivity = (VideoActivity) getActivity();
            videoActivity.showOrHideMoreMenu(false);
        }
    }

    @Override
    public void arSetting() {
        ArSettingActivity.startArSettingActivity(getActivity(), "meeting");
    }

    @Override
    public void shareMeeting(@NonNull Call call) {
        final FragmentActivity activity = getActivity();
        // Turns off the floating window before leaving for the booking detail; the instanceof
        // check also passes over a null activity, which is still handed to showBookingDetail.
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).setWillShowFloatingWindow(false);
        }
        // The call id is passed in its decimal string form, e.g. 12345 becomes "12345".
        BookingMeetingLogic.getInstance().showBookingDetail(activity, String.valueOf(call.getCallId()), 1);
    }

    @Override
    public void addMember() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).setWillShowFloatingWindow(false);
        }
        // Uses the same floating-window suppression as shareMeeting, then starts the add-member
        // flow through the shared InCallPresenter.
        InCallPresenter.getInstance().startAddMember(true);
    }

    @Override
    public void openMeetingPatternChoosePanel() {
        if (getActivity() != null) {
            VideoActivity videoActivity = (VideoActivity) getActivity();
            videoActivity.openOrClosePatternChooseFragment(true);
        }
    }

    @Override
    public void updateMenu() {
        // The snapshot taken before the request is kept as the origin, so the adapter receives
        // both the old and the new items.
        List originItems = getPresenter().getMenuItems();
        getPresenter().sendChatMessage(menuItems -> postMenuUpdate(originItems, menuItems));
    }

    @Override
    public void openChatPanel() {
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoActivity) {
            VideoActivity videoActivity = (VideoActivity) activity;
            videoActivity.openOrCloseMeetingChatFragment(true);
        }
    }

    private void postMenuUpdate(List origin, List target) {
        // post queues the update on the view's UI thread, whatever thread the presenter calls back
        // on; the argument order flips here, with target passed first.
        menuRecyclerView.post(()-> updateMenuData(target, origin));
    }

    private void updateMenuData(List target, List origin) {
        // The target items are prepared by ExpRenderer before the adapter receives them.
        ExpRenderer.prepare(target);
        menuAdapter.updateData(target, origin);
    }
}
