/*
 * Immutable event reporting whether sharing is on, which member is sharing, and the kind of share
 * as one of three type codes that the is...Share methods test.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.voice.entities.ConferenceMember;

/**
 * 开启共享屏幕事件
 */

public class StartShareScreenEvent extends OttoEvent {

    public static final int TYPE_SCREEN = 1;//视频共享桌面

    public static final int TYPE_KU_SHARE = 2;//文件共享

    public static final int TYPE_WHITEBOARD_SHARE = 3;//白板共享

    private final boolean isSharing;//是否开启了共享

    private final ConferenceMember member;//共享者

    /**
     * Compared only against the three TYPE_ constants; any other value makes isScreenShare,
     * isKuShare and isWhiteboardShare all return false.
     */
    private final int shareType;

    public StartShareScreenEvent(boolean isSharing, ConferenceMember member, int shareType){
        this.isSharing = isSharing;
        this.member = member;
        this.shareType = shareType;
    }

    public ConferenceMember getMember() {
        return member;
    }

    public boolean isKuShare() {
        return shareType == TYPE_KU_SHARE;
    }


    public boolean isScreenShare(){
        return shareType == TYPE_SCREEN;
    }


    public boolean isSharing() {
        return isSharing;
    }

    public boolean isWhiteboardShare() {
        return shareType == TYPE_WHITEBOARD_SHARE;
    }
}
