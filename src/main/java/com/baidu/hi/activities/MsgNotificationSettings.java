/*
 * Runs the message-notification settings screen: it loads the current user's Settings2, shows it
 * on switches, and saves each switch change back through SettingLogic and HybridPushManager.
 * Loader ids are passed to AsyncDataLoader and come back through loadData and loadFinish. Switch
 * changes go through onCheckedChanged into setSwitchData, which updates HiApplication.settings and
 * the static isChecked before queuing a SET_* id whose loadData branch reads them. The caller-ID
 * switch keeps a three-state value in preferences that onCreate, onResume and the permission
 * callbacks keep in line with the granted permissions. initListener and initParam use views that
 * initView looks up, so initView must run first.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import runtime.AppRuntime2;

import app.permission.PermissionCallback;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Settings2;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.InComingLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.pushwrapper.HybridPushManager;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.SysUtils;
import com.baidu.hi.utils.SystemIntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.overlaypermission.OverlayPermissionManager;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.report.UserOptionReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.Switch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import flutter.bridge.FlutterRoutePredicates;

import app.async.AsyncDataLoader;

/**
 * 消息通知设置
 */
public class MsgNotificationSettings extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, LoadCallback {
    /**
     * Values stored under INCOMING_SETTING_PREFER. SETTING marks an enable that is still waiting
     * for permissions, SETTING_OPEN means enabled and SETTING_CLOSE means disabled. When nothing
     * is stored, reads default to SETTING_CLOSE or to -1.
     */
    public static final int SETTING = 3;
    public static final int SETTING_OPEN = 1;
    public static final int SETTING_CLOSE = 2;
    private static final String TAG = "MsgNotificationSettings";
    public static final String INCOMING_SETTING_PREFER = "incoming_setting";
    /**
     * Loader ids used in loadData and loadFinish. They share no values with the handler message
     * codes below.
     */
    private static final int GET_SETTING = 200;
    private static final int GET_SETTING_WITH_SETCHECKED = 201;
    private static final int GET_SETTING_WITH_UPDATE = 202;
    private static final int SET_PUSH = 203;
    private static final int SET_SHOW_DETAIL = 204;
    private static final int SET_SOUND = 205;
    private static final int SET_SHOCK = 206;
    /**
     * Handler message codes. ENABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW is also the only request code
     * that onActivityResult acts on.
     */
    private static final int ENABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW = 10001;
    private static final int DISABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW = 10002;
    private static final SettingLogic LOGIC = SettingLogic.getInstance();
    private LinearLayout mMessageNotificationContanier;
    private Switch mMessagePushSetting;
    private Switch mMessageNotificationDetail;
    private Switch mSoundSetting;
    private Switch mShockSetting;
    public Switch callIdSwitch;
    private View mBatteryOptimizationDivider;
    private View mBatteryOptimizationLayout;
    private Switch mBatteryOptimizationSwitch;
    private TextView useAssistantTv;
    private Switch pressEnterToSendMsg;
    private Switch confReminderSetting;
    private RelativeLayout settingMessagePushContainer;
    private RelativeLayout confReminderLayout;
    private View callId;
    private View floatWindowNotificationId;
    private TextView gotoSetting;
    private TextView floatWindowNotificationGotoSetting;
    private RelativeLayout mMessageNotificationType;
    private RelativeLayout newNotificationSetLayout;
    private TextView newNotificationSetTv;
    private TextView newNotificationSetConTv;
    /**
     * Last settings snapshot loaded with GET_SETTING_WITH_SETCHECKED or GET_SETTING_WITH_UPDATE;
     * updateGroupAssistant falls back to it. Being static, it is shared by every instance of this
     * screen.
     */
    private static Settings2 set;
    /**
     * Carries the latest switch value from setSwitchData, or from setIsChecked, to the
     * SET_SHOW_DETAIL, SET_SOUND and SET_SHOCK branches of loadData. SET_PUSH reads the push
     * switch itself instead.
     */
    private static boolean isChecked;

    /**
     * Base address; onClick appends one of the key query strings below to it, chosen by the device
     * manufacturer.
     */
    private static final String NEW_NOTIFICATION_URL = "https://knowledge.example/platform/knowledge.html?";
    private static final String NEW_NOTIFICATION_HUAWEI_URL = "key=6f353d63d33d4a6dbc870b7c4707729e";
    private static final String NEW_NOTIFICATION_XIAOMI_URL = "key=1c2c904656b548c0887815dddd30bed5";
    private static final String NEW_NOTIFICATION_OPPO_URL = "key=d6515f32e6cb43e7a32b49ddda4514f3";
    private static final String NEW_NOTIFICATION_ONE_URL = "key=8322b117a9814e3099879e68fb46b019";
    private static final String NEW_NOTIFICATION_MEIZU_URL = "key=43d550b11fc542ecbbcc98dcca0306cd";
    private static final String NEW_NOTIFICATION_VIVO_URL = "key=197a07b9e38f4674a0ea961ef4ee8518";
    private static final String NEW_NOTIFICATION_ALL_URL = "key=ceaa69ac83544602abd1a41cb1fc9d4f";

