/*
 * Shared constants for task-flow features: message type codes, create and cancel action codes,
 * remind and schedule state codes, map keys, source and scene values, and task-flow API addresses.
 * Many groups reuse 1 and 2, so a value only has meaning together with the group it is checked
 * against.
 */
package com.baidu.hi.common.taskflow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.dns.ServerUrls;

/**
 * 工作流常用常量
 */

public interface TFConstant {

    int MSG_TYPE_SYSTEM = 3;
    int MSG_TYPE_APP = 1;
    int MSG_TYPE_ROBOT = 2;
    int REMIND_CREATE = 1;
    int REMIND_CANCEL = 2;
    int SHOUT_HI_CREATE = 1;
    int SHOUT_HI_CANCEL = 2;
    int REMIND_MSG_CREATE = 1;
    int REMIND_MSG_CANCEL = 2;
    int SCHEDULE_CREATE = 1;
    int SCHEDULE_CANCEL = 2;
    int SCHEDULE_REPEAT_JOIN = 3;
    int SCHEDULE_REPEAT_ACCEPT_INVITE = 4;
    int LOAN_APPROVAL_RESULT = 17;
    int REMIND_CODE_CREATE = 1;
    int REMIND_CODE_EDIT = 2;
    int REMIND_CODE_CANCEL = 3;
    int REMIND_CODE_FINISH = 4;
    int SHOUT_HI_CODE_CANCEL = 5;
    int REMIND_CODE_URGE = 6;
    /**
     * Marks the absence of a code; -1 lies outside the positive remind codes 1 to 6 above.
     */
    int CODE_NONE = -1;
    int SCHEDULE_STATE_ACCEPT = 1;
    int SCHEDULE_STATE_REJECT = 2;
    int SCHEDULE_STATE_ADD = 3;
    int REPEAT_SCHEDULE_STATE_ACCEPT = 1;
    int REPEAT_SCHEDULE_STATE_REJECT = 2;
    int REPEAT_SCHEDULE_STATE_ADD = 3;
    int REPEAT_SCHEDULE_STATE_INVITE = 4;
    String CREATE_URL_KEY = "create_url";
    String OPEN_BOARD_URL_KEY = "open_board_url";
    String EXIST_URL_KEY = "exist_url";
    String MOBILE_KEY = "mobile";
    int SOURCE_CONTACT = 1;
    int SOURCE_PUB = 2;
    int SCENE_SINGLE = 1;
    int SCENE_GROUP = 2;

    /**
     * Built from ServerUrls' taskflowUrl once, when the interface is first initialized; later
     * changes to that base URL are not picked up.
     */
    String CREATE_API_URL = ServerUrls.getInstance().taskflowUrl + "/workflow/mobile/taskflow/create";
    String CONVERSATION_LIST_URL = ServerUrls.getInstance().taskflowUrl + "/workflow/mobile/taskflow/conversation/list";
    String EXIST_API_URL = ServerUrls.getInstance().taskflowUrl + "/workflow/api/taskflow/v1/tasks/exist";
    String FREE_BUSY_URL = ServerUrls.getInstance().taskflowUrl + "/workflow/mobile/schedule/freeBusy";

    /**
     * Source-only marker annotations with no members: the compiler discards them, so they have no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ENTRY {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TaskFlowUrl {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ShortcutId {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ShortcutType {
    }
}
