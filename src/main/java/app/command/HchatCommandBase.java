/*
 * Base for "hchat" requests; each constructor call adds a uid header holding the currently
 * signed-in user id from AccountManager2.
 */
package app.command;

import account2.AccountManager2;

public abstract class HchatCommandBase extends ProtocolRequest {
    public static final String NAMESPACE = "hchat";

    public HchatCommandBase(String action, String version) {
        super(NAMESPACE, action, version);
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }
}
