/*
 * Provides a debug screen that drives plugin lifecycle operations for a package name typed into an
 * edit field. The operations are reading stored install info, installing, uninstalling, refreshing
 * network data, opening the plugin center and detail screens, and invoking a plugin method. Most
 * buttons forward to the HiPluginAPIManager singleton, and the package-specific ones first read
 * the field through getInputPackageName. Callback results become readable status names, are
 * logged, and are shown as toasts posted to a main-looper Handler. onCreate must call init after
 * the views exist; init creates that Handler, registers listeners and starts plugin initialisation
 * on a background thread, and onDestroy unregisters the same listeners.
 */
package com.baidu.hi.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.megapp.pm.MAPackageInfo;
import com.baidu.searchbox.aps.center.init.manager.PluginInitManager;
import com.baidu.searchbox.aps.center.install.api.PluginInstallCallback;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.install.api.PluginStateChangeListener;
import com.baidu.searchbox.aps.center.install.api.PluginUninstallCallback;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.plugin.api.InvokeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginDebugActivity extends Activity {
    private static final String TAG = "PluginDebugActivity";

    private EditText mDownloadUrlView;
    private TextView mMessageView;
    private Button mLoadingBtn;
    private Button mInstallBtn;
    private Button mUnInstallBtn;
    private Button mUpdateBtn;
    private Button mStartPluginCenterBtn;
    private Button mStartPluginDetailBtn;
    private Button mInvokePluginBtn;

    /**
     * Prefilled into the input field in onCreate, and because init reads the field right after,
     * this is also the package the state listener is registered for.
     */
    private static final String DEFAULT_PACKAGE_NAME = "com.hi.uber";
    private static final String DEFAULT_INVOKE_METHOD = "test_invoke_host";
    private static final String DEFAULT_PLUGIN_PATH = Constant.SDCARD_ROOT + "/BaiduHi/" + DEFAULT_PACKAGE_NAME + ".apk";

    /**
     * Set by startLoad from getPackageInfo and may be null; parseInstalledPackageInfo dereferences
     * it, so it is only called after startLoad has seen a non-null value.
     */
    private MAPackageInfo mInstalledPackageInfo;

    /**
     * Bound to the main looper in init; toasts and the not-found message are posted through it so
     * they run on the UI thread whichever thread triggers them, and it must exist before
     * getInputPackageName or any listener can post.
     */
    private Handler mHandler;

    /**
     * Captured once in init; onDestroy unregisters with this value rather than rereading the
     * field, so edits to the text after startup do not change which registration is removed.
     */
    private String mRegisteredPackageName;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.plugin_debug);

        mDownloadUrlView = (EditText) findViewById(R.id.input_url_download);
        mDownloadUrlView.setText(DEFAULT_PACKAGE_NAME);

        mMessageView = (TextView) findViewById(R.id.detail_message);

        mLoadingBtn = (Button) findViewById(R.id.load_btn);
        // The load, install, uninstall and invoke buttons read the field at click time, so they
        // act on whatever package is typed then, while the state listener stays tied to
        // mRegisteredPackageName.
        mLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad(getInputPackageName());
            }
        });

        mInstallBtn = (Button) findViewById(R.id.install_btn);
        mInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall(getInputPackageName());
            }
        });

        mUnInstallBtn = (Button) findViewById(R.id.unInstall_btn);
        mUnInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUninstall(getInputPackageName());
            }
        });

        mUpdateBtn = (Button) findViewById(R.id.update_btn);
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes network plugin data on demand; init's completion callback triggers the
                // same call automatically once initialisation finishes.
                HiPluginAPIManager.getInstance().updateNetData(PluginDebugActivity.this);
            }
        });

        mStartPluginCenterBtn = (Button) findViewById(R.id.center_btn);
        mStartPluginCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiPluginAPIManager.getInstance().startPluginCenterActivity(PluginDebugActivity.this);
            }
        });

        mStartPluginDetailBtn = (Button) findViewById(R.id.detail_btn);
        mStartPluginDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiPluginAPIManager.getInstance().startPluginDetailActivity(PluginDebugActivity.this);
            }
        });

        mInvokePluginBtn = (Button) findViewById(R.id.invoke_btn);
        mInvokePluginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInvoke(getInputPackageName(), DEFAULT_INVOKE_METHOD);
            }
        });

        // Runs last because it reads mDownloadUrlView, which must already be found and prefilled
        // above.
        init();
    }

    /**
     * Registered in init and removed in onDestroy; it only logs.
     */
    private PluginNetManager.UpdateListener mUpdateListener = new PluginNetManager.UpdateListener() {
        @Override
        public void onUpdated() {
            LogUtil.APSD(TAG, "PluginNetManager.UpdateListener.onUpdated");
        }
    };

    /**
     * Created during construction, before mHandler exists; its callbacks can post because
     * registration happens in init after mHandler is assigned.
     */
    private PluginStateChangeListener mPluginStateChangListener =
                            new PluginStateChangeListener() {
        @Override
        public void onDownloadUpdate(String packageName, PluginInstallManager.DownloadProgressData progressData) {
            LogUtil.APSD(TAG, "PluginStateChangeListener.onDownloadUpdate packageName: "
                                    + packageName +
                              " totalBytes: " + progressData.totalBytes +
                              " currentBytes: " + progressData.currentBytes);
        }

        @Override
        public void onStateChanged(String packageName, int stateCode) {
            // Maps the state code to a readable name for the toast and log; for example 11 gives
            // INSTALL_STATE_CODE_INSTALL_INSTALLING, while unlisted codes such as 4 or 15 stay
            // "unknown".
            String info = "unknown";
            switch (stateCode) {
                case 0:
                    info = "INSTALL_STATE_CODE_NO_DATA";
                    break;
                case 1:
                    info = "INSTALL_STATE_CODE_NOT_INSTALL";
                    break;
                case 2:
                    info = "INSTALL_STATE_CODE_INSTALLED";
                    break;
                case 3:
                    info = "INSTALL_STATE_CODE_HAS_UPDATE";
                    break;
                case 10:
                    info = "INSTALL_STATE_CODE_INSTALL_DOWNLOADING";
                    break;
                case 11:
                    info = "INSTALL_STATE_CODE_INSTALL_INSTALLING";
                    break;
                case 12:
                    info = "INSTALL_STATE_CODE_INSTALL_PAUSE";
                    break;
                case 13:
                    info = "INSTALL_STATE_CODE_INSTALL_NET_DATA";
                    break;
                case 14:
                    info = "INSTALL_STATE_CODE_INSTALL_ERROR";
                    break;
                case 20:
                    info = "INSTALL_STATE_CODE_UPDATE_DOWNLOADING";
                    break;
                case 21:
                    info = "INSTALL_STATE_CODE_UPDATE_INSTALLING";
                    break;
                case 22:
                    info = "INSTALL_STATE_CODE_UPDATE_PAUSE";
                    break;
                case 23:
                    info = "INSTALL_STATE_CODE_UPDATE_NET_DATA";
                    break;
                case 24:
                    info = "INSTALL_STATE_CODE_UPDATE_ERROR";
                    break;
                default:
                    break;
            }
            final String message = info;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PluginDebugActivity.this, message, Toast.LENGTH_LONG).show();
                }
            };
            // Posted rather than shown directly so the toast is created on the main thread
            // regardless of which thread delivers the state change.
            mHandler.post(run);
            LogUtil.APSD(TAG, "PluginStateChangeListener.onStateChanged packageName: "
                                + packageName +
                              " status: " + stateCode +
                              " info: " + info);
        }
    };

    private InvokeCallback mInvokeCallback = new InvokeCallback() {
        @Override
        public void onResult(int resultCode, String msg) {
            // Translates the invoke result code; 0 is success, -1 to -4 are the listed failures,
            // and any other value, such as 1, is reported as "unknown".
            String info = "unknown";
            switch (resultCode) {
                case -3:
                    info = "STATUS_CODE_LOAD_CLASS_ERROR";
                    break;
                case -2:
                    info = "STATUS_CODE_NOT_INSTALL";
                    break;
                case -1:
                    info = "STATUS_CODE_NOT_SUPPORT";
                    break;
                case 0:
                    info = "STATUS_CODE_SUCCESS";
                    break;
                case -4:
                    info = "STATUS_CODE_INTERCEPT";
                    break;
                default:
                    break;
            }
            final String message = info;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PluginDebugActivity.this, message, Toast.LENGTH_LONG).show();
                }
            };
            mHandler.post(run);
            LogUtil.APSD(TAG, "InvokeCallback.onResult: " + resultCode + " status: " + info + " info: " + msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Mirrors the registrations in init, using the same listener instances and package name so
        // the manager can match and drop them.
        HiPluginAPIManager.getInstance().removeUpdateListener(this, mUpdateListener);
        HiPluginAPIManager.getInstance().removeStateChangeListener(this, mRegisteredPackageName,
                                                                   mPluginStateChangListener);
        super.onDestroy();
    }

    /**
     * Returns the trimmed-to-nothing case as an empty string rather than null, after posting a
     * prompt toast; callers still receive that empty string and pass it on.
     */
    private String getInputPackageName() {
        String packageName = mDownloadUrlView.getText().toString();

        if (TextUtils.isEmpty(packageName)) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PluginDebugActivity.this, "请输入插件包名", Toast.LENGTH_LONG).show();
                }
            };
            mHandler.post(run);
            return "";
        }
        return packageName;
    }

    private void init() {
        // Must come first: getInputPackageName below and every listener callback post to this
        // handler.
        mHandler = new Handler(Looper.getMainLooper());
        HiPluginAPIManager.getInstance().addUpdateListener(this, mUpdateListener);
        // Recorded so onDestroy can remove the state listener for exactly the package it was added
        // with.
        mRegisteredPackageName = getInputPackageName();
        HiPluginAPIManager.getInstance().addStateChangeListener(this, mRegisteredPackageName,
                                                                mPluginStateChangListener);

        // Plugin initialisation runs on a separate named thread so onCreate returns without
        // waiting for it; when doInit reports onFinish, a network data refresh is started from
        // that callback.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                HiPluginAPIManager.getInstance().doInit(PluginDebugActivity.this, new PluginInitManager.InitCallback() {
                    @Override
                    public void onInited(String renderTag) {
                        LogUtil.APSD(TAG, "PluginInitManager.InitCallback.onInited " + renderTag);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.APSD(TAG, "PluginInitManager.InitCallback.onFinish");
                        HiPluginAPIManager.getInstance().updateNetData(PluginDebugActivity.this);
                    }
                });
            }
        };
        Thread thread = new Thread(run, "init_local_plugin_debug");
        thread.start();
    }

    /**
     * Copies five fields of the loaded package info into a JSON object for display; a
     * JSONException is only printed, so a partially filled object may be returned.
     */
    private JSONObject parseInstalledPackageInfo() {
        MAPackageInfo info = mInstalledPackageInfo;
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", info.packageName);
            json.put("versionCode", info.versionCode);
            json.put("verisonName", info.versionName);
            json.put("processMode", info.processMode);
            json.put("srcApkPath", info.srcApkPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void startLoad(String packageName) {
        // Stored in the field so parseInstalledPackageInfo can read it; a null result takes the
        // not-found branch, which sets the message view and shows a toast through the handler.
        mInstalledPackageInfo = HiPluginAPIManager.getInstance().getPackageInfo(this, packageName);
        if (mInstalledPackageInfo != null) {
            JSONObject json = parseInstalledPackageInfo();
            mMessageView.setText(json.toString());
        } else {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    mMessageView.setText("未找到安装信息");
                    Toast.makeText(PluginDebugActivity.this, "未找到安装信息", Toast.LENGTH_LONG).show();
                }
            };
            mHandler.post(run);
        }
    }

    private void startInstall(String packageName) {
        PluginInstallCallback callback = new PluginInstallCallback() {
            @Override
            public void onResult(String packageName, int result, String info) {
                String state = "unknown";
                // Maps install results as 1 success, 2 fail, 3 needs restart and 4 cancel; for
                // example a result of 3 toasts RESULT_CODE_NEED_RESTART, and any other code shows
                // "unknown".
                switch (result) {
                    case 4:
                        state = "RESULT_CODE_CANCEL";
                        break;
                    case 2:
                        state = "RESULT_CODE_FAIL";
                        break;
                    case 3:
                        state = "RESULT_CODE_NEED_RESTART";
                        break;
                    case 1:
                        state = "RESULT_CODE_SUCCESS";
                        break;
                    default:
                        break;
                }

                final String message = state;
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PluginDebugActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                };
                mHandler.post(run);

                LogUtil.APSD(TAG, "PluginInstallCallback.onResult packageName: "
                                    + packageName +
                                  " result: " + result +
                                  " status: " + state +
                                  " info: " + info);
            }

        };
        // The install outcome arrives later through the callback above, which logs and toasts it;
        // this call does not return a result itself.
        HiPluginAPIManager.getInstance().startInstall(this, packageName, callback);
    }

    private void startUninstall(String packageName) {
        PluginUninstallCallback callback = new PluginUninstallCallback() {
            @Override
            public void onResult(String packageName, int resultCode) {
                LogUtil.APSD(TAG, "PluginUninstallCallback.onResult packageName: "
                                    + packageName +
                                  " resultCode: " + resultCode);
                // Only resultCode 1 counts as a successful uninstall; every other value, including
                // 0, shows the failure toast.
                switch (resultCode) {
                    case 1:
                        Runnable ok = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PluginDebugActivity.this, "卸载成功", Toast.LENGTH_LONG).show();
                            }
                        };
                        mHandler.post(ok);
                        break;
                    default:
                        Runnable fail = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PluginDebugActivity.this, "卸载失败", Toast.LENGTH_LONG).show();
                            }
                        };
                        mHandler.post(fail);
                        break;
                }
            }
        }; HiPluginAPIManager.getInstance().uninstall(this, packageName, callback);
    }

    private void startInvoke(String packageName, String method) {
         // Passes a one-element argument array holding "Hello" to the invoked method; the outcome
         // is reported asynchronously through mInvokeCallback.
         Object[] args = new Object[1];
         args[0] = "Hello";
         HiPluginAPIManager.getInstance().invokePlugin(this, packageName, method,
                "", null, null, mInvokeCallback, null, 286261248, args);
    }
}
