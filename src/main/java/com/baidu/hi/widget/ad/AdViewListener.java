/*
 * Callbacks an ad display uses to report its end, a user skip, or a page event.
 */
package com.baidu.hi.widget.ad;

import androidx.annotation.NonNull;

public interface AdViewListener {

    void onTimeEnd();

    void onSkipByUser();

    /**
     *
     * @param action 事件类型标志
     */
    void onPageEvent(@NonNull String action);
}
