/*
 * Debug settings screen with two exclusive modes. One mode stores a custom server address, port
 * and passport domain ("online", "rd" or "qa") in DebugSetConfig; the other stores a
 * host-replacement URL in HostReplacementManager. The two checkboxes form a pair: checking one
 * unchecks the other, and unchecking one disables its inputs and clears its stored setting on a
 * worker thread. On start the screen reads both stores and checks the matching box, and the
 * checkbox listeners then fill the fields. Methods marked @Background or @UiThread are moved to a
 * worker or the main thread, and every outcome is shown as a short toast.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.HostReplacementManager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * debug配置界面
 */
@SuppressLint({"Registered", "NonConstantResourceId"})
@EActivity(R.layout.activity_debug_config)
public class DebugConfigActivity extends BaseActivity {

    // Inputs for the server-connection mode; they are enabled or disabled together by
    // onConnectCheckBoxChanged.
    @ViewById(R.id.debug_config_connect_cb)
    public CheckBox connectCb;

    @ViewById(R.id.debug_config_ip_edit)
    public EditText ipEdit;

    @ViewById(R.id.debug_config_port_edit)
    public EditText portEdit;

    @ViewById(R.id.debug_config_connect_btn)
    public Button confirmBtn;

    @ViewById(R.id.debug_config_passport_domain_rg)
    public RadioGroup passportDomain;

    @ViewById(R.id.debug_config_passport_online_domain_rb)
    public RadioButton onlineDomain;

    @ViewById(R.id.debug_config_passport_rd_domain_rb)
    public RadioButton rdDomain;

    @ViewById(R.id.debug_config_passport_qa_domain_rb)
    public RadioButton qaDomain;

    // Inputs for the host-replacement mode, driven by onHostReplacementCheckBoxChanged.
    @ViewById(R.id.debug_config_host_replacement_cb)
    public CheckBox replacementCb;

    @ViewById(R.id.host_replacement_url_edit)
    public EditText urlEdit;

    // Deletes the saved connection config, but only when one is loaded, so unchecking an unused
    // box shows no toast.
    @Background
    public void clearDebugSet() {
        DebugSetConfig debugSetConfig = DebugSetConfig.getInstance();
        if (debugSetConfig.isConfigLoaded()) {
            showSetDebugConfigFileResult(debugSetConfig.deleteConfigFile()
                    ? R.string.debug_config_connect_clear_success : R.string.debug_config_connect_clear_failed);
        }
    }

    @Background
    public void clearReplacement() {
        // An empty URL is what the isEmpty checks here and in initDebugSetConfig treat as unset,
        // so clearing writes "" back.
        if (!TextUtils.isEmpty(HostReplacementManager.getInstance().getServerUrl())) {
            showSetDebugConfigFileResult(HostReplacementManager.getInstance().setServerUrl("")
                    ? R.string.debug_config_connect_clear_success : R.string.debug_config_connect_clear_failed);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    // Runs once the views are bound; the store reads happen off the main thread in
    // initDebugSetConfig.
    @AfterViews
    public void init() {
        initDebugSetConfig();
    }

    @Background
    public void initDebugSetConfig() {
        DebugSetConfig debugSetConfig = DebugSetConfig.getInstance();
        HostReplacementManager replacementManager = HostReplacementManager.getInstance();
        initViews(debugSetConfig.isConfigLoaded(), !TextUtils.isEmpty(replacementManager.getServerUrl()));
    }

    // Connection mode wins when both stores are set. Checking a box fires its checked-change
    // listener, which fills the fields, so this only needs to set the box.
    @UiThread
    public void initViews(boolean isConnectSet, boolean isReplacementSet) {
        if (isConnectSet) {
            connectCb.setChecked(true);
        } else if (isReplacementSet) {
            replacementCb.setChecked(true);
        }
    }

    // Reads the inputs of whichever mode is checked and hands the write to a background method;
    // with neither box checked the click does nothing.
    @Click(R.id.debug_config_connect_btn)
    public void onConnectBtnClicked() {
        if (connectCb.isChecked()) {
            String ipText = ipEdit.getText().toString();
            String portText = portEdit.getText().toString();
            String domain;
            // getCheckedRadioButtonId returns -1 when no radio is selected, and that falls to the
            // default, so "online" is used both for that button and for no selection.
            switch (passportDomain.getCheckedRadioButtonId()) {
                case R.id.debug_config_passport_rd_domain_rb:
                    domain = "rd";
                    break;
                case R.id.debug_config_passport_qa_domain_rb:
                    domain = "qa";
                    break;
                default:
                    domain = "online";
                    break;
            }
            // Both fields must be non-empty; a value such as "abc" for the port is not rejected
            // here and is passed on as text.
            if (TextUtils.isEmpty(ipText) || TextUtils.isEmpty(portText)) {
                showSetDebugConfigFileResult(R.string.debug_config_connect_set_params_error);
            } else {
                setDebugConfigFile(ipText, portText, domain);
            }
        } else if (replacementCb.isChecked()) {
            String urlText = urlEdit.getText().toString();
            if (TextUtils.isEmpty(urlText)) {
                showSetDebugConfigFileResult(R.string.debug_config_connect_set_params_error);
            } else {
                setReplacementFile(urlText);
            }
        }
    }

    // Saving requires storage permission. Only onPermissionGranted is overridden, so the config is
    // written only on that path, and its toast still reaches the main thread through
    // showSetDebugConfigFileResult.
    @Background
    public void setDebugConfigFile(final String ip, final String port, final String domain) {
        PermissionUtil.PermissionRequestImpl.of(this).storage().setCallback(new EmptyPermissionCallback(){
            @Override
            public void onPermissionGranted(
                final int code, final List<String> permissions, final Object[] extra) {
                DebugSetConfig debugSetConfig = DebugSetConfig.getInstance();
                boolean saveResult = debugSetConfig.saveServerConfig(ip, port, domain);
                showSetDebugConfigFileResult(saveResult
                    ? R.string.debug_config_connect_set_success : R.string.debug_config_connect_set_failed);
            }
        }).setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
            getString(R.string.custom_dialog_function_select_files))).setMainThread(false).check2();
    }

