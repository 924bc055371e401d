package newhome;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.passwordmanagersdk.util.MyAutofillService;

/**
 * Before a mail screen is opened, leaves the account and its password where the autofill service
 * reads them, so the mail app's sign-in fields can be filled.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, String userName, String password) {
        SharedPreferences prefs = context.getSharedPreferences(MyAutofillService.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putString(MyAutofillService.KEY_USERNAME, userName == null ? "" : userName)
                .putString(MyAutofillService.KEY_PASSWORD, password == null ? "" : password)
                .apply();
    }
}
