/*
 * Process-wide singleton that builds launcher shortcuts and keeps the app name, agent id and app
 * id of the last request. addShortcut stores those three values and also puts them as extras on a
 * VIEW intent aimed at QrCodeEntrance. It builds a ShortcutInfoCompat from a ShortcutInfo2 and
 * hands it to createShortcut together with a new ShortcutActionImpl. That action's report later
 * reads the stored values back through the getters.
 */
package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

import com.baidu.hi.utils.SystemIntentUtil;

public class ShortcutManager {


    public static final String TAG = "Shortcut";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_LABEL = "extra_label";

    public String appName;
    public String appAgentId;
    public String appId;


    public static volatile ShortcutManager instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two racing threads from each
     * creating one.
     */
    public static ShortcutManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutManager.class) {
                if (instance == null) {
                    instance = new ShortcutManager();
                }
            }
        }
        return instance;
    }

    public void openPermissionSettings(Context context) {
        SystemIntentUtil.gotoAppPermissionSettings(context, context.getPackageName());
    }

    /**
     * isAppCenter picks PinnedShortcutCreator when true and LegacyShortcutCreator when false, and
     * a new creator object is made on every call.
     */
    public final void createShortcut(Context context, ShortcutInfoCompat shortcutInfoCompat,
            boolean directLaunchIfPossible, boolean isAppCenter, @NotNull ShortcutAction action) {
        (isAppCenter ? new PinnedShortcutCreator() : new LegacyShortcutCreator()).create(context, shortcutInfoCompat,
                directLaunchIfPossible, action);
    }


    public void addShortcut(Context context, ShortcutInfo2 shortcutInfo, String appAgentId, String appId, String appName) {
        LogUtil.i(TAG, "shortCut ShortcutInfo:" + shortcutInfo);
        Intent intent = new Intent(context, QrCodeEntrance.class);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("short_cut_app_agent_id", appAgentId);
        intent.putExtra("short_cut_app_id", appId);
        intent.putExtra("short_cut_app_name", appName);

        // Stored before createShortcut so that ShortcutActionImpl's report, which reads these
        // getters, sees this request's values.
        setAppAgentId(appAgentId);
        setAppId(appId);
        setAppName(appName);

        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, shortcutInfo.getId())
                .setIcon(IconCompat.createFromIcon(Icon.createWithBitmap(shortcutInfo.getBitmap())))
                .setShortLabel(shortcutInfo.getLabel()).setIntent(intent).build();

        // addShortcut always goes down the PinnedShortcutCreator branch, with
        // directLaunchIfPossible false.
        createShortcut(context, shortcut, false, true, new ShortcutActionImpl());


    }


    public String getAppAgentId() {
        return appAgentId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppAgentId(String appAgentId) {
        this.appAgentId = appAgentId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
