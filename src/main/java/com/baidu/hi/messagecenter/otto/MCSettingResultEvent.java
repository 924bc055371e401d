package com.baidu.hi.messagecenter.otto;

import com.baidu.hi.OttoEvent;

/**
 * 设置结果
 */

public class MCSettingResultEvent extends OttoEvent {
    public final boolean success;

    /**
     * Auto-unboxes the Boolean, so a null argument throws NullPointerException.
     */
    public MCSettingResultEvent(Boolean setSuccess) {
        this.success = setSuccess;
    }
}
