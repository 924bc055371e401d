/*
 * Shared constants for the expression-reply feature: payload field keys, command names, update
 * operation codes, report sources, direction and refresh codes, bracketed tags and a few pixel
 * sizes. The @IntDef annotations limit int parameters to the listed constants for lint checks.
 * Most fields are compile-time constants, which Java inlines where they are used. The four
 * dimension fields are different: they are read from HiApplication.context's resources in the
 * static initializer, so the first read of any of them loads the class and needs that context to
 * be set already.
 */
package com.baidu.hi.common.expressionreply;

import androidx.annotation.IntDef;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constant {

    // "op" 字段的key
    public static final String OP_KEY = "op";

    // "need_remind" 字段的key
    public static final String NEED_REMIND_KEY = "need_remind";

    // "remind_uid" 字段的key
    public static final String REMIND_UID_KEY = "remind_uid";

    public static final String UIDS_KEY = "uids";

    public static final int VALUE_ONE = 1;
    public static final int VALUE_SIX = 6;

    public static final String SEPARATOR = ", ";

    public static final int INVALID_VALUE = -1;

    /**
     * Lint-only marker for report source arguments, limited to SOURCE_ONE through SOURCE_THREE
     * (values 1 to 3).
     */
    @IntDef({SOURCE_ONE, SOURCE_TWO, SOURCE_THREE})
    public @interface ReportSource {
    }

    public static final int SOURCE_ONE = 1;
    public static final int SOURCE_TWO = 2;
    public static final int SOURCE_THREE = 3;

    public static final int PAGE_SIZE_LIMIT = 500;

    public static final String UPDATE_TAG = "[EXP_UPDATE]";
    public static final String UIDS_TAG = "[XP_UIDS]";
    public static final String EXP_UI_TAG = "[EXP_UI]";
    public static final String EXP_TIPS_TAG = "[EXP_TIPS]";


    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpType {}

    @IntDef({UPDATE_OP_NONE, UPDATE_OP_ADD, UPDATE_OP_DELETE, UPDATE_OP_MODIFY, UPDATE_OP_SYNC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateOpType {}

    public static final int UPDATE_OP_NONE = 0;
    public static final int UPDATE_OP_ADD = 1;

    public static final int UPDATE_OP_DELETE = 2;
    public static final int UPDATE_OP_MODIFY = 3;
    public static final int UPDATE_OP_SYNC = 4;


    public static final String ADD_ACTION = "add";

    public static final String DEL_ACTION = "del";

    /**
     * Direction of a reply fetch; ExpressionReplyTransaction reverses its message list when the
     * direction is 1, which is TYPE_ONE.
     */
    @IntDef({TYPE_ONE, TYPE_TWO})
    public @interface ExpressionReplayDirection {

    }

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;


    /**
     * getDimensionPixelSize returns a whole pixel count, which is widened to float here; the other
     * three dimension fields keep it as an int.
     */
    public static final float EXP_REPLY_ITEM_WIDTH =
            HiApplication.context.getResources()
                    .getDimensionPixelSize(R.dimen.exp_reply_item_width_without_username);

    public static final int EXP_REPLY_BUBBLE_PADDING_END =
            HiApplication.context.getResources()
                    .getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_padding_end);

    public static final int EXP_REPLY_BUBBLE_PADDING_BOTTOM =
            HiApplication.context.getResources()
                    .getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_padding_bottom);

    public static final int EXP_LIST_MARGIN =
            HiApplication.context.getResources()
                    .getDimensionPixelSize(R.dimen.exp_list_margin);

    public static final String MSG_REPLY_SET_CMD = "msg_reply_set";

    public static final String MSG_REPLY_CMD = "msg_reply";

    public static final String REPLY_KEY = "reply";

    public static final String REQUEST_SET_CMD = "request_set";

    public static final String MSG_KEY = "msg";

    public static final String BASE_MSG_ID_KEY = "s_basemsgid";

    public static final String MSG_ID2_KEY = "s_msgid2";

    public static final String VERSION_KEY = "version";

    public static final String CHAT_KEY = "c";

    public static final String TYPE_KEY = "t";

    public static final String DATA_KEY = "d";

    public static final String STATUS_KEY = "s";

    public static final String CHOSEN_KEY = "chosen";

    @IntDef({DETAIL_REFRESH_ALL, DETAIL_REFRESH_DATA, DETAIL_REFRESH_NONE})
    public @interface DetailRefresh {
    }

    /**
     * These three are separate codes, not bit flags: DETAIL_REFRESH_NONE (0x03) equals
     * DETAIL_REFRESH_ALL | DETAIL_REFRESH_DATA, so compare them with == rather than by masking.
     */
    public static final int DETAIL_REFRESH_ALL = 0x01;

    public static final int DETAIL_REFRESH_DATA = 0x02;

    public static final int DETAIL_REFRESH_NONE = 0x03;
}