    // setServerUrl reports success as a boolean, and that choice picks the success or failure
    // string.
    @Background
    public void setReplacementFile(String url) {
        HostReplacementManager replacementManager = HostReplacementManager.getInstance();
        showSetDebugConfigFileResult(replacementManager.setServerUrl(url)
                ? R.string.debug_config_connect_set_success : R.string.debug_config_connect_set_failed);
    }

    // The single place every result toast goes through; callers on worker threads depend on it
    // being switched to the UI thread.
    @UiThread
    public void showSetDebugConfigFileResult(int stringId) {
        Toast.makeText(DebugConfigActivity.this, stringId, Toast.LENGTH_SHORT).show();
    }

    // Also fires when the code calls setChecked, for example from initViews or from the other
    // checkbox's listener. It fires only when the state actually changes.
    @CheckedChange(R.id.debug_config_connect_cb)
    public void onConnectCheckBoxChanged(CompoundButton checkBox) {
        if (checkBox.isChecked()) {
            // Unchecking the other box runs its listener, which disables the URL field and clears
            // the stored replacement URL. Turning this mode on therefore wipes the other mode's
            // saved value.
            replacementCb.setChecked(false);
            ipEdit.setEnabled(true);
            DebugSetConfig debugSetConfig = DebugSetConfig.getInstance();
            // With a loaded config the fields show the saved values; the cursor is placed after
            // the last character of the address.
            if (debugSetConfig.isConfigLoaded()) {
                ipEdit.setText(debugSetConfig.getServerUrl());
                ipEdit.setSelection(debugSetConfig.getServerUrl().length());
                // Plain digits: confirming saves this text as the port.
                portEdit.setText(String.valueOf(debugSetConfig.getServerPort()));
            } else {
                // No saved config, so stale text from an earlier check is wiped.
                ipEdit.setText(null);
                ipEdit.setSelection(0);
                portEdit.setText(null);
            }
            portEdit.setEnabled(true);
            confirmBtn.setEnabled(true);
            onlineDomain.setEnabled(true);
            rdDomain.setEnabled(true);
            qaDomain.setEnabled(true);
            // Restores the saved domain; any value other than "rd" or "qa" selects the online
            // button.
            String passDomain = debugSetConfig.getPassDomain();
            switch (passDomain) {
                case "rd":
                    rdDomain.setChecked(true);
                    break;
                case "qa":
                    qaDomain.setChecked(true);
                    break;
                default:
                    onlineDomain.setChecked(true);
                    break;
            }
        } else {
            // Runs both when the user unchecks the box and when onHostReplacementCheckBoxChanged
            // unchecks it, so either path deletes the saved connection config.
            ipEdit.setEnabled(false);
            portEdit.setEnabled(false);
            confirmBtn.setEnabled(false);
            onlineDomain.setEnabled(false);
            rdDomain.setEnabled(false);
            qaDomain.setEnabled(false);
            clearDebugSet();
        }
    }

    // Mirror of onConnectCheckBoxChanged for the replacement URL.
    @CheckedChange(R.id.debug_config_host_replacement_cb)
    public void onHostReplacementCheckBoxChanged(CompoundButton checkBox) {
        if (checkBox.isChecked()) {
            // This triggers the connection listener's else branch only if that box was checked,
            // which then disables its inputs and deletes its config.
            connectCb.setChecked(false);
            urlEdit.setEnabled(true);
            // Shows the currently stored URL, which is empty when none is saved.
            urlEdit.setText(HostReplacementManager.getInstance().getServerUrl());
        } else {
            urlEdit.setEnabled(false);
            // Clearing happens in the background and toasts only if a URL was actually stored.
            clearReplacement();
        }
    }
}
