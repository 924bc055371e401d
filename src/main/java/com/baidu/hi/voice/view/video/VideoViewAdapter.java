/*
 * Shows each call or meeting participant as a fixed-size RecyclerView tile holding either their
 * video surface or an avatar header with status text, cover animation and icons. The list of
 * VideoBean items lives in an AsyncListDiffer: updateVideoBeans submits a copy, and getItemCount
 * and getVideoBean read from the differ's current list. A full bind sizes and spaces the tile,
 * attaches the bean's surface view through attachVideoView and layoutVideo, and then applies name,
 * status and icon state. A bind with payloads refreshes only the overlays, and attaches the
 * surface only when the container is still empty. The fields callType, adapterType,
 * screenOrientation and item size set by the host decide which of these branches run, so they
 * should be set before items are bound.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.utils.VideoBeanItemCallback;
import com.baidu.hi.voice.widget.FrameAnimationView;
import com.baidu.hi.voice.widget.ScaleContentView;
import com.baidu.hi.voip.VoipContext;
import com.facebook.drawee.view.SimpleDraweeView;

import meeting2.VideoMemberManageLogic;

import app.messaging.ItemActionListener;
import app.messaging.MemberAvatar;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

import app.meeting.state2.VideoBean;

import app.render.VideoRenderer;

import org.webrtc.video.gles.RendererCommon;

import account2.AccountManager2;

public class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final String LOG_TAG = "VideoViewAdapter";

    /**
     * Left and right margin in dp for each tile in portrait conference mode; it is converted with
     * Utils.dpToPx on every full bind.
     */
    public static final float PORTRAIT_MARGIN_LR = 4.5f;
    /**
     * Top and bottom margin in dp for each tile in landscape conference mode.
     */
    public static final float LANDSCAPE_MARGIN_TB = 4.0f;
    public static final int TYPE_CONF = 0;
    public static final int TYPE_LIVE = 1;
    /**
     * This adapter has a single view type, so getItemViewType always returns this value and every
     * holder is a VideoViewHolder.
     */
    public static final int ITEM_TYPE_CONTENT = 1;

    /**
     * Number of tiles assumed to fit across the screen in portrait; it is used only to derive
     * horizontalSpacing.
     */
    public static final int PORTRAIT_MAX_SHOW_SIZE = 4;

    public final Context context;
    /**
     * Three cover frames decoded once in the constructor and shared by every holder's adding
     * animation, so holders do not decode them again.
     */
    public final Bitmap[] bitmaps;
    public int adapterType = TYPE_CONF;

    /**
     * Tile size in pixels, starting at 80dp wide with a 3:4 height (about 106.7dp); setItemSizes
     * replaces both, and bind code compares them to choose portrait, square or landscape layouts.
     */
    public int itemWidth = Utils.dpToPx(80);
    public int itemHeight = Utils.dpToPx(80 * 4 / 3.0f);

    /**
     * Equal gap on each side of a tile when four portrait tiles share the screen width. With a
     * 1080px screen and 240px tiles it is (1080 - 4*240) / 8 = 15px. It is computed once from the
     * initial itemWidth, and setItemSizes does not recompute it.
     */
    public final int horizontalSpacing = (Utils.getScreenWidth(VoipContext.context) - itemWidth * PORTRAIT_MAX_SHOW_SIZE) / (PORTRAIT_MAX_SHOW_SIZE * 2);

    public Call.CallType callType = Call.CallType.DOUBLE;

    public int screenOrientation;

    public ItemActionListener<ConferenceMember> clickListener;

    /**
     * Holds the current list and computes diffs off the main thread with VideoBeanItemCallback;
     * its constructor argument makes it dispatch the update notifications to this adapter.
     */
    public final AsyncListDiffer<VideoBean> itemDiffer;

    public VideoViewAdapter(Context context) {
        VideoBeanItemCallback itemCallback = new VideoBeanItemCallback();

        itemDiffer = new AsyncListDiffer<>(this, itemCallback);

        this.context = context;

        bitmaps = new Bitmap[] {
                decodeBitmap(R.drawable.call_conference_adding_cover1),
                decodeBitmap(R.drawable.call_conference_adding_cover2),
                decodeBitmap(R.drawable.call_conference_adding_cover3)
        };

    }

    /**
     * Moves a shared surface view into this tile's container. It detaches the view from any other
     * parent first, because a View can have only one parent and addView would throw otherwise.
     */
    public final void attachVideoView(View surfaceView, FrameLayout flVideoContainer, final VideoBean videoBean) {
        if (surfaceView == null) {
            return;
        }
        ViewParent surfaceViewParant = surfaceView.getParent();
        // The old parent is cast to FrameLayout, so any other parent that held a surface must be a
        // FrameLayout. Its background is cleared because layoutVideo gives occupied containers a
        // solid color.
        if (surfaceViewParant != null && surfaceViewParant != flVideoContainer) {
            FrameLayout fl = (FrameLayout)surfaceViewParant;
            fl.removeView(surfaceView);
            fl.setBackgroundResource(android.R.color.transparent);
        }
        // Z-order is set on both SurfaceView and ScaleContentView so the video draws above the
        // tile's other layers.
        if (surfaceView instanceof SurfaceView) {
            SurfaceView sv = (SurfaceView)surfaceView;
            sv.setZOrderOnTop(true);
            sv.setZOrderMediaOverlay(true);
        }
        if (surfaceView instanceof ScaleContentView) {
            ScaleContentView view = (ScaleContentView) surfaceView;
            view.setNeedReset(true);
            view.setZOrderOnTop(true);
            view.setZOrderMediaOverlay(true);
        }
        // Sizing happens before the view is added, so it enters the container with its final
        // layout params.
        layoutVideo(flVideoContainer, videoBean);
        VoipFacade.logCallNotice(LOG_TAG, videoBean.member.linkId + "加入视图" + " uid:" + videoBean.member.imid + ", surfaceview=" + surfaceView + ", parent=" + surfaceViewParant + ", flVideoContainer=" + flVideoContainer);
        // When the view already sits in this container, the add is skipped to avoid a
        // detach-and-reattach. Otherwise removeAllViews makes the container hold only this
        // surface.
        if (surfaceViewParant != flVideoContainer) {
            flVideoContainer.removeAllViews();
            flVideoContainer.addView(surfaceView);
        }
        // For screen-share members, the pan offset is reset after 500 ms on the main thread, once
        // the reattached view has had time to lay out.
        if (videoBean.member.locked) {
            // 共享屏幕时延迟复位视图平移
            ThreadDispatcher.getInstance().postMainDelayed(() -> resetTranslation(surfaceView), 500);
        }
    }

    /**
     * Cancels main-thread messages whose key is the member's imid cast to int. The lock is on the
     * adapter instance, so this call is serialized with any other code that synchronizes on the
     * adapter.
     */
    public final void cancelMemberTimer(ConferenceMember member) {
        synchronized (VideoViewAdapter.this) {
            int key = (int) member.imid;
            ThreadDispatcher.getInstance().cancelMainMessages(key);
        }
    }

    /**
     * Loads the member's avatar at the px_96 dimension, whatever the size of the target view; it
     * is used for both the small avatar and the header background.
     */
    public final void loadAvatar(SimpleDraweeView headerAvatar, ConferenceMember confMember) {
        MemberAvatar.setMemberAvatarWithSize(confMember, headerAvatar, headerAvatar.getResources().getDimensionPixelSize(R.dimen.px_96));

    }

    /**
     * pauseWave and playWave keep the animation state and visibility together, so a hidden wave is
     * never left running.
     */
    public final void pauseWave(LottieAnimationView waveAnimation) {
        waveAnimation.pauseAnimation();
        waveAnimation.setVisibility(View.GONE);
    }

    public final void playWave(LottieAnimationView waveAnimation) {
        waveAnimation.playAnimation();
        waveAnimation.setVisibility(View.VISIBLE);
    }

    /**
     * Only logs, and only when every guard holds: a remote member who is not sharing, not in mute
     * mode and not waiting to join, has call state 4, and has either no surface or no positive
     * frame size, while the bean has no render view.
     */
    public final void logNoVideoStream(VideoBean videoBean, ConferenceMember confMember, View surfaceView) {
        if (!videoBean.isLocal() && !confMember.locked && !confMember.isMuteModeOn() && !confMember.isWaitingToJoin()) {
            // 不是自己的视频，且不是屏幕共享
            if (surfaceView == null || videoBean.width <= 0 || videoBean.height <= 0) {
                if (confMember.getCallState() == 4) {
                    if (videoBean.getRenderView() == null) {
                        VoipFacade.logCallNotice(LOG_TAG, confMember.linkId + "开着摄像头，没有视频流");
                    }
                }
            }
        }
    }

    public final Bitmap decodeBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Reads from the differ's current list, so the position must come from the same list snapshot
     * the adapter is currently showing.
     */
    public final VideoBean getVideoBean(int position) {
        return itemDiffer.getCurrentList().get(position);
    }

    public Call.CallType getCallType() {
        return callType;
    }

    @Override
    public int getItemCount() {
        return itemDiffer.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_CONTENT;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Returns the differ's current list; AsyncListDiffer exposes it as read-only, so changes must
     * go through updateVideoBeans.
     */
    public List<VideoBean> getVideoBeans() {
        return itemDiffer.getCurrentList();
    }

    /**
     * A zero-duration animation clears any pan offset at once, and it also replaces any
     * translation animation still running on the view.
     */
    public static void resetTranslation(View surfaceView) {
        surfaceView.animate()
                .translationX(0)
                .translationY(0)
                .setDuration(0)
                .start();
    }

    /**
     * Always returns true so the root consumes ACTION_DOWN. Without that, the view would not
     * receive the later events the GestureDetector needs to detect taps and double taps.
     */
    public static boolean handleTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Same behaviour as handleTouch; the full bind uses this one and the payload bind uses
     * handleTouch.
     */
    public static boolean handleItemTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public void setCallType(Call.CallType callType) {
        this.callType = callType;
    }

    public void setClickListener(ItemActionListener<ConferenceMember> clickListener) {
        this.clickListener = clickListener;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * A new ArrayList is submitted because AsyncListDiffer skips work when given the same list
     * instance it already holds; the copy also keeps later changes to the caller's list out of the
     * differ. The callback runs after the diff is applied.
     */
    public void updateVideoBeans(List<VideoBean> videoBeans, @Nullable Runnable callback) {
       //在这里添加数据比对，可以减少不必要的刷新
        itemDiffer.submitList(new ArrayList<>(videoBeans), callback);
    }

    /**
     * Turns taps on a tile into member actions. It reads the adapter's callType, adapterType and
     * clickListener when each tap arrives, not when the listener is created.
     */
    public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final ConferenceMember member;

        public VideoGestureListener(ConferenceMember member) {
            this.member = member;
        }

        /**
         * A double tap calls dingMember only in a non-DOUBLE, non-live call and only for a member
         * in call state 4. It always returns true, so the double tap is consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (member != null) {
                if (callType != Call.CallType.DOUBLE && adapterType != TYPE_LIVE) {
                    if (member.getCallState() == 4) {
                        VideoMemberManageLogic.getInstance().dingMember(member);
                    }
                }
            }
            return true;
        }

        /**
         * This fires only after the double-tap timeout, so a double tap never also counts as a
         * single tap. In live mode the click listener receives the member even when it is null;
         * otherwise a non-null member in a non-DOUBLE call goes to onMemberClicked.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(adapterType == TYPE_LIVE) {
                if(clickListener != null) {
                    clickListener.onItemClick(member);
                }
            } else if (member != null && callType != Call.CallType.DOUBLE) {
                VideoMemberManageLogic.getInstance().onMemberClicked(member);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Caches the item layout's child views once per holder, so binding does not repeat
     * findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout videoContainer;
        public final TextView nameText;
        public final FrameAnimationView headerOnAdding;
        public final View headerStatusCover;
        public final View activeView;
        public final TextView sharePauseMask;
        public final ImageView kuShareIcon;
        public final ImageView screenShareMask;
        public final SimpleDraweeView headerAvatar;

        public final TextView headerStatusText;

        public final ConstraintLayout root;
        public final FrameLayout headerWrapper;
        public final FrameLayout headerLayout;
        public final LottieAnimationView waveAnimation;
        public final SimpleDraweeView headerBackground;
        public final ImageView muteIcon;
        public final ImageView systemCallIcon;
        public final ImageView cameraCloseIcon;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            headerAvatar = itemView.findViewById(R.id.header);
            videoContainer = itemView.findViewById(R.id.video_container);
            nameText = itemView.findViewById(R.id.name);
            headerStatusText = itemView.findViewById(R.id.state);
            headerOnAdding = itemView.findViewById(R.id.adding);
            // Sets up the cover animation from the adapter's shared bitmaps; bindStatus later
            // starts or stops it.
            headerOnAdding.setBitmaps(bitmaps);
            headerOnAdding.setMaxTimes(-1);
            headerOnAdding.setDuration(500);
            muteIcon = itemView.findViewById(R.id.mute);
            headerStatusCover = itemView.findViewById(R.id.mask);
            cameraCloseIcon = itemView.findViewById(R.id.iv_camera_close);
            activeView = itemView.findViewById(R.id.active);
            headerLayout = itemView.findViewById(R.id.fl_header);
            headerWrapper = itemView.findViewById(R.id.header_wrapper);
            waveAnimation = itemView.findViewById(R.id.wave);
            headerBackground = itemView.findViewById(R.id.header_back);
            sharePauseMask = itemView.findViewById(R.id.tv_screen_share_pause_mask);
            kuShareIcon = itemView.findViewById(R.id.iv_ku_share);
            systemCallIcon = itemView.findViewById(R.id.iv_on_system_call);
            screenShareMask = itemView.findViewById(R.id.iv_screen_share_mask);
        }
    }

    /**
     * Every new tile is given the current item size before it is first bound; onBindViewHolder
     * fixes the size again for recycled tiles made before a size change.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_layout, parent, false);
        view.getLayoutParams().width = itemWidth;
        view.getLayoutParams().height = itemHeight;

        return new VideoViewHolder(view);
    }

    /**
     * Decides whether the avatar header covers the tile and whether the speaking wave plays.
     * Outside call state 4 the header always shows with the wave paused. In state 4 the header
     * shows when the member is waiting to join, has no surface, or is in mute mode without
     * sharing.
     */
    public final void updateItemStatus(VideoViewHolder userVideoViewHolder, VideoBean videoBean) {
        ConferenceMember confMember = videoBean.member;
        View surfaceView = videoBean.surfaceView;
        int callState = confMember.getCallState();
        if (callState == 4) {
            // A local member who is sharing their screen skips the header logic; only the
            // camera-close icon's background is changed to the share image.
            if (!videoBean.member.locked || !videoBean.isLocal()) {
                // In a two-party call a missing surface means the header is shown at once. That
                // branch and the no-stream branch below use the same wave rule: play only when
                // flagU is set and the member is not moderator.
                if (confMember.isWaitingToJoin() || (callType == Call.CallType.DOUBLE && surfaceView == null)) {
                    userVideoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                    if (confMember.flagU && !confMember.isModerator()) {
                        playWave(userVideoViewHolder.waveAnimation);
                    } else {
                        pauseWave(userVideoViewHolder.waveAnimation);
                    }
                } else {
                    if (surfaceView == null || (confMember.isMuteModeOn() && !confMember.locked)) {
                        // 没有视频流
                        userVideoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                        if (confMember.flagU && !confMember.isModerator()) {
                            playWave(userVideoViewHolder.waveAnimation);
                        } else {
                            pauseWave(userVideoViewHolder.waveAnimation);
                        }
                    } else {
                        userVideoViewHolder.headerLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                userVideoViewHolder.cameraCloseIcon.setBackgroundResource(R.drawable.video_share_small);
            }
        } else {
            userVideoViewHolder.headerLayout.setVisibility(View.VISIBLE);
            pauseWave(userVideoViewHolder.waveAnimation);
        }
        // The mute icon shows only for a moderator who is not sharing; a sharing member never
        // shows it.
        if (confMember.locked) {
            userVideoViewHolder.muteIcon.setVisibility(View.GONE);
        } else if (confMember.isModerator()) {
            userVideoViewHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            userVideoViewHolder.muteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The local user is matched by imid against the signed-in account. They get a fixed "me" or
     * "you are sharing" label, and remote sharers get a formatted label around their name.
     */
    public final void bindName(VideoViewHolder videoViewHolder, ConferenceMember confMember) {
        if (confMember.imid == AccountManager2.getInstance().getUserIdValue()) {
            // 自己
            if (confMember.locked) {
                videoViewHolder.nameText.setText(context.getString(R.string.share_screen_you_sharing));
            } else {
                videoViewHolder.nameText.setText(context.getString(R.string.multi_conf_me));
            }
        } else {
            if (confMember.locked) {
                String ownerName = confMember.getDisplayName();
                // Names longer than three characters are cut to their first two plus an ellipsis
                // before they go into the share label, so "Alexander" becomes "Al…" while a
                // three-character name stays whole.
                if (ownerName.length() > 3) {
                    ownerName = ownerName.substring(0, 2) + "…";
                }
                videoViewHolder.nameText.setText(context.getString(R.string.share_screen_small_screen, ownerName));
            } else {
                videoViewHolder.nameText.setText(confMember.getDisplayName());
            }
        }
    }

    /**
     * Sets the tile's overlays from the member's call state. Each known state decides whether the
     * header, the status cover, the status text and the adding animation show, and whether the
     * surface and its container are visible. Unknown states only make the surface visible and
     * leave the header as it is. The system-call icon is refreshed afterwards in every case.
     */
    public final void bindStatus(VideoViewHolder videoViewHolder, ConferenceMember confMember, View surfaceView) {
        int callState = confMember.getCallState();
        switch (callState) {
            case 4:
                if ((surfaceView != null) && !confMember.isMuteModeOn() || confMember.locked || confMember.moderator) {
                    videoViewHolder.headerLayout.setVisibility(View.GONE);
                } else {
                    videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                }
                // A local member who is sharing has both the container and the surface hidden, so
                // their own shared screen is not drawn back into their tile.
                if (confMember.isLocalUser() && confMember.locked) {
                    videoViewHolder.videoContainer.setVisibility(View.GONE);
                    setViewVisibility(surfaceView, View.GONE);
                } else {
                    videoViewHolder.videoContainer.setVisibility(View.VISIBLE);
                    setViewVisibility(surfaceView, View.VISIBLE);
                }
                videoViewHolder.headerStatusText.setText("");
                videoViewHolder.headerStatusCover.setVisibility(View.GONE);
                videoViewHolder.headerOnAdding.stopAndGone();
                // State 4 clears every status overlay and cancels the member's pending main-thread
                // messages.
                cancelMemberTimer(confMember);

                break;
            case 1:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                int invitingState = confMember.getInvitingState();
                // Inviting states 1 and 2 show the offline text and state 4 the busy text. Any
                // other inviting state starts the adding animation with the cover shown and no
                // text.
                if (invitingState == 1 || invitingState == 2) {
                    videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                    videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_offline));
                    videoViewHolder.headerOnAdding.stopAndGone();
                } else if (invitingState == 4) {
                    videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                    videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_rejected_busy_pstn));
                    videoViewHolder.headerOnAdding.stopAndGone();
                } else {
                    videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                    videoViewHolder.headerStatusText.setText("");
                    videoViewHolder.headerOnAdding.start();
                }
                cancelMemberTimer(confMember);
                break;
            case 0:
            case 100:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_offline));
                videoViewHolder.headerOnAdding.stopAndGone();
                break;
            case 6:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_leaved));
                videoViewHolder.headerOnAdding.stopAndGone();
                break;
            case 3:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                String statusText;
                // The text for call state 3 is picked from the invite status: 4 and 13 share the
                // timeout text, 2 uses the busy text, and anything else uses the generic rejected
                // text. The code is logged with the chosen text.
                switch (confMember.getInviteStatus()) {
                    case 4:
                    case 13:
                        statusText = context.getString(R.string.multi_conf_header_status_rejected_timeout);
                        break;
                    case 2:
                        statusText = context.getString(R.string.multi_conf_header_status_rejected_busy_pstn);
                        break;
                    default:
                        statusText = context.getString(R.string.multi_conf_header_status_rejected);
                }
                VoipFacade.logCallNotice(LOG_TAG, "reject reason:" + confMember.getInviteStatus() + statusText);

                videoViewHolder.headerStatusText.setText(statusText);
                videoViewHolder.headerOnAdding.stopAndGone();
                break;
            case 1000:
            case 10001:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_rejected_timeout));
                videoViewHolder.headerOnAdding.stopAndGone();
                break;
            case 101:
                videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                setViewVisibility(surfaceView, View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                videoViewHolder.headerStatusText.setText(context.getString(R.string.multi_conf_header_status_booking_waiting));
                videoViewHolder.headerOnAdding.stopAndGone();
                break;
            default:
                setViewVisibility(surfaceView, View.VISIBLE);
                break;
        }
        updateSpeakingIcon(videoViewHolder, confMember);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
           if (holder instanceof VideoViewHolder) {
               VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
               VideoBean videoBean = getVideoBean(position);
               ConferenceMember confMember = videoBean.member;
               if (confMember.locked && confMember.defaultFlag) {
                   videoViewHolder.sharePauseMask.setVisibility(View.VISIBLE);
               } else {
                   videoViewHolder.sharePauseMask.setVisibility(View.GONE);
               }
               videoViewHolder.kuShareIcon.setVisibility(confMember.speaking ? View.VISIBLE : View.GONE);
               View surfaceView = videoBean.surfaceView;
               final int callState = confMember.getCallState();
               // Unlike updateItemStatus, this path does not let a moderator's mute mode bring the
               // header back. When the surface is shown, it is attached only if the container has
               // no child, so a playing surface is not detached and reattached.
               if (callState == 4) {
                   if (confMember.isWaitingToJoin() || (callType == Call.CallType.DOUBLE && surfaceView == null)) {
                       videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                       if (confMember.flagU && !confMember.isModerator()) {
                           playWave(videoViewHolder.waveAnimation);
                       } else {
                           pauseWave(videoViewHolder.waveAnimation);
                       }
                   } else {
                       if ((surfaceView == null) || (confMember.isMuteModeOn() && !confMember.locked && !confMember.moderator)) {
                           // 没有视频流
                           videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                           if (confMember.flagU && !confMember.isModerator()) {
                               playWave(videoViewHolder.waveAnimation);
                           } else {
                               pauseWave(videoViewHolder.waveAnimation);
                           }
                       } else {
                           videoViewHolder.headerLayout.setVisibility(View.GONE);
                           if (videoViewHolder.videoContainer.getChildCount() == 0) {
                               attachVideoView(surfaceView, videoViewHolder.videoContainer, videoBean);
                           }
                       }
                   }
               } else {
                   videoViewHolder.headerLayout.setVisibility(View.VISIBLE);
                   pauseWave(videoViewHolder.waveAnimation);
               }
               if (confMember.locked) {
                   videoViewHolder.muteIcon.setVisibility(View.GONE);
               } else if (confMember.isModerator()) {
                   videoViewHolder.muteIcon.setVisibility(View.VISIBLE);
               } else {
                   videoViewHolder.muteIcon.setVisibility(View.GONE);
               }
               // The active indicator is updated only in MULTI calls; in other call types it keeps
               // whatever a full bind set.
               if (callType == Call.CallType.MULTI) {
                   if (confMember.active) {
                       videoViewHolder.activeView.setVisibility(View.VISIBLE);
                   } else {
                       videoViewHolder.activeView.setVisibility(View.GONE);
                   }
               }
               logNoVideoStream(videoBean, confMember, surfaceView);
               bindName(videoViewHolder, confMember);
               updateSpeakingIcon(videoViewHolder, confMember);

               // A new detector and touch listener are made on every bind, so taps always act on
               // the member of the bean now at this position, not on one left over from a recycled
               // use.
               GestureDetector gestureDetector = new GestureDetector(context, new VideoGestureListener(confMember));
               videoViewHolder.root.setOnTouchListener((v, event) -> handleTouch(gestureDetector, v, event));
           } else {
               VoipFacade.logCallNotice(LOG_TAG, "onBindViewHolder dif util 复用" + holder);
           }

        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Full bind. It fixes size and margins, positions the header, attaches or clears the video,
     * then applies masks, avatars, name and status. Two-party calls return before the touch
     * listener, the active indicator and bindStatus are set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
            // Recycled holders may still carry an older size, so the layout params are rewritten
            // whenever the measured size differs from the current one.
            if (videoViewHolder.itemView.getWidth() != itemWidth || videoViewHolder.itemView.getHeight() != itemHeight) {
                videoViewHolder.itemView.getLayoutParams().width = itemWidth;
                videoViewHolder.itemView.getLayoutParams().height = itemHeight;
            }
            // Live tiles get 2.5dp above and below. Conference tiles get top and bottom margins in
            // landscape and left and right margins in portrait, so the gaps run along the list's
            // scroll axis.
            ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) videoViewHolder.itemView.getLayoutParams();
            if (adapterType == TYPE_LIVE) {
                marginLayoutParams.topMargin = Utils.dpToPx(2.5f);
                marginLayoutParams.bottomMargin = Utils.dpToPx(2.5f);
                marginLayoutParams.leftMargin = Utils.dpToPx(0f);
                marginLayoutParams.rightMargin = Utils.dpToPx(0f);
                videoViewHolder.nameText.setPadding(Utils.dpToPx(2), Utils.dpToPx(9), Utils.dpToPx(2), 0);
            } else {
                // 间距处理
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    marginLayoutParams.topMargin = Utils.dpToPx(LANDSCAPE_MARGIN_TB);
                    marginLayoutParams.bottomMargin = Utils.dpToPx(LANDSCAPE_MARGIN_TB);
                    marginLayoutParams.leftMargin = Utils.dpToPx(0f);
                    marginLayoutParams.rightMargin = Utils.dpToPx(0f);
                } else {
                    marginLayoutParams.topMargin = Utils.dpToPx(0);
                    marginLayoutParams.bottomMargin = Utils.dpToPx(0);
                    marginLayoutParams.leftMargin = Utils.dpToPx(PORTRAIT_MARGIN_LR);
                    marginLayoutParams.rightMargin = Utils.dpToPx(PORTRAIT_MARGIN_LR);
                }
            }
            VideoBean videoBean = getVideoBean(position);
            ConferenceMember confMember = videoBean.member;

            // The header is pushed down from the top: 8dp by default, 25dp for a portrait
            // two-party tile, and 15dp for a square multi-party tile. For a local sharer the
            // offset goes to the header background and the share mask instead of the header
            // wrapper.
            if (callType == Call.CallType.DOUBLE) {
                videoViewHolder.headerOnAdding.setVisibility(View.GONE);
                videoViewHolder.headerStatusCover.setVisibility(View.GONE);
                // 下移
                int padding = Utils.dpToPx(8);
                if (itemWidth < itemHeight) {
                    padding = Utils.dpToPx(25);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewHolder.headerWrapper.getLayoutParams();
                if (confMember.isLocalUser() && confMember.locked) {
                    layoutParams = (FrameLayout.LayoutParams) videoViewHolder.headerBackground.getLayoutParams();
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) videoViewHolder.screenShareMask.getLayoutParams();
                    layoutParams1.topMargin = padding;
                }
                layoutParams.topMargin = padding;
            } else {
                videoViewHolder.nameText.setVisibility(View.VISIBLE);
                videoViewHolder.headerAvatar.setVisibility(View.VISIBLE);
                videoViewHolder.headerStatusCover.setVisibility(View.VISIBLE);
                int padding = Utils.dpToPx(8);
                if (itemWidth == itemHeight) {
                    padding = Utils.dpToPx(15);
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoViewHolder.headerWrapper.getLayoutParams();
                if (confMember.isLocalUser() && confMember.locked) {
                    layoutParams = (FrameLayout.LayoutParams) videoViewHolder.headerBackground.getLayoutParams();
                    FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) videoViewHolder.screenShareMask.getLayoutParams();
                    layoutParams1.topMargin = padding;
                }
                layoutParams.topMargin = padding;
            }
            VoipFacade.logCallNotice(LOG_TAG, "开始渲染" + confMember.imid);
            // The signed-in user's own member is forced to call state 4 before any status logic
            // runs, so their tile always takes the in-call branches below.
            if (confMember.imid == AccountManager2.getInstance().getUserIdValue()) {
                // 自己
                confMember.setCallState(4);
            }
            View surfaceView = videoBean.surfaceView;
            final ConstraintLayout.LayoutParams frameParams = (ConstraintLayout.LayoutParams)videoViewHolder.videoContainer.getLayoutParams();

            frameParams.width = itemWidth;
            frameParams.height = itemHeight;

            // The video is attached for the local member when not speaking or sharing, even before
            // a frame size is known; for anyone else it needs a surface and a positive width and
            // height. Otherwise the container is emptied so no surface from a recycled use stays
            // behind.
            if ((videoBean.isLocal() && !confMember.speaking && !confMember.locked) || (surfaceView != null && videoBean.width > 0 && videoBean.height > 0)) {
                attachVideoView(surfaceView, videoViewHolder.videoContainer, videoBean);
            } else {
                videoViewHolder.videoContainer.removeAllViews();
                VoipFacade.logCallNotice(LOG_TAG, confMember.linkId + "没有视频" + "  uid:" + confMember.imid);
            }
            logNoVideoStream(videoBean, confMember, surfaceView);

            if (confMember.locked && confMember.defaultFlag) {
                videoViewHolder.sharePauseMask.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.sharePauseMask.setVisibility(View.GONE);
            }
            videoViewHolder.kuShareIcon.setVisibility(confMember.speaking ? View.VISIBLE : View.GONE);
            loadAvatar(videoViewHolder.headerAvatar, confMember);
            loadAvatar(videoViewHolder.headerBackground, confMember);
            if (confMember.isLocalUser() && confMember.locked) {
                videoViewHolder.screenShareMask.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.screenShareMask.setVisibility(View.GONE);
            }
            bindName(videoViewHolder, confMember);
            // updateItemStatus runs before the early return, so two-party tiles still get header
            // and wave state even though bindStatus is skipped for them.
            updateItemStatus(videoViewHolder, videoBean);
            // 双人电话直接跳过
            if (callType == Call.CallType.DOUBLE) {
                return;
            }

            GestureDetector gestureDetector = new GestureDetector(context, new VideoGestureListener(confMember));
            videoViewHolder.root.setOnTouchListener((v, event) -> handleItemTouch(gestureDetector, v, event));
            if (confMember.active) {
                videoViewHolder.activeView.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.activeView.setVisibility(View.GONE);
            }

            bindStatus(videoViewHolder, confMember, surfaceView);
        } else {
            VoipFacade.logCallNotice(LOG_TAG, "onBindViewHolder" + holder);
        }
    }

    /**
     * Sizes the surface view inside the tile and returns the size used as {width, height}. It
     * returns {0, 0} and changes nothing while the frame size is unknown. A VideoRenderer fills
     * the tile and relies on its scaling type; other views are scaled to keep the video's aspect
     * ratio.
     */
    public final int[] layoutVideo(FrameLayout flVideoContainer, VideoBean videoBean) {
        int videoWidth = videoBean.width;
        int videoHeight = videoBean.height;
        if (videoWidth == 0 || videoHeight == 0) {
            return new int[] {0, 0};
        }
        int width = 0;
        int height = 0;
        if (videoBean.surfaceView instanceof VideoRenderer) {
            VideoRenderer videoRenderer = (VideoRenderer)videoBean.surfaceView;
            // Local video always fills the tile. Remote video fills only when its orientation
            // matches the tile's, otherwise it is shown with black borders. A landscape 640x480
            // stream in a 240x320 tile therefore gets borders.
            if (videoBean.isLocal()) {
                videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            } else {
                if (itemWidth <= itemHeight) {
                    videoRenderer.setScalingType(videoWidth < videoHeight ?
                            RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
                } else {
                    videoRenderer.setScalingType(videoWidth > videoHeight ?
                            RendererCommon.ScalingType.SCALE_ASPECT_FILL : RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
                }
            }
            width = itemWidth;
            height = itemHeight;
            // For a moderator the renderer view fills the container instead of taking the item
            // size.
            if (videoBean.member.moderator) {
                // 主持人自适应
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            flVideoContainer.setBackgroundResource(R.color.D_4);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(width, height);
            flParams.gravity = Gravity.CENTER;
            videoRenderer.getRenderView().setLayoutParams(flParams);
        } else {
            // Portrait tiles fit the video to the tile width. For 240x320 and a 640x480 stream,
            // height = 480*240/640 = 180, and the view is centred with bands above and below.
            // Integer division drops any fraction.
            if (itemWidth < itemHeight) {
                // 竖屏模式
                width = itemWidth;
                height = videoHeight * width / videoWidth;
            } else if (itemWidth == itemHeight) {
                // 中间模式
                if (videoHeight > videoWidth) {
                    // 竖屏
                    width = itemWidth;
                    height = videoHeight * width / videoWidth;
                } else {
                    // 横屏
                    height = itemHeight;
                    width = videoWidth * height / videoHeight;
                }
            } else {
                if (videoWidth > videoHeight) {
                    // 横屏
                    width = itemWidth;
                    height = videoHeight * width / videoWidth;
                } else {
                    height = itemHeight;
                    width = videoWidth * height / videoHeight;
                }

            }
            flVideoContainer.setBackgroundResource(R.color.D_4);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(width, height);
            flParams.gravity = Gravity.CENTER;
            videoBean.surfaceView.setLayoutParams(flParams);
        }
        return new int[] {width, height};
    }

    /**
     * Skips a null view. When the view's parent is a FrameLayout, the parent gets the same
     * visibility, so hiding a surface also hides its container.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (view.getParent() instanceof FrameLayout) {
            ((FrameLayout) view.getParent()).setVisibility(visibility);
        }
    }

    /**
     * Changes the size only when it differs, then rebinds every tile in full because each tile's
     * size and header offsets are set in onBindViewHolder.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItemSizes(int itemWidth, int itemHeight) {
        if(this.itemWidth != itemWidth || this.itemHeight != itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
                notifyDataSetChanged();
                VoipFacade.logCallNotice(LOG_TAG, "notifyDataSetChanged itemWidth：" + itemWidth + "itemHeight：" + itemHeight);
        }
    }

    /**
     * 系统电话图标是否显示
     */
    public final void updateSpeakingIcon(VideoViewHolder videoViewHolder, ConferenceMember member) {
        // Shows or hides the system-call icon from the member's isInSystemCall state.
        videoViewHolder.systemCallIcon.setVisibility(member.isInSystemCall() ? View.VISIBLE : View.GONE);
    }

    /**
     * Declares host callbacks for the layout mode and for changes to item size, call type and
     * screen orientation; nothing in this adapter calls it.
     */
    public interface ItemEventListener {
        int getLayoutMode();
        void onItemSizeChanged(int width, int height);
        void onCallTypeChanged(Call.CallType callType);
        void onScreenOrientationChanged(int screenOrientation);
    }
}
