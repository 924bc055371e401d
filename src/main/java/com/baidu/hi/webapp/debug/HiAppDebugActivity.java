/*
 * A debug screen for launching web apps in HiAppActivity and for switching server environments.
 * From here a typed URL can be opened directly. A package can also be downloaded into the app's
 * files directory; when DebugHandler reports completion, the downloaded index.html is opened. A
 * fixed demo page or an arbitrary scheme URI can be opened as well. Two checkboxes act as one
 * exclusive choice between a news launch (type 0) and a bus launch (type 2, with a root path). The
 * title bar's forward action opens a dialog that, after a storage permission check, writes or
 * deletes baiduhi.txt and QA.txt in external storage.
 */
package com.baidu.hi.webapp.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.permission.EmptyPermissionCallback;
import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionRequest;
import app.permission.PermissionUtil;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.Switch;

import app.dns.ServerUrls;

import download.EmotionListCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import downloader.PackageDownloader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * HI APP的简单示例
 */
@SuppressLint({"Registered", "NonConstantResourceId"})
@EActivity(R.layout.hi_app_debug)
public class HiAppDebugActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    // Log tag used by every log call in this class.
    public static final String TAG = "HiAppDebugActivity";

    // Key=value lines written to baiduhi.txt when the second dialog item (RD) is chosen.
    public static final String DEV_CONFIG_CONTENT = "serverurl=10.44.88.52\n"
            + "serverport=8464\n"
            + "eapp_url=http://rd-server.example:8388/gecs/\n"
            + "eapp_auth_url=http://rd-server.example:8388/eeauth/authAction\n"
            + "eapp_bind_status_url=http://rd-server.example:8388/eeauth/bindStatus\n"
            + "eapp_bind_list_url=http://rd-server.example:8388/ee/devicebindlist.html\n"
            + "pub_account_url=http://rd-server.example:8388/client_service/\n"
            + "pass_domain=rd\n"
            + "group_app_topic=601\n"
            + "short_url_server=http://qa-server.example:8004/api/hishorturl/";

    // Lines written to baiduhi.txt for the third dialog item (QA). That choice also creates the
    // QA.txt marker.
    public static final String QA_CONFIG_CONTENT = "serverurl=10.94.42.56\n"
            + "serverport=8464\n"
            + "eapp_url=http://qa-server.example:8165/gecs/\n"
            + "eapp_auth_url=http://qa-server.example:8165/eeauth/authAction\n"
            + "eapp_bind_status_url=http://qa-server.example:8165/eeauth/bindStatus\n"
            + "eapp_bind_list_url=http://qa-server.example:8165/ee/devicebindlist.html\n"
            + "pub_account_url=http://qa-server.example:8165/client_service/\n"
            + "pass_domain=qa\n"
            + "short_url_server=http://qa-server.example:8004/api/hishorturl";

    // Name of the file looked up in the files directory once a download finishes.
    public static final String HI_APP_DEBUG_CONFIG_NAME = "index.html";

    // Resolved once, when the class loads, from the application context. HiApplication.context
    // must already be set before this class is first used.
    public static final String HI_APP_DEBUG_CONFIG_FILE_PATH = HiApplication.context.getFilesDir().toString();

    // Preselected dialog index (0, 1 or 2), derived by detectEnvironment from which marker files
    // exist.
    public int configState = 0;
    // Dialog index the user tapped since the dialog opened. A value of -1 means nothing has been
    // tapped yet.
    public int checkedItem = -1;
    // External storage root with a trailing separator, so file names can be appended directly.
    public final String sdcardDir = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator;

    // The @ViewById fields are injected by the AndroidAnnotations-generated subclass. They are
    // only usable from initViews onward.
    @ViewById(R.id.input_url_edit)
    public EditText inputUrlEdit;
    @ViewById(R.id.download_btn)
    public Button downloadBtn;
    @ViewById(R.id.replace_btn)
    public Button replaceBtn;
    @ViewById(R.id.default_dev_btn)
    public Button defaultDevBtn;
    @ViewById(R.id.debug_radio_bus)
    public CheckBox busRadio;
    @ViewById(R.id.debug_radio_news)
    public CheckBox newsRadio;
    @ViewById(R.id.webview_ersion)
    public TextView webviewVersionText;
    @ViewById(R.id.et_agentid)
    public EditText agentIdEdit;
    // Trimmed agent id read at the last click. handleWebAppMessage reads it later, so a finished
    // download uses the value typed when download was pressed.
    public String agentId;
    @ViewById(R.id.navibar_layout)
    public HiActionBar titleBar;

    @ViewById(R.id.cb_use_t7_webview)
    public CheckBox useT7WebviewCheck;

    @ViewById(R.id.switch_offline_package_enable)
    public Switch zensaLioSwitch;
    @ViewById(R.id.switch_offline_package_viewer_enable)
    public Switch zensaLioViewerSwitch;
    @ViewById(R.id.et_scheme)
    public EditText schemeEdit;

    @ViewById(R.id.scheme_btn)
    public Button schemeBtn;

    // Opens the typed URL directly, with no download step.
    public final View.OnClickListener openAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            agentId = agentIdEdit.getText().toString().trim();
            LogUtil.d(TAG, "agentId: " + agentId);
            String url = inputUrlEdit != null ? inputUrlEdit.getText().toString() : "";
            // A news launch happens only when news is checked and bus is not. Every other
            // combination, including both unchecked, takes the bus branch.
            if (newsRadio.isChecked() && !busRadio.isChecked()) {
                Intent intent = new Intent(HiAppDebugActivity.this, HiAppActivity.class);
                intent.putExtra("hi_app_url", url);
                // An empty agent id falls back to a fixed key.
                intent.putExtra("hiAppKey", !TextUtils.isEmpty(agentId) ? agentId : "baidu_hi_news");
                intent.putExtra("is_root", true);
                intent.putExtra("type", 0);
                startActivity(intent);
            } else {
                Intent intent = new Intent(HiAppDebugActivity.this, HiAppActivity.class);
                intent.putExtra("hi_app_url", url);
                intent.putExtra("hiAppKey", !TextUtils.isEmpty(agentId) ? agentId : "baidu_bus");
                intent.putExtra("is_root", true);
                // The root path is everything before the last "//" plus "/". For example, "x//y"
                // gives "x/", and "xy", which has no "//", gives "xy/".
                final int endUrl = url.lastIndexOf("//");
                String rootPath = url.substring(0, endUrl == -1 ? url.length() : endUrl) + "/";
                intent.putExtra("root_path", rootPath);
                intent.putExtra("title", getString(R.string.bus));
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    };

    // Opens the fixed demo page through openUrl.
    public final View.OnClickListener demoListener = this::openDemo;

    // Reads agentId at click time so the completion handler can use it, then starts the download
    // of the typed URL.
    public final View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            agentId = agentIdEdit.getText().toString().trim();
            LogUtil.d(TAG, "agentId: " + agentId);
            String url = inputUrlEdit != null ? inputUrlEdit.getText().toString() : "";
            downloadPackage(HiAppDebugActivity.this, url);
        }
    };

    // Passed to PackageDownloader, which reports progress and results to it as Messages.
    @SuppressLint("HandlerLeak")
    public final EmotionListCallback handler = new DebugHandler(this);


    // Holds the activity only weakly, so messages still queued from a download do not keep a
    // closed activity in memory.
    public static class DebugHandler extends EmotionListCallback {
        public final WeakReference<HiAppDebugActivity> activityRef;

        public DebugHandler(HiAppDebugActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The activity is resolved for each message because it may have been collected since
            // the download started. Messages that arrive after that are dropped.
            HiAppDebugActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (!activity.handleWebAppMessage(msg)) {
                super.handleMessage(msg);
            }
        }
    }

    // Opens the URL carried in the "url" extra. A missing or empty extra is ignored.
    public final BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                openUrl(url);
            }
        }
    };

    // Makes sure the files directory exists and then starts the download. A failed mkdir is only
    // logged, and the download still starts.
    public void downloadPackage(Context context, String url) {
        File fLocal = new File(HI_APP_DEBUG_CONFIG_FILE_PATH);
        if (!fLocal.exists()) {
            if (!fLocal.mkdir()) {
                LogUtil.e(TAG, "mkdir fail: " + fLocal.getName());
            }
        }

        //从远程下载JS
        new PackageDownloader(context, url, handler).start();
    }

    // Reacts to downloader messages. Codes 3, 4 and 5 carry an optional String tip in msg.obj that
    // is shown as a toast. Code 2 opens the downloaded file, and other codes are ignored.
    public boolean handleWebAppMessage(Message msg) {
        switch (msg.what) {
            case 3:
            case 4:
            case 5:
                LogUtil.d(TAG, "WebApp::MSG_ERROR MSG_ABORTED MSG_TIMEOUT");
                String tip = (String) msg.obj;
                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(HiAppDebugActivity.this, tip, Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                LogUtil.d(TAG, "WebApp::MSG_FINISHED");
                // The downloaded entry page is expected at the files directory plus index.html.
                File file = new File(HI_APP_DEBUG_CONFIG_FILE_PATH, HI_APP_DEBUG_CONFIG_NAME);

                // If the download reported completion but no index.html exists, a toast is shown
                // and nothing is launched.
                if (!file.exists()) {
                    Toast.makeText(this, "文件不存在！", Toast.LENGTH_LONG).show();
                    return true;
                }

                // Uses the same news/bus rule as openAppListener. Here the URL is the local file
                // URI, the news branch also sets a title, and no root_path is sent.
                if (newsRadio.isChecked() && !busRadio.isChecked()) {
                    Intent intent = new Intent(this, HiAppActivity.class);
                    intent.putExtra("hi_app_url", file.toURI().toString()); // url传递的就是本地js路径
                    intent.putExtra("hiAppKey", !TextUtils.isEmpty(agentId) ? agentId : "baidu_hi_news");
                    intent.putExtra("is_root", true);
                    intent.putExtra("title", getString(R.string.news));
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, HiAppActivity.class);
                    intent.putExtra("hi_app_url", file.toURI().toString()); // url传递的就是本地js路径
                    intent.putExtra("hiAppKey", !TextUtils.isEmpty(agentId) ? agentId
                                                                             : "baidu_bus");
                    intent.putExtra("is_root", true);
                    intent.putExtra("title", getString(R.string.bus));
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                return true;
            default:
                break;
        }
        return true;
    }

    // Runs after injection has bound the views, so the @ViewById fields can be used here.
    @AfterViews
    public void initViews() {
        if (inputUrlEdit != null) {
            // Prefills the configured debug URL and places the cursor at its end when it is
            // non-empty.
            inputUrlEdit.setText(ServerUrls.getInstance().feDebugUrl);
            if (null != ServerUrls.getInstance().feDebugUrl && ServerUrls.getInstance().feDebugUrl.length() > 0) {
                inputUrlEdit.setSelection(ServerUrls.getInstance().feDebugUrl.length());
            }
        }

        if (null != downloadBtn) {
            downloadBtn.setOnClickListener(downloadListener);
        }
        if (null != replaceBtn) {
            replaceBtn.setOnClickListener(openAppListener);
        }
        if (null != defaultDevBtn) {
            defaultDevBtn.setOnClickListener(demoListener);
        }
        if (null != busRadio) {
            busRadio.setOnCheckedChangeListener(this);
        }
        if (null != newsRadio) {
            newsRadio.setOnCheckedChangeListener(this);
        }
        if (null != useT7WebviewCheck) {
            // The stored preference is applied before the listener is attached, so this setChecked
            // does not write back to preferences.
            useT7WebviewCheck.setChecked(PreferenceUtil.isUseT7WebView());
            useT7WebviewCheck.setOnCheckedChangeListener(this);
        }

        // Unlike the controls above, these views are used without null checks, so the layout must
        // contain them.
        webviewVersionText.setText(getVersionInfo());
        titleBar.setForwardListener(this::showEnvironmentDialog);

        // State is set before the listener is attached, so the initial setChecked does not call
        // into ZensaLioManager.
        zensaLioSwitch.setChecked(ZensaLioManager.getInstance().getEnabled());
        zensaLioSwitch.setOnCheckedChangeListener(HiAppDebugActivity::onOfflineSwitchChanged);

        zensaLioViewerSwitch.setChecked(ZensaLioManager.getInstance().isExcluded());
        zensaLioViewerSwitch.setOnCheckedChangeListener(HiAppDebugActivity::onOfflineViewerChanged);

        schemeBtn.setOnClickListener(this::openScheme);
    }

    // Maps the marker files to a dialog index. No baiduhi.txt gives 0, baiduhi.txt alone gives 1,
    // and both files give 2; QA.txt without baiduhi.txt still gives 0. It also resets checkedItem
    // so a tap from an earlier dialog does not carry over.
    public void detectEnvironment() {
        String strCfgFRd = sdcardDir + "baiduhi.txt";
        String strCfgFQa = sdcardDir + "QA.txt";
        File fileRd = new File(strCfgFRd);
        checkedItem = -1;
        if (fileRd.exists()) {
            configState = 1;
            File fileQa = new File(strCfgFQa);
            if (fileQa.exists()) {
                configState = 2;
            }
        } else {
            configState = 0;
        }
    }

    // Forwards results to PermissionUtil so the storage checks started by writeConfigFile and the
    // dialog reach their callbacks.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one checkbox unchecks the other. That nested setChecked(false) re-enters this
        // method with isChecked false, which does nothing, so there is no loop. Unchecking never
        // re-checks the other box, so both can end up unchecked.
        switch (buttonView.getId()) {
            case R.id.debug_radio_news:
                if (isChecked) {
                    busRadio.setChecked(false);
                    newsRadio.setChecked(true);
                }
                break;
            case R.id.debug_radio_bus:
                if (isChecked) {
                    newsRadio.setChecked(false);
                    busRadio.setChecked(true);
                }
                break;
            case R.id.cb_use_t7_webview:
                PreferenceUtil.setUseT7WebView(isChecked);
                break;
            default:
                break;
        }
    }

    // Shown in the version text view; built from the two version names reported by BdSailor.
    public final String getVersionInfo() {
        return "ZeusVersion:" + BdSailor.getInstance().getZeusVersionName()
                + " SDKVersion" + BdSailor.getInstance().getSDKVersionName();
    }

    // Performs a bus launch of the given URL. root_path is added only when the URL contains "//";
    // otherwise the extra is omitted.
    public void openUrl(@NonNull String url) {
        agentId = agentIdEdit.getText().toString().trim();
        LogUtil.d(TAG, "agentId: " + agentId);
        Intent intent = new Intent(HiAppDebugActivity.this, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("hiAppKey", !TextUtils.isEmpty(agentId) ? agentId : "baidu_bus");
        intent.putExtra("is_root", true);
        int endIndex = url.lastIndexOf("//");
        if (endIndex >= 0) {
            String rootPath = url.substring(0, endIndex) + "/";
            intent.putExtra("root_path", rootPath);
        }
        intent.putExtra("title", getString(R.string.bus));
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * 写入配置文件
     */
    public void writeConfigFile(final String path,
            final String content, final int selectType) {
        // The file work runs only after storage permission is granted. On denial nothing happens
        // and no message is shown.
        PermissionRequest.RequestOptions requestOptions = PermissionUtil.PermissionRequestImpl.of(this).storage().setCallback(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> grantedPermissions, Object[] params) {
                try {
                    File configFile = new File(path);
                    if (!configFile.exists()) {
                        if (!configFile.createNewFile()) {
                            LogUtil.e(TAG, "create file fail:" + configFile.getName());
                        }
                    }
                    // Replaces the whole file with content, encoded in the platform default
                    // charset.
                    try (FileOutputStream fos = new FileOutputStream(configFile)) {
                        fos.write(content.getBytes());
                    }

                    String state = "RD";
                    File qaFile = new File(sdcardDir + "QA.txt");
                    // Type 2 (QA) creates the QA.txt marker with the text "QA" if it is absent.
                    // Any other type deletes the marker, so detectEnvironment will then read the
                    // state as RD.
                    if (selectType == 2) {
                        if (!qaFile.exists()) {
                            if (!qaFile.createNewFile()) {
                                LogUtil.e(TAG, "create file fail:" + qaFile.getName());
                            }

                            try (FileOutputStream fos = new FileOutputStream(qaFile)) {
                                fos.write("QA".getBytes());
                            }
                        }
                        state = "QA";
                    } else {
                        if (qaFile.exists()) {
                            if (!qaFile.delete()) {
                                LogUtil.e(TAG, "delete file fail:" + qaFile.getName());
                            }
                        }
                    }
                    Toast.makeText(getApplicationContext(), "成功切换到" + state, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "操作文件出错", Toast.LENGTH_SHORT).show();
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> deniedPermissions, Object[] params, boolean[] permanentlyDenied) {
            }
        });

        // Attaches the storage rationale dialog parameters and starts the permission check that
        // leads to the callback above.
        requestOptions.setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
                HiApplication.context.getString(R.string.custom_dialog_function_save)))
                .setMainThread(true)
                .check2();
    }

    // 选择环境dialog
    private void showEnvironmentDialog(View view) {
        // Runs first so the preselected item matches the files on disk and checkedItem starts at
        // -1.
        detectEnvironment();
        final String[] items = new String[]{"线上环境", "RD环境", "QA环境"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择要切换的环境，然后重启APP，如未成功，多重启几次");
        //  设置一个单项选择下拉框
        /**
         * 第一个参数：弹出框的信息集合，一般为字符串集合
         * 第二个参数：默认被选中的
         * 第三个参数：点击事件
         */
        builder.setSingleChoiceItems(items, configState, (DialogInterface.OnClickListener) (dialog, which) -> checkedItem = which);
        // Preselection does not set checkedItem. Pressing OK without tapping an item therefore
        // switches nothing and only shows the final toast.
        builder.setPositiveButton("确定", (DialogInterface.OnClickListener) (dialog, which) -> {
            if (checkedItem != -1) {
                Toast.makeText(HiAppDebugActivity.this, "正在切换到" + items[checkedItem] + "...", Toast.LENGTH_SHORT).show();
            }
            switch (checkedItem) {
                case 0: {
                    // Switching to the first item (online) deletes baiduhi.txt and QA.txt once
                    // storage permission is granted.
                    PermissionRequest.RequestOptions requestOptions = PermissionUtil.PermissionRequestImpl.of(HiAppDebugActivity.this).storage().setCallback(new EmptyPermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> grantedPermissions, Object[] params) {
                            // 清除baiduhi.txt
                            String strCfgF = sdcardDir + "baiduhi.txt";
                            File configFile = new File(strCfgF);
                            if (configFile.exists()) {
                                if (configFile.delete()) {
                                    Toast.makeText(HiAppDebugActivity.this.getApplicationContext(),
                                            "成功切换到线上", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(HiAppDebugActivity.this.getApplicationContext(),
                                            "切换失败", Toast.LENGTH_LONG).show();
                                }
                            }
                            // 清除QA.txt
                            File configQAFile = new File(sdcardDir + "QA.txt");
                            if (!configQAFile.delete()) {
                                LogUtil.e(TAG, "delete file fail:" + configQAFile.getName());
                            }
                        }
                    });

                    requestOptions.setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
                                    HiApplication.context.getString(R.string.custom_dialog_function_save)))
                            .setMainThread(true)
                            .check2();
                    break;
                }
                case 1:
                    // The RD and QA choices both write baiduhi.txt. They differ in content and,
                    // because checkedItem is passed as selectType, in whether the QA marker is
                    // created or removed.
                    writeConfigFile(sdcardDir + "baiduhi.txt", DEV_CONFIG_CONTENT, checkedItem);
                    break;

                case 2:
                    writeConfigFile(sdcardDir + "baiduhi.txt", QA_CONFIG_CONTENT, checkedItem);
                    break;
                default:
                    break;
            }

            // Shown on every OK press, before the asynchronous permission callback has done any
            // file work.
            Toast.makeText(getApplicationContext(), "删除SD卡根目录下的baiduhi.txt即可重回线上环境",
                    Toast.LENGTH_LONG).show();
        });

        //  参数都设置完成了，创建并显示出来
        builder.create().show();
    }

    // Static so it can serve as a method reference; it writes the switch state straight to the
    // manager singleton.
    public static void onOfflineSwitchChanged(CompoundButton view, boolean onOff) {
        ZensaLioManager.getInstance().setEnabled(onOff);
    }

    public static void onOfflineViewerChanged(CompoundButton view, boolean onOff) {
        ZensaLioManager.getInstance().setVerbose(onOff);
    }

    // The fixed demo page is opened as a bus launch through openUrl.
    @SuppressWarnings("unused")
    private void openDemo(View view) {
        openUrl("http://demo-server.example:8080/hi-js-demo/index_demo.html");
    }

    // Any text is parsed as a URI and sent as a VIEW intent. If no app can handle it, the
    // Throwable is caught and a hint toast is shown.
    private void openScheme(View view) {
        try {
            Uri uri = Uri.parse(schemeEdit.getText().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "", throwable);
            ToastUtils.showShortTextToast(this, "请输入正确的scheme");
        }

    }

    // Returns a minimal HTML document whose inline script sets window.location to url, so loading
    // the page redirects to it.
    public String getJs(final String url) {
        StringBuilder java = new StringBuilder();
        java.append("<!doctype html>");
        java.append("<html>");
        java.append("<head>");
        java.append("<meta charset=\"utf-8\">");
        java.append("<script>");
        java.append("window.location = '");
        java.append(url);
        java.append("';");
        java.append("</script>");
        java.append("</head>");
        java.append("<body></body>");
        java.append("</html>");
        return java.toString();
    }

}
