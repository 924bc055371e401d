/*
 * Groups constants for task handling: levels, on/off flags, request and response key names, server
 * error codes, paging and batch sizes, modes, scopes and task states. The class holds no logic and
 * no state. Code that reads or sends task data refers to these values by name, so changing the
 * text or number of a constant changes every place that uses it. A source-retention annotation at
 * the end leaves no trace at runtime.
 */
package com.baidu.hi.task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class OATaskConstant {
    /**
     * Levels run 1 to 3; the flags encode on as 1 and off as 0.
     */
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    /**
     * These are key names, and the value text is what gets matched. Several pairs share the same
     * text: TYPE_KEY_ALT and TYPE_KEY are both "type", CHAT_ID_ALT and CHAT_ID are both "chatId",
     * and TITLE and TITLE_KEY are both "title". Either name of a pair yields the same key.
     */
    public static final String CHAT_TYPE = "chatType";
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String TASK = "task";
    public static final String TODO_ID = "todoId";
    public static final String TODO_LIST = "todolist";
    public static final String SOURCE_ID = "sourceId";
    public static final String TYPE_KEY_ALT = "type";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String SOURCE_TYPE = "sourceType";
    public static final String CHAT_ID_ALT = "chatId";
    public static final String CONTENT = "content";
    public static final String SOURCE_TITLE = "sourceTitle";
    /**
     * Time keys here use underscores (remind_time, create_time and so on), while other keys are
     * camelCase. Each must match its exact spelling.
     */
    public static final String REMIND_TIME = "remind_time";
    public static final String SOURCE_INFO = "sourceInfo";
    public static final String WEB = "web";
    public static final String MOBILE = "mobile";
    public static final String TARGET = "target";
    public static final String SRC = "src";
    public static final String RECIPIENTS = "recipients";
    public static final String TYPE_KEY = "type";
    public static final String CHAT_ID = "chatId";
    public static final String CREATOR = "creator";
    public static final String COUNT = "count";
    public static final String TOTAL = "total";
    public static final String CID = "cid";
    public static final String CLIENT = "client";
    public static final String CREATE_TIME = "create_time";
    public static final String FINISH_TIME = "finish_time";
    public static final String ARCHIVE_TIME = "archive_time";
    public static final String REMOVE_TIME = "remove_time";
    public static final String CTYPE = "ctype";
    public static final String CTARGET = "ctarget";
    public static final String CBDTARGET = "cbdtarget";
    /**
     * These are numeric error codes. The four 1300x values are grouped by action (create, finish,
     * archive, remove), and two further codes stand for not finished and deadline.
     */
    public static final int ERROR_CODE_CREATE = 13000;
    public static final int ERROR_CODE_FINISH = 13001;
    public static final int ERROR_CODE_ARCHIVE = 13002;
    public static final int ERROR_CODE_REMOVE = 13010;
    public static final int ERROR_CODE_NOT_FINISH = 30501;
    public static final int ERROR_CODE_DEADLINE = 30405;
    public static final String LAST_UPDATE = "last_update";
    /**
     * Paging starts at offset and page 0. PAGE_SIZE_DEFAULT is 30 and PAGE_SIZE_SMALL is 500.
     */
    public static final int OFFSET_ZERO = 0;
    public static final int PAGE_START = 0;
    public static final int PAGE_SIZE_DEFAULT = 30;
    public static final int PAGE_SIZE_SMALL = 500;
    public static final int FILTER_ALL = 0;
    public static final String NUM = "num";
    public static final String INCR = "incr";
    /**
     * This is the largest batch size defined here, 2000 items, four times BATCH_SIZE_A and
     * BATCH_SIZE_B.
     */
    public static final int BATCH_SIZE_LARGE = 2000;
    public static final String IS_RECIPIENT = "isrecipient";
    public static final String BDID = "bdid";
    public static final String TDDBID = "tddbid";
    public static final String TDID = "tdid";
    public static final int FILTER_NONE = 0;
    public static final String ABSTRACT_INFO = "abstractInfo";
    public static final String PRIORITY = "priority";
    public static final String DEADLINE = "deadline";
    public static final String PARAMS = "params";
    public static final String COWORKER = "coworker";
    public static final String PARTICIPANTS = "participants";
    /**
     * This is the standard HTTP success status code.
     */
    public static final int HTTP_OK = 200;
    public static final int BATCH_SIZE_A = 500;
    public static final int BATCH_SIZE_B = 500;
    /**
     * The modes are the consecutive values 1 to 4, written in hex.
     */
    public static final int MODE_ONE = 0x01;
    public static final int MODE_TWO = 0x02;
    public static final int MODE_THREE = 0x03;
    public static final int MODE_FOUR = 0x04;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;
    public static final String ID_LIST = "idlist";
    public static final int SCOPE_USER = 1;
    public static final int SCOPE_GROUP = 1;
    public static final int SCOPE_NONE = 0;
    public static final int ACTION_SECOND = 2;
    public static final int SORT_NONE = 0;
    public static final String REMOVE = "remove";
    public static final String ADD = "add";
    public static final String REPEAT = "repeat";
    public static final int RETRY_NONE = 0;
    public static final String MESSAGE_ID = "mid";
    public static final String MESSAGE_ID_TYPE = "midType";
    public static final String SOURCE = "source";
    /**
     * The names ending in _url are key strings such as "create_url", not addresses themselves.
     */
    public static final String CREATE_URL = "create_url";
    public static final String GET_TASK_NUMBER_URL = "get_task_number_url";
    public static final String APPROVE_COUNT_URL = "approveCount_url";
    public static final String UNFINISHED_NUMBER_URL = "unfinishedNumber_url";
    public static final String UNFINISHED_LIST_URL = "unfinishedList_url";
    public static final String TODO_RES_DATA_URL = "todo_res_data_url";
    public static final String CREATE_URL_V2 = "create_url_v2";
    public static final String DETAIL_URL = "detail_url";
    public static final String NEW_CREATE_URL = "new_create_url";
    public static final String GET_ID_URL = "getid_url";
    public static final String NOT_FINISH = "not_finish";
    public static final String LATEST = "lastest";
    /**
     * Short key names such as s_basemsgid, cname and ec must keep this exact text.
     */
    public static final String BASE_MSG_ID = "s_basemsgid";
    public static final String CHAT_NAME = "cname";
    public static final String EC = "ec";
    public static final String END_TIME = "endTime";
    public static final String TITLE_KEY = "title";
    public static final String CHAT_INFO = "chatInfo";

    /**
     * This is a second name for the same "chatType" key as CHAT_TYPE.
     */
    public static final String CHAT_TYPE_KEY = "chatType";

    /**
     * Task states run from -1 for unknown, through 0 for default, to 1 to 6 for active, done,
     * archived, removed, expired and delayed. Any mapping of state integers has to cover -1 as
     * well.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_ARCHIVED = 3;
    public static final int STATE_REMOVED = 4;
    public static final int STATE_EXPIRED = 5;
    public static final int STATE_DELAYED = 6;

    /**
     * Source retention means the compiler discards this annotation; it has no members and only
     * marks declarations.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkFlowTodoSettings {
    }
}
