/*
 * Event telling whether buttons should be shown, plus an isAuto flag; both fields are final.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;

/**
 * 显示/隐藏按钮事件
 */

public class ShowOrHideButtonEvent extends OttoEvent {

    public final boolean isShow;

    public final boolean isAuto;

    /**
     * The one-argument form sets isAuto to false.
     */
    public ShowOrHideButtonEvent(boolean isShow) {
        this.isShow = isShow;
        this.isAuto = false;
    }

    public ShowOrHideButtonEvent(boolean isShow, boolean isAuto) {
        this.isShow = isShow;
        this.isAuto = isAuto;
    }

}