    /**
     * Returned by initHandler; the background battery check posts to it to change the battery row.
     */
    public final SettingsHandler mHandler = new SettingsHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished screen alive. Once the activity is collected, messages are dropped.
     */
    public static class SettingsHandler extends Handler {
        public final WeakReference<MsgNotificationSettings> settingsRef;

        public SettingsHandler(final MsgNotificationSettings settings) {
            settingsRef = new WeakReference<>(settings);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            MsgNotificationSettings settings = settingsRef.get();
            if (settings == null) {
                return;
            }
            switch (msg.what) {
                case ENABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW:
                    settings.enableIgnoreBatteryOptimization(true);
                    break;

                case DISABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW:
                    settings.enableIgnoreBatteryOptimization(false);
                    break;

                // Reloads settings under GET_SETTING_WITH_UPDATE; in loadFinish that only
                // refreshes the group-assistant text.
                case 131094:
                    AsyncDataLoader.getInstance().loadWithoutArgs(settings, GET_SETTING_WITH_UPDATE, settings);
                    break;
            }
        }
    }

    /**
     * Hides the battery row at once, then checks on a TaskExecutor thread whether it should
     * appear. For the three manufacturers listed the row stays hidden. Otherwise it is shown only
     * when the app is not yet exempt from battery optimizations; a null PowerManager leaves it
     * hidden.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void initIgnoreBatteryOptimizationParam() {
        enableIgnoreBatteryOptimization(false);
        TaskExecutor.getInstance().execute(() -> {
            String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
            if ("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer) || "xiaomi".equalsIgnoreCase(manufacturer)) {
                return;
            }

            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                // The view change is not made in this task; it goes through mHandler, which calls
                // enableIgnoreBatteryOptimization(true) when the message is handled.
                mHandler.sendEmptyMessage(ENABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW);
            }
        });
    }

    private void initIgnoreBatteryOptimizationView() {
        mBatteryOptimizationDivider = findViewById(R.id.setting_battery_optimization_divider);
        mBatteryOptimizationLayout = findViewById(R.id.setting_battery_optimization_layout);
        mBatteryOptimizationSwitch = findViewById(R.id.setting_battery_optimization_switch);
    }

    /**
     * Copies the stored press-enter flag onto its switch and writes the same value back, so the
     * switch and SettingLogic agree after a click or a check change.
     */
    private void setPressEnterSendMessage() {
        if (SettingLogic.getInstance().isPressEnterSendMsg()) {
            pressEnterToSendMsg.setChecked(true);
            SettingLogic.getInstance().setPressEnterSendMsg(true);
        } else {
            pressEnterToSendMsg.setChecked(false);
            SettingLogic.getInstance().setPressEnterSendMsg(false);
        }
    }

