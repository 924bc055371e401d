/*
 * Common base for app protocol commands: every instance is registered under the app name
 * "caltanex", carries the given appInfo as its app_info header, and gets a uid header from the
 * current user's imid when a user is logged in.
 */
package app.command2;

import app.command.ProtocolRequest;

import account2.AccountManager2;

import com.baidu.hi.entity.User;

public abstract class BaseCommand extends ProtocolRequest {

    public static final String APP_NAME = "caltanex";

    public final String appInfo;

    public BaseCommand(String commandName, String version, String appInfo) {
        super(APP_NAME, commandName, version);
        addHeader("app_info", appInfo);
        this.appInfo = appInfo;
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            addHeader("uid", String.valueOf(user.imid));
        }
    }

    public static String getAppName() {
        return "caltanex";
    }

}
