/*
 * Runs the video area of a live conference screen: one big FrameLayout shows either the local
 * camera preview or one chosen remote stream, above a vertical list of small video tiles. The
 * stream logic singleton calls back through the VideoListener methods (replaceBigSurfaceView,
 * switchCameraUi, updateVideoList), and the presenter drives the local preview through
 * onLocalViewSizeChange and onPrepareCameraStateChange. Lifecycle callbacks check the current
 * live's state to decide whether to keep, reattach or drop the preview and whether to restore or
 * clear the small views. Whenever the tile list settles or is refilled, its visible item range is
 * reported back to the stream logic. The listener is registered in onActivityCreated and removed
 * in onDestroyView.
 */
package com.baidu.hi.videolive.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.view.BaseFragment;
import com.baidu.hi.voice.view.video.VideoViewAdapter;
import com.baidu.hi.voice.view.video.WrapContentLinearLayoutManager;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.ItemActionListener;
import app.messaging.ItemListenerUtils;
import app.messaging.MemberAvatar;
import app.messaging.VoipFacade;

import app.meeting.state2.VideoBean;

import java.util.ArrayList;
import java.util.List;

import live.model.LiveRoom;

import app.render.VideoRenderer;

import org.webrtc.video.gles.RendererCommon;

import app.live.logic.LiveConfStreamLogic;
import app.live.logic.LiveFlutterLogic;
import app.live.logic.LiveMediaManager;

import live.presenter.CameraPreviewPresenter;
import live.presenter.LivePresenter;

