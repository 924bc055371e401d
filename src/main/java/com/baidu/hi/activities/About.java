/*
 * Shows the app's About screen: version, ABI and environment labels, a check-update button whose
 * text follows the last UpgradeEvent status, links to the filing site, user agreement and privacy
 * policy, and a set of VoIP debug inputs. initView finds the views, initParam registers for Otto
 * events and draws the button, and each UpgradeEvent updates status and redraws the button;
 * onDestroy unregisters. The debug controls are visible only when SettingLogic reports
 * isAlwaysOff. They save media or server addresses that the speech SDK or DebugSetConfig then use.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.feature.SettingsToggles;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.UpgradeEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.AppAbiUtil;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.DeviceUuidUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;
import com.squareup.otto.Subscribe;

import java.util.List;

import account2.AccountManager2;
import account2.NotificationsLogic;

public class About extends BaseActivity {

	private static final String TAG = "About";
    private static final String URL = "https://beian.miit.gov.cn";
	private TextView updateBtn;
    /**
     * Drives the switch in refreshView. It starts at Default and is replaced by each UpgradeEvent
     * received.
     */
    public UpgradeEvent.StatusEnum status = UpgradeEvent.StatusEnum.Default;

	@Override
	public Handler initHandler() {
		return null;
	}

	@Override
	public void initParam(Context context) {
        HiApplication.getInstance().ottoEventRegister(this);
        // refreshView dereferences updateBtn, which initView assigns, so it relies on initView
        // having run first.
        refreshView();
	}

	/**
	 * <b>function:</b> 刷新界面
	 */
	private void refreshView() {
		// The listener is set again on every refresh. Because setOnClickListener replaces the
		// previous listener, repeated calls leave a single handler.
		updateBtn.setOnClickListener(view -> {
            BusinessReport.reportPersonalCenter(8);
            AnalyticsEvents.reportEvent65();
			HiUpdateCacheRefresh.getInstance().checkUpdateManually(HiApplication.context);
        });
	    switch (status){
	    	case Default:
				// Default compares the installed version with the server version stored under
				// update_version_code. When the installed version is older, the button offers the
				// server version; otherwise the button is dimmed to 0.4 alpha and disabled.
				String currentVersion = Utils.getVersionName(Utils.VersionScene.Update);
				String serverVersion = PreferenceUtil.getString("update_version_code");
				boolean flag = NotificationsLogic.isVersionOlder(currentVersion, serverVersion);
				if (flag) {
                    updateBtn.setText(getString(R.string.update_to, serverVersion));
					updateBtn.setClickable(true);
				} else {
                    updateBtn.setText(R.string.latest_version_already);
                    updateBtn.setAlpha(0.4f);
					updateBtn.setClickable(false);
				}
                break;
            case Update:
                // Update uses the stored server version without comparing it to the installed one.
                String mergeVersion = PreferenceUtil.getString("update_version_code");
                updateBtn.setText(getString(R.string.update_to, mergeVersion));
				updateBtn.setClickable(true);
                break;
            case Downloading:
                updateBtn.setText(R.string.in_updating);
                updateBtn.setClickable(false);
                break;
            case Fail:
                updateBtn.setText(R.string.update_error);
                updateBtn.setClickable(true);
                break;
            case StopByUser:
                updateBtn.setText(R.string.update_stop);
                updateBtn.setClickable(true);
                break;
			case SignError:
				updateBtn.setText(R.string.update_sign_check_fail);
				updateBtn.setClickable(true);
				break;
            case SUCCESS:
                // SUCCESS shows a toast and resets the button to a plain check-update label.
                Toast.makeText(About.this, R.string.app_update_nohave, Toast.LENGTH_SHORT).show();
                updateBtn.setText(R.string.check_update);
                updateBtn.setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener(Context context) {
    }

    @SuppressLint("SetTextI18n")
	@Override
	public void initView(Context context) {
        TextView abiText = (TextView)findViewById(R.ViewIds.app_abi_text);
        TextView version = (TextView) findViewById(R.ViewIds.version_text);
        abiText.setText(AppAbiUtil.getAppAbi());
        StringBuilder sb = new StringBuilder();
        // Builds text of the form V <version>(<tag>), where the tag comes from the app_ver_tag
        // string resource.
        sb.append("V ").append(Utils.getVersionName(Utils.VersionScene.About));
        sb.append("(").append(getString(R.string.app_ver_tag)).append(")");
        LogUtil.d(TAG, "version: " + sb);
        version.setText(sb.toString());
        TextView envText = (TextView) findViewById(R.ViewIds.env_text);
        String envName = PreferenceUtil.getEnv();
        // The environment label appears only for a non-empty name other than online, wrapped in 【
        // 】. Otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(envName) && !"online".equals(envName)) {
            envText.setText("【" + PreferenceUtil.getEnv() + "】");
        }
        updateBtn = (TextView) findViewById(R.ViewIds.check_update);
		// When hidden, the button still gets its listener and text from refreshView; it simply
		// cannot be seen.
		if (!SettingsToggles.isVersionUpdateEnabled()) {
			updateBtn.setVisibility(View.GONE);
		}
        // For app id 0 and a current user of type 5, the agreement link text switches to the
        // user_agreement string. Otherwise the layout text stays.
        if (HiApplication.getInstance().checkAppId("0")) {
            User user = AccountManager2.getInstance().getNowUser();
            if (user != null && user.getUserType() == 5) {
                TextView baiduUserAgreement = (TextView) findViewById(R.ViewIds.user_agreement);
                baiduUserAgreement.setText(R.string.user_agreement);
            }
        }

        voipSdkMediaIpTextView = (EditText) findViewById(R.ViewIds.voip_sdk_debug_media_ip);
        voipSdkMediaPortTextView = (EditText) findViewById(R.ViewIds.voip_sdk_debug_media_port);
        voipSdkServerIpTextView = (EditText) findViewById(R.ViewIds.voip_sdk_debug_server_ip);
        voipSdkServerPortTextView = (EditText) findViewById(R.ViewIds.voip_sdk_debug_server_port);
        toggleButton = (ToggleButton) findViewById(R.ViewIds.voip_reverbe_flag);
        // The reverb toggle starts unchecked, and its listener only logs the new state.
        toggleButton.setChecked(false);
        toggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> LogUtil.d(TAG, "sdkAudioSetReverbe: " + isChecked));

        // One flag shows or hides every VoIP debug control. When the controls are shown, the
        // device info row also appears and the agreement divider's top margin is set to 0.
        boolean isVisible = SettingLogic.getInstance().isAlwaysOff();
        updateVoipDebugUI(isVisible);
		if (isVisible) {
			findViewById(R.ViewIds.device_info_debug_show).setVisibility(View.VISIBLE);
			View view = findViewById(R.ViewIds.user_agreement_top_divider);
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			layoutParams.topMargin = 0;
			view.setLayoutParams(layoutParams);
		}
		// With the user agreement and privacy toggle off, both link rows and their three dividers
		// are hidden.
		if (!SettingsToggles.isUserAgreementAndPrivacyPolicyEnabled()) {
			// 用户协议及隐私
			findViewById(R.ViewIds.user_agreement_top_divider).setVisibility(View.GONE);
			findViewById(R.ViewIds.user_agreement_layout).setVisibility(View.GONE);
			findViewById(R.ViewIds.user_agreement_bottom_divider).setVisibility(View.GONE);
			findViewById(R.ViewIds.privacy_policy_layout).setVisibility(View.GONE);
			findViewById(R.ViewIds.privacy_policy_bottom_divider).setVisibility(View.GONE);
		}
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return dispatchTouchProcess(ev);
	}

	@Override
	public int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void checkFling(int direction) {
		// Only a right fling closes the screen; other directions are ignored.
		if (direction == GESTURE_FLING_RIGHT) {
			finish();
		}
	}

	public void filings(View view){
	    Utils.openUrl(this, URL, null);
	}

	public void baiduUserAgreement(View view) {
	    AccountWebPages.openUserAgreement(this);
	}

	public void privacyProtectPolicy(View view) {
	    AccountWebPages.openPrivacyPolicy(this);
	}

	/**
	 * 收到版本更新事件后更新状态并刷新界面
	 *
	 * @param upgradeEvent
	 *            UpgradeEvent : 版本更新事件
	 */
	@Subscribe
	public void onGetNotificationEvent(UpgradeEvent upgradeEvent) {
		// A null event is ignored. Otherwise the new status replaces the old one before the button
		// is redrawn.
		if(upgradeEvent != null) {
            status = upgradeEvent.status;
            LogUtil.d(TAG, "Otto_Event::AppUpdate::UpgradeEvent: " + upgradeEvent.status);
            refreshView();
		}
	}

	/**
	 * the Edit view of IP and PORT
	 */
	public EditText voipSdkMediaIpTextView;
	public EditText voipSdkMediaPortTextView;
	public EditText voipSdkServerIpTextView;
	public EditText voipSdkServerPortTextView;
    public ToggleButton toggleButton;

	/**
	 * Applies the same visibility to the four address fields, their set and cancel buttons, and
	 * the reverb toggle.
	 */
	private void updateVoipDebugUI(boolean isVisible) {
		voipSdkMediaIpTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		voipSdkMediaPortTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		findViewById(R.ViewIds.voip_sdk_debug_set_media).setVisibility(isVisible ? View.VISIBLE : View.GONE);
		findViewById(R.ViewIds.voip_sdk_debug_cancel_media).setVisibility(isVisible ? View.VISIBLE : View.GONE);

		voipSdkServerIpTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		voipSdkServerPortTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		findViewById(R.ViewIds.voip_sdk_debug_set_server).setVisibility(isVisible ? View.VISIBLE : View.GONE);
		findViewById(R.ViewIds.voip_sdk_debug_cancel_server).setVisibility(isVisible ? View.VISIBLE : View.GONE);
		toggleButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * debug media addr and port clicked
	 *
	 * @param v view of debug media addr
	 */
	public void setMediaAddrClick(View v) {
		String ipStr = voipSdkMediaIpTextView.getText().toString();
		String portStr = voipSdkMediaPortTextView.getText().toString();
		// Both IP and port must be non-blank. The address is saved as enabled with true and then
		// pushed to the SDK. Both fields are cleared whether or not the save happened.
		if (StringCheckUtils.isNotBlank(ipStr) && StringCheckUtils.isNotBlank(portStr)) {
			SettingLogic.getInstance().saveVoipMediaAddr(true, ipStr, portStr);
			SpilVoiceModule.sdkAudioSetMediaAddr();
			Utils.postToastText("手动设置成功");
		} else {
			Utils.postToastText("手动设置内容出错");
		}
		voipSdkMediaIpTextView.setText("");
		voipSdkMediaPortTextView.setText("");
	}

	public void cancelSetMediaAddrClick(View v) {
		// Saving false with empty strings turns the manual media address off before the SDK
		// reloads it.
		SettingLogic.getInstance().saveVoipMediaAddr(false, "", "");
		SpilVoiceModule.sdkAudioSetMediaAddr();
		Utils.postToastText("已恢复默认设置");
		voipSdkMediaIpTextView.setText("");
		voipSdkMediaPortTextView.setText("");
	}

	/**
	 * debug voip sdk server clicked
	 *
	 * @param v view of debug server
	 */
	public void setVoipSdkServerClick(View v) {
		final String ipStr = voipSdkServerIpTextView.getText().toString();
		final String portStr = voipSdkServerPortTextView.getText().toString();
		if (StringCheckUtils.isNotBlank(ipStr) && StringCheckUtils.isNotBlank(portStr)) {
			// Storage permission is requested first, and the server config is saved only in the
			// granted callback. The toast reports whether saveServerConfigWithVoip returned true.
			// Unlike the media handler, this one does not clear the input fields.
			PermissionUtil.PermissionRequestImpl.of(this).storage()
					.setCallback(new EmptyPermissionCallback() {
						@Override
						public void onPermissionGranted(int requestCode, List<String> resultList, Object[] otherParams) {
							// The first two arguments are passed empty, so only the VoIP IP and
							// port are supplied.
							Utils.showErrorToastRes(DebugSetConfig.getInstance().saveServerConfigWithVoip("", "", ipStr, portStr)
									? R.string.debug_config_connect_set_success
									: R.string.debug_config_connect_set_failed);
						}
					})
					.setDialogParam(PermissionDialogParam.forStorage(HiApplication.context, getString(R.string.custom_dialog_function_select_files)))
					.setMainThread(true)
					.check2();
		} else {
			Utils.postToastText("手动设置内容出错");
		}
	}

	public void cancelSetVoipSdkServerClick(View v) {
		// Deleting the config file is the only reset step, and no permission is requested here.
		DebugSetConfig.getInstance().deleteConfigFile();
		Utils.showErrorToastRes(R.string.debug_config_snackhbar_action_toast);
	}

	/**
	 * click show system info
	 *
	 * @param view view
	 */
	public void debugDeviceInfoClick(View view) {
		// Shows android_id and the device fix id in one dialog with a single confirm button; both
		// listener methods return true.
		DialogLogic.getInstance().showNullableTopDialog("设备信息",
				"android_id: " + DeviceUuidUtils.getAndroidId(HiApplication.context) + " \n device_id: "
						+ DeviceUuidUtils.getDeviceFixId(HiApplication.context),
				"确定", new DialogLogic.DialogListener() {
					@Override
					public boolean leftLogic() {
						return true;
					}

					@Override
					public boolean rightLogic() {
						return true;
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initParam, so this activity stops receiving UpgradeEvents
		// once destroyed.
		HiApplication.getInstance().ottoEventUnregister(this);
	}
}
