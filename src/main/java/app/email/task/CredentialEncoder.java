package app.email.task;

import java.util.Locale;

/**
 * Brings the user name given for EWS into one form, so the EWS login and the mail store's account
 * row use the same name whatever case or surrounding spaces the caller passed.
 */
public final class CredentialEncoder {

    private CredentialEncoder() {
    }

    /**
     * A null name stays null; StoreManager logs and refuses it.
     */
    public static String normalize(String userName) {
        return userName == null ? null : userName.trim().toLowerCase(Locale.ROOT);
    }
}
