/*
 * Shows one note attachment (name, size and type icon) and lets the user download it, open it,
 * pause it or cancel it. The FileEntity comes from the EXTRA_FILE_OBJ intent extra. The screen
 * registers on the app's otto event bus and redraws its status text, progress bar and buttons from
 * each UpdateFileOpStatusOttoEvent whose file id matches. A tap on the main button goes through
 * downloadOrOpen: a file with no local path takes the network check and download path, and any
 * other file is opened. Message 0 on the handler and onCreate can both press that button in code
 * when the size conditions hold.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.JustifyTextView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class NoteFileDetailActivity extends BaseActivity {
    private static final String TAG = "NoteFileDetailActivity";
    /**
     * Returned from initHandler so the base activity can post to it. The handler keeps only a weak
     * reference, so a queued message does not hold on to a closed activity.
     */
    private final NoteFileDetailHandler handler = new NoteFileDetailHandler(this);
    private SimpleDraweeView fileTypeIconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView fileStatusView;
    private ProgressBar fileProgressBar;
    private Button filePauseButton;
    private Button fileResumeButton;
    private Button fileStatusCancel;
    public Button fileButton;

    /**
     * Set by updateFileOpStatus and read by the handler's message 0. It holds the last event
     * received, even one for a different file.
     */
    public FileProxyLogic.FileTaskResult opStatus;

    public static final String EXTRA_FILE_OBJ = "EXTRA_FILE_OBJ";
    /**
     * Filled from the intent extra in initParam. If the extra is missing, the activity finishes
     * before any view is set up.
     */
    public FileEntity filesEntity;
    public static class NoteFileDetailHandler extends Handler {
        public final WeakReference<NoteFileDetailActivity> activityRef;

        public NoteFileDetailHandler(final NoteFileDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // Only what 0 has an effect. Every other message is ignored.
            switch (msg.what) {
                case 0:
                    NoteFileDetailActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    NoteFilesEntity filesEntity = activity.filesEntity;
                    FileProxyLogic.FileTaskResult opStatus = activity.opStatus;
                    Button fileButton = activity.fileButton;
                    // Any of these can still be null, for example when no status event has arrived
                    // yet. In that case the message does nothing.
                    if (filesEntity == null || opStatus == null
                            || fileButton == null) {
                        return;
                    }
                    LogUtil.i("EmailAttachmentActivity:FileOpt", "login success");
                    // The first argument tells whether the last status was 4, the state that shows
                    // the retry button. If the check passes, clicking fileButton runs
                    // downloadOrOpen just as a user tap would.
                    if (FileUtil2.isLimitedLargeFile(opStatus.getStatus() == 4, filesEntity.getSize())) {
                        LogUtil.i("EmailAttachmentActivity:FileOpt",
                                "auto download or upload since login success " + filesEntity);
                        fileButton.callOnClick();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Decides whether a download may start right away. With no network it only shows a notice and
     * stops. On Wi-Fi it downloads at once. On any other connection the user must confirm first.
     */
    private void analysisNetAndDownload(FileEntity entity) {
        //判断网络连接
        if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            // Both dialog buttons only return true and start nothing, so the dialog is
            // informational only.
            DialogLogic.getInstance().showTopResFlagDialog(R.string.network_tile, R.string.not_network_content, R.string.network_know_btn,
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    }, false);
            return;
        }

        //wifi且连接
        if (NetworkUtil2.isWifi()) {
            // On Wi-Fi the download starts with no prompt.
            downLoadFile(entity);
            return;
        }

        //弹出非wifi网络下载确认
        DialogLogic.getInstance().showResFourFlagDialog(R.string.network_tile, R.string.not_wifi_down_content, R.string.network_cancel_btn,
                R.string.network_down_btn,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        // Only the right button of the non-Wi-Fi confirmation starts the download.
                        // The left button just closes the dialog.
                        downLoadFile(entity);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
    }

    /**
     * Fills the static parts of the screen from filesEntity and puts the status widgets in their
     * idle state. The mainTitle and subTitle parameters are not read. The name view is cast to
     * JustifyTextView, so the layout must declare that type for file_name.
     */
    private void setupViews(final String mainTitle, final String subTitle) {
        ((JustifyTextView) fileNameView).setMText(filesEntity.getFileName() != null ? filesEntity.getFileName() : "");
        fileSizeView.setText(FileUtil2.formatFileSizeShort(filesEntity.getSize()));
        // The icon key is the text after the last dot, so "report.pdf" gives "pdf". If the name
        // has no dot, lastIndexOf returns -1 and the +1 makes substring start at 0, so the whole
        // name is used.
        final int iconRes =
                FileUtil2.getFileIconResByName(!TextUtils.isEmpty(filesEntity.getFileName())
                        ? filesEntity.getFileName().substring(filesEntity.getFileName().lastIndexOf(".") + 1) : "");
        String fixUrl = FileUtil2.getFileExtension(filesEntity.getFileName());
        // A null extension is replaced with an empty string before it is passed to the image
        // loader.
        fixUrl = fixUrl == null ? "" : fixUrl;
        FrescoImageLoader.getInstance().loadHeadWithSize(fileTypeIconView, fixUrl, iconRes);

        //下载进度显示的处理
        fileStatusView.setVisibility(View.GONE);
        fileProgressBar.setVisibility(View.GONE);
        filePauseButton.setVisibility(View.GONE);
        fileResumeButton.setVisibility(View.GONE);
        fileStatusCancel.setVisibility(View.GONE);
        // Leaves the main button as the only visible control, with its default label.
        // updateFileOpStatus changes this state as events arrive.
        fileButton.setVisibility(View.VISIBLE);
        fileButton.setText(R.string.fshare_button_default);
    }

    private void changeFileStatus() {

    }

    private void notifyAdapterResult() {

    }

    private void notifyAdapterProgress(int progress) {

    }




    /**
     * A blank message file id sends the download through the notes logic. Otherwise it goes
     * through the merged-message logic, together with the entity currently returned by peekEntity.
     */
    public void downLoadFile(final FileEntity entity) {
        if (TextUtils.isEmpty(entity.getMessageFid())) {
            NotesNewLogic.getInstance().downloadSingleFile(entity);
        } else {
            MergedMessageLogic.getInstance().downloadSingleFile(MergedMessageLogic.getInstance().peekEntity(), entity);
        }
    }

    /**
     * Used by both the main button and the resume button, so resuming starts the same download
     * path again.
     */
    public void downloadOrOpen() {
        // 未下载
        if (TextUtils.isEmpty(filesEntity.getLocalPath())) {
            // A missing local path means the file has not been downloaded, so the network check
            // runs before any transfer.
            analysisNetAndDownload(filesEntity);
        } else {
            // 打开本地文件
            NotesNewLogic.getInstance().openFileDetail(this, filesEntity, false);
        }
    }

    @Override
    public void finish() {
        LogUtil.i("FShareLogic", "NoteFileDetailActivity finished, notify Adapter result and progress");
        notifyAdapterResult();
        // The current bar value is passed on before the activity closes, for example 42 after an
        // in-progress event at 0.42.
        notifyAdapterProgress(fileProgressBar.getProgress());
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.note_file_detail;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(final Context context) {
        // The main button and the resume button run the same action.
        fileButton.setOnClickListener(view -> {
            downloadOrOpen();
        });
        // Pause and cancel both call cancelFileDownload. They differ only in which buttons each
        // status case shows.
        filePauseButton.setOnClickListener(view -> {
            NotesNewLogic.getInstance().cancelFileDownload(filesEntity);
        });
        fileResumeButton.setOnClickListener(view -> {
            downloadOrOpen();
        });
        fileStatusCancel.setOnClickListener(view -> {
            NotesNewLogic.getInstance().cancelFileDownload(filesEntity);
        });
    }

    @Override
    public void initParam(final Context context) {
        // Registering here, paired with the unregister in onDestroy, lets updateFileOpStatus
        // receive bus events while the activity exists.
        HiApplication.getInstance().ottoEventRegister(this);
        if (getIntent() != null) {
            filesEntity = (FileEntity) getIntent().getSerializableExtra(EXTRA_FILE_OBJ);
        }
        // Without an entity the screen has nothing to show, so it closes. The return skips
        // setupViews, which would dereference the null entity.
        if (filesEntity == null) {
            finish();
            return;
        }
        changeFileStatus();
        setupViews(null, null);
    }

    @Override
    public void initView(final Context context) {
        fileTypeIconView = findViewById(R.id.file_icon);
        fileNameView = findViewById(R.id.file_name);
        fileSizeView = findViewById(R.id.item_info);
        fileStatusView = findViewById(R.id.file_status);
        fileProgressBar = findViewById(R.id.file_progress);
        filePauseButton = findViewById(R.id.file_pause);
        fileResumeButton = findViewById(R.id.file_resume);
        fileStatusCancel = findViewById(R.id.file_status_cancel);
        fileButton = findViewById(R.id.file_button);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 符合大小条件时自动下载或上传
        if (filesEntity != null && FileUtil2.isFileSizeLimited(filesEntity.getSize()) && fileButton != null) {
            LogUtil.i("NoteFileDetailActivity:FileOpt", "auto download or upload " + filesEntity);
            fileButton.callOnClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, matching the registration in initParam.
        HiApplication.getInstance().ottoEventUnregister(this);
        OpenFileUtil.releaseDocumentLogic();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the back key is handled here, by closing through finish. Other keys go to the
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public void checkFling(int direction) {
        // A fling to the right closes the screen. Other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * Called by the otto bus for each status event. The id check below ignores events for any
     * other file.
     */
    @Subscribe
    public void updateFileOpStatus(UpdateFileOpStatusOttoEvent status) {
        LogUtil.d(TAG, "UpdateFileOpStatusOttoEvent：" + status.getFileOpStatus().getFileId()
                + " status:" + status.getFileOpStatus().getStatus()
                + "progress:" + status.getFileOpStatus().getProgress());
        // Assigned before the id filter, so the handler can see the status of another file.
        opStatus = status.getFileOpStatus();
        if (filesEntity.getFileId() == null
                || !filesEntity.getFileId().equals(opStatus.getFileId())) {
            return;
        }
        int status2 = opStatus.getStatus();
        switch (status2) {
            // Status 1 is the paused view. It shows the transferred size against the total, with
            // "--" when the formatted size is empty, and the resume and cancel buttons.
            case 1:
                fileStatusView.setVisibility(View.VISIBLE);
                String sizeText = FileUtil2.formatFileSizeShort(opStatus.getSize());
                fileStatusView.setText(getString(
                        R.string.fshare_status_paused,
                        TextUtils.isEmpty(sizeText) ? "--" : sizeText,
                        FileUtil2.formatFileSizeShort(filesEntity.getSize())));
                //暂停后置为0
                fileProgressBar.setProgress(0);
                fileProgressBar.setSecondaryProgress(0);

                fileStatusView.setTextColor(getResources().getColor(R.color.C_7, null));
                fileProgressBar.setVisibility(View.VISIBLE);
                fileResumeButton.setVisibility(View.VISIBLE);
                filePauseButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.VISIBLE);
                fileButton.setVisibility(View.GONE);
                break;
            // Status 2 is the in-progress view. It shows the pause and cancel buttons instead of
            // the main button.
            case 2:
                fileStatusView.setVisibility(View.VISIBLE);
                String sizeText2 = FileUtil2.formatFileSizeShort(opStatus.getSize());
                // A local category means the file is being uploaded, so the upload wording is
                // used. Any other category uses the download wording.
                if (opStatus.getCategory() == FileProxyLogic.FileTaskResult.CATEGORY_LOCAL) {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_upload_processing,
                            sizeText2,
                            FileUtil2.formatFileSizeShort(filesEntity.getSize())));
                } else {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_download_processing,
                            sizeText2,
                            FileUtil2.formatFileSizeShort(filesEntity.getSize())));
                }
                fileStatusView.setTextColor(getResources().getColor(R.color.C_7, null));
                // The progress fraction is scaled by 100 and cast down to an int: 0.427 becomes
                // 42.7, which is cut to 42.
                fileProgressBar.setProgress((int) (opStatus.getProgress() * 100.0F));
                fileProgressBar.setSecondaryProgress(0);
                fileProgressBar.setVisibility(View.VISIBLE);
                filePauseButton.setVisibility(View.VISIBLE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.VISIBLE);
                fileButton.setVisibility(View.GONE);
                break;
            // Status 3 means done. The button label becomes open, and the completion handling is
            // run for this file.
            case 3:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileButton.setText(R.string.fshare_button_open);
                NotesNewLogic.getInstance().handleFileComplete(this, filesEntity, true);
                break;
            // Statuses 4 and 5 both end in the same retry state. A tap then runs downloadOrOpen
            // again.
            case 4:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileButton.setText(R.string.fshare_button_retry);
                break;
            case 5:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileButton.setText(R.string.fshare_button_retry);
                break;
            default:
                break;
        }
    }
}
