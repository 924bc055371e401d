/*
 * Keeps the current login session in memory and mirrors it in private SharedPreferences, whose
 * file name depends on the configured session suffix. The setter writes through to storage, and a
 * null session wipes the file. The getter loads from storage lazily, keeping only a session that
 * reports itself available. Every method is synchronized on the manager, so the cached field and
 * the preferences change together.
 */
package auth.session;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.models.Session;

public class SessionManager extends ContextWrapper {

    public final Config config;
    public Session session;

    public SessionManager(Config config) {
        super(config.getContext());
        this.config = config;
    }

    /**
     * A non-null session replaces the stored one; null clears the entire preferences file.
     */
    public synchronized void setSession(@Nullable Session session) {
        this.session = session;
        if (session != null) {
            SessionPrefs.saveSession(getSessionPreferences(), session);
        } else {
            getSessionPreferences().edit().clear().apply();
        }
    }

    @Nullable
    public synchronized Session getSession() {
        // A stored session that is not available is discarded, so storage is read again on each
        // call until a usable session appears.
        if (session == null) {
            // The loader shown always builds a Session object, even for an empty file, so the
            // availability check decides the outcome.
            Session saved = SessionPrefs.loadSession(getSessionPreferences());
            if (saved != null && saved.isAvailable()) {
                session = saved;
            }
        }
        return session;
    }

    public synchronized boolean isSessionAvailable() {
        Session s = getSession();
        return s != null && s.isAvailable();
    }

    public synchronized void clearSession() {
        // This load is followed at once by setSession(null), which wipes both the cache and the
        // file.
        getSession();
        setSession(null);
    }

    public final synchronized SharedPreferences getSessionPreferences() {
        // Example: suffix "prod" selects the file ".hi.session.prod".
        return getSharedPreferences(".hi.session" + "." + config.getSessionSuffix(), MODE_PRIVATE);
    }
}
