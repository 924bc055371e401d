/*
 * Activity that shows one document. On create it reads the file path and title from the launching
 * intent, then extracts the bundled office.zip on a background thread. Meanwhile the main thread
 * polls the static status flag until extraction has finished. When the assets are ready it builds
 * a ZenteTor page view into the parent layout, wires the title-bar buttons, and posts itself as a
 * Runnable to show the progress dialog after 1.5 s. If extraction fails it shows a toast, reports
 * OTHER_APP_OPEN to the host and finishes. Results and listeners reach the host through
 * PluginInvoker's static fields, which onDestroy clears.
 */
package com.baidu.hi.office;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.multitask.ShelveableActivity;
import com.baidu.hi.utils.PadCheckUtils;

import java.io.File;
import java.io.InputStream;

import app.multitask.MultitaskHelper;
import app.office.util.OfficeUtils;
import plugin.PluginListener;
import app.statusbar.StatusBarUtil;
import app.office.ZenteTor;

public class DocumentViewer extends ShelveableActivity implements View.OnClickListener, Runnable {
    public static final String TAG = "DocumentViewer";
    // Version of the bundled office.zip; assets are extracted again when the stored version is older
    public static final long VERSION = 2L;
    public String filePath;
    public AlertDialog progressDialog;
    // 0: assets still extracting, 1: ready, 2: extraction failed
    public static volatile int status;
    public ZenteTor pageView;
    public int oldOrientation;