    /**
     * Handles one switch change, picked by view id. Most cases report an event carrying {"on":
     * isChecked} and then either persist the value directly or queue a loader id.
     */
    @SuppressLint("NonConstantResourceId")
    private void setSwitchData(View buttonView, boolean isChecked) {
        JSONObject object = new JSONObject();
        object.put("on", isChecked);
        switch (buttonView.getId()) {
            case R.id.setting_show_message_details:
                SoBigDataReport.event("10008.1.29")
                        .putString("key", "ChangeMessageDetailSetting")
                        .putObject("param", object)
                        .putInt("source", 1)
                        .report();
                // HiApplication.settings and the static isChecked must be set before the id is
                // queued, because the loadData branch reads them.
                HiApplication.settings.showDetail = isChecked;
                MsgNotificationSettings.isChecked = isChecked;
                AsyncDataLoader.getInstance().loadWithoutArgs(this, SET_SHOW_DETAIL, this);
                break;
            case R.id.setting_sound:
                HiApplication.settings.sound = isChecked;
                MsgNotificationSettings.isChecked = isChecked;
                AsyncDataLoader.getInstance().loadWithoutArgs(this, SET_SOUND, this);
                break;
            case R.id.setting_shock:
                HiApplication.settings.shock = isChecked;
                MsgNotificationSettings.isChecked = isChecked;
                AsyncDataLoader.getInstance().loadWithoutArgs(this, SET_SHOCK, this);
                break;
            case R.id.setting_message_push:
                HiApplication.settings.push = isChecked;
                MsgNotificationSettings.isChecked = isChecked;
                // The notification-type row is visible only while push is on. loadFinish applies
                // the same rule after the first load.
                mMessageNotificationType.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                SoBigDataReport.event("10008.1.29")
                        .putString("key", "changeRemotePush")
                        .putObject("param", object)
                        .putInt("source", 1)
                        .report();
                // Status is 2 when push is turned on and 1 when it is turned off.
                SoBigDataReport.event("10008.1.26")
                        .putInt("status", isChecked ? 2 : 1)
                        .putString("version", Utils.getVersionName(Utils.VersionScene.LocalLog))
                        .report();
                AsyncDataLoader.getInstance().loadWithoutArgs(this, SET_PUSH, this);
                break;
            case R.id.setting_battery_optimization_switch:
                // Only turning the switch on does anything. enableIgnoreBatteryOptimization
                // unchecks the switch in code, and that false value requests nothing here.
                requestIgnoreBatteryOptimization(isChecked);
                break;
            case R.id.setting_press_enter_to_send:
                SettingLogic.getInstance().setPressEnterSendMsg(isChecked);
                SettingLogic.getInstance().setPressEnterSendMsg(isChecked);
                setPressEnterSendMessage();
                break;
            case R.id.setting_conf_reminder:
                SettingAPIRouter.getInstance().setMeetingStartAlert(isChecked);
                break;
            case R.id.call_id_switch:
                SoBigDataReport.event("10008.1.29")
                        .putString("key", "changeCallerID")
                        .putObject("param", object)
                        .putInt("source", 1)
                        .report();

                // SETTING is written first, so if the user leaves to grant a permission, onResume
                // can later promote it to SETTING_OPEN. Below API 28, checkCallLog always passes,
                // so only overlay permission is checked.
                if (isChecked) {
                    PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING);
                    if (checkCallLog()) {
                        if (!PermissionUtil.hasOverlayPermission(this)) {
                            requestOverlayPermission();
                            // Unchecking calls setSwitchData again with false. The else branch
                            // below sees SETTING and keeps it, so the pending enable survives
                            // until onResume or onCreate resolves it.
                            callIdSwitch.setChecked(false);
                        } else {
                            ReportManager.getInstance().reportLog(new UserOptionReport(2));
                            PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_OPEN);
                        }
                    } else {
                        // Asks for the call-log group, with the callbacks run on the main thread.
                        // If granted, the overlay check above is repeated. If denied, the switch
                        // is unchecked and the stored value stays SETTING; onResume will not
                        // promote it, and the next onCreate resets it to SETTING_CLOSE.
                        PermissionUtil.PermissionRequestImpl.of(this)
                                .groups(new String[][]{PermissionGroups.CALL_LOG_GROUP})
                                .setCallback(new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted(int requestCode, List<String> grantPermissions, Object[] data) {
                                        if (!PermissionUtil.hasOverlayPermission(MsgNotificationSettings.this)) {
                                            requestOverlayPermission();
                                            callIdSwitch.setChecked(false);
                                        } else {
                                            ReportManager.getInstance().reportLog(new UserOptionReport(2));
                                            PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_OPEN);
                                        }
                                    }

                                    @Override
                                    public void onPermissionDenied(int requestCode, List<String> deniedPermissions, Object[] data, boolean[] alwaysDenied) {
                                        callIdSwitch.setChecked(false);
                                    }
                                })
                                .setMainThread(true)
                                .request(false);
                    }
                } else {
                    // A stored SETTING is left alone so that unchecking the switch in code after a
                    // permission request does not cancel the pending enable. Any other stored
                    // value, or none, becomes SETTING_CLOSE.
                    if (PreferenceUtil.getInt(INCOMING_SETTING_PREFER, SETTING_CLOSE) != SETTING) {
                        PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_CLOSE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void checkFling(final int direction) {
        // Only direction value 4 closes the screen; every other value is ignored.
        if (direction == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event goes through the base class's dispatchTouchProcess, whose result is
        // returned as the consumed flag.
        return dispatchTouchProcess(event);
    }

    /**
     * The push, detail, sound and shock switches are not wired here. loadData attaches them only
     * after setting their stored state, so restoring that state does not run setSwitchData and
     * save it again. The press-enter switch gets both listeners, and both paths end in
     * setPressEnterSendMessage.
     */
    @Override
    public void initListener(final Context context) {
        mBatteryOptimizationSwitch.setOnCheckedChangeListener(this);
        pressEnterToSendMsg.setOnClickListener(this);
        pressEnterToSendMsg.setOnCheckedChangeListener(this);
        confReminderSetting.setOnCheckedChangeListener(this);
        callIdSwitch.setOnCheckedChangeListener(this);
        gotoSetting.setOnClickListener(this);
        floatWindowNotificationGotoSetting.setOnClickListener(this);
        findViewById(R.id.follow_group_setting_layout).setOnClickListener(this);
        newNotificationSetLayout.setOnClickListener(this);
    }

    @Override
    public void initParam(final Context context) {
        // An optional apiRoute extra names one setting row to highlight. An unknown or empty route
        // highlights nothing.
        final String routePath = getIntent().getStringExtra("apiRoute");
        if (!TextUtils.isEmpty(routePath)) {
            switch (routePath) {
                case "changeRemotePush":
                    PageRouter.getInstance().highlightView(settingMessagePushContainer, "#FFFFFF");
                    break;
                case "ChangeMessageDetailSetting":
                    PageRouter.getInstance().highlightView(mMessageNotificationContanier, "#FFFFFF");
                    break;
                case "changeCallerID":
                    PageRouter.getInstance().highlightView(callId, "#FFFFFF");
                    break;
                case "changeMeetingStartAlertSetting":
                    PageRouter.getInstance().highlightView(confReminderLayout, "#FFFFFF");
                    break;
                default:
                    break;
            }
        }
        // This load fills and wires the four main switches. Its loadFinish then shows the
        // notification-type row, the group-assistant text and the battery check.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING_WITH_SETCHECKED, this);
        setPressEnterSendMessage();

        confReminderSetting.setChecked(SettingLogic.getInstance().isStrongReminder());

        //小米8.0及以上系统（MI 6除外）按通知渠道决定是否显示悬浮窗通知类型的开关
        if(!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SysUtils.isXiaomi() && !Build.MODEL.equals("MI 6"))) {
            floatWindowNotificationId.setVisibility(View.GONE);
        } else {
            // getNotificationChannel returns null until the channel has been created, so the row
            // stays hidden until it exists. This branch runs only on API 26 or above, where the
            // channel API is available.
            NotificationManager notificationManager = HiApplication.context.getSystemService(NotificationManager.class);
            if(notificationManager != null
                    && notificationManager.getNotificationChannel(getString(R.string.hi_voip_channel_id)) != null) {
                floatWindowNotificationId.setVisibility(View.VISIBLE);
            } else {
                floatWindowNotificationId.setVisibility(View.GONE);
            }
        }

        // The caller-ID row appears only for an account that is both personal and a corp manager.
        // Without caller-ID support the switch is hidden and the go-to-settings link stays. With
        // support the link is hidden, and the switch starts checked only when SETTING_OPEN is
        // stored.
        if (CorpLogic.getInstance().isPersonalAccount() && CorpLogic.getInstance().isCorpManager()) {
            callId.setVisibility(View.VISIBLE);
            if (!AppRuntime2.isCallerIdSupported()) {
                callIdSwitch.setVisibility(View.GONE);
            } else {
                gotoSetting.setVisibility(View.GONE);
                if (PreferenceUtil.getInt(INCOMING_SETTING_PREFER, SETTING_CLOSE) == SETTING_OPEN) {
                    callIdSwitch.setChecked(true);
                }
            }
        } else {
            callId.setVisibility(View.GONE);
        }

        // 依据不同的手机品牌进行设置
        String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
        // Chooses a manufacturer label to put into both strings. For the first manufacturer the
        // brand picks between two labels. Any unmatched manufacturer, or a first-manufacturer
        // device whose brand is empty or matches neither, leaves tv empty, and the generic label
        // is used.
        if (!TextUtils.isEmpty(manufacturer)) {
            String tv = "";
            if ("huawei".equalsIgnoreCase(manufacturer)) {//判断是否为华为手机
                String brand = DeviceInfo2.BrandInfo.getBrand();
                if (!TextUtils.isEmpty(brand)) {
                    if ("huawei".equalsIgnoreCase(brand)) {////判断是否为华为手机
                        tv = "华为";
                    } else if ("honor".equalsIgnoreCase(brand)) {////判断是否为荣耀手机
                        tv = "荣耀";
                    }
                }
            } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {//判断是否为小米手机
                tv = "小米";
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {//判断是否为OPPO手机
                tv = "OPPO";
            } else if ("oneplus".equalsIgnoreCase(manufacturer)) {//判断是否为一加手机
                tv = "一加";
            } else if ("meizu".equalsIgnoreCase(manufacturer)) {//判断是否为魅族手机
                tv = "魅族";
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {//判断是否为VIVO手机
                tv = "VIVO";
            }
            if (!TextUtils.isEmpty(tv)) {
                newNotificationSetTv.setText(getString(R.string.new_message_notification_set_title, tv));
                newNotificationSetConTv.setText(getString(R.string.new_message_notification_set_tv, tv));
            } else {
                newNotificationSetTv.setText(getString(R.string.new_message_notification_set_title, getString(R.string.new_message_notification_tv)));
                newNotificationSetConTv.setText(getString(R.string.new_message_notification_set_tv, getString(R.string.new_message_notification_tv)));
            }
        } else {
            newNotificationSetTv.setText(getString(R.string.new_message_notification_set_title, getString(R.string.new_message_notification_tv)));
            newNotificationSetConTv.setText(getString(R.string.new_message_notification_set_tv, getString(R.string.new_message_notification_tv)));
        }
    }

    @Override
    public void initView(final Context context) {
        // 消息通知设置
        mMessagePushSetting = findViewById(R.id.setting_message_push);
        settingMessagePushContainer = findViewById(R.id.setting_message_push_container);
        mMessageNotificationType = findViewById(R.id.notification_type_set_layout);
        mMessageNotificationDetail = findViewById(R.id.setting_show_message_details);
        mMessageNotificationContanier = findViewById(R.id.message_status_bar_notification);
        mSoundSetting = findViewById(R.id.setting_sound);
        mShockSetting = findViewById(R.id.setting_shock);
        useAssistantTv = findViewById(R.id.switcher_use_assistant);
        initIgnoreBatteryOptimizationView();
        pressEnterToSendMsg = findViewById(R.id.setting_press_enter_to_send);
        confReminderSetting = findViewById(R.id.setting_conf_reminder);
        confReminderLayout = findViewById(R.id.conf_reminder_layout);
        callId = findViewById(R.id.call_id);
        floatWindowNotificationId = findViewById(R.id.float_window_notification_id);
        callIdSwitch = findViewById(R.id.call_id_switch);
        gotoSetting = (TextView) findViewById(R.id.goto_setting);
        floatWindowNotificationGotoSetting = (TextView) findViewById(R.id.float_window_notification_goto_setting);
        // The separate sound and vibration rows and their divider are always hidden on this
        // screen.
        findViewById(R.id.msg_sound_vibration_desc).setVisibility(View.GONE);
        findViewById(R.id.msg_sound_layout).setVisibility(View.GONE);
        findViewById(R.id.msg_sound_vibration_divider).setVisibility(View.GONE);
        findViewById(R.id.msg_vibration_layout).setVisibility(View.GONE);
        newNotificationSetLayout = findViewById(R.id.new_message_notification_set_layout);
        newNotificationSetTv = findViewById(R.id.new_message_notification_set_tv);
        newNotificationSetConTv = findViewById(R.id.new_message_notification_set_con_tv);
        // Locale.CHINA matches only zh-CN, so other Chinese locales keep the layout's default
        // visibility for this row.
        if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
            newNotificationSetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created once on first use and reused by every later call to notificationTypeSet.
     */
    private FlutterReceiver typeReceivable;

    /**
     * Opens the Flutter notification-type page and passes the current type as a string. The
     * receiver asks only for the msg_notify_switch key. When a result comes back, the payload is
     * read from getRegion as a JSON object, and a value of digits only is saved as the
     * notification level. For example, {"msg_notify_switch":"2"} saves level 2. A value such as
     * "-1" fails isDigitsOnly and is ignored.
     */
    public void notificationTypeSet() {
        if (typeReceivable == null) {
            typeReceivable = new FlutterReceiver() {
                @Override
                public List<String> getExpectedEventKeys() {
                    ArrayList<String> keys = new ArrayList<>();
                    keys.add("msg_notify_switch");
                    return keys;
                }

                @Override
                public boolean isDisposable() {
                    return FlutterRoutePredicates.alwaysTrue(this);
                }

                @Override
                public boolean isAccumulating() {
                    return FlutterRoutePredicates.alwaysFalse(this);
                }

                @Override
                public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo response, @NonNull Pigeon.ApiResult<Object> exception) {
                    // An empty payload means nothing to parse, so the result is skipped.
                    if (TextUtils.isEmpty(response.getRegion())) {
                        return;
                    }
                    LogUtil.d(TAG, "onReceivedMessage: " + response.getRegion());

                    JSONObject jsonObject = JSON.parseObject(response.getRegion());
                    String type = jsonObject.getString("msg_notify_switch");
                    if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                        SettingAPIRouter.getInstance().saveNotificationLevel(Integer.parseInt(type));
                    }
                }
            };
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(SettingLogic.getInstance().getNotificationType()));
        FlutterPageLauncher.openMessageNotiSettingPage(this, params, typeReceivable);
    }

    @Override
    public void loadData(final int id) {
        // Each id reads settings through SettingLogic and stores the result in
        // HiApplication.settings. SET_* ids first apply one value, then re-read, and then pass the
        // new values to HybridPushManager.
        switch (id) {
            case GET_SETTING:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                break;
            case GET_SETTING_WITH_SETCHECKED:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                set = HiApplication.settings;
                // With no settings for the current user, the screen closes without wiring the
                // switches. updateGroupAssistant does nothing with a null set.
                if (set == null) {
                    finish();
                    break;
                }
                // The stored values are applied before listeners are attached, so these setChecked
                // calls do not reach setSwitchData.
                mMessagePushSetting.setChecked(set.push);
                mMessageNotificationDetail.setChecked(set.showDetail);
                mSoundSetting.setChecked(set.sound);
                mShockSetting.setChecked(set.shock);
                mMessagePushSetting.setOnClickListener(MsgNotificationSettings.this);
                mMessagePushSetting.setOnCheckedChangeListener(this);
                mMessageNotificationType.setOnClickListener(MsgNotificationSettings.this);
                // 设置详情
                mMessageNotificationDetail.setOnClickListener(MsgNotificationSettings.this);
                mMessageNotificationDetail.setOnCheckedChangeListener(this);
                mSoundSetting.setOnClickListener(MsgNotificationSettings.this);
                mSoundSetting.setOnCheckedChangeListener(this);
                mShockSetting.setOnClickListener(MsgNotificationSettings.this);
                mShockSetting.setOnCheckedChangeListener(this);
                break;
            case GET_SETTING_WITH_UPDATE:
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                set = HiApplication.settings;
                break;
            case SET_PUSH:
                // Push reads the switch's current state, not the static isChecked.
                LOGIC.applyRemindSetting(mMessagePushSetting.isChecked());
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                LogUtil.i("HybridPushManager", "enablePush since of SET_PUSH changed");
                HybridPushManager.getInstance().enablePush(MsgNotificationSettings.this,
                        HiApplication.settings.push);
                break;
            case SET_SHOW_DETAIL:
                LOGIC.applySoundSetting(isChecked);
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                LogUtil.i("HybridPushManager", "onLoginSuccess since of showDetail changed");
                HybridPushManager.getInstance().startPush(MsgNotificationSettings.this);
                break;
            case SET_SOUND:
                LOGIC.applyLightSetting(isChecked);
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate since of SET_SOUND changed");
                // Sound and shock are always pushed together, so both changes pass the pair read
                // back from SettingLogic.
                HybridPushManager.getInstance().enableNotifySoundAndVibrate(MsgNotificationSettings.this,
                        HiApplication.settings.sound, HiApplication.settings.shock);
                break;
            case SET_SHOCK:
                LOGIC.applyVibrateSetting(isChecked);
                HiApplication.settings = LOGIC.getCurrentUserSettings();
                LogUtil.i("HybridPushManager", "enableNotifySoundAndVibrate since of SET_SHOCK changed");
                HybridPushManager.getInstance().enableNotifySoundAndVibrate(MsgNotificationSettings.this,
                        HiApplication.settings.sound, HiApplication.settings.shock);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadFinish(final int id) {
        switch (id) {
            case GET_SETTING_WITH_SETCHECKED:
                // Visibility follows the push switch as just loaded. setSwitchData keeps the same
                // rule when the user changes it later.
                mMessageNotificationType.setVisibility(mMessagePushSetting.isChecked() ? View.VISIBLE : View.GONE);
                updateGroupAssistant(set);
                // The battery check starts only after settings have loaded.
                initIgnoreBatteryOptimizationParam();
                break;
            case GET_SETTING_WITH_UPDATE:
                updateGroupAssistant(set);
                break;
        }
    }

    /**
     * A null argument falls back to the static set. If both are null, the text is left unchanged.
     * previewEnabled picks between the yes and no texts.
     */
    private void updateGroupAssistant(Settings2 mSetting) {
        if (mSetting == null) {
            mSetting = set;
        }
        if (mSetting == null) {
            return;
        }
        if (mSetting.previewEnabled) {
            useAssistantTv.setText(getString(R.string.group_assistant_display_yes));
        } else {
            useAssistantTv.setText(getString(R.string.group_assistant_display_no));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause queues a reload, so HiApplication.settings reflects the saved values once the
        // screen is left.
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_SETTING, this);
    }

    /**
     * The View parameter is unused. The public method taking a single View fits a layout onClick
     * handler.
     */
    public void settingGroup(final View view) {
        final Intent intent = new Intent(this, GroupSetting.class);
        startActivity(intent);
    }

    public void groupAssistantSetting(final View view) {
        startActivity(new Intent(this, GroupAssistantSettingActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the caller-ID switch in line with permissions when the user returns. A pending
        // SETTING with both permissions now present becomes checked and SETTING_OPEN. A
        // SETTING_OPEN whose call-log or overlay permission has since been lost becomes unchecked
        // and SETTING_CLOSE. Other stored values are left as they are.
        if (AppRuntime2.isCallerIdSupported()) {
            int preferVal = PreferenceUtil.getInt(INCOMING_SETTING_PREFER, -1);
            if (preferVal == SETTING && checkCallLog() && PermissionUtil.hasOverlayPermission(this)) {
                callIdSwitch.setChecked(true);
                PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_OPEN);
            } else if (preferVal == SETTING_OPEN && (!checkCallLog() || !PermissionUtil.hasOverlayPermission(this))) {
                callIdSwitch.setChecked(false);
                PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_CLOSE);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so anything the base class builds during super.onCreate
        // reads the updated value. A stale SETTING from an earlier visit becomes SETTING_CLOSE.
        // When no value is stored yet, it starts as SETTING_OPEN if both permissions are already
        // present.
        if (AppRuntime2.isCallerIdSupported()) {
            int preferVal = PreferenceUtil.getInt(INCOMING_SETTING_PREFER, -1);
            if (preferVal == SETTING) {
                PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_CLOSE);
            } else if (preferVal == -1 && checkCallLog() && PermissionUtil.hasOverlayPermission(this)) {
                PreferenceUtil.putInt(INCOMING_SETTING_PREFER, SETTING_OPEN);
            }
        }
        super.onCreate(bundle);
        // Makes sure a settings object is loaded before the screen uses it.
        if (HiApplication.settings == null) {
            HiApplication.settings = LOGIC.getCurrentUserSettings();
        }
    }

    /**
     * Only shows guidance and reports the outcome. Callers uncheck the caller-ID switch themselves
     * after calling this, so the result never changes the switch here.
     */
    public void requestOverlayPermission() {
        LogUtil.d(TAG, "addOverlayPermissionDialog");
        int overlayPermissionResult = SystemIntentUtil.checkOverlayPermission(this);
        // RESULT_DENIED is handled as a failure and shows a long toast. The other three results
        // each pick a different hint, and any other value only reports the answer.
        if (overlayPermissionResult == OverlayPermissionManager.RESULT_DENIED) {
            InComingLogic.getInstance().reportDismissed();
            Utils.postLongToastRes(R.string.overlay_permission_failed);
        } else {
            InComingLogic.getInstance().reportAnswered();
            if (overlayPermissionResult == OverlayPermissionManager.RESULT_GRANTED) {
                Utils.showToastResDefault(R.string.operate_tips_overlay_and_screen);
            } else if (overlayPermissionResult == OverlayPermissionManager.RESULT_NEED_SETTINGS) {
                Utils.showToastResDefault(R.string.operate_tips_on_application);
            } else if (overlayPermissionResult == OverlayPermissionManager.RESULT_UNSUPPORTED) {
                Utils.showToastResDefault(R.string.operate_tips_overlay);
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.notification_type_set_layout:
                notificationTypeSet();
                break;
            case R.id.follow_group_setting_layout:
                IntentUtil.startActivitySimple(this, FollowUserListActivity.class);
                break;
            // Reports the action, then opens the app's system settings. Below API 28 the call-log
            // check always passes. If the call-log group is denied, nothing happens.
            case R.id.goto_setting:
                ReportManager.getInstance().reportLog(new UserOptionReport(2));
                if (checkCallLog()) {
                    gotoAppDetail();
                } else {
                    PermissionUtil.PermissionRequestImpl.of(this)
                            .groups(new String[][]{PermissionGroups.CALL_LOG_GROUP})
                            .setCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionGranted(int requestCode, List<String> grantPermissions, Object[] data) {
                                    gotoAppDetail();
                                }

                                @Override
                                public void onPermissionDenied(int requestCode, List<String> deniedPermissions, Object[] data, boolean[] alwaysDenied) {
                                }
                            })
                            .setMainThread(true)
                            .request(false);
                }
                break;
            case R.id.float_window_notification_goto_setting:
                // Opens the app's system detail page directly; no permission check is done first.
                SystemIntentUtil.gotoAppDetails(this, getPackageName());
                break;
            case R.id.setting_press_enter_to_send:
                setPressEnterSendMessage();
                break;
            case R.id.new_message_notification_set_layout:
                // Builds the help address as the base plus one manufacturer key. Unlike initParam,
                // the brand is not checked here. An unmatched or empty manufacturer gets the
                // generic key; for example, a manufacturer of "Oppo" matches case-insensitively
                // and gets the OPPO key.
                String newNotificationUrl = NEW_NOTIFICATION_URL;
                String manufacturer = DeviceInfo2.ManufacturerInfo.getManufacturer();
                if (!TextUtils.isEmpty(manufacturer)) {
                    if ("huawei".equalsIgnoreCase(manufacturer)) {////判断是否为华为手机
                        newNotificationUrl += NEW_NOTIFICATION_HUAWEI_URL;
                    } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {//判断是否为小米手机
                        newNotificationUrl += NEW_NOTIFICATION_XIAOMI_URL;
                    } else if ("oppo".equalsIgnoreCase(manufacturer)) {//判断是否为OPPO手机
                        newNotificationUrl += NEW_NOTIFICATION_OPPO_URL;
                    } else if ("oneplus".equalsIgnoreCase(manufacturer)) {//判断是否为一加手机
                        newNotificationUrl += NEW_NOTIFICATION_ONE_URL;
                    } else if ("meizu".equalsIgnoreCase(manufacturer)) {//判断是否为魅族手机
                        newNotificationUrl += NEW_NOTIFICATION_MEIZU_URL;
                    } else if ("vivo".equalsIgnoreCase(manufacturer)) {//判断是否为VIVO手机
                        newNotificationUrl += NEW_NOTIFICATION_VIVO_URL;
                    } else {
                        newNotificationUrl += NEW_NOTIFICATION_ALL_URL;
                    }
                } else {
                    newNotificationUrl += NEW_NOTIFICATION_ALL_URL;
                }
                // The help page opens in HiAppActivity as a root page with no menu.
                final Intent intent = new Intent(this, HiAppActivity.class);
                intent.putExtra("is_root", true);
                intent.putExtra("hi_app_url", newNotificationUrl);
                intent.putExtra("show_menu", false);
                intent.putExtra("type", 0);
                startActivity(intent);
                SoBigDataReport.reportEvent("10002.11.1");
                break;
        }
    }

    /**
     * The toast is shown first. One manufacturer is sent to the app permission settings page; all
     * others go to the app detail page.
     */
    public void gotoAppDetail() {
        Utils.showToastResDefault(R.string.operate_tips_overlay_and_screen);
        if (SysUtils.isXiaomi()) {
            SystemIntentUtil.gotoAppPermissionSettings(this, getPackageName());
        } else {
            SystemIntentUtil.gotoAppDetails(this, getPackageName());
        }
    }

    private boolean checkCallLog() {
        // Below Android P (API 28), call-log access counts as granted without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || PermissionUtil.hasCallLogPermission(this);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void requestIgnoreBatteryOptimization(boolean isChecked) {
        // Only the request to ignore battery optimization is sent. Turning the switch off never
        // asks to undo the exemption.
        if (isChecked) {
            SystemIntentUtil.requestIgnoreBatteryOptimization(this, getPackageName());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK hides the row. Any other result shows it again, switch off, so the user can
        // try again.
        if (requestCode == ENABLE_IGNORE_BATTERY_OPTIMIZATION_VIEW) {
            enableIgnoreBatteryOptimization(resultCode != Activity.RESULT_OK);
        }
    }

    /**
     * Both branches uncheck the switch. The flag decides only whether the row and its divider are
     * shown, and they always change together.
     */
    public void enableIgnoreBatteryOptimization(boolean forceEnable) {
        if (forceEnable) {
            mBatteryOptimizationDivider.setVisibility(View.VISIBLE);
            mBatteryOptimizationSwitch.setChecked(false);
            mBatteryOptimizationLayout.setVisibility(View.VISIBLE);
        } else {
            mBatteryOptimizationDivider.setVisibility(View.GONE);
            mBatteryOptimizationSwitch.setChecked(false);
            mBatteryOptimizationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lets code outside this class set the value that the SET_SHOW_DETAIL, SET_SOUND and SET_SHOCK
     * branches read.
     */
    public static void setIsChecked(boolean isChecked) {
        MsgNotificationSettings.isChecked = isChecked;
    }

    @Override
    public Object loadDataCompat_2(int action, Object[] args) {
        // The compat loader hooks below all pass this activity and their arguments on to
        // DataLoaderBridge unchanged.
        return DataLoaderBridge.loadCompat(this, action, args);
    }

    @Override
    public Void loadDataCompat(int action, Object... args) {
        return DataLoaderBridge.loadDataCompat(this, action, args);
    }

    @Override
    public void loadFinish(int action, Object result) {
        DataLoaderBridge.loadFinish(this, action, result);
    }

    @Override
    public void onLoadResult(int what, Void result) {
        DataLoaderBridge.onLoadResult(this, what, result);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_notification_settings;
    }

    @Override
    public Handler initHandler() {
        // The base class gets the same handler that the battery check posts to.
        return mHandler;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change, whether by the user or by setChecked in code once a listener is attached,
        // goes to setSwitchData.
        setSwitchData(buttonView, isChecked);
    }
}
