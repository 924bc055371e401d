/*
 * Immutable description of one answer-alert row: a string resource for its title, a row type, and
 * the call option string exchanged with the server. The static methods toType and toCallOption
 * convert between these strings and the numbers 0, 1 and 2. Empty or unknown input falls back to
 * "none" in both directions. CallOption is a marker annotation for parameters, fields and methods
 * that hold one of the three CALL_OPTION constants.
 */
package com.baidu.hi.activities.voipsetting;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public class VoipAnswerSettingItem {

    public static final String CALL_OPTION_ALL = "show_all";
    public static final String CALL_OPTION_CORP = "show_corp";
    public static final String CALL_OPTION_NONE = "show_none";

    @StringRes
    public final int titleRes;
    /**
     * Row number chosen by the screen (1 to 3 there), not the numbering that toType produces.
     */
    public final int type;
    public final String callOption;

    public VoipAnswerSettingItem(int titleRes, @CallOption String callOption, int type) {
        this.titleRes = titleRes;
        this.callOption = callOption;
        this.type = type;
    }

    public static int toType(String callOption) {
        // Null or empty input gives 2, the same value as show_none.
        if (TextUtils.isEmpty(callOption)) {
            return 2;
        }
        int type;
        switch (callOption) {
            case CALL_OPTION_ALL:
                // 全部类型
                type = 0;
                break;
            case CALL_OPTION_CORP:
                // 企业内
                type = 1;
                break;
            case CALL_OPTION_NONE:
                // 禁止
                type = 2;
                break;
            default:
                // Unrecognised strings also give 2; for example "show_other" maps to 2.
                type = 2;
        }
        return type;
    }

    public static String toCallOption(int type) {
        String callOption;
        switch (type) {
            case 0:
                callOption = CALL_OPTION_ALL;
                break;
            case 1:
                callOption = CALL_OPTION_CORP;
                break;
            // Any number other than 0 or 1, including negatives, becomes show_none, so
            // toCallOption always returns one of the three constants.
            default:
                callOption = CALL_OPTION_NONE;
        }
        return callOption;
    }

    public int getType() {
        return type;
    }

    @CallOption
    public String getCallOption() {
        return callOption;
    }

    public int getTitleRes() {
        return titleRes;
    }

    @Target(value = {ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface CallOption {
    }
}
