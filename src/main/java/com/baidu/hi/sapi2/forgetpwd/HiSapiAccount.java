/*
 * Account record kept after login, converted to and from JSON objects and arrays under the same
 * eight keys. Identity is uid alone: equals and hashCode use only uid, so collections treat two
 * records with the same uid as one account even if their tokens differ.
 */
package com.baidu.hi.sapi2.forgetpwd;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录成功后保存的账号；两个账号 uid 相同即为同一账号
 */
public class HiSapiAccount {

    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;
    /** 登录接口返回的原始 json */
    public String extra;
    public String app;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        // If put throws, the whole object is null, and toJSONArray skips it.
        try {
            json.put("uid", uid);
            json.put("username", username);
            json.put("displayname", displayname);
            json.put("bduss", bduss);
            json.put("ptoken", ptoken);
            json.put("stoken", stoken);
            json.put("extra", extra);
            json.put("app", app);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public static HiSapiAccount fromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        HiSapiAccount account = new HiSapiAccount();
        // optString yields "" for an absent key. put drops keys whose value is null, so a null
        // field comes back as "" after a round trip.
        account.uid = json.optString("uid");
        account.username = json.optString("username");
        account.displayname = json.optString("displayname");
        account.bduss = json.optString("bduss");
        account.ptoken = json.optString("ptoken");
        account.stoken = json.optString("stoken");
        account.extra = json.optString("extra");
        account.app = json.optString("app");
        return account;
    }

    public static List<HiSapiAccount> fromJSONArray(JSONArray array) {
        List<HiSapiAccount> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects give null and are skipped, so the list can be shorter
            // than the array.
            HiSapiAccount account = fromJSONObject(array.optJSONObject(i));
            if (account != null) {
                list.add(account);
            }
        }
        return list;
    }

    public static JSONArray toJSONArray(List<HiSapiAccount> accounts) {
        if (accounts == null) {
            // A null list gives null here, whereas fromJSONArray turns null into an empty list.
            return null;
        }
        JSONArray array = new JSONArray();
        for (HiSapiAccount account : accounts) {
            JSONObject json = account.toJSONObject();
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HiSapiAccount)) {
            return false;
        }
        // TextUtils.equals counts two null uids as equal.
        return TextUtils.equals(uid, ((HiSapiAccount) o).uid);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so two null uids both hash to 0.
        return uid == null ? 0 : uid.hashCode();
    }
}
