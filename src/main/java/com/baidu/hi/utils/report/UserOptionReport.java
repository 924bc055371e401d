/*
 * Builds a "business_report" local log entry that records one user option choice under report_key
 * "user_option". The constructor fixes optionType and fills the inherited head and body JSON
 * immediately. The nested "param" object's fields are picked by a switch on that type.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

public class UserOptionReport extends LocalLog {

    public static final int OPTION_NONE = 0;
    public static final int OPTION_TYPE_1 = 1;
    public static final int OPTION_TYPE_2 = 2;
    public static final int OPTION_TYPE_3 = 3;
    public static final int ENTRY_TYPE_1 = 1;
    public static final int CALLER_FLAG_1 = 1;

    public static final int TRANSLATE_OFF = 0, TRANSLATE_ON = 1;


    public final static String TAG = "UserOptionReport";
    public static final String ACTION_BUSINESS_REPORT = "business_report";
    public static final int CASE_1 = 1, CASE_2 = 2, CASE_3 = 3,
            CASE_4 = 4, CASE_5 = 5, CASE_9 = 9, CASE_6 = 6, CASE_7 = 7, CASE_8 = 8;
    public static final int VALUE_1 = 1, VALUE_2 = 2, VALUE_3 = 3, VALUE_4 = 4, VALUE_5 = 5,
            VALUE_2_ALT = 2;


    public final int optionType;

    public UserOptionReport(int optionType) {
        this.optionType = optionType;
        buildOptionParams();
    }

    /**
     * Called from the constructor, so the head and body are already filled when construction
     * returns. Calling it again overwrites the same keys.
     */
    public final void buildOptionParams() {
        headObject.put("action", ACTION_BUSINESS_REPORT);

        bodyObject.put("report_key", "user_option");
        JSONObject param = new JSONObject();

        super.prepareContent();

        // Example: type 2 gives click_opt 2, entry 2 and caller_display 1. Types 4, 5 and 9 all
        // use click_opt 4 and differ in their third field. Types 7 and 8 set only
        // voip_conf_encrypted, to 0 or 1. Type 6, 0 and unlisted values leave param empty.
        switch (optionType) {
            case OPTION_TYPE_1:
                param.put("click_opt", VALUE_1);
                param.put("entry", VALUE_2);
                break;
            case OPTION_TYPE_2:
                param.put("click_opt", VALUE_2_ALT);
                param.put("entry", VALUE_2);
                param.put("caller_display", VALUE_1);
                break;
            case OPTION_TYPE_3:
                param.put("click_opt", VALUE_3);
                param.put("entry", VALUE_2);
                break;
            case CASE_4:
                param.put("click_opt", VALUE_4);
                param.put("entry", VALUE_2);
                param.put("auto_translation", VALUE_1);
                break;
            case CASE_5:
                param.put("click_opt", VALUE_4);
                param.put("entry", VALUE_2);
                param.put("auto_translation", TRANSLATE_OFF);
                break;
            case CASE_7:
                param.put("voip_conf_encrypted", OPTION_NONE);
                break;
            case CASE_8:
                param.put("voip_conf_encrypted", VALUE_1);
                break;
            case CASE_9:
                param.put("click_opt", VALUE_4);
                param.put("entry", VALUE_2);
                param.put("click_translation_language", VALUE_1);
                break;
            default:
                break;
        }

        // param is added even when the switch added nothing to it, so the body always carries the
        // key.
        bodyObject.put("param", param);

    }

    @Override
    public String toString() {
        return "UserOptionReport{"
                + "TAG='" + TAG + '\'' +
                ", headObject=" + headObject +
                ", bodyObject=" + bodyObject +
                '}';
    }
}
