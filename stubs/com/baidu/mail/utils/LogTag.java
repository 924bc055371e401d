// Stand-in for com.baidu.mail.utils.LogTag (mail module): the log tag of the mail code.
package com.baidu.mail.utils;

public class LogTag {
    public static String getLogTag() {
        return "Email";
    }
}
