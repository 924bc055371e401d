/*
 * Debug dialogs that let a user pick server-side recording parameters (ASR overlay, names, layout,
 * resolution, background image) and push them to the speech SDK through sdkSetServerMcuParams.
 * Both dialog methods inflate the same layout and repeat the same steps. They differ only in which
 * VoiceConstant values preselect the radios and in the two leading SDK arguments: the call dialog
 * sends call.getVideoQuality() with 0, the meeting dialog sends liveRoom.getLiveType() with 1.
 * buildServerConfigText shows the stored server settings as a header line in either dialog.
 * Nothing chosen in a dialog is saved, so each opening starts from the same defaults.
 */
package app.messaging;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.speech.spil.sdk.comm.McuParams;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import live.model.LiveRoom;
import support.util.FileCopyUtil;

public class ServerRecordDebug {
    /**
     * Reads five preference ints. The layout and resolution keys default to -1, which the name
     * helpers map to the unknown label, and the enable key defaults to 0, which shows the off
     * label. Any nonzero enable value counts as on, so a stored 3 shows the on label.
     */
    public static String buildServerConfigText() {
        int resolutionLive = PreferenceUtil.getInt("voip_server_record_setting_live_resolution", -1);
        int resolutionMeeting = PreferenceUtil.getInt("voip_server_record_setting_meeting_resolution", -1);
        int layoutLive = PreferenceUtil.getInt("voip_server_record_setting_live_layout", -1);
        int layoutMeeting = PreferenceUtil.getInt("voip_server_record_setting_meeting_layout", -1);
        return "server动态配置 开关：" + ((PreferenceUtil.getInt("voip_server_record_setting_enable", 0) != 0) ? "开" : "关") + "\n分辨率:直播" + resolutionName(resolutionLive) + " 会议:" + resolutionName(resolutionMeeting)
                + "\n布局:直播" + layoutName(layoutLive) + " 会议" + layoutName(layoutMeeting);
    }

    /**
     * Only 0, 1 and 2 have names; every other value, including the -1 preference default, falls
     * through to the unknown label.
     */
    public static String layoutName(int layout_params) {
        if (layout_params == 0) {
            return "single";
        }
        if (layout_params == 1) {
            return "cover";
        }
        if (layout_params == 2) {
            return "mix";
        }
        return "未知";
    }

    /**
     * Same scheme as layoutName, for example 2 gives "1080p" and -1 gives the unknown label.
     */
    public static String resolutionName(int resolution) {
        if (resolution == 0) {
            return "动态分辨率";
        }
        if (resolution == 1) {
            return "720p";
        }
        if (resolution == 2) {
            return "1080p";
        }
        return "未知";
    }

