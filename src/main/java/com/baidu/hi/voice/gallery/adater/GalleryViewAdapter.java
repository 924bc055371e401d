/*
 * Drives a grid of conference member tiles in a RecyclerView, each showing a live video view or an
 * avatar with status text, badges and a talking wave. The bean list is diffed off the main thread
 * by an AsyncListDiffer, and binding has two paths. A full bind sizes the cell, attaches the
 * member's video and rebuilds the gesture handling. A payload bind only refreshes the video
 * layout, visibility and badges, and retargets the existing gesture listener. The cell size is
 * computed at the start of every bind into the adapter-wide itemWidth and itemHeight fields, and
 * the video sizing methods read those fields afterwards.
 */
package com.baidu.hi.voice.gallery.adater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.VideoBeanItemCallback;
import com.baidu.hi.voice.widget.FrameAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.gallery.GalleryViewPresenter;

import meeting2.VideoMemberManageLogic;

import app.messaging.MemberAvatar;
import app.messaging.VoipFacade;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceUtils;

import java.util.ArrayList;
import java.util.List;

import app.render.VideoRenderer;

import app.meeting.state2.VideoBean;

import account2.AccountManager2;

import org.webrtc.video.gles.RendererCommon;
import org.webrtc.videoengine.VideoCaptureAndroid;

/**
 * description: 视频宫格布局适配器
 */
public class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.GridViewHolder> {

    /**
     * Log tag passed with every call to VoipFacade.logCallNotice in this adapter and in
     * TouchGestureListener.
     */
    public static final String TAG = "GridPatternAdapter";

    /**
     * Cell size in pixels after any landscape swap, shared by all holders. initItemLayoutParams
     * overwrites it on every bind, so it always holds the size of the most recently bound cell,
     * and computeVideoSize depends on it.
     */
    public int itemWidth = 0;
    public int itemHeight = 0;
    /**
     * Holds the current list; getItemCount, getVideoBean and getVideoBeans all read
     * differ.getCurrentList(), so they change only after a submitted list has been diffed and
     * dispatched.
     */
    public final AsyncListDiffer<VideoBean> differ;

    /**
     * 构造函数
     */
    public GalleryViewAdapter() {
        // The callback changes its parent's behaviour only in single-page mode; otherwise every
        // decision is left to VideoBeanItemCallback.
        VideoBeanItemCallback diffCallback = new VideoBeanItemCallback() {
            // Reporting that contents always differ in single-page mode makes the differ send a
            // change notification for every item it matches, so each visible tile is rebound on
            // every submit.
            @Override
            public boolean areContentsTheSame(@NonNull VideoBean oldItem, @NonNull VideoBean newItem) {
                // 单页时总是刷新
                if (GalleryViewPresenter.getInstance().isSinglePage()) {
                    return false;
                }
                return super.areContentsTheSame(oldItem, newItem);
            }

            // A non-null payload sends those change notifications to the three-argument
            // onBindViewHolder, which takes the partial refresh path instead of a full rebind.
            @Nullable
            @Override
            public Object getChangePayload(@NonNull VideoBean oldItem, @NonNull VideoBean newItem) {
                // 单页时以布局变更作为局部刷新标记
                if (GalleryViewPresenter.getInstance().isSinglePage()) {
                    return "layoutChange";
                }
                return super.getChangePayload(oldItem, newItem);
            }
        };
        // Passing this adapter lets the differ post the computed insert, remove, move and change
        // notifications straight to it on the main thread.
        differ = new AsyncListDiffer<>(this, diffCallback);
    }