public class LiveConfFragment extends BaseFragment<CameraPreviewPresenter, CameraPreviewPresenter.CameraPreviewView>
        implements CameraPreviewPresenter.CameraPreviewView, LiveConfStreamLogic.VideoListener {

    public static final String TAG = "LiveConfFragment";

    /**
     * Holds the big view; the methods below clear other children before they attach a new big view
     * here.
     */
    public FrameLayout bigSurfaceLayout;
    /**
     * The shared texture view comes from LiveMediaManager, not from this layout, so it may still
     * sit in another FrameLayout and must be detached before it is added here.
     */
    public View localView;
    public LottieAnimationView waveView;
    public RelativeLayout closeCameraView;
    public SimpleDraweeView headerView;
    public RecyclerView videoList;
    public VideoViewAdapter videoViewAdapter;
    public WrapContentLinearLayoutManager layoutManager;


    /**
     * Reports the first and last visible tile positions, together with the adapter's current
     * beans, to the stream logic. It is called when scrolling goes idle, after an adapter update
     * that asks for it, and 100 ms after resuming in conference.
     */
    public void calculatorStartAndEndPosToRefreshSmallView() {
        VoipFacade.logCallNotice(TAG, "calculatorStartAndEndPosToRefreshSmallView");
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no item is laid
        // out, for example while the list is empty, and then nothing is reported.
        if (firstVisibleItem == -1) {
            return;
        }
        LiveConfStreamLogic.getInstance().onRecyclerViewIdled(
                firstVisibleItem, lastVisibleItem,
                videoViewAdapter.getVideoBeans());
    }

    /**
     * 设置视频列表
     */
    public final void setupVideoList() {
        // Must run after videoList is bound in onCreateView; the layout manager and adapter
        // created here are dereferenced by the other methods without null checks.
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        videoList.setLayoutManager(layoutManager);
        // Tiles are square: 75 dp is converted to pixels once and used for both width and height.
        int itemWidth = Utils.dpToPx(75.0F);
        videoViewAdapter = new VideoViewAdapter(getContext());
        videoViewAdapter.setAdapterType(1);
        videoViewAdapter.setItemSizes(itemWidth, itemWidth);
        videoList.setAdapter(videoViewAdapter);
        // With a null animator, adapter updates apply with no item change animations.
        videoList.setItemAnimator(null);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The range is recomputed only once the scroll has come to rest, not on every
                // intermediate scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    calculatorStartAndEndPosToRefreshSmallView();
                }
            }
        });
        videoViewAdapter.setCallType(Call.CallType.MULTI);
        videoViewAdapter.setClickListener(new ItemActionListener() {

            @Override
            public void onItemBind(Object data) {
                ItemListenerUtils.dispatchItemClickSimple(this, data);
            }

            // Opens the member panel only for the user's own tile or when the current user
            // organizes the live. Taps by others do nothing, and so does a tap when there is no
            // current live or the host is not a LiveActivity.
            public void onItemClick(@NonNull ConferenceMember member) {
                LiveRoom room = LivePresenter.getInstance().getCurrentLive();
                if (room == null) {
                    return;
                }

                if (member.isSelfUser() || room.isOrganizerSelf()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof LiveActivity) {
                        ((LiveActivity) activity).showLiveFlutterFragment("click_member",
                                LiveFlutterLogic.getInstance().getSelfMemberJson(room, member));
                    }
                }
            }

            @Override
            public void onItemClick(@NonNull Object data) {
                // The generic callback casts to ConferenceMember; data of any other type would
                // throw ClassCastException.
                onItemClick((ConferenceMember) data);
            }

            @Override
            public void onItemLongClick(int position, View view, Object data) {
                ItemListenerUtils.dispatchItemLongClick(this, position, view, data);
            }
        });
    }

    /**
     * Walks from the last child down, so removeViewAt never shifts the index of a child still to
     * be visited. A null bigView removes every child.
     */
    public final void removeOtherViews(View bigView) {
        for (int i = bigSurfaceLayout.getChildCount() - 1; i >= 0; i--) {
            View view = bigSurfaceLayout.getChildAt(i);
            if (bigView != view) {
                bigSurfaceLayout.removeViewAt(i);
            }
        }
    }

    /**
     * Fits a view into the big area and leaves it as the area's only child. A ScaleContentView
     * receives the source size, and a VideoRenderer receives scaling types instead.
     */
    public final void updateViewSize(View view, int width, int height) {
        if (view instanceof ScaleContentView) {
            ScaleContentView bigView = (ScaleContentView) view;
            bigView.setContentWidthAndHeight(width, height);
        } else if (view instanceof VideoRenderer) {
            // A failure to set the scaling is only logged, and the layout steps below still run.
            try {
                VideoRenderer bigVideoRenderer = (VideoRenderer) view;
                bigVideoRenderer.setScalingTypeWithScaleForce(RendererCommon.ScalingType.SCALE_FORCE_FILL,
                        RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            } catch (Exception e) {
                VoipFacade.logCallError(TAG, "updateViewSize error", e);
            }
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Landscape or square content gets a 100 dp bottom margin unless it is the local texture
        // view. For example, 1280x720 gets the margin and 720x1280 gets 0.
        params.bottomMargin = (width >= height) && view != LiveMediaManager.getInstance().getTextureView() ? Utils.dpToPx(100.0F) : 0;
        params.gravity = Gravity.CENTER;
        try {
            // If the view is already a child here, only its params change. Otherwise it is added,
            // and a view still held by another parent makes addView throw, which is caught and
            // logged; replaceBigSurfaceView detaches it first for that reason.
            removeOtherViews(view);
            ViewParent bigViewParent = view.getParent();
            if (bigViewParent == bigSurfaceLayout) {
                view.setLayoutParams(params);
            } else {
                bigSurfaceLayout.addView(view, params);
            }
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "change big view error", e);
        }
    }

    // fragment call back
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with removeListener in onDestroyView so the stream logic stops calling into a
        // destroyed view.
        LiveConfStreamLogic.getInstance().setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.live_conf_fragment, container, false);
        bigSurfaceLayout = baseView.findViewById(R.id.big_surface);
        localView = LiveMediaManager.getInstance().getTextureView();
        closeCameraView = baseView.findViewById(R.id.close_camera);
        headerView = baseView.findViewById(R.id.header);
        videoList = baseView.findViewById(R.id.video_list);
        waveView = baseView.findViewById(R.id.wave);

        // The tile list is configured before the presenter starts the call.
        setupVideoList();
        getPresenter().startCall();
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the shared texture view and any remote surface from this view hierarchy before
        // it is discarded.
        bigSurfaceLayout.removeAllViews();
        LiveConfStreamLogic.getInstance().removeListener(this);
    }

    @Override
    public void onLocalViewSizeChange(int width, int height) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        // Does nothing when there is no current live or while it is in conference; the width and
        // height arguments are not used.
        if (room == null || LiveRoom.LiveState.isInConf(room.getLiveState())) {
            return;
        }
        ViewParent viewParent = localView.getParent();
        // A view with a parent cannot be added elsewhere, so it is detached from any other parent
        // first; the cast assumes that parent is a FrameLayout.
        if (viewParent != null && viewParent != bigSurfaceLayout) {
            ((FrameLayout) viewParent).removeView(localView);
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // If the view is already in the big area, only its params are refreshed and other children
        // stay; otherwise the area is emptied and the preview added.
        if (viewParent == bigSurfaceLayout) {
            localView.setLayoutParams(params);
        } else {
            bigSurfaceLayout.removeAllViews();
            bigSurfaceLayout.addView(localView, params);
        }
    }

    @Override
    public void onPrepareCameraStateChange(boolean isEnableCamera) {
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        // Acts only in the PREPARE state. When the camera is disabled, the preview stays attached
        // but is given a 0x0 size instead of being removed.
        if (room == null || room.getLiveState() != LiveRoom.LiveState.PREPARE) {
            return;
        }
        ViewParent viewParent = localView.getParent();
        if (viewParent != null && viewParent != bigSurfaceLayout) {
            ((FrameLayout) viewParent).removeView(localView);
        }
        FrameLayout.LayoutParams params;
        if (isEnableCamera) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new FrameLayout.LayoutParams(0, 0);
        }
        if (viewParent == bigSurfaceLayout) {
            localView.setLayoutParams(params);
        } else {
            bigSurfaceLayout.removeAllViews();
            bigSurfaceLayout.addView(localView, params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        if (LiveRoom.LiveState.isInConf(room.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "onResume exchangeBigBeans");
            // Shows the stream logic's current big item again, then reports the visible range 100
            // ms later. The report is posted through videoList, so it runs on the UI thread.
            LiveConfStreamLogic.getInstance().showItem(LiveConfStreamLogic.getInstance().bigItem);
            videoList.postDelayed(this::calculatorStartAndEndPosToRefreshSmallView, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            return;
        }
        final boolean isSelfNotMuted = !room.muteState.isVideoMuted();
        // If the live has not started and self is muted, the preview is dropped and the call
        // ended. If self is not muted, the local view is reattached.
        if (LiveRoom.LiveState.isNotStarted(room.getLiveState()) && !isSelfNotMuted) {
            bigSurfaceLayout.removeAllViews();
            getPresenter().endCall();
        } else if (isSelfNotMuted) {
            // The capture size is passed along, but onLocalViewSizeChange ignores it and returns
            // early while in conference.
            onLocalViewSizeChange(LiveMediaManager.getInstance().getCaptureWidth(),
                    LiveMediaManager.getInstance().getCaptureHeight());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LiveRoom room = LivePresenter.getInstance().getCurrentLive();
        if (room == null) {
            // With no current live, the call is stopped unconditionally.
            getPresenter().stopCall();
            return;
        }
        boolean isStarted = LiveRoom.LiveState.isNotStarted(room.getLiveState());
        // Stops the call when LiveState.isNotStarted holds and the video surface is not ready yet.
        if (isStarted && !VideoPresenter.getInstance().isSurfaceReady()) {
            getPresenter().stopCall();
        }
        if (LiveRoom.LiveState.isInConf(room.getLiveState())) {
            VoipFacade.logCallNotice(TAG, "onStop pauseAllSmallRemoteView");
            // Small remote views are cleared while the fragment is stopped; onResume reports the
            // visible range again.
            LiveConfStreamLogic.getInstance().clearSmallViews();
        }
    }

    @Override
    public CameraPreviewPresenter createPresenter() {
        return new CameraPreviewPresenter();
    }

    @Override
    public CameraPreviewPresenter.CameraPreviewView getUi() {
        return LiveConfFragment.this;
    }

    @Override
    public void replaceBigSurfaceView(@NonNull VideoBean bigItem) {
        VoipFacade.logCallNotice(TAG,
                "replaceBigSurfaceView,width:"
                        + bigItem.width
                        + " height:"
                        + bigItem.height
                        + ",uid="
                        + bigItem.member.imid);
        // A missing surface or a zero dimension empties the big area. switchCameraUi checks the
        // same condition to decide whether to show the avatar cover.
        if (bigItem.surfaceView == null || bigItem.width == 0 || bigItem.height == 0) {
            bigSurfaceLayout.removeAllViews();
            return;
        }
        View bigView = bigItem.surfaceView;
        ViewParent viewParent = bigView.getParent();
        if (viewParent != null && viewParent != bigSurfaceLayout) {
            ((FrameLayout) viewParent).removeView(bigView);
        }
        // Resets the surface's Z order so it is not drawn on top of the window or as a media
        // overlay. For a ScaleContentView, the inner surface is reset if it has one.
        if (bigView instanceof SurfaceView) {
            SurfaceView remoteView = (SurfaceView) bigView;
            remoteView.setZOrderMediaOverlay(false);
            remoteView.setZOrderOnTop(false);
        } else if (bigView instanceof ScaleContentView) {
            SurfaceView remoteView = ((ScaleContentView) bigView).getContentSurfaceView();
            if (remoteView != null) {
                remoteView.setZOrderMediaOverlay(false);
                remoteView.setZOrderOnTop(false);
            }
        }
        updateViewSize(bigView, bigItem.width, bigItem.height);
    }

    @Override
    public void switchCameraUi(@NonNull VideoBean item) {
        ConferenceMember member = item.member;
        // There are three cases. When isNotMutedOrLocked is false the cover is hidden. With mute
        // mode on, or with no usable video (same test as replaceBigSurfaceView), the cover and
        // avatar are shown at the px_134 size. Otherwise the cover is hidden.
        if (!member.isNotMutedOrLocked()) {
            VoipFacade.logCallNotice(TAG, "switchCameraUi 非视频画面主屏，隐藏大屏头像");
            closeCameraView.setVisibility(View.GONE);
        } else if (member.isMuteModeOn() || (item.surfaceView == null || item.width == 0 || item.height == 0)) {
            closeCameraView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            int dimPx = getResources().getDimensionPixelSize(R.dimen.px_134);
            MemberAvatar.setMemberAvatarWithSize(member, headerView, dimPx);
            VoipFacade.logCallNotice(TAG, "switchCameraUi 显示头像");
        } else {
            closeCameraView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateVideoList(List<VideoBean> videoItems, boolean needNotifySdk) {
        VoipFacade.logCallNotice(TAG, "updateVideoList needNotifySdk" + needNotifySdk);
        // Exactly one item empties the adapter and clears the small views. An empty list does not
        // match here and falls through to a normal update.
        if (videoItems.size() == 1) {
            videoViewAdapter.updateVideoBeans(new ArrayList<>(), null);
            VoipFacade.logCallNotice(TAG, "updateVideoList only self pauseAllSmallRemoteView");
            // 底下也没有任何小窗，可以调用pause相关逻辑
            LiveConfStreamLogic.getInstance().clearSmallViews();
            return;
        }
        Runnable runnable;
        // When needNotifySdk is true, the visible range is reported through the runnable passed to
        // the adapter update; otherwise no report is made.
        if (needNotifySdk) {
            runnable = this::calculatorStartAndEndPosToRefreshSmallView;
        } else {
            runnable = null;
        }
        videoViewAdapter.updateVideoBeans(videoItems, runnable);
    }

}