    /**
     * Runs on the worker thread started by extractAssetsAsync. When the stored version is not
     * older than VERSION, nothing is written and status becomes 1 at once. For example, a stored 1
     * against VERSION 2 copies the asset to tmp.zip, unzips it into unZipPath, then records 2. The
     * version is written only after the unzip returns, so a failed extraction is tried again on
     * the next launch.
     */
    private void prepareAssets() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("plugin", MODE_PRIVATE);
            long oldVersion = sharedPreferences.getLong("version", 0L);
            new StringBuilder("versionOld：").append(oldVersion).append("    version:").append(VERSION);
            if (oldVersion < VERSION) {
                InputStream open = getAssets().open("office.zip");
                OfficeUtils.writeStreamToFile(open, DocumentApplication.storageRootPath + "/tmp.zip");
                OfficeUtils.unzip(DocumentApplication.storageRootPath + "/tmp.zip", DocumentApplication.unZipPath);
                // commit() writes synchronously on this worker thread, so the new version is
                // stored before status flips to 1.
                sharedPreferences.edit().putLong("version", VERSION).commit();
            }
            // Set only after all disk work, so the poll in initViewer never opens the document
            // against a half-extracted folder.
            status = 1;
        } catch (Exception e) {
            status = 2;
            e.printStackTrace();
        }
        // Sits outside the try, so the temporary zip is removed after success and after failure
        // alike.
        new File(DocumentApplication.storageRootPath + "/tmp.zip").delete();
    }

    @Override
    public void clearBeforeFinish() {
        // Drops the dialog reference as well, so a later run() or showDocument cannot touch a
        // dialog that belongs to a finishing activity.
        AlertDialog alertDialog = this.progressDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Called on the main thread by the poll once status is 1. ZenteTor.open takes the progress
     * dialog and the inherited currentPosition and returns the view that is added to the parent
     * container. Listeners are bound only here because onClick reads pageView for the forward and
     * shelve buttons.
     */
    public void showDocument() {
        this.pageView = new ZenteTor();
        ((ViewGroup) findViewById(R.id.parent)).addView(this.pageView.open(this, this.filePath, this.progressDialog, this.currentPosition));
        bindClickListeners();
    }

    @SuppressLint("ApplySharedPref")
    public final void extractAssetsAsync() {
        // The poll in initViewer waits for this extraction, not for the outcome of an earlier one.
        status = 0;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                DocumentViewer.this.prepareAssets();
            }
        }).start();
    }

    /**
     * shelveBtn must already have been looked up by initViewer, or the last line throws.
     */
    public final void bindClickListeners() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        findViewById(R.id.other_app_open).setOnClickListener(this);
        this.shelveBtn.setOnClickListener(this);
    }

    /**
     * When the intent has no path extra, the method falls back to tmp.docx under storageRootPath.
     * The title view is changed only when a title extra is present.
     */
    public final void readIntentExtras() {
        this.filePath = getIntent().getStringExtra(PluginInvoker.FILE_PATH);
        if (this.filePath == null) {
            this.filePath = DocumentApplication.storageRootPath + "/tmp.docx";
        }
        this.filePath = this.filePath.toLowerCase();
        String stringExtra = getIntent().getStringExtra(PluginInvoker.TITLE);
        if (stringExtra != null) {
            ((TextView) findViewById(R.id.title_text)).setText(stringExtra);
        }
    }

    /**
     * The dialog is shown once so that its window exists before the custom loading layout is set,
     * then dismissed at once. run() shows it again later.
     */
    public final void initViewer() {
        View inflate = getLayoutInflater().inflate(R.layout.office_progress_loading_layout, (ViewGroup) null);
        AlertDialog create = new AlertDialog.Builder(this).create();
        this.progressDialog = create;
        create.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        this.progressDialog.setContentView(inflate);
        this.progressDialog.dismiss();
        // root must be set before the poll below, which posts through it.
        this.root = findViewById(R.id.parent);
        this.shelveBtn = (ImageView) findViewById(R.id.shelve_as_task_btn);
        readIntentExtras();
        extractAssetsAsync();
        // Poll until the asset extraction thread has finished
        this.root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DocumentViewer.this.isDestroyed()) {
                    return;
                }
                if (DocumentViewer.status == 1) {
                    DocumentViewer.this.showDocument();
                    // Posts the activity itself (see run), and onDestroy removes it.
                    DocumentViewer.this.root.postDelayed(DocumentViewer.this, 1500L);
                } else if (DocumentViewer.status == 0) {
                    DocumentViewer.this.root.postDelayed(this, 100L);
                } else {
                    Toast.makeText(DocumentViewer.this.getActivity(), R.string.office_init_failed, Toast.LENGTH_SHORT).show();
                    // Tells the host to open the file with another app instead.
                    PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
                    DocumentViewer.this.finish();
                }
            }
        }, 100L);
    }

    @Override
    public int getCurrentPosition() {
        ZenteTor zenteTor = this.pageView;
        if (zenteTor == null) {
            return 0;
        }
        return zenteTor.getCurrentPosition();
    }

    /**
     * The host-resource lookups below return 0 or null for any name.
     */
    @Override
    public int getHostAnimRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public String getHostString(String packageName, String resName) {
        return null;
    }

    @Override
    public int getHostStringRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public int getHostStyleRes(String packageName, String resName) {
        return 0;
    }

    @Override
    public PluginListener getInvokeListener() {
        return PluginInvoker.getInvokeListener();
    }

    @Override
    public String getPluginPackageName() {
        // Passed to ForwardMenuHelper as the source package of a forward.
        return "com.baidu.hi.office";
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            // Safe to call pageView here only because these listeners are bound after showDocument
            // creates it.
            ForwardMenuHelper.getInstance().showForwardMenu(view, getActivity(), getPluginPackageName(), this.isShelved, this.filePath, this.pageView.getCurrentPosition());
        } else if (id == R.id.other_app_open) {
            PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
        } else if (id == R.id.shelve_as_task_btn) {
            MultitaskHelper.shelveAsTask(this, PluginInvoker.getInvokeListener(), this.filePath, this.pageView.getCurrentPosition());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation is reapplied only when the change keeps the same orientation. Portrait to
        // portrait calls applyOrientation, while portrait to landscape only records the new value.
        if (this.oldOrientation == configuration.orientation) {
            PadCheckUtils.applyOrientation(this);
        }
        this.oldOrientation = configuration.orientation;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before initViewer looks up views in it.
        setContentView(R.layout.office_activity_main);
        PadCheckUtils.applyOrientation(this);
        this.oldOrientation = getResources().getConfiguration().orientation;
        initViewer();
    }

    @Override
    public void onDestroy() {
        ForwardMenuHelper.getInstance().reset();
        // The host is notified before the static callback is cleared; the order matters, since
        // onResult does nothing once callback is null.
        PluginInvoker.onResult(PluginInvoker.DESTROY);
        PluginInvoker.callback = null;
        PluginInvoker.invokeListeners = null;
        // Cancels the pending delayed run() so the dialog is not shown on a destroyed activity.
        this.root.removeCallbacks(this);
        ZenteTor zenteTor = this.pageView;
        if (zenteTor != null) {
            zenteTor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Pads the title bar below the status bar, with its icon colour taken from a boolean
        // resource.
        StatusBarUtil.applyPaddingToView(getActivity(), R.id.office_title, getResources().getBoolean(R.bool.statubar_is_light));
    }

    // Shows the progress dialog unless the forward menu is already showing
    @Override
    public void run() {
        // FileChromeClient calls setShowing when the page reports completion, so this usually
        // shows the dialog only when loading takes longer than 1.5 s.
        if (!ForwardMenuHelper.getInstance().getShowing()) {
            OfficeUtils.showDialog(this.progressDialog);
        }
    }
}
