/*
 * Static helpers around voice and video calls: readiness checks, permission requests, notification
 * checks, audio routing after speech or a call, TTS prompts, dialogs, toasts, and small
 * classifiers for ids and numbers. Most read shared singletons such as VoipContext.appContext,
 * InCallPresenter and ThreadDispatcher instead of taking them as arguments. checkVoiceReady and
 * the permission requests hand work to other threads.
 */
package app.messaging;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.notify2.PluginTtsController;
import app.notify2.TtsSpeakCallback;
import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;
import account2.AccountManager2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.tts.TTsConfig;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.VoiceEngine;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VoiceUtils {
    public static final String TAG = "VoiceUtils";

    /**
     * Shows a toast only while the screen is on and the app is in front. For the user's own
     * member, only an end notice is shown. For others, a request notice appears only on the call
     * or video screen, and an end notice names the member.
     */
    public static void showScreenShareNotice(@Nullable ConferenceMember member, boolean needRequest) {
        if (member == null || !AppStateUtils.isScreenOnAndForeground()) return;

        boolean isSelf = member.imid == AccountManager2.getInstance().getUserIdValue();
        String name = isSelf ? VoipContext.appContext.getString(R.string.multi_conf_me) : member.getDisplayName();
        if (isSelf) {
            if (!needRequest) {
                Utils.postToastTextShort(VoipContext.appContext.getString(R.string.video_manage_screen_self_ended));
            }
        } else {
            if (needRequest) {
                if (BaseActivity.getTopActivity() instanceof InCallActivity
                        || BaseActivity.getTopActivity() instanceof VideoActivity) {
                    Utils.postToastTextShort(VoipContext.appContext.getString(R.string.video_manage_screen_request));
                }
            } else {
                Utils.postToastTextShort(VoipContext.appContext.getString(R.string.video_manage_screen_ended, name));
            }
        }
    }

    /**
     * Comparator failures, such as TimSort's contract violation, are logged instead of thrown.
     */
    public static void sortMembers(List<ConferenceMember> conferenceMemberList, Comparator<ConferenceMember> listener) {
        try {
            Collections.sort(conferenceMemberList, listener);
        } catch (Exception e) {
            Logger2.error(TAG, "sort ConferenceMember list error", e);
        }
    }

    /**
     * Any speech in progress is cancelled first. When speaking changes, the speaker follows
     * whether the audio mode is 4, then the route is reset if no live call remains.
     */
    public static void speakText(String text) {
        PluginTtsController.getInstance().cancel();
        PluginTtsController.getInstance().setConfig(new TTsConfig("0", "0"));
        PluginTtsController.getInstance().speakWithCallback(text, new TtsSpeakCallback() {
            @Override
            public void onSpeakingChanged(boolean speaking) {
                InCallPresenter.getInstance().setSpeakerOn(AudioModeProvider.getInstance().getAudioMode() == 4);
                resetAudioRoute(InCallPresenter.getInstance().getCall());
            }

            @Override
            public void start() {
                // Forces the speaker on so the prompt plays through it.
                InCallPresenter.getInstance().setSpeakerOn(true);
            }
        });
    }

    /**
     * Returns whether the app may post notifications, using the platform call from Android 7.0
     * (API 24) and reflection on older versions.
     */
    public static boolean showToastCheck() {
        Context context = VoipContext.appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } else {
            return areNotificationsEnabledCompat(context);
        }
    }

    /**
     * Calls the hidden checkOpNoThrow with the OP_POST_NOTIFICATION op code and this app's uid and
     * package. The Integer.class passed to Field.get is ignored for a static field. Any reflection
     * failure is logged and leaves the default true.
     */
    public static boolean areNotificationsEnabledCompat(Context context) {
        boolean enable = true;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String packageName = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (int) opPostNotificationValue.get(Integer.class);
            int result = (int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, packageName);
            enable = result == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            LogUtil.e(TAG, "", e);
        }
        return enable;
    }

    public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";

    /**
     * Index order 0 to 2 follows the three cover drawables; an entry is null if decodeResource
     * cannot decode it.
     */
    public static Bitmap[] getCoverBitmaps(Context context) {
        Bitmap[] covers = new Bitmap[3];
        covers[0] = decodeBitmap(context, R.drawable.call_conference_adding_cover1);
        covers[1] = decodeBitmap(context, R.drawable.call_conference_adding_cover2);
        covers[2] = decodeBitmap(context, R.drawable.call_conference_adding_cover3);
        return covers;
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Example: audio permission plus camera and storage gives 11 + 4 = 15; no permissions gives
     * 10.
     */
    public static int getVoiceIconSize(Context context) {
        int minHeight = PermissionUtil.hasRecordAudio(context) ? 11 : 10;
        if (PermissionUtil.hasCameraAndStorage(context)) minHeight += 4;
        return minHeight;
    }

    public static Drawable createCircleDrawable(int size, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#FF5040"));
        drawable.setSize(size, size);
        // The stroke is added only for a positive width; fill and size are always set.
        if (stroke > 0) {
            drawable.setStroke(stroke, Color.parseColor("#262629"));
        }
        return drawable;
    }

    public static String getLanguageTag() {
        Locale current = LocaleUtil.getCurrentLocale();
        // Locale.equals needs language and country to match, so only zh_CN gives zh_Hans; zh_TW or
        // plain zh fall back to en_US.
        if (Locale.CHINA.equals(current)) {
            return "zh_Hans";
        }
        return "en_US";
    }

    /**
     * Returns four strings in fixed order, read from the app context's resources on each call.
     */
    public static List<String> getCannedResponses() {
        List<String> responses = new ArrayList<>(4);
        responses.add(VoipContext.appContext.getResources().getString(R.string.respond_via_sms_canned_response_1));
        responses.add(VoipContext.appContext.getResources().getString(R.string.respond_via_sms_canned_response_2));
        responses.add(VoipContext.appContext.getResources().getString(R.string.respond_via_sms_canned_response_3));
        responses.add(VoipContext.appContext.getResources().getString(R.string.respond_via_sms_canned_response_4));
        return responses;
    }

    /**
     * Same as checkVoiceReady(true), so a stopped engine also triggers a background restart.
     */
    public static boolean ensureVoiceReady() {
        return checkVoiceReady(true);
    }

    public static boolean checkVoiceReady(boolean checkVoiceEngine) {
        // The flag short-circuits every check, even being offline. Offline returns false without a
        // restart.
        if (VoiceConstant.isFlagEnabled()) return true;

        if (!HiApplication.isOnline()) {
            Logger2.warn(TAG, "HiApplication is not Online.");
            return false;
        }

        if (!VoiceEngine.getInstance().isStarted()) {
            Logger2.warn(TAG, "VoiceEngine has not Started.");

            // The restart runs on the TaskExecutor pool via postWork, and this call returns false
            // at once, so the caller must retry after the engine has started.
            if (checkVoiceEngine) {
                Runnable voiceEngineRestart = VoiceUtils::restartVoiceEngine;
                ThreadDispatcher.getInstance().postWork(voiceEngineRestart);
            }


            return false;
        }

        return true;
    }

    //分为音频权限和视频权限
    public static void requestVideoPermission(boolean isAudio, PermissionCallback callback) {
        // With no top activity, or a finishing one and no second activity, the method returns and
        // the callback is never called.
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            activity = BaseActivity.getSecondActivity();
        }
        if (activity == null) {
            return;
        }
        // The audio path asks for the microphone with the caller's callback as it is; the video
        // path asks for camera and microphone through a wrapper.
        if (isAudio) {
            PermissionUtil.PermissionRequestImpl.of(activity).microphone()
                    .setCallback(callback)
                    .setMainThread(true)
                    .check2();
        } else {
            PermissionUtil.PermissionRequestImpl.of(activity)
                    .groups(PermissionGroups.CAMERA, PermissionGroups.MICROPHONE)
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionDenied(int requestCode, List<String> deniedPerms, Object[] tips, boolean[] doNotAskNextTime) {
                            if (callback != null) {
                                callback.onPermissionDenied(requestCode, deniedPerms, tips, doNotAskNextTime);
                                // The denial is logged only when a callback exists.
                                Logger2.warn(TAG, "未获取视频通话相关权限");
                            }
                        }

                        @Override
                        public void onPermissionGranted(int requestCode, List<String> allPerms, Object[] tips) {
                            if (callback != null) {
                                callback.onPermissionGranted(requestCode, allPerms, tips);
                            }
                            // Preview starts whenever CAMERA is among the granted permissions,
                            // even if callback is null.
                            for (String perm : allPerms) {
                                if (perm.equals("android.permission.CAMERA")) {
                                    VideoPresenter.getInstance().startPreviewWithDelay();
                                }
                            }
                        }
                    })
                    .setMainThread(true)
                    .check2();
        }
    }

    /**
     * Blocks while the engine starts and logs the elapsed milliseconds.
     */
    public static void restartVoiceEngine() {
        long start = System.currentTimeMillis();
        VoiceEngine.getInstance().start(VoipContext.appContext);
        Logger2.warn(TAG, "VoiceEngine restart 耗时：" + (System.currentTimeMillis() - start));
    }


    /**
     * callback must be non-null: it runs at once when the alert is not due, or from the left
     * button. The right button opens the app details page of the current top activity. The dialog
     * cannot be dismissed by back or outside taps.
     */
    public static void showFloatNoticeDialog(Context context, LeftActionCallback callback) {
        if (PreferenceUtil.shouldShowFloatNotificationAlert()) {
            Dialog dialog = DialogLogic.getInstance().showSafeDialog(
                    context, "", context.getResources().getString(R.string.alert_float_notification),
                    context.getResources().getString(R.string.alert_float_notification_never_notify),
                    context.getResources().getString(R.string.alert_float_notification_set_up), new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            Activity activity = BaseActivity.getTopActivity();
                            if (activity == null) return true;
                            SystemIntentUtil.gotoAppDetails(activity, activity.getPackageName());
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            callback.leftLogic();
                            return true;
                        }
                    });
            if (dialog != null) {
                dialog.setCancelable(false);
            }
        } else {
            callback.leftLogic();
        }
    }

    public interface LeftActionCallback {
        void leftLogic();
    }

    /**
     * Speaks the string resource through speakText; no visual toast is posted.
     */
    public static void showToast(@StringRes int resId) {
        speakText(VoipContext.appContext.getString(resId));
    }

    public static void requestPermission(PermissionCallback callback) {
        requestPermissionOn(callback, true);
    }

    /**
     * Posts to the main looper so the request runs on the main thread whatever thread calls it;
     * requestVideoPermission takes the two arguments in the reverse order.
     */
    public static void requestPermissionOn(PermissionCallback callback, boolean isAudio) {
        new Handler(Looper.getMainLooper()).post(() -> requestVideoPermission(isAudio, callback));
    }


    /**
     * The number must be exactly pstn and callerId within 3000 to 4000 inclusive: (pstn, 4000) is
     * true, (pstn, 4001) false.
     */
    public static boolean isPstnNumber(String number, int callerId) {
        return "pstn".equals(number) && callerId >= 3000 && callerId <= 4000;
    }

    /**
     * Inclusive range of ten-digit numbers beginning with 411.
     */
    public static boolean isConfNumber(long number) {
        return number >= 4110000000L && number <= 4119999999L;
    }

    /**
     * The bound lies above Integer.MAX_VALUE, so such ids do not fit an int.
     */
    public static boolean isLargeId(long id) {
        return id >= 5000000000L;
    }

    public static boolean isZero(long id) {
        return id == 0L;
    }


    /**
     * The flag counts as available even without a network.
     */
    public static boolean isVoiceAvailable() {
        return VoiceConstant.isFlagEnabled() || NetworkUtil2.isNetworkActuallyConnected();
    }


    /**
     * Any call state other than 0 counts as being in a call.
     */
    public static boolean isInCall() {
        return VoiceDaemonService.getCallState() != 0;
    }

    /**
     * Acts only when there is no call or it is disconnected. It restores the speaker state saved
     * by SpilVoiceModule in both the voice SDK and the system, then returns to normal mode, stops
     * Bluetooth SCO and abandons audio focus. A null AudioManager skips all of it.
     */
    public static void resetAudioRoute(Call call) {
        if (call == null || call.getState() == Call.State.DISCONNECTED) {
            boolean isSpeaker = SpilVoiceModule.getSpeakerOriginalState();
            AudioManager audioManager = (AudioManager) VoipContext.getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                SpeechSpilVoip.sdkSetAudioSpeakerOut(isSpeaker ? 1 : 0);
                audioManager.setSpeakerphoneOn(isSpeaker);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                Utils.stopBluetoothSco(VoipContext.getApplication());
                audioManager.abandonAudioFocus(null);
            }
        }
    }


    public static void showNoWifiDialogForVideo(DialogLogic.DialogListener listener) {
        DialogLogic.getInstance().showTopFourDialog(
                R.string.video_no_wifi_title, R.string.video_no_wifi,
                R.string.cancel, R.string.video_continue, listener
        );
    }

    /**
     * Both variants share the title and buttons; only the message differs for streamer or
     * audience.
     */
    public static void showNoWifiDialog(DialogLogic.DialogListener listener, boolean isStreamer) {
        if (isStreamer) {
            DialogLogic.getInstance().showTopFourDialog(
                    R.string.video_no_wifi_title, R.string.live_streamer_no_wifi_tips,
                    R.string.cancel, R.string.video_continue, listener
            );
        } else {
            DialogLogic.getInstance().showTopFourDialog(
                    R.string.video_no_wifi_title, R.string.live_audience_no_wifi_tips,
                    R.string.cancel, R.string.video_continue, listener
            );
        }
    }

}
