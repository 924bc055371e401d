/*
 * Shared conversation constants: tags for time and unread-count trace logs, pin types with -1 for
 * unknown, and selection states 0 and 1.
 */
package com.baidu.hi.conversation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 会话的常量
 */
public interface ConversationConstants {


    String TIME_TRACE_TAG = "ConversationTimeTrace";

    String UNREAD_COUNT_TRACE_TAG = "UnreadCountTrace";


    /**
     * 会话的置顶类型
     */
    int TYPE_NORMAL = 1;
    int TYPE_VIP = 2;
    int TYPE_TOP = 3;
    int TYPE_UNKNOWN = -1;

    /**
     * Source-retained marker with no members; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VipTopType {

    }

    /**
     * 会话的选中状态
     */
    int STATE_NORMAL = 0;
    int STATE_SELECTED = 1;
}
