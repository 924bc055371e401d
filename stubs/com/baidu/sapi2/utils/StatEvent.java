// Stand-in for com.baidu.sapi2.utils.StatEvent (passport account SDK): statistics event names.
package com.baidu.sapi2.utils;

public class StatEvent {
    public static final String PV_SMS_LOGIN = "pv_sms_login";
    public static final String OP_SMS_LOGIN = "op_sms_login";
}