    /**
     * Returns without showing anything if either argument is null. The confirm listener reads the
     * radios when it is clicked, not when the dialog is built.
     */
    public static void showCallRecordDialog(final Call call, final Context context) {
        if (call == null || context == null) {
            return;
        }
        final Dialog configSetDialog = new Dialog(context);
        configSetDialog.setContentView(R.layout.record_config_set);
        configSetDialog.setCancelable(true);
        TextView tvServerSetting = (TextView) configSetDialog.findViewById(R.id.tv_server_setting);
        tvServerSetting.setText(buildServerConfigText());
        final RadioButton openAsrBtn = (RadioButton) configSetDialog.findViewById(R.id.open_asr);
        final RadioButton closeAsrBtn = (RadioButton) configSetDialog.findViewById(R.id.close_asr);
        // ASR starts off and names start on at every opening, whatever was chosen last time.
        closeAsrBtn.setChecked(true);
        final RadioButton openNameBtn = (RadioButton) configSetDialog.findViewById(R.id.open_name);
        openNameBtn.setChecked(true);
        final RadioButton layoutSingleBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_single);
        final RadioButton layoutCoverBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_cover);
        final RadioButton layoutMixBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_mix);
        // Values outside 0..2 leave every layout radio unchecked.
        if (VoiceConstant.serverRecordMeetingLayout == 0) {
            layoutSingleBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordMeetingLayout == 1) {
            layoutCoverBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordMeetingLayout == 2) {
            layoutMixBtn.setChecked(true);
        }
        final RadioButton resolutionDynamicBtn = (RadioButton) configSetDialog.findViewById(R.id.resolution_dynamic);
        final RadioButton resolution720Btn = (RadioButton) configSetDialog.findViewById(R.id.resolution_720p);
        final RadioButton resolution1080Btn = (RadioButton) configSetDialog.findViewById(R.id.resolution_1080p);
        // As with layout, an out-of-range preset leaves no resolution radio checked.
        if (VoiceConstant.serverRecordMeetingResolution == 0) {
            resolutionDynamicBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordMeetingResolution == 1) {
            resolution720Btn.setChecked(true);
        } else if (VoiceConstant.serverRecordMeetingResolution == 2) {
            resolution1080Btn.setChecked(true);
        }
        final RadioButton openBgBtn = (RadioButton) configSetDialog.findViewById(R.id.open_bg);
        final RadioButton closeBgBtn = (RadioButton) configSetDialog.findViewById(R.id.close_bg);
        // The background option starts off at every opening.
        closeBgBtn.setChecked(true);
        configSetDialog.findViewById(R.id.call_record_setting).setOnClickListener(v -> {
            McuParams mcuParams = new McuParams();
            mcuParams.setShowAsr(openAsrBtn.isChecked());
            mcuParams.setShowName(openNameBtn.isChecked());
            // Single gives 0, cover gives 1, and anything else gives 2, so with no layout radio
            // checked (for example a preset of 5) confirming sends 2.
            mcuParams.setLayoutParam(layoutSingleBtn.isChecked() ? 0 : layoutCoverBtn.isChecked() ? 1 : 2);
            // Unlike layout, the fallback here is 0: with neither 720p nor 1080p checked, the
            // dynamic value 0 is sent.
            mcuParams.setResolution(resolution720Btn.isChecked() ? 1 : resolution1080Btn.isChecked() ? 2 : 0);
            String assetName = "img/workflow_img_0.png";
            String imageName = "test.png";
            // Fixed cache path, so each confirm with the background on writes to the same file.
            String bgImage = Constant.CACHE_DIR + imageName;
            if (openBgBtn.isChecked()) {
                mcuParams.setBackgoundImg(bgImage);
            } else {
                // An empty string is sent when the background is off.
                mcuParams.setBackgoundImg("");
            }
            if (openBgBtn.isChecked()) {
                // The bundled asset is copied to the path already set in mcuParams before the SDK
                // call below.
                FileCopyUtil.copyAsset(context, assetName, bgImage);
            }
            // Second argument 0 marks this as the call variant; the meeting dialog passes 1. The
            // result is only logged, and the dialog is dismissed whatever it is.
            int sdkResult = SpeechSpilVoip.sdkSetServerMcuParams(call.getVideoQuality(), 0, mcuParams, "");
            LogUtil.voipWarning("ServerRecordDebugUtil", "sdkSetServerMcuParams::result:" + sdkResult
                    + "callIndex" + call.getVideoQuality() + mcuParams);
            configSetDialog.dismiss();
        });
        // Cancel only dismisses; setCancelable(true) also lets the back key close the dialog
        // without sending anything.
        configSetDialog.findViewById(R.id.cancel_setting).setOnClickListener(v -> dismissCallDialog(configSetDialog, v));
        configSetDialog.show();
    }

    /**
     * Same flow as showCallRecordDialog, but it preselects from the serverRecordLive presets and
     * sends liveRoom.getLiveType() with 1.
     */
    public static void showMeetingRecordDialog(final LiveRoom liveRoom, final Context context) {
        if (liveRoom == null || context == null) {
            return;
        }
        final Dialog configSetDialog = new Dialog(context);
        configSetDialog.setContentView(R.layout.record_config_set);
        configSetDialog.setCancelable(true);
        TextView tvServerSetting = (TextView) configSetDialog.findViewById(R.id.tv_server_setting);
        tvServerSetting.setText(buildServerConfigText());
        final RadioButton openAsrBtn = (RadioButton) configSetDialog.findViewById(R.id.open_asr);
        final RadioButton closeAsrBtn = (RadioButton) configSetDialog.findViewById(R.id.close_asr);
        closeAsrBtn.setChecked(true);
        final RadioButton openNameBtn = (RadioButton) configSetDialog.findViewById(R.id.open_name);
        openNameBtn.setChecked(true);
        final RadioButton layoutSingleBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_single);
        final RadioButton layoutCoverBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_cover);
        final RadioButton layoutMixBtn = (RadioButton) configSetDialog.findViewById(R.id.layout_mix);
        // Live layout preset; out-of-range values leave every layout radio unchecked.
        if (VoiceConstant.serverRecordLiveLayout == 0) {
            layoutSingleBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordLiveLayout == 1) {
            layoutCoverBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordLiveLayout == 2) {
            layoutMixBtn.setChecked(true);
        }
        final RadioButton resolutionDynamicBtn = (RadioButton) configSetDialog.findViewById(R.id.resolution_dynamic);
        final RadioButton resolution720Btn = (RadioButton) configSetDialog.findViewById(R.id.resolution_720p);
        final RadioButton resolution1080Btn = (RadioButton) configSetDialog.findViewById(R.id.resolution_1080p);
        if (VoiceConstant.serverRecordLiveResolution == 0) {
            resolutionDynamicBtn.setChecked(true);
        } else if (VoiceConstant.serverRecordLiveResolution == 1) {
            resolution720Btn.setChecked(true);
        } else if (VoiceConstant.serverRecordLiveResolution == 2) {
            resolution1080Btn.setChecked(true);
        }
        final RadioButton openBgBtn = (RadioButton) configSetDialog.findViewById(R.id.open_bg);
        final RadioButton closeBgBtn = (RadioButton) configSetDialog.findViewById(R.id.close_bg);
        closeBgBtn.setChecked(true);
        configSetDialog.findViewById(R.id.call_record_setting).setOnClickListener(v -> {
            McuParams mcuParams = new McuParams();
            mcuParams.setShowAsr(openAsrBtn.isChecked());
            mcuParams.setShowName(openNameBtn.isChecked());
            mcuParams.setLayoutParam(layoutSingleBtn.isChecked() ? 0 : layoutCoverBtn.isChecked() ? 1 : 2);
            mcuParams.setResolution(resolution720Btn.isChecked() ? 1 : resolution1080Btn.isChecked() ? 2 : 0);
            String assetName = "img/workflow_img_0.png";
            String imageName = "test.png";
            String bgImage = Constant.CACHE_DIR + imageName;
            if (openBgBtn.isChecked()) {
                mcuParams.setBackgoundImg(bgImage);
            } else {
                mcuParams.setBackgoundImg("");
            }
            if (openBgBtn.isChecked()) {
                FileCopyUtil.copyAsset(context, assetName, bgImage);
            }
            // Second argument 1 marks the meeting variant.
            int sdkResult = SpeechSpilVoip.sdkSetServerMcuParams(liveRoom.getLiveType(), 1, mcuParams, "");
            LogUtil.voipWarning("ServerRecordDebugUtil", "sdkSetServerMcuParams::result:" + sdkResult
                    + "callIndex" + liveRoom.getLiveType() + mcuParams);
            configSetDialog.dismiss();
        });
        configSetDialog.findViewById(R.id.cancel_setting).setOnClickListener(v -> dismissMeetingDialog(configSetDialog, v));
        configSetDialog.show();
    }

    /**
     * The view argument is ignored; this only dismisses the dialog.
     */
    public static void dismissCallDialog(Dialog configSetDialog, View v) {
        configSetDialog.dismiss();
    }

    /**
     * Same as dismissCallDialog: the view is ignored and the dialog is dismissed.
     */
    public static void dismissMeetingDialog(Dialog configSetDialog, View v) {
        configSetDialog.dismiss();
    }

}
