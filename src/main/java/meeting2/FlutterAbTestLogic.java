/*
 * Debug tooling that chooses between the Flutter and the native meeting UI. Two separate switches
 * exist: a stored preference "flutterABTest" (true when never written), written by the debug
 * dialog's radio buttons, and the feature gate "meeting_with_flutter_frame", which useFlutterLogic
 * reads once and caches in static fields. useFlutterLogic consults only the gate, not the stored
 * preference. The dialog shows the live gate value next to the cached decision, lets the user
 * write the preference, sends a test command over the Flutter channel, or launches FVideoActivity.
 */
package meeting2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;

import java.util.HashMap;

import flutter.bridge.FlutterIntentBuilder;

public class FlutterAbTestLogic {

    public static final String TAG = "MeetingABProgramManger";

    /**
     * Cached answer of useFlutterLogic; it holds the gate value only after firstRead has become
     * false.
     */
    public static boolean useFlutter = true;

    /**
     * Stays true until the first useFlutterLogic call. Static fields last for the process, so the
     * gate is not read again until the app restarts.
     */
    public static boolean firstRead = true;

    public static boolean isFlutterAbTestEnabled() {
        // Returns true when the key has never been written.
        return HiApplication.context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean("flutterABTest", true);
    }

    public static void onRadioChecked(RadioButton openFlutter, RadioButton closeFlutter, CompoundButton buttonView, boolean isChecked) {
        // Both buttons share this listener, and only a call with isChecked true writes. If
        // checking closeFlutter unchecks openFlutter, (closeFlutter, true) writes false and the
        // following (openFlutter, false) is ignored.
        if (buttonView == openFlutter && isChecked) {
            Utils.postLongToast("已设置使用Flutter会议，重启APP后生效");
            setFlutterAbTest(true);
        } else if (buttonView == closeFlutter && isChecked) {
            Utils.postLongToast("已设置使用Native会议，重启APP后生效");
            setFlutterAbTest(false);
        }
    }

    @SuppressLint("SetTextI18n")
    public static void showDebugConfigDialog(Activity activity) {
        // A null activity shows no dialog.
        if (activity == null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.meeting_flutter_debug_config);
        dialog.setCancelable(true);
        TextView showTxt = dialog.findViewById(R.id.flutter_member_list_tips);
        boolean flutterOpen = FeatureGatesLogic.getInstance().isFeatureEnabled("meeting_with_flutter_frame");
        // The first value is the live gate and the second is the cached decision, so they can
        // differ if the gate changed after the first read.
        showTxt.setText("Flutter: 视频会议服务配置" + (flutterOpen ? "开启" : "关闭") + "\n\n当前设置" + (useFlutterLogic() ? "开启" : "关闭"));
        RadioButton openFlutter = dialog.findViewById(R.id.open_member_list_flutter);
        RadioButton closeFlutter = dialog.findViewById(R.id.close_member_list_flutter);
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> onRadioChecked(openFlutter, closeFlutter, buttonView, isChecked);
        openFlutter.setOnCheckedChangeListener(checkedChangeListener);
        closeFlutter.setOnCheckedChangeListener(checkedChangeListener);
        dialog.findViewById(R.id.test_flutter_logic).setOnClickListener(FlutterAbTestLogic::onTestLogicClick);
        dialog.findViewById(R.id.start_fvideo).setOnClickListener(v -> onStartFVideoClick(activity, v));
        dialog.findViewById(R.id.cancel_setting).setOnClickListener(v -> onCancelSettingClick(dialog, v));

        dialog.show();
    }

    public static void startFVideoActivity(Context context) {
        FlutterIntentBuilder intentBuilder = new FlutterIntentBuilder(FVideoActivity.class);
        Intent intent = intentBuilder.build(context);
        // The application context is not an Activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context == HiApplication.context) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否启动flutter面版
     * @return true-启动flutter面版
     */
    public static boolean useFlutterLogic() {
        if (firstRead){
            useFlutter = FeatureGatesLogic.getInstance().isFeatureEnabled("meeting_with_flutter_frame");
            LogUtil.voipWarning(TAG,"useFlutterLogic ["+useFlutter+"]");
            firstRead = false;
        }
        LogUtil.voipWarning(TAG,"useFlutterLogic ["+useFlutter+"]");
        return useFlutter;
    }

    public static void onTestLogicClick(View v) {
        sendTestLogic();
    }

    public static void onStartFVideoClick(Activity activity, View v) {
        startFVideoActivity(activity);
    }

    public static void onCancelSettingClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public static void setFlutterAbTest(boolean val) {
        // apply() writes the preference asynchronously. The new value takes effect only for code
        // that reads it later.
        HiApplication.context
                .getSharedPreferences(TAG, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("flutterABTest", val)
                .apply();
    }

    public static void sendTestLogic(){
        // The command is sent with an empty argument map.
        MeetingFlutterApiHandler.getInstance().sendCommand("test_logic", new HashMap<>());
    }
}
