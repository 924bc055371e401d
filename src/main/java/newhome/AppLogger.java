package newhome;

import android.content.Intent;
import android.net.Uri;

import com.baidu.hi.HiApplication;
import com.baidu.ufosdk.ui.FeedbackActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.passwordmanagersdk.view.ConfigActivity;

/**
 * What the password manager asks of the app hosting it: its log (info for informational lines,
 * log for flow lines, both to the app log), the device id, opening a link, starting the sync
 * setup over, and reaching the support team.
 */
public final class AppLogger {

    public static final AppLogger instance = new AppLogger();
    public static final AppLogger i = instance;
    public static final AppLogger INSTANCE = instance;

    private AppLogger() {
    }

    public void info(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public void log(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public String getDeviceId() {
        return PreferenceUtil.getDeviceUuid();
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HiApplication.context.startActivity(intent);
    }

    /**
     * Starts the sync setup again from its first screen.
     */
    public void restartSync() {
        Intent intent = new Intent(HiApplication.context, ConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        HiApplication.context.startActivity(intent);
    }

    /**
     * Lets the user reach the support team through the feedback screen.
     */
    public void contactIt() {
        Intent intent = new Intent(HiApplication.context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HiApplication.context.startActivity(intent);
    }
}
