/*
 * Shows a long-lived snackbar with a red action over the main frame while a debug config is
 * loaded, and maps platform codes to display names. The action deletes the config file through
 * DebugSetConfig. The dismissal callback shows a toast only when the dismissal came from that
 * action.
 */
package app.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

/**
 * 配置弹窗
 */
public class DebugSnackbarPresenter implements DebugConfigCallback {
    public final Activity activity;


    public DebugSnackbarPresenter(Activity activity) {
        this.activity = activity;
    }

    public static void onDebugActionClick(View origin) {
        DebugSetConfig.getInstance().deleteConfigFile();
    }

    @Override
    public void showDebugSnackbar() {
        // Nothing is shown unless a config has been loaded, and nothing is shown when the activity
        // is null or has no main_frame view.
        if (!DebugSetConfig.getInstance().isConfigLoaded()) {
            return;
        }

        // 主界面
        View rootView = null;
        if (activity != null) {
            rootView = activity.findViewById(R.id.main_frame);
        }
        if (rootView == null) {
            return;
        }

        Snackbar.Callback mSnackbarCallback = new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Swipe, timeout or replacement dismissals end silently; only a tap on the action
                // shows the toast.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // 主动点击
                    Utils.showToastResDefault(R.string.debug_config_snackhbar_action_toast);
                }
                super.onDismissed(snackbar, event);
            }
        };
        Snackbar.make(rootView, R.string.debug_config_snackhbar_title, Snackbar.LENGTH_LONG)
                .setAction(R.string.debug_config_snackhbar_action, DebugSnackbarPresenter::onDebugActionClick).setActionTextColor(Color.RED)
                .addCallback(mSnackbarCallback)
                .show();
    }

    @Override
    public String platformName(final int platform) {
        String name = null;
        // Only the single values 1, 2, 4, 8 and 16 have names; anything else, such as 3 or 0,
        // falls through to the localized other-platform string, which needs a non-null activity.
        switch (platform) {
            case 1:
                name = "Web";
                break;
            case 2:
                name = "PC";
                break;
            case 4:
                name = "MAC";
                break;
            case 8:
                name = "Android";
                break;
            case 16:
                name = "IPhone";
                break;
            default:
                name = activity.getString(R.string.other_platform);
                break;
        }
        return name;
    }
}
