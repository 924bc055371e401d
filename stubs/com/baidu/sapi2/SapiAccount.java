// Stand-in for com.baidu.sapi2.SapiAccount (passport account SDK): one signed-in passport account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String bduss;
    public String username;
    public String displayname;

    /** The field a session key names ("uid", "bduss", "username", "displayname"), else null. */
    String get(String key) {
        if (key == null) {
            return null;
        }
        switch (key) {
            case "uid": return uid;
            case "bduss": return bduss;
            case "username": return username;
            case "displayname": return displayname;
            default: return null;
        }
    }
}
