/*
 * Converts a Session to and from four SharedPreferences keys: account, loginToken, eapToken and
 * uid.
 */
package auth.session;

import android.content.SharedPreferences;

import com.baidu.eap.lib.models.Session;

public class SessionPrefs {

    public static Session loadSession(SharedPreferences prefs) {
        // A new Session is always returned; missing strings load as null, and a missing uid loads
        // as -1.
        Session session = new Session();
        session.setAccount(prefs.getString("account", null));
        session.setLoginToken(prefs.getString("loginToken", null));
        session.setEapToken(prefs.getString("eapToken", null));
        session.setUid(prefs.getLong("uid", -1));
        return session;
    }

    public static void saveSession(SharedPreferences prefs, Session session) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("account", session.getAccount());
        editor.putString("loginToken", session.getLoginToken());
        editor.putString("eapToken", session.getEapToken());
        editor.putLong("uid", session.getUid());
        // apply() writes asynchronously, so a reader in another process may briefly see the old
        // values.
        editor.apply();
    }
}
