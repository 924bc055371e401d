/*
 * Decides which live-screen activity to open, the Flutter-based one or the classic one, from a
 * feature gate that is read once and then cached in static fields. Both launch paths,
 * startLiveActivity and openLive, get the target class from getLiveActivityClass. That method goes
 * through canUseFlutter, which should first run on the UI thread to fill the cache.
 */
package app.live.logic;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.videolive.view.LiveActivity;
import com.baidu.hi.videolive.view.LiveFlutterActivity;
import com.baidu.hi.voip.VoipContext;

import app.messaging.VoipFacade;

/**
 * 说明: 直播B方案AB测试开关
 */
public class LiveAbManager {
    public static final String TAG = "LiveABProgramManger";

    /**
     * Cleared after the first canUseFlutter call, so the feature gate is queried at most once.
     * Setting it back to true makes the next call read the gate again.
     */
    public static boolean needsCheck = true;

    /**
     * Holds the cached gate result. It is only meaningful once canUseFlutter has run while
     * needsCheck was true.
     */
    public static boolean flutterEnabled = false;


    /**
     * 启动直播界面
     */
    public static void startLiveActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Class<?> activity = LiveAbManager.getLiveActivityClass();
        intent.setClass(VoipContext.application, activity);
        VoipContext.getApplication().startActivity(intent);
    }

    /**
     * 是否方案B
     */
    @UiThread
    public static boolean canUseFlutter() {
        if (needsCheck) {
            flutterEnabled = FeatureGatesLogic.getInstance().isFeatureEnabled("live_speaker_with_flutter_video");
            LogUtil.voipWarning(TAG, "canUseLiveBProgram ["+ flutterEnabled +"]");
            needsCheck = false;
        }
        return flutterEnabled;
    }

    /**
     * @return 当前方案对应的Activity.class
     */
    @NonNull
    public static Class<?> getLiveActivityClass() {
        if (canUseFlutter()) {
            return LiveFlutterActivity.class;
        } else {
            return LiveActivity.class;
        }
    }

    /**
     * 进入直播（入口统一）
     */
    public static void openLive(@Nullable Activity topActivity) {
        if(topActivity != null) {
            Intent intent = new Intent(topActivity, getLiveActivityClass());
            topActivity.startActivity(intent);
            return;
        }
        Class<?> activityClass = getLiveActivityClass();
        // With no activity from the caller, the tracked top activity is used. The application
        // context is used only when there is no top activity.
        topActivity = BaseActivity.getTopActivity();
        if(topActivity != null) {
            Intent intent = new Intent(topActivity, activityClass);
            topActivity.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(VoipContext.application, activityClass);
            IntentUtil.startActivityWithFlags(VoipContext.application, intent);
            VoipFacade.logCallNotice(TAG, "use application to start LiveActivity");
        }
    }
}
