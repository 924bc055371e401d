/*
 * Shows a plugin's download as a dialog-style activity that asks for confirmation, then tracks
 * download and install progress, and reports failure. The plugin package, name and starting status
 * come from intent extras. The activity then registers with HiPluginDownloadManager, and its
 * callbacks are posted through mUiHandler before they touch any view. Each status code selects one
 * of a few view layouts. Closing the dialog hands the package back to HiPluginDownloadNotifier so
 * it can build a notification.
 */
package com.baidu.hi.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.plugin.HiPluginDownloadManager;
import com.baidu.hi.plugin.HiPluginDownloadNotifier;
import com.baidu.hi.plugin.R;
import com.baidu.hi.plugin.utils.Utils;
import com.baidu.hi.utils.LogUtil;

/**
 * 插件下载的对话框弹窗展示
 */
public class HiPluginDownloadActivity extends Activity implements HiPluginDownloadManager.HiPluginDownloadCallback {
    private static final String TAG = "HiPluginDownloadActivity";
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * Created in the constructor, so it is bound to the thread that builds the activity, which on
     * Android is the main thread; callbacks use it to reach the views.
     */
    private Handler mUiHandler;
    private LinearLayout mLoadingLayout;
    private LinearLayout mNoteLayout;
    private ImageView mNoteIcon;
    private TextView mNoteTxt;
    private TextView mProgressTxt;
    private TextView mInstallingTxt;
    private ProgressBar mProgressBar;
    private RelativeLayout mStatusLayout;
    private TextView mTitleTxt;
    /**
     * Last whole percent computed; onDownloadUpdate compares against it to skip redraws when the
     * percent has not changed.
     */
    private int mProgress;
    private String mPluginName;
    private String mPackageName;
    /**
     * Set to -1 when the intent lacks the extra; -1 matches no case in updateDownloadStatus, so
     * the layout stays as inflated.
     */
    private int mInitDownloadStatus;//下载的状态，新的下载或者下载中显示下载进度
    public HiPluginDownloadActivity() {
        mUiHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_download_diglog);
        // Taps outside the window do not close the dialog, so an outside tap cannot dismiss it
        // mid-download.
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent != null) {
            mPackageName = intent.getStringExtra("plugin_package_name");
            mPluginName = intent.getStringExtra("plugin_name");
            mInitDownloadStatus = intent.getIntExtra("plugin_download_status", -1);
        }
        LogUtil.APSD(TAG, "startDownloadActivity onCreate: " + mPackageName + "|" + mInitDownloadStatus);
        mNoteLayout = (LinearLayout) findViewById(R.id.note_layout);
        mNoteIcon = (ImageView) findViewById(R.id.note_icon);
        mNoteTxt = (TextView) findViewById(R.id.note_text);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mStatusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        mProgressTxt = (TextView) findViewById(R.id.progress_content);
        mInstallingTxt = (TextView) findViewById(R.id.install_content);
        mTitleTxt = (TextView) findViewById(R.id.dialog_title);
        mTitleTxt.setText(mPluginName);
        mProgressBar = (ProgressBar) findViewById(R.id.processBar);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_bt);
        mRightBtn = (Button) findViewById(R.id.dialog_right_bt);
        initListener();
        // Applies the starting status first, then resets the progress text and bar to zero before
        // any callback arrives.
        updateDownloadStatus(mInitDownloadStatus);
        updateDownloadProgress("0", "0", 0);
        // Registered after the views are bound; onDestroy removes it so the manager stops calling
        // into a destroyed activity.
        HiPluginDownloadManager.getInstance(this).registerCallback(this);
        // Removes this package from the notifier while the dialog shows it; finish() builds the
        // notification again for the same package.
        HiPluginDownloadNotifier.getInstance(this).removePackageName(mPackageName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.APSD(TAG, "onNewIntent");
    }

    private void initListener() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through the overridden finish(), which also rebuilds the notification.
                finish();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this package and name to the manager; the dialog's views change only
                // later, through onStateChanged, not from this click itself.
                HiPluginDownloadManager.getInstance(HiPluginDownloadActivity.this).
                        addStateChangeListener(mPackageName, mPluginName, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HiPluginDownloadManager.getInstance(this).unregisterCallback(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
        // Runs on every close, including status 2, so the notifier handles this package again
        // after onCreate removed it.
        HiPluginDownloadNotifier.getInstance(this).buildDownloadNotification(mPackageName);
    }

    @Override
    public void onDownloadUpdate(final String packageName, final long totalBytes, final long currentBytes) {
        // Events for other packages are ignored.
        if (packageName.equals(mPackageName)) {
            // A non-positive total is skipped, which also keeps the division below from dividing
            // by zero.
            if (totalBytes > 0) {
                final int mTempProgress = mProgress;
                // Multiplies before dividing so the integer result is a percent: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                mProgress = (int) (currentBytes * 100 / totalBytes);
                // Posts to the UI only when the whole percent changes, so many small chunks within
                // one percent cause a single redraw.
                if (mProgress != mTempProgress) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sizes are formatted on the UI thread just before display.
                            String mAlreadyDownloadFile = Utils.formetFileSize(currentBytes);
                            String mTotalFile = Utils.formetFileSize(totalBytes);
                            updateDownloadProgress(mTotalFile, mAlreadyDownloadFile, mProgress);
                            LogUtil.APSD(TAG, "onDownloadUpdate mProgress: " + mProgress);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStateChanged(String packageName, final int status) {
        if (packageName.equals(mPackageName)) {
            // Views are changed only on the handler's thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadStatus(status);
                    LogUtil.APSD(TAG, "onStateChanged status: " + status);
                }
            });
        }
    }

    /**
     * 根据下载状态进行UI的调整
     *
     * @param status 下载状态
     */
    private void updateDownloadStatus(int status) {
        // Codes not listed, such as the -1 default from onCreate, leave the views as they are.
        switch (status) {
            case 1:
                //准备下载的状态
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                if (mNoteLayout != null) {
                    mNoteLayout.setVisibility(View.VISIBLE);
                    // Confirmation prompt: plain text with no icon, and both buttons shown.
                    mNoteIcon.setVisibility(View.GONE);
                    mNoteTxt.setText(R.string.aps_center_plugin_install_tip_default_content);
                }
                if (mLeftBtn != null) {
                    mLeftBtn.setText(R.string.aps_center_plugin_install_tip_cancel);
                }
                if (mRightBtn != null) {
                    mRightBtn.setVisibility(View.VISIBLE);
                    mRightBtn.setText(R.string.aps_center_plugin_install_tip_confirm);
                }
                break;
            // Uses the same loading area as downloading, but shows the installing text instead of
            // the size and percent row.
            case 11:
            case 21:
                //安装中，隐藏下载进度文字
                if (mNoteLayout != null) {
                    mNoteLayout.setVisibility(View.GONE);
                }
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    if (mStatusLayout != null) {
                        mStatusLayout.setVisibility(View.GONE);
                    }
                    if (mInstallingTxt != null) {
                        mInstallingTxt.setVisibility(View.VISIBLE);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                if (mLeftBtn != null) {
                    mLeftBtn.setText(R.string.minimize);
                }
                if (mRightBtn != null) {
                    mRightBtn.setVisibility(View.GONE);
                }
                break;
            // The right button is hidden, so closing is the only action left.
            case 0:
            case 14:
            case 24:
                //失败，显示错误提示
                if (mNoteLayout != null) {
                    mNoteLayout.setVisibility(View.VISIBLE);
                    mNoteIcon.setVisibility(View.VISIBLE);
                    mNoteTxt.setText(R.string.update_error);
                }
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                if (mLeftBtn != null) {
                    mLeftBtn.setText(R.string.titlebar_close);
                }
                if (mRightBtn != null) {
                    mRightBtn.setVisibility(View.GONE);
                }
                break;
            // Closes the dialog at once, which also triggers the notification in finish().
            case 2:
                finish();
                break;
            // Shows the percent row and hides the installing text; the left button reads as
            // minimize, but its click always calls finish().
            case 10:
            case 13:
            case 20:
            case 23:
                //下载中，显示下载进度
                if (mNoteLayout != null) {
                    mNoteLayout.setVisibility(View.GONE);
                }
                if (mLoadingLayout != null) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    if (mStatusLayout != null) {
                        mStatusLayout.setVisibility(View.VISIBLE);
                    }
                    if (mInstallingTxt != null) {
                        mInstallingTxt.setVisibility(View.GONE);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                if (mLeftBtn != null) {
                    mLeftBtn.setText(R.string.minimize);
                }
                if (mRightBtn != null) {
                    mRightBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The format string receives the percent, the downloaded size and then the total size, in that
     * order; the bar gets the same percent, so both views agree.
     */
    private void updateDownloadProgress(String mTotalFile, String mAlreadyDownloadFile,int progress) {
        //文件下载进度的展示
        String progressStr = String.format(getString(R.string.downloading_progress), progress, mAlreadyDownloadFile,
                mTotalFile);
        if (mProgressTxt != null) {
            mProgressTxt.setText(progressStr);
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }
}
