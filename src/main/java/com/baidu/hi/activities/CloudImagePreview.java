/*
 * Full-screen viewer for a cloud file. onCreate asks CloudFileManager for a local copy: an image
 * is decoded into the zoomable PhotoView and any other type goes to DocPreview. With no local
 * copy, a DownloadTask is registered and a download started whose callback feeds the progress,
 * failure and finish handlers. A long press or the menu key opens a list menu and, when a bitmap
 * was shown, starts a QR scan. onDestroy removes any still-registered download, telling the user
 * it was cancelled.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.CloudFile;
import cloud2.CloudFileManager;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.BitmapInfo;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.DownloadCache;
import com.baidu.hi.utils.DownloadTask;
import com.baidu.hi.utils.FileIdUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.QrScanThread;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.CustomDialogHelper;
import scanresult.PendingResult;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CloudImagePreview extends BaseActivity {

    private final static String TAG = "CloudImagePreview";
    private final static int MAX_SIZE = 1024;
    private final static int SCAN_QR_CODE = 1;
    private final static int SAVE = 0;
    /**
     * Read from the "cloud_file" extra in initParam, replaced in onCreate by CloudFileManager's
     * local lookup, and shared with every handler and callback.
     */
    CloudFile cloudFile;
    PhotoView photo;
    ProgressBar progress;
    private PhotoViewAttacher mAttacher;
    /**
     * Set only when onCreate shows an already-local image; showMenu starts a QR scan only when
     * this holds a bitmap.
     */
    private BitmapInfo bitmapInfo;
    /**
     * Latest QR scan result, written by QRScanHandler and read by menu position 1; null until a
     * scan reports one.
     */
    public PendingResult qrResult;
    QrScanThread qrScanThread;

    /**
     * Menu dialog from the last showMenu call; while it is null, QRScanHandler drops scan results.
     */
    CustomDialogHelper customDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView(Context context) {
        photo = (PhotoView)findViewById(R.id.photo);
        progress = (ProgressBar)findViewById(R.id.progress);
    }

    @Override
    protected void initParam(Context context) {
        cloudFile = (CloudFile)getIntent().getSerializableExtra("cloud_file");
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        mAttacher = new PhotoViewAttacher(photo);
        // A tap on the view closes the activity
        mAttacher.setOnViewTapListener(new CloudImagePreview$8(this));

        // Long press opens the menu
        mAttacher.setOnLongClickListener(new CloudImagePreview$9(this));
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);

        cloudFile = CloudFileManager.getInstance().getLocalFile(cloudFile);

        if (cloudFile.fileLocal != null) {
            final String ext = cloudFile.fileType == null ? null
                    : cloudFile.fileType.substring(cloudFile.fileType.lastIndexOf(".") + 1);
            // The file type is judged from the extension, as DocPreview does; only type 1 is
            // shown here.
            if (OpenFileUtil.getFileTypeCategory(ext) == 1) {
                int max = getMaxSize();

                // Caps the decode size at MAX_SIZE, so a getMaxSize of 1600 decodes at 1024.
                if (max >= MAX_SIZE) {
                    max = MAX_SIZE;
                }

                // Kept so that showMenu knows a bitmap exists to scan for a QR code.
                bitmapInfo = ImageUtil.loadBitmapInfo(cloudFile.fileLocal, max, android.graphics.Bitmap.Config.ARGB_8888);
                photo.setImageBitmap(bitmapInfo.bitmap);
                progress.setVisibility(View.GONE);
            }

            else {
                //not an image: open it in the document preview
                Intent intent = new Intent();
                intent.setClass(CloudImagePreview.this, DocPreview.class);
                intent.putExtra("cloud_file", cloudFile);
                startActivity(intent);
                finish();
            }
        }

        else {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            progress.setSecondaryProgress(0);
            progress.setMax(100);

            final Handler progressHandler = new CloudImagePreview$3(this);

            final Handler failHandler = new CloudImagePreview$4(this);

            final Handler finishHandler = new CloudImagePreview$5(this);

            // Registering the task marks the download as pending: the failure and finish handlers
            // remove it, and onDestroy treats a remaining entry as cancelled.
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.id = FileIdUtil.generate(cloudFile.fileId);
            downloadTask.cloudFile = cloudFile;
            downloadTask.source = "cloud";
            DownloadCache.put(downloadTask.id, downloadTask);
            CloudFileManager.getInstance().download(
                    new CloudImagePreview$6(this, progressHandler, finishHandler, failHandler), cloudFile);
        }
    }

    /**
     * Called by the progress handlers once the completed count equals fileSize.
     */
    final void downloaded() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtil.i(TAG, "onKeyDown");
        LogUtil.i(TAG, "event:" + event.getKeyCode());

        // The menu key opens the menu; back while the menu shows closes the whole activity through
        // goBack rather than just the dialog, and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }

        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((customDialog != null) && customDialog.dialog.isShowing()) {
                goBack();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * overridePendingTransition is called right after finish so the exit_scale animation applies
     * to this exit.
     */
    private void goBack() {
        finish();
        overridePendingTransition(0, R.anim.exit_scale);
    }

    final void showMenu() {
        // Returns early while the menu is visible so a repeated long press or menu key neither
        // stacks dialogs nor starts another scan.
        if ((customDialog != null) && customDialog.dialog.isShowing()) {
            return;
        }

        // A scan thread is started only when a decoded bitmap is on screen; it gets the local path
        // and QRScanHandler.
        if (bitmapInfo != null && bitmapInfo.bitmap != null) {
            qrScanThread = new QrScanThread(this, QRScanHandler, cloudFile.fileLocal);
            qrScanThread.start();
        }

        // The list comes from image_preview_menu, whose order must match the positions handled in
        // CloudImagePreview$7.
        customDialog = DialogLogic.getInstance().createListBuilder(this,
                getString(R.string.menu),
                getResources().getStringArray(R.array.image_preview_menu), true,
                new CloudImagePreview$7(this));
    }

    @Override
    protected void onDestroy() {
        // drop a download that is still registered
        if (DownloadCache.get(FileIdUtil.generate(cloudFile.fileId)) != null) {
            // An entry left here means neither the finish nor the failure handler ran, so the
            // download is reported as cancelled.
            DownloadCache.remove(FileIdUtil.generate(cloudFile.fileId));
            Utils.show(getResources().getString(R.string.image_download_cancelled));
        }
        ImageUtil.destroyBitmap(photo);
        super.onDestroy();
    }

    /**
     * Receives the QRScanThread result; msg.obj is a PendingResult.
     */
    private Handler QRScanHandler = new CloudImagePreview$1(this);

    /**
     * Shows the download-confirm dialog on message 76; handed to BaseActivity by initHandler.
     */
    Handler handler = new CloudImagePreview$2(this);

}
