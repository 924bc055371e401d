/*
 * Tells DiffUtil how to compare two snapshots of the video list. areItemsTheSame pairs entries by
 * member id together with the three clone flags, so one member's camera tile and clone tiles stay
 * separate items. areContentsTheSame then needs both the same view and size and the same member
 * status. When only the status differs, getChangePayload returns PAYLOAD_STATUS so the adapter can
 * rebind state without rebuilding the view.
 */
package com.baidu.hi.voice.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.baidu.hi.voice.entities.ConferenceMember;

import app.meeting.state2.VideoBean;

/**
 * 视频列表的差异比较：同一成员的同一画面（本人、屏幕共享、酷共享、白板）为同一项；
 * 画面与尺寸不变而只有状态变化时，以局部刷新处理
 */
public class VideoBeanItemCallback extends DiffUtil.ItemCallback<VideoBean> {

    public static final String PAYLOAD_STATUS = "status";

    @Override
    public boolean areItemsTheSame(@NonNull VideoBean oldItem, @NonNull VideoBean newItem) {
        ConferenceMember o = oldItem.member;
        ConferenceMember n = newItem.member;
        // Entries without a member match only other entries without one.
        if (o == null || n == null) {
            return o == n;
        }
        return o.imid == n.imid && o.isScreenClone == n.isScreenClone
                && o.isKuShareClone == n.isKuShareClone && o.isWhiteBoardClone == n.isWhiteBoardClone;
    }

    @Override
    public boolean areContentsTheSame(@NonNull VideoBean oldItem, @NonNull VideoBean newItem) {
        return isSameView(oldItem, newItem) && isSameStatus(oldItem.member, newItem.member);
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull VideoBean oldItem, @NonNull VideoBean newItem) {
        // Same view and size: only the member's state changed, so a partial rebind is enough.
        return isSameView(oldItem, newItem) ? PAYLOAD_STATUS : null;
    }

    /**
     * Views are compared by reference, so a new SurfaceView or render view instance counts as a
     * different view, and so does any change of width or height.
     */
    private static boolean isSameView(VideoBean oldItem, VideoBean newItem) {
        return oldItem.surfaceView == newItem.surfaceView && oldItem.getRenderView() == newItem.getRenderView()
                && oldItem.width == newItem.width && oldItem.height == newItem.height;
    }

    /**
     * Every listed state field must match. Any other field of the member can change without the
     * entry counting as changed.
     */
    private static boolean isSameStatus(ConferenceMember o, ConferenceMember n) {
        if (o == null || n == null) {
            return o == n;
        }
        return o.getCallState() == n.getCallState() && o.getMuteState() == n.getMuteState()
                && o.getCameraState() == n.getCameraState() && o.speaking == n.speaking
                && o.screenPaused == n.screenPaused && o.pinned == n.pinned
                && o.tempLeave == n.tempLeave && o.voiceActive == n.voiceActive;
    }
}
