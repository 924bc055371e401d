/*
 * Stores the current account and a list of logged-in accounts as JSON text in the private
 * SharedPreferences file "sapi_system". One instance is shared across the process and is created
 * on first request. Accounts go through HiSapiAccount's JSON helpers in both directions. Each read
 * parses the stored text again, and each write replaces the whole value. Removing an account also
 * clears the current account when their uids match.
 */
package com.baidu.hi.sapi2.forgetpwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HiSapiContext {
    private static final String KEY_CURRENT_ACCOUNT = "current_account";
    private static final String KEY_LOGIN_ACCOUNTS = "login_accounts";
    private static HiSapiContext instance;
    private SharedPreferences storage;

    /**
     * Creation is synchronized on the class so that concurrent first calls build only one
     * instance. It keeps the application context, not the caller's, because that context outlives
     * any single screen.
     */
    public static HiSapiContext getInstance(Context context) {
        synchronized (HiSapiContext.class) {
            if (instance == null) {
                instance = new HiSapiContext(context.getApplicationContext());
            }
        }
        return instance;
    }

    private HiSapiContext(Context context) {
        storage = context.getSharedPreferences("sapi_system",
                Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk asynchronously but exists only above FROYO (API 8), so older devices
     * fall back to the synchronous commit().
     */
    private void put(String key, String value) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            storage.edit().putString(key, value).apply();
        } else {
            storage.edit().putString(key, value).commit();
        }
    }

    private String getString(String key) {
        // A missing key returns "", which every caller treats as "nothing stored".
        return storage.getString(key, "");
    }

    /**
     * Passing null clears the entry by storing an empty string. If toJSONObject returns null, the
     * previous value is left unchanged.
     */
    public void setCurrentAccount(HiSapiAccount account) {
        if (account == null) {
            put(KEY_CURRENT_ACCOUNT, "");
        } else {
            JSONObject json = account.toJSONObject();
            if (json != null) {
                put(KEY_CURRENT_ACCOUNT, json.toString());
            }
        }
    }

    /**
     * Returns null when nothing is stored or when the stored text fails to parse as JSON.
     */
    public HiSapiAccount getCurrentAccount() {
        HiSapiAccount account = null;
        if (!TextUtils.isEmpty(getString(KEY_CURRENT_ACCOUNT))) {
            try {
                account = HiSapiAccount.fromJSONObject(new JSONObject(getString(KEY_CURRENT_ACCOUNT)));
            } catch (JSONException e) {
                account = null;
            }
        }
        return account;
    }

    /**
     * Read, modify and write back the whole list. contains and indexOf rely on
     * HiSapiAccount.equals, so an equal account is replaced in place and order is kept. For
     * example, adding B' equal to B turns [A, B] into [A, B'], while a new account C is appended
     * to give [A, B, C].
     */
    public void addLoginAccount(HiSapiAccount account) {
        if (account != null) {
            List<HiSapiAccount> loginAccounts = getLoginAccounts();
            if (!loginAccounts.contains(account)) {
                loginAccounts.add(account);
            } else {
                loginAccounts.set(loginAccounts.indexOf(account), account);
            }
            setLoginAccounts(loginAccounts);
        }
    }

    /**
     * The current account is cleared only when the given uid is non-empty and equals the current
     * one. The list is rewritten only if an equal entry was actually present.
     */
    public void removeLoginAccount(HiSapiAccount account) {
        if (account != null) {
            HiSapiAccount currentAccount = getCurrentAccount();
            if (currentAccount != null && !TextUtils.isEmpty(account.uid) &&
                    account.uid.equals(currentAccount.uid)) {
                setCurrentAccount(null);
            }
            List<HiSapiAccount> loginAccounts = getLoginAccounts();
            if (loginAccounts.contains(account)) {
                loginAccounts.remove(account);
                setLoginAccounts(loginAccounts);
            }
        }
    }

    /**
     * Never returns null, because an absent value or any parse failure yields an empty list. Each
     * call builds a fresh list, so changes to it are not persisted until setLoginAccounts runs.
     */
    public List<HiSapiAccount> getLoginAccounts() {
        List<HiSapiAccount> list;
        if (!TextUtils.isEmpty(getString(KEY_LOGIN_ACCOUNTS))) {
            try {
                list = HiSapiAccount.fromJSONArray(new JSONArray(
                        getString(KEY_LOGIN_ACCOUNTS)));
            } catch (Exception e) {
                list = new ArrayList<HiSapiAccount>();
            }
        } else {
            list = new ArrayList<HiSapiAccount>();
        }
        return list;
    }

    /**
     * If toJSONArray returns null, the stored list is left unchanged.
     */
    private void setLoginAccounts(List<HiSapiAccount> accounts) {
        JSONArray json = HiSapiAccount.toJSONArray(accounts);
        if (json != null) {
            put(KEY_LOGIN_ACCOUNTS, json.toString());
        }
    }

}