    /**
     * Full bind of one tile, called after initItemLayoutParams so that the cell size is ready
     * before any video layout. It returns early only when the list element itself is null; a
     * position out of range throws from List.get inside getVideoBean.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindItem(GridViewHolder holder, int position) {
        final VideoBean memberViewBean = getVideoBean(position);
        if (memberViewBean == null) {
            return;
        }
        final ConferenceMember member = memberViewBean.member;
        // member.imid is compared against the account user id below; a match marks the local
        // participant.
        VoipFacade.logCallNotice(TAG, "开始渲染" + member.imid);
        // 如果是自己，固定显示接通态
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            // Mutates the shared ConferenceMember, so later reads of the call state, such as the
            // one in updateStatusHeader, see 4 for the local user whatever the server state was.
            member.setCallState(4);
        }
        // 标记是否主持者/发起人
        updateInviterTag(holder, member);
        // 标记静音状态
        holder.ivMute.setVisibility(member.isMuteModeOn() ? View.VISIBLE : View.GONE);
        // 标记是否当前正在讲话的人
        holder.vActive.setVisibility(
                GalleryViewPresenter.getInstance().isCurrentCall(member.imid) ? View.VISIBLE : View.GONE);
        // A fresh detector and listener are built on each full bind. The listener is stored as the
        // view tag so that a later payload bind can swap its member without rebuilding the
        // detector.
        TouchGestureListener listener = new TouchGestureListener(member);
        GestureDetector gesture = new GestureDetector(holder.itemView.getContext(), listener);
        holder.itemView.setTag(listener);
        holder.itemView.setOnTouchListener((view, motionEvent) ->
                dispatchTouch(gesture, view, motionEvent));
        // The long-click listener captures this member directly, unlike the gesture listener, so a
        // payload bind does not retarget it.
        holder.itemView.setOnLongClickListener(view -> onMemberLongClick(member, view));
        // 绑定视图
        View videoView = memberViewBean.surfaceView;
        // 本地画面未在讲话且未锁定，或者尺寸信息有效的时候，则显示画面
        if (videoView != null && ((memberViewBean.isLocal() && !member.speaking && !member.locked)
                || (memberViewBean.width > 0 && memberViewBean.height > 0))) {
            // Video is attached for the local preview when the member is neither speaking nor
            // locked, even before a frame size is known. For any other bean it is attached only
            // once both dimensions are positive.
            attachVideoView(videoView, holder.videoContainer, memberViewBean);
        } else {
            // 说明此时没有View
            holder.videoContainer.removeAllViews();
            VoipFacade.logCallNotice(TAG, member.linkId + "没有视频");
        }
        // 绑定header
        loadHeaderAvatar(holder.header, member);
        // 绑定成员名称
        updateName(holder, member);
        // 修改头像视图显示/隐藏状态
        updateHeaderVisibility(holder, memberViewBean);
        // 更新头像上的绑定状态
        updateStatusHeader(holder, member, videoView);
    }

    /**
     * 更新头像上的绑定状态
     * @param holder 对应的视图
     * @param member 成员实例
     * @param videoView 视频画面视图
     */
    public final void updateStatusHeader(GridViewHolder holder, ConferenceMember member, View videoView) {
        // Decides header visibility, status cover, status text and the adding animation from the
        // call state. Because bindItem calls it after updateHeaderVisibility, its choice for
        // flHeader is the one that stays on screen.
        Context ctx = holder.itemView.getContext();
        // Every listed state except 4 shows the avatar, hides the video and its container, and
        // shows the cover with a text. State 4 hides the cover and shows the video. The default
        // branch only makes the video visible and leaves the header views as earlier calls set
        // them.
        switch (member.getCallState()) {
            case 1:
                holder.flHeader.setVisibility(View.VISIBLE);
                // 未接通时隐藏视频画面
                setViewVisibility(videoView, View.GONE);
                // Inside state 1, roles 1 and 2 show the offline text and role 4 shows the busy
                // text. Any other role shows an empty text and runs the looping adding animation,
                // which is the only place that starts it.
                switch (member.getRole()) {
                    case 1:
                    case 2:
                        // 离线对象
                        holder.headerStatusCover.setVisibility(View.VISIBLE);
                        holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_offline));
                        holder.headerOnAdding.stopAndGone();
                        break;
                    case 4:
                        // 忙/PSTN
                        holder.headerStatusCover.setVisibility(View.VISIBLE);
                        holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_rejected_busy_pstn));
                        holder.headerOnAdding.stopAndGone();
                        break;
                    default:
                        // 正在添加
                        holder.headerStatusCover.setVisibility(View.VISIBLE);
                        holder.headerStatusText.setText("");
                        // start() is reached only here; every other branch calls stopAndGone, so
                        // the animation cannot survive a rebind into another state.
                        holder.headerOnAdding.start();
                        break;
                }
                break;
            case 3:
                holder.flHeader.setVisibility(View.VISIBLE);
                // 被拒绝时隐藏视频画面
                setViewVisibility(videoView, View.GONE);
                holder.headerStatusCover.setVisibility(View.VISIBLE);
                String text;
                // Invite status 2 maps to the busy text, 4 and 13 map to the timeout text, and any
                // other value, including 0, maps to the generic rejected text.
                switch (member.getInviteStatus()) {
                    case 2:
                        // 忙/PSTN
                        text = ctx.getString(R.string.multi_conf_header_status_rejected_busy_pstn);
                        break;
                    case 4:
                    case 13:
                        // 超时
                        text = ctx.getString(R.string.multi_conf_header_status_rejected_timeout);
                        break;
                    default:
                        // 拒绝
                        text = ctx.getString(R.string.multi_conf_header_status_rejected);
                        break;
                }
                VoipFacade.logCallNotice(TAG, "reject reason:" + member.getInviteStatus() + text);
                holder.headerStatusText.setText(text);
                holder.headerOnAdding.stopAndGone();
                break;
            case 0:
            case 100:
                // 离线成员
                holder.flHeader.setVisibility(View.VISIBLE);
                // 离线成员的视频画面需要隐藏
                setViewVisibility(videoView, View.GONE);
                holder.headerStatusCover.setVisibility(View.VISIBLE);
                holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_offline));
                holder.headerOnAdding.stopAndGone();
                break;
            // The header is hidden either when there is an open video view or when the member is
            // locked. This differs slightly from updateHeaderVisibility, which requires a non-null
            // video view in both cases, and this rule wins because it runs last.
            case 4:
                // 已加入：有视频画面或锁定时隐藏头像
                if ((videoView != null && !member.isVideoClosed()) || member.locked) {
                    holder.flHeader.setVisibility(View.GONE);
                } else {
                    holder.flHeader.setVisibility(View.VISIBLE);
                }
                // 已加入的成员的视频画面需要显示
                setViewVisibility(videoView, View.VISIBLE);
                holder.headerStatusText.setText("");
                holder.headerStatusCover.setVisibility(View.GONE);
                holder.headerOnAdding.stopAndGone();
                break;
            case 6:
                // 已离开成员
                holder.flHeader.setVisibility(View.VISIBLE);
                // 已离开成员的视频画面需要隐藏
                setViewVisibility(videoView, View.GONE);
                holder.headerStatusCover.setVisibility(View.VISIBLE);
                holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_leaved));
                holder.headerOnAdding.stopAndGone();
                break;
            case 1000:
            case 10001:
                // 呼叫超时的成员
                holder.flHeader.setVisibility(View.VISIBLE);
                setViewVisibility(videoView, View.GONE);
                holder.headerStatusCover.setVisibility(View.VISIBLE);
                holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_rejected_timeout));
                holder.headerOnAdding.stopAndGone();
                break;
            case 101:
                // 预约成员等待呼叫
                holder.flHeader.setVisibility(View.VISIBLE);
                setViewVisibility(videoView, View.GONE);
                holder.headerStatusCover.setVisibility(View.VISIBLE);
                holder.headerStatusText.setText(ctx.getString(R.string.multi_conf_header_status_booking_waiting));
                holder.headerOnAdding.stopAndGone();
                break;
            // setViewVisibility ignores a null view, so the default branch changes nothing when
            // the member has no video.
            default:
                // 默认状态
                setViewVisibility(videoView, View.VISIBLE);
                break;
        }
        // 系统通话状态
        holder.rlOnSystemCall.setVisibility(member.isInSystemCall() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新成员名称
     * @param holder 视图持有者
     * @param member 成员实例
     */
    public final void updateName(GridViewHolder holder, ConferenceMember member) {
        // 标注本人
        if (member.imid == AccountManager2.getInstance().getUserIdValue()) {
            // 成员名加“(我)”标记
            String memberName = member.getDisplayName();
            // The tag is appended with "%s%s", so the result is the display name followed directly
            // by the localized tag, with no separator unless the resource contains one.
            String me = holder.itemView.getContext().getString(R.string.multi_conf_me_tag);
            holder.name.setText(String.format("%s%s", memberName, me));
        }
        else {
            holder.name.setText(
                    member.isActiveCall() ?
                            member.getDisplayName() + holder.name.getContext().getString(R.string.video_gallery_calling) :
                            member.getDisplayName());
        }
    }

    /**
     * 显示同步头像和视图状态
     * @param viewHolder 视图持有者
     * @param videoBean 视频数据
     */
    public final void updateHeaderVisibility(GridViewHolder viewHolder, VideoBean videoBean) {
        // Header and wave state used by the full bind; the payload path in onBindViewHolder
        // repeats this same logic inline and also attaches or re-lays the video.
        final ConferenceMember member = videoBean.member;
        final View videoView = videoBean.surfaceView;
        // Only call state 4 can hide the avatar. Any other state shows it and stops the wave.
        switch (member.getCallState()) {
            case 4:
                // A member waiting to join keeps the avatar even when a video view exists, and the
                // wave follows voice activity and mute.
                if (member.isWaitingToJoin()) {
                    // 显示头像
                    viewHolder.flHeader.setVisibility(View.VISIBLE);
                    // 有声音且未静音时播放波纹动画
                    if(member.voiceActive && !member.isMuteModeOn()) {
                        scheduleStartWave(viewHolder.speakerView);
                    } else {
                        scheduleStopWave(viewHolder.speakerView);
                    }
                }
                else if (videoView != null && (!member.isVideoClosed() || member.locked)) {
                    // 显示视频，隐藏头像
                    viewHolder.flHeader.setVisibility(View.GONE);
                }
                else {
                    // 显示头像
                    viewHolder.flHeader.setVisibility(View.VISIBLE);
                    // 有声音且未静音时播放波纹动画
                    if(member.voiceActive && !member.isMuteModeOn()) {
                        scheduleStartWave(viewHolder.speakerView);
                    } else {
                        scheduleStopWave(viewHolder.speakerView);
                    }
                }
                break;
            default:
                viewHolder.flHeader.setVisibility(View.VISIBLE);
                scheduleStopWave(viewHolder.speakerView);
                break;
        }
    }

    /**
     * 标记会议主持人或者发起人
     * @param holder 绑定的视图
     * @param member 成员
     */
    public final void updateInviterTag(GridViewHolder holder,
                                                  ConferenceMember member) {
        // 获取当前通话
        Call clazz = InCallPresenter.getInstance().getCall();
        // 当前成员是否是发起人
        boolean isInviter = clazz != null
                && member.imid == clazz.getFocusUid()
                && (member.getCallState() == 4
                || member.getCallState() == 1);
        // 请确认是否是发起人
        if (isInviter) {
            // The inviter badge takes precedence over the presenter badge. A null current call, or
            // a focus member in a state other than 4 or 1, falls through to the presenter check.
            holder.tagInviter.setImageResource(R.drawable.video_inviter3);
            holder.tagInviter.setVisibility(View.VISIBLE);
        }
        // 如果是主持人，显示主持人标记
        else if (member.presenter) {
            holder.tagInviter.setImageResource(R.drawable.co_admin);
            holder.tagInviter.setVisibility(View.VISIBLE);
        }
        else {
            holder.tagInviter.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化item大小
     * @param vholder 视图持有者
     * @param position 位置
     */
    public void initItemLayoutParams(GridViewHolder vholder, int position) {
        // The cell size depends only on the total item count, so every cell in one layout pass
        // gets the same size. The position only chooses the horizontal constraints below.
        int count = getItemCount();
        ConstraintLayout.LayoutParams layoutParams
                = (ConstraintLayout.LayoutParams) vholder.itemRoot.getLayoutParams();
        int width = GalleryViewPresenter.getInstance()
                .getItemWidth(count);
        int height = GalleryViewPresenter.getInstance()
                .getItemLongSide(count);
        // The presenter reports its own orientation, where 2 is treated as landscape. In landscape
        // the short and long sides are swapped: if getItemWidth gives 360 and getItemLongSide
        // gives 480, the cell becomes 480 wide and 240... rather 360 tall, and itemWidth and
        // itemHeight are stored as 480 and 360.
        boolean isLandscape = 2 == GalleryViewPresenter.getInstance()
                .getOrientation();
        if (isLandscape) {
            layoutParams.height = width;
            layoutParams.width = height;
            this.itemWidth = height;
            this.itemHeight = width;
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
            this.itemWidth = width;
            this.itemHeight = height;
        }
        VoipFacade.logCallNotice(TAG, "itemWidth:" + itemWidth + " itemHeight:" + itemHeight);
        // The last tile of 3 or 7 is constrained on both sides to grid_item, which
        // ConstraintLayout centres between them. This is the same pair of constraints as the final
        // else branch.
        if ((count == 3 && position == 2) || (count == 7 && position == 6)) {
            layoutParams.startToStart = R.ViewIds.grid_item;
            layoutParams.endToEnd = R.ViewIds.grid_item;
        } else if ((count == 5 && position == 3) || (count == 8 && position == 6)) {
            // For 5 tiles at position 3, or 8 at position 6, only the end constraint is kept, so
            // the cell is pinned to grid_item's end edge.
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToEnd = R.ViewIds.grid_item;
        } else if ((count == 5 && position == 4) || (count == 8 && position == 7)) {
            // For 5 tiles at position 4, or 8 at position 7, only the start constraint is kept, so
            // the cell is pinned to grid_item's start edge.
            layoutParams.startToStart = R.ViewIds.grid_item;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        } else {
            layoutParams.startToStart = R.ViewIds.grid_item;
            layoutParams.endToEnd = R.ViewIds.grid_item;
        }
        vholder.itemRoot.setLayoutParams(layoutParams);
    }

    /**
     * 获取视频展示区域的大小
     */
    public final int[] computeVideoSize(FrameLayout frameLayout, VideoBean entity) {
        // Returns {width, height} for the video view, fitted inside the current itemWidth by
        // itemHeight without changing the frame's aspect ratio. It returns {0, 0} for a null bean,
        // a null container or an unknown frame size, which also keeps the divisions below from
        // dividing by zero.
        if (entity == null || frameLayout == null) {
            return new int[]{0, 0};
        }
        int oWidth = entity.width;
        int oHeight = entity.height;
        if (oWidth == 0 || oHeight == 0) {
            return new int[]{0, 0};
        }
        int vWidth = 0;
        int vHeight = 0;
        Context context = frameLayout.getContext();

        // 锁定状态按宽度适配
        if (entity.member.locked) {
            // A locked member fits to the cell width first and falls back to fitting the height
            // when the scaled height overflows. For a 1280x720 frame in a 360x480 cell this gives
            // 360 by 202, since the integer division truncates 202.5.
            vWidth = itemWidth;
            vHeight = itemWidth * oHeight / oWidth;
            if (vHeight > itemHeight) {
                vHeight = itemHeight;
                vWidth = itemHeight * oWidth / oHeight;
            }
            return new int[]{vWidth, vHeight};
        }
        // 本人的信息渲染
        if (entity.isLocal()) {
            // 横竖屏判断
            boolean isPortrait = 1 == context.getResources()
                    .getConfiguration().orientation;
            // 按屏幕方向换算画面宽高
            int bigWidth = isPortrait ? oHeight : oWidth;
            int bigHeight = isPortrait ? oWidth : oHeight;
            // 判断画面是否为横向
            if (bigWidth > bigHeight) {
                // The local frame's sides are swapped in portrait (Configuration orientation 1). A
                // 1280x720 capture becomes 720 wide and 1280 tall, goes to the else branch, and in
                // a 360x480 cell gets height 480 and width 480*720/1280 = 270, which fits.
                vWidth = itemWidth;
                vHeight = itemWidth * bigHeight / bigWidth;
                if (vHeight > itemHeight) {
                    vWidth = bigWidth * itemHeight / bigHeight;
                    vHeight = itemHeight;
                }
            } else {
                vHeight = itemHeight;
                vWidth = itemHeight * bigWidth / bigHeight;
                if (vWidth > itemWidth) {
                    vWidth = itemWidth;
                    vHeight = bigHeight * itemWidth / bigWidth;
                }
            }
        }
        else {
            //按照展示大小来布局的
            if (oWidth >= oHeight) {
                // A remote frame fits on its long side and is clamped on the other. A 720x1280
                // portrait frame in a 360x480 cell takes the else branch: height 480, width 270.
                vWidth = itemWidth;
                vHeight = itemWidth * oHeight / oWidth;
                if (vHeight > itemHeight) {
                    vWidth = oWidth * itemHeight / oHeight;
                    vHeight = itemHeight;
                }
            } else {
                vHeight = itemHeight;
                vWidth = itemHeight * oWidth / oHeight;
                if (vWidth > itemWidth) {
                    vWidth = itemWidth;
                    vHeight = oHeight * itemWidth / oWidth;
                }
            }
        }
        // The result is never larger than the cell on either side, and each division truncates
        // toward zero.
        return new int[]{vWidth, vHeight};
    }

    /**
     * 布局视频View
     */
    public final void layoutVideoView(FrameLayout frameLayout, VideoBean item) {
        // A local bean with no size yet takes the camera capture dimensions. The values are
        // written back into the bean, so later binds and computeVideoSize see them too.
        if(item.isLocal() && item.width == 0)
        {
            item.width = VideoCaptureAndroid.localWidth;
            item.height = VideoCaptureAndroid.locallHeight;
        }
        int width = item.width;
        int height = item.height;
        if (width == 0 || height == 0) {
            return;
        }
        // Frame size is known to be non-zero here, so the returned size is the fitted one unless
        // the container is null.
        int[] ret = computeVideoSize(frameLayout, item);
        View surfaceView = item.surfaceView;
        // 自渲染视图
        if (surfaceView instanceof VideoRenderer) {
            VideoRenderer renderer = (VideoRenderer) surfaceView;
            //自己：铺满
            if(item.isLocal()) {
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            }
            //画面方向与格子方向一致时铺满，否则补黑边
            else {
                // For a remote renderer, a portrait cell (width not greater than height) fills
                // when the frame is portrait and shows black borders otherwise. A landscape cell
                // does the reverse. For example, a 1280x720 frame in a 360x480 cell gets borders,
                // and a 720x1280 frame fills.
                if (itemWidth <= itemHeight)
                    renderer.setScalingType(width < height
                            ? RendererCommon.ScalingType.SCALE_ASPECT_FILL
                            : RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
                else
                    renderer.setScalingType(width > height
                            ? RendererCommon.ScalingType.SCALE_ASPECT_FILL
                            : RendererCommon.ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS);
            }
            // The renderer's own render view gets the fitted size, centred in the container; a
            // plain view receives the same parameters directly.
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(ret[0], ret[1]);
            layoutParams.gravity = Gravity.CENTER;
            renderer.getRenderView().setLayoutParams(layoutParams);
        }
        else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ret[0], ret[1]);
            layoutParams.gravity = Gravity.CENTER;
            item.surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 把视频布局添加到frameLayout对象下面
     * @param videoView 视频对象
     * @param frameLayout 父布局
     * @param data 视频数据
     */
    public final void attachVideoView(View videoView, FrameLayout frameLayout, VideoBean data) {
        // The video view is moved out of any other container first, since a view can have only one
        // parent. The cast assumes that parent is a FrameLayout.
        ViewParent parent = videoView.getParent();
        if (parent != null && parent != frameLayout) {
            ((FrameLayout) parent).removeView(videoView);
        }
        // SurfaceViews are raised in Z order so their surface draws over the window, and so that
        // media overlays stack on top of other surfaces.
        if (videoView instanceof SurfaceView) {
            SurfaceView videoSurface = (SurfaceView) videoView;
            videoSurface.setZOrderOnTop(true);
            videoSurface.setZOrderMediaOverlay(true);
        }
        // 布局视频
        layoutVideoView(frameLayout, data);
        VoipFacade.logCallNotice(TAG, data.member.linkId + "加入视图");
        // 视图尚未添加到该容器
        if (parent != frameLayout) {
            // Clearing the container before adding drops any video view left in a recycled holder,
            // so a cell never shows two members' videos. When the view is already a child of this
            // container, it is only re-laid out.
            frameLayout.removeAllViews();
            frameLayout.addView(videoView);
        }
        if (data.member.locked) {
            // 延迟重置视图偏移
            ThreadDispatcher.getInstance().postMainDelayed(() -> resetTranslation(videoView), 500L);
        }
    }

    /**
     * A zero-duration animation resets both translations to 0, clearing any offset left on the
     * view. For locked members attachVideoView posts it after 500 ms on the main thread.
     */
    public static void resetTranslation(View videoView) {
        videoView.animate()
                .translationX(0f)
                .translationY(0f)
                .setDuration(0)
                .start();
    }

    /**
     * 设置显隐属性
     * @param statusView 控件对象
     * @param visibility 显隐状态
     */
    public final void setViewVisibility(View statusView, int visibility) {
        // When the view is inside a FrameLayout, such as the video container, the parent gets the
        // same visibility. Hiding a video therefore hides its whole container.
        if(statusView != null) {
            statusView.setVisibility(visibility);
            if(statusView.getParent() instanceof FrameLayout) {
                ((FrameLayout) statusView.getParent()).setVisibility(visibility);
            }
        }
    }
    /**
     * Holders are inflated without attaching to the parent; RecyclerView adds them itself.
     */
    @NonNull
    @Override
    public GalleryViewAdapter.GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.voice_item_grid_pattern_video_layout, parent, false));
    }

    /**
     * Partial refresh: it resizes the cell and updates video, header, badges and name, but does
     * not reload the avatar, rebuild gestures or reset the long-click member.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull GalleryViewAdapter.GridViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        // An empty payload list means RecyclerView asked for a full bind, for example for a newly
        // shown or recycled holder.
        if (payloads.isEmpty()) {
            // 无局部刷新数据时完整绑定
            onBindViewHolder(holder, position);
            return;
        }
        // 初始化大小
        initItemLayoutParams(holder, position);
        // 获取绑定数据
        final VideoBean entity = getVideoBean(position);
        // Unlike bindItem, this path has no null check on the bean before reading its member.
        final ConferenceMember member = entity.member;
        final View videoView = entity.surfaceView;
        // 绑定视图
        switch (member.getCallState()) {
            case 4:
                if (member.isWaitingToJoin()) {
                    // 显示头像
                    holder.flHeader.setVisibility(View.VISIBLE);
                    if(member.voiceActive && !member.isMuteModeOn()) {
                        scheduleStartWave(holder.speakerView);
                    } else {
                        scheduleStopWave(holder.speakerView);
                    }
                }
                else if (videoView != null
                        && (!member.isVideoClosed() || member.locked)) {
                    // 显示视频，隐藏头像
                    holder.flHeader.setVisibility(View.GONE);
                    // An empty container means no video was attached on the earlier full bind, for
                    // example before a frame size was known, so the view is attached now.
                    // Otherwise only its size and scaling are refreshed.
                    if (holder.videoContainer.getChildCount() == 0) {
                        attachVideoView(videoView, holder.videoContainer, entity);
                    } else {
                        // 更新视频大小
                        layoutVideoView(holder.videoContainer, entity);
                    }
                }
                else {
                    // 显示头像
                    holder.flHeader.setVisibility(View.VISIBLE);
                    if(member.voiceActive && !member.isMuteModeOn()) {
                        scheduleStartWave(holder.speakerView);
                    } else {
                        scheduleStopWave(holder.speakerView);
                    }
                }
                break;
            default:
                holder.flHeader.setVisibility(View.VISIBLE);
                scheduleStopWave(holder.speakerView);
                break;
        }

        // 标记是否主持者/发起人
        updateInviterTag(holder, member);
        // 标记静音状态
        holder.ivMute.setVisibility(member.isMuteModeOn() ? View.VISIBLE : View.GONE);
        // 标记是否当前正在讲话的人
        holder.vActive.setVisibility(
                GalleryViewPresenter.getInstance().isCurrentCall(member.imid) ? View.VISIBLE : View.GONE);
        // 绑定成员名称
        updateName(holder, member);
        //绑定手势成员信息
        Object tag = holder.itemView.getTag();
        // The tag set in bindItem lets the existing GestureDetector act on the new member. A
        // holder with no such tag keeps no gesture retargeting.
        if(tag instanceof TouchGestureListener) {
            ((TouchGestureListener) tag).setMember(member);
        }
        // Runs last so that its header and video visibility override the choices made in the
        // switch above.
        updateStatusHeader(holder, member, videoView);
    }

    /**
     * Feeds each event to the detector for double-tap and single-tap detection. It returns false
     * so the view still handles the event itself, which is what lets the long-click listener fire.
     */
    public static boolean dispatchTouch(GestureDetector gesture, View v, MotionEvent motionEvent) {
        gesture.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * It returns false on every path, so the long click is never reported as consumed.
     */
    public static boolean onMemberLongClick(ConferenceMember member, View view) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return false;
        }
        // A call that allows inviting and is neither secure nor PSTN counts as DOUBLE and is
        // ignored. Any other call opens member management for the pressed member.
        Call.CallType callType = call.canInvite() && !call.isSecure() && !call.isPstnCall() ? Call.CallType.DOUBLE : Call.CallType.MULTI;
        if(callType != Call.CallType.DOUBLE) {
            VideoMemberManageLogic.getInstance().onMemberClicked(member);
        }
        return false;
    }

    /**
     * Full bind: sizing must come before bindItem because attachVideoView reads itemWidth and
     * itemHeight.
     */
    @Override
    public void onBindViewHolder(@NonNull GalleryViewAdapter.GridViewHolder holder, int position) {
        // 初始化大小
        initItemLayoutParams(holder, position);
        // 绑定视图
        bindItem(holder, position);
    }

    /**
     * The count comes from the differ's current list, so it changes only when a diff result is
     * dispatched, never while a submit is still in flight.
     */
    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * 获取缓存的全量数据
     * @return 数据
     */
    public List<VideoBean> getVideoBeans() {
        return differ.getCurrentList();
    }

    /**
     * It throws for a position outside the current list and returns null only when the list
     * element is null.
     */
    public final VideoBean getVideoBean(int position) {
        return differ.getCurrentList().get(position);
    }

    /**
     * 在主线程停止并隐藏波纹动画
     * @param animationView 头像上的波纹
     */
    public final void scheduleStopWave(LottieAnimationView animationView) {
        // The stop is posted rather than run inline, so it takes effect after the current bind
        // returns, in posting order with any start queued for the same view.
        ThreadDispatcher.getInstance().postMain(() -> stopWaveAnimation(animationView));
    }

    /**
     * Pauses instead of cancelling, then hides the wave.
     */
    public static void stopWaveAnimation(LottieAnimationView animationView) {
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);
    }

    /**
     * Posted like the stop, so the last call for a view during a bind decides its final wave
     * state.
     */
    public final void scheduleStartWave(LottieAnimationView animationView) {
        ThreadDispatcher.getInstance().postMain(() -> startWaveAnimation(animationView));
    }

    public static void startWaveAnimation(LottieAnimationView animationView) {
        animationView.playAnimation();
        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载头像信息
     * @param draweeView 头像视图
     * @param member 对应的会议成员
     */
    public final void loadHeaderAvatar(final SimpleDraweeView draweeView,
                                  ConferenceMember member) {
        Resources res = draweeView.getResources();
        // The avatar is requested at the pixel size of the px_84 dimension, resolved for the
        // current screen density.
        int size = res.getDimensionPixelSize(R.dimen.px_84);
        MemberAvatar.setMemberAvatarWithSize(member, draweeView, size);
    }

    /**
     * The list is copied because AsyncListDiffer ignores a submitted list that is the same
     * instance as its current one. A copy always triggers a diff, even when the caller mutated and
     * resubmitted its own list. A null argument would throw here.
     */
    public void setDataList(List<VideoBean> beans) {
        // 确认是否列表确实发生改变
        differ.submitList(new ArrayList<>(beans), null);
    }

    /**
     * Looks up each child view of a tile once per inflated layout.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {

        public final ConstraintLayout itemRoot;
        public final SimpleDraweeView header;
        public final TextView name;
        public final FrameLayout videoContainer;
        public final LottieAnimationView speakerView;
        public final ImageView ivMute;
        public final View vActive;
        public final ImageView tagInviter;
        public final FrameLayout flWrapper;
        public final FrameLayout flHeader;
        public final TextView headerStatusText;
        public final View headerStatusCover;
        public final FrameAnimationView headerOnAdding;
        public final View rlOnSystemCall;

        /**
         * 构造函数
         * @param itemView 视图
         */
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.ViewIds.item_root);
            header = itemView.findViewById(R.ViewIds.header);
            name = itemView.findViewById(R.ViewIds.name);
            videoContainer = itemView.findViewById(R.ViewIds.video_container);
            speakerView = itemView.findViewById(R.ViewIds.wave);
            ivMute = itemView.findViewById(R.ViewIds.mute);
            vActive = itemView.findViewById(R.ViewIds.active);
            tagInviter = itemView.findViewById(R.ViewIds.tagInviter);
            flWrapper = itemView.findViewById(R.ViewIds.header_wrapper);
            flHeader = itemView.findViewById(R.ViewIds.fl_header);
            headerStatusText = itemView.findViewById(R.ViewIds.state);
            headerStatusCover = itemView.findViewById(R.ViewIds.mask);
            headerOnAdding = itemView.findViewById(R.ViewIds.adding);
            // The adding animation's frames, repeat limit and frame duration are set once per
            // holder, so binding only needs to start it or stop it.
            headerOnAdding.setBitmaps(VoiceUtils.getCoverBitmaps(itemView.getContext()));
            headerOnAdding.setMaxTimes(-1);
            headerOnAdding.setDuration(500);
            rlOnSystemCall = itemView.findViewById(R.ViewIds.rl_on_system_call);
        }
    }

    /**
     * Per-tile gesture handler. Its member field is changed by partial binds, so taps always act
     * on the member the tile currently shows.
     */
    public static class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        public ConferenceMember member;
        public TouchGestureListener(ConferenceMember member) {
            this.member = member;
        }


        /**
         * A double tap asks the presenter to stop this member's video and consumes the gesture.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            GalleryViewPresenter.getInstance()
                    .stopMemberVideo(member);
            VoipFacade.logCallNotice(TAG, "VideoGestureDetectorListener#onDoubleTap");
            return true;
        }

        /**
         * Only a confirmed single tap, one not followed by a second tap, is forwarded as a screen
         * click, so a double tap does not also trigger it.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            InCallPresenter.getInstance().onScreenClick();
            return super.onSingleTapConfirmed(e);
        }

        public ConferenceMember getMember() {
            return member;
        }

        /**
         * Called from the payload bind path through the view tag.
         */
        public void setMember(ConferenceMember member) {
            this.member = member;
        }
    }
}
