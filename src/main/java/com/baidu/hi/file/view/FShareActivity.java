package com.baidu.hi.file.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileGetFileListItemFromDBEvent;
import com.baidu.hi.file.otto.GetCordinatoryEntryEvent;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;

import file.data.FileDataUtil;
import menu.ChatMenuBuilder;
import app.file.presenter.FShareLogic;
import app.file.transfer.FileShareCallback;

/**
 * File 分享Activity
 */
public class FShareActivity extends BaseActivity implements FileShareCallback {

    /**
     * Log tag for every log line in this class, including the static handler's.
     */
    public static final String TAG = "FShareLogic";

    /**
     * Built once with the activity and returned from initHandler. It holds the activity only
     * weakly, so a message still queued after the screen is gone does not keep the activity alive.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    private SimpleDraweeView fileTypeIconView;
    public TextView fileSizeView;

    public TextView fileStatusView;
    public Button fileStatusCancel;
    public LinearLayout fileStatusCancelLayout;
    public ProgressBar fileProgressBar;
    public RelativeLayout fileDownloadRl;
    public Button filePauseButton;
    public Button fileResumeButton;
    public Button fileFailButton;

    public Button fileButton;

    public Button previewButton;
    public HiActionBar naviBar;
    private TextView previewContent;
    // 文件过大不能预览的提示View
    public TextView tooLargeSizeTv;

    /**
     * Static, so it outlives any single activity instance. setFShareFile must fill it before
     * launch, or setupViews finishes the screen at once. Every handler, callback and listener here
     * reads it rather than keeping its own copy.
     */
    public static FShareFile mFShareFile;
    /**
     * Static chat record for the message that carries the file. Nothing in this class assigns it.
     * Many branches treat null as valid, for example the preview visibility check in onResult and
     * the label choice for NOT_EXISTED.
     */
    public static ChatInformation chatInformation;
    private ProgressDialog dialog;

    /**
     * Receives messages for this screen on the looper it was created on. It reaches the activity
     * only through activityRef, and it reads the file from the static field.
     */
    public static class ActivityHandler extends Handler {
        // WeakReference to the outer activity
        public final WeakReference<FShareActivity> activityRef;

        public ActivityHandler(final FShareActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // If the activity has already been collected, every message is dropped without effect.
            FShareActivity weakActivity = activityRef.get();
            if (weakActivity != null) {
                switch (msg.what) {
                    // login success
                    case 0:
                        // The file is read from the static field, not through the activity. The
                        // handler and the activity therefore always see the same object.
                        FShareFile fileInfo = mFShareFile;
                        Button button = weakActivity.fileButton;
                        if (fileInfo != null && button != null) {
                            LogUtil.i(TAG, "login success");
                            // After a login, the main button is pressed for the user only when
                            // isLimitedLargeFile accepts the failed flag and the size. Its click
                            // listener then chooses between resume, download or upload from the
                            // current status.
                            if (FileUtil2.isLimitedLargeFile(fileInfo.status == FileStatus.FAILED, fileInfo.fileSize)) {
                                LogUtil.i(TAG, "auto download or upload since login success " + fileInfo);
                                button.callOnClick();
                            }
                        }
                        break;
                    // free traffic state updated, msg.obj tells whether the data is free
                    case 131128:
                        FShareFile fShareFile = mFShareFile;
                        // The handler casts msg.obj and unboxes it as a Boolean, so any sender of
                        // this message must attach a non-null Boolean. True puts the size inside
                        // the free-data text; false shows the plain size.
                        if ((Boolean) msg.obj) {
                            if (fShareFile != null) {
                                String size = weakActivity.getString(
                                        R.string.free_data_already_free, fShareFile.getSizeText());
                                weakActivity.fileSizeView.setText(size);
                            }
                        } else {
                            if (fShareFile != null) {
                                weakActivity.fileSizeView.setText(fShareFile.getSizeText());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onProgress(final String msgId, final int percent) {
        if (null == msgId) {
            return;
        }
        if (msgId.equals(mFShareFile != null ? mFShareFile.msgId : "")) {
            LogUtil.i(TAG, "FShareActivity: Receive progress notify: " + msgId + " percent: " + percent);
            mFShareFile.status = FileStatus.PROCESSING;
            runOnUiThread(() -> {
                fileDownloadRl.setVisibility(View.VISIBLE);
                fileStatusView.setVisibility(View.VISIBLE);
                // Shows the bytes done so far. For example, fileSize 2,000,000 at percent 37 gives
                // 2,000,000 * 37 / 100 = 740,000, which is then formatted. Multiplying before
                // dividing keeps small percentages from rounding to zero.
                String currentSize = FileUtil2.formatFileSizeShort(mFShareFile.fileSize * percent / 100);
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_upload_processing, currentSize, mFShareFile.getSizeText()));
                } else {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_download_processing, currentSize, mFShareFile.getSizeText()));
                }
                fileStatusView.setTextColor(getResources().getColor(R.color.L_4, null));
                // An active transfer is drawn on the primary progress, and the secondary progress
                // is cleared. A paused transfer does the opposite (see PENDING below), so only one
                // of the two bars is ever filled.
                fileProgressBar.setProgress(percent);
                fileProgressBar.setSecondaryProgress(0);
                fileProgressBar.setVisibility(View.VISIBLE);
                filePauseButton.setVisibility(View.VISIBLE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancelLayout.setVisibility(View.VISIBLE);
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileStatusCancel.setText(R.string.fshare_button_cancel_upload);
                } else {
                    fileStatusCancel.setText(R.string.fshare_default_cancel_btn_tv);
                }
                fileStatusCancel.setVisibility(View.VISIBLE);

                fileButton.setBackgroundResource(R.drawable.button_8_0_6_bg_selector);
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileButton.setText(R.string.fshare_status_uploading);
                } else {
                    fileButton.setText(R.string.fshare_button_downloading);
                }
                fileButton.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void onResult(final ChatInformation information, final FShareFile targetFile) {
        if (null == information) {
            return;
        }
        if (information.getDiffKey().equals(mFShareFile != null ? mFShareFile.msgId : "")) {
            LogUtil.i(TAG, "FShareActivity: Receive result notify: "
                    + (targetFile != null ? targetFile.fileName : "") + " status: "
                    + (targetFile != null ? targetFile.status : ""));
            if (null != targetFile) {
                switch (targetFile.status) {
                    case PROCESSING:
                        mFShareFile.status = FileStatus.PROCESSING;
                        runOnUiThread(() -> {
                            fileStatusView.setVisibility(View.VISIBLE);
                            fileDownloadRl.setVisibility(View.VISIBLE);
                            // When resuming from a pause, the paused percentage sits in the
                            // secondary progress, so that value is read first. targetFile.progress
                            // is used only when the secondary progress is 0. The value then moves
                            // into the primary bar.
                            int progress = fileProgressBar.getSecondaryProgress();
                            if (progress == 0) {
                                progress = targetFile.progress;
                            }
                            String currentSize = FileUtil2.formatFileSizeShort(targetFile.fileSize * progress / 100);
                            if (targetFile.loadType == FileLoadType.UPLOAD) {
                                fileStatusView.setText(getString(
                                        R.string.fshare_status_upload_processing, currentSize, targetFile.getSizeText()));
                            } else {
                                fileStatusView.setText(getString(
                                        R.string.fshare_status_download_processing, currentSize, targetFile.getSizeText()));
                            }
                            fileStatusView.setTextColor(getResources().getColor(R.color.L_4, null));
                            fileProgressBar.setProgress(progress);
                            fileProgressBar.setSecondaryProgress(0);
                            fileProgressBar.setVisibility(View.VISIBLE);
                            filePauseButton.setVisibility(View.VISIBLE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileFailButton.setVisibility(View.GONE);
                            fileStatusCancelLayout.setVisibility(View.VISIBLE);
                            if (targetFile.loadType == FileLoadType.UPLOAD) {
                                fileStatusCancel.setText(R.string.fshare_button_cancel_upload);
                            } else {
                                fileStatusCancel.setText(R.string.fshare_default_cancel_btn_tv);
                            }
                            fileStatusCancel.setVisibility(View.VISIBLE);

                            fileButton.setBackgroundResource(R.drawable.button_8_0_6_bg_selector);
                            fileButton.setVisibility(View.VISIBLE);
                            if (targetFile.loadType == FileLoadType.UPLOAD) {
                                fileButton.setText(R.string.fshare_status_uploading);
                            } else {
                                fileButton.setText(R.string.fshare_button_downloading);
                            }
                            // While a transfer runs, the main button only shows the uploading or
                            // downloading label and takes no clicks; pausing and cancelling go
                            // through their own buttons.
                            fileButton.setClickable(false);
                            previewButton.setVisibility(View.GONE);
                        });
                        break;
                    case PENDING:
                        mFShareFile.status = FileStatus.PENDING;
                        runOnUiThread(() -> {
                            fileDownloadRl.setVisibility(View.VISIBLE);
                            fileStatusView.setVisibility(View.VISIBLE);
                            // This mirrors the PROCESSING branch. The active primary value moves
                            // into the secondary progress, and the primary is set to 0. For
                            // example, primary 45 becomes primary 0 and secondary 45.
                            int progress = fileProgressBar.getProgress();
                            if (progress == 0) {
                                progress = targetFile.progress;
                            }
                            String currentSize = FileUtil2.formatFileSizeShort(targetFile.fileSize * progress / 100);
                            fileStatusView.setText(getString(
                                    R.string.fshare_status_paused, currentSize, targetFile.getSizeText()));
                            fileStatusView.setTextColor(getResources().getColor(R.color.L_4, null));
                            fileProgressBar.setProgress(0);
                            fileProgressBar.setSecondaryProgress(progress);
                            fileProgressBar.setVisibility(View.VISIBLE);
                            fileResumeButton.setVisibility(View.VISIBLE);
                            filePauseButton.setVisibility(View.GONE);
                            fileFailButton.setVisibility(View.GONE);
                            fileStatusCancelLayout.setVisibility(View.VISIBLE);
                            if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                                fileStatusCancel.setText(R.string.fshare_button_cancel_upload);
                            } else {
                                fileStatusCancel.setText(R.string.fshare_default_cancel_btn_tv);
                            }
                            fileStatusCancel.setVisibility(View.VISIBLE);
                            fileButton.setVisibility(View.VISIBLE);
                            fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                            fileButton.setText(getString(R.string.fshare_button_continue_download));
                            fileButton.setClickable(true);
                            previewButton.setVisibility(View.GONE);
                        });
                        break;
                    case FINISHED:
                        // For a finished file, the forward menu is refreshed, and a file that
                        // FShareLogic reports as complete is opened at once. The screen then
                        // closes.
                        mFShareFile.status = FileStatus.FINISHED;
                        runOnUiThread(() -> {
                            fileStatusView.setVisibility(View.GONE);
                            fileProgressBar.setVisibility(View.GONE);
                            filePauseButton.setVisibility(View.GONE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileStatusCancel.setVisibility(View.GONE);
                            fileDownloadRl.setVisibility(View.GONE);
                            fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                            fileButton.setVisibility(View.VISIBLE);
                            fileButton.setText(R.string.fshare_button_open);
                            fileButton.setClickable(true);
                            if (targetFile.loadType == FileLoadType.DOWNLOAD) {
                                // The preview button is offered after a download only when there
                                // is no chat record or the chat is not a public account, and only
                                // when cloud preview is enabled for the file.
                                previewButton.setVisibility((chatInformation == null || chatInformation.isNotPublicAccount()) && FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile)
                                        ? View.VISIBLE : View.GONE);
                            }
                            changeNavibarVisibility();
                            if (FShareLogic.getInstance().isFileComplete(mFShareFile)) {
                                FShareLogic.getInstance().openFile(this, mFShareFile, chatInformation);
                                finish();
                            }
                        });
                        break;
                    case FAILED:
                        mFShareFile.status = FileStatus.FAILED;
                        runOnUiThread(() -> {
                            fileStatusView.setText(R.string.file_fail_download_content);
                            fileStatusView.setTextColor(getResources().getColor(R.color.red_2, null));
                            fileStatusView.setVisibility(View.VISIBLE);
                            fileProgressBar.setVisibility(View.GONE);
                            filePauseButton.setVisibility(View.GONE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileFailButton.setVisibility(View.VISIBLE);
                            fileStatusCancelLayout.setVisibility(View.GONE);
                            fileStatusCancel.setVisibility(View.GONE);
                            fileDownloadRl.setVisibility(View.VISIBLE);
                            if (targetFile.loadType == FileLoadType.DOWNLOAD) {
                                previewButton.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile)
                                        ? View.VISIBLE : View.GONE);
                            }
                        });
                        break;
                    case CANCELLED:
                        mFShareFile.status = FileStatus.CANCELLED;
                        runOnUiThread(() -> {
                            fileStatusView.setVisibility(View.GONE);
                            fileProgressBar.setVisibility(View.GONE);
                            filePauseButton.setVisibility(View.GONE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileStatusCancel.setVisibility(View.GONE);
                            fileDownloadRl.setVisibility(View.GONE);
                            fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                            fileButton.setVisibility(View.VISIBLE);
                            fileButton.setText(R.string.fshare_button_retry);
                            fileButton.setClickable(true);
                            if (targetFile.loadType == FileLoadType.DOWNLOAD) {
                                previewButton.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile)
                                        ? View.VISIBLE : View.GONE);
                            }
                        });
                        break;
                    case NOT_EXISTED:
                        mFShareFile.status = FileStatus.NOT_EXISTED;
                        runOnUiThread(() -> {
                            fileStatusView.setVisibility(View.GONE);
                            fileProgressBar.setVisibility(View.GONE);
                            filePauseButton.setVisibility(View.GONE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileStatusCancel.setVisibility(View.GONE);
                            fileDownloadRl.setVisibility(View.GONE);

                            fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                            // The default label appears only when a chat record exists and
                            // getSentStatus() returns 1. A missing chat record or any other value
                            // shows the open-failure label.
                            if (!(chatInformation == null || chatInformation.getSentStatus() != 1)) {
                                fileButton.setText(R.string.fshare_button_default);
                            } else {
                                fileButton.setText(R.string.fshare_result_open_fail);
                            }
                            fileButton.setVisibility(View.VISIBLE);
                            fileButton.setClickable(true);
                            if (targetFile.loadType == FileLoadType.DOWNLOAD) {
                                previewButton.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile)
                                        ? View.VISIBLE : View.GONE);
                            }
                        });
                        break;
                    default:
                        // Any status not listed above is stored as UNKNOWN. The file's own status
                        // is not copied. The button then offers a new upload or download.
                        mFShareFile.status = FileStatus.UNKNOWN;
                        runOnUiThread(() -> {
                            fileStatusView.setVisibility(View.GONE);
                            fileProgressBar.setVisibility(View.GONE);
                            filePauseButton.setVisibility(View.GONE);
                            fileResumeButton.setVisibility(View.GONE);
                            fileStatusCancel.setVisibility(View.GONE);
                            fileDownloadRl.setVisibility(View.GONE);
                            fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                            fileButton.setVisibility(View.VISIBLE);
                            fileButton.setClickable(true);
                            if (targetFile.loadType == FileLoadType.UPLOAD) {
                                fileButton.setText(R.string.fshare_button_upload);
                            } else {
                                fileButton.setText(R.string.fshare_button_default);
                                previewButton.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile)
                                        ? View.VISIBLE : View.GONE);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Forwards progress to FShareLogic's current callback. It does nothing when there is no
     * callback, no file, or an empty msgId.
     */
    private void notifyAdapterProgress(final int progress) {

        if (FShareLogic.getInstance().getCurrentCallback() != null
                && null != mFShareFile && null != mFShareFile.msgId && mFShareFile.msgId.length() != 0) {
            FShareLogic.getInstance().getCurrentCallback().onProgress(mFShareFile.msgId, progress);
        }
    }

    /**
     * Forwards the file's current status to FShareLogic's current callback. It needs both the chat
     * record and the file, because onResult takes both.
     */
    private void notifyAdapterResult() {
        if (FShareLogic.getInstance().getCurrentCallback() != null
                && null != chatInformation
                && null != mFShareFile) {
            FShareLogic.getInstance().getCurrentCallback().onResult(chatInformation, mFShareFile);
        }
    }

    @Override
    public void finish() {
        LogUtil.i(TAG, "FShareActivity finished, notify Adapter result and progress");

        // The callback is removed before the two notify calls, so this screen is no longer
        // registered when FShareLogic's current callback receives the final state.
        FShareLogic.getInstance().removeCallback(this);

        notifyAdapterResult();
        // Passes the primary progress value. While the transfer is paused that value is 0, because
        // the paused amount is kept in the secondary progress.
        notifyAdapterProgress(fileProgressBar.getProgress());
        super.finish();
    }

    /**
     * Draws the whole screen from mFShareFile.status. It is called from initParam and again after
     * each database record arrives. Only the PROCESSING branch uses currentSize; the rest read the
     * static file. Without a file the screen simply closes.
     */
    private void setupViews(String currentSize, String allSize) {
        if (mFShareFile == null) {
            finish();
            return;
        }
        LogUtil.i(TAG, "setupViews:mFShareFile" + mFShareFile);
        naviBar.setTitle(mFShareFile.fileName == null ? "" : mFShareFile.fileName);

        // Uses the same two size labels as handler message 131128, chosen here from the current
        // free-data state.
        if (HolyCardLogic.getInstance().isFree()) {
            fileSizeView.setText(
                    getString(R.string.free_data_already_free, mFShareFile.getSizeText()));
        } else {
            fileSizeView.setText(mFShareFile.getSizeText());
        }
        // Loads the type icon, keyed by the file name's extension; a null extension is passed as
        // an empty string. The resource picked from the file type is passed alongside it.
        int fileTypeIconRes = FileUtil2.getFileIconRes(mFShareFile.fileType);
        String partUri = FileUtil2.getFileExtension(mFShareFile.fileName);
        FrescoImageLoader.getInstance().loadHeadWithSize(
                fileTypeIconView, partUri != null ? partUri : "", fileTypeIconRes);

        switch (mFShareFile.status) {
            case NOT_EXISTED:
                fileStatusView.setVisibility(View.GONE);
                fileStatusView.setTextColor(getResources().getColor(R.color.C_1, null));
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileDownloadRl.setVisibility(View.GONE);

                fileButton.setVisibility(View.VISIBLE);
                // Uses the same label rule as the NOT_EXISTED branch in onResult: the default
                // label only for a present chat with sent status 1.
                if (!(chatInformation == null || chatInformation.getSentStatus() != 1)) {
                    fileButton.setText(R.string.fshare_button_default);
                } else {
                    fileButton.setText(R.string.fshare_result_open_fail);
                }
                break;
            case FINISHED:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileDownloadRl.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileButton.setText(R.string.fshare_button_open);
                break;
            case CANCELLED:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                // After a cancel the bar is hidden and set to 0, so a retry starts drawing from
                // empty.
                fileProgressBar.setProgress(0);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileDownloadRl.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileButton.setText(R.string.fshare_button_retry);
                break;
            case PROCESSING:
                fileDownloadRl.setVisibility(View.VISIBLE);
                fileStatusView.setVisibility(View.VISIBLE);
                // Both callers pass null, so a transfer already running shows "--" as the done
                // amount until the first onProgress call fills it in.
                String currentSizeText = currentSize != null ? currentSize : "--";
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_upload_processing, currentSizeText, mFShareFile.getSizeText()));
                } else {
                    fileStatusView.setText(getString(
                            R.string.fshare_status_download_processing, currentSizeText, mFShareFile.getSizeText()));
                }
                fileStatusView.setTextColor(getResources().getColor(R.color.L_4, null));
                // when PROCESSING, keep old progress
                fileProgressBar.setVisibility(View.VISIBLE);
                filePauseButton.setVisibility(View.VISIBLE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancelLayout.setVisibility(View.VISIBLE);
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileStatusCancel.setText(R.string.fshare_button_cancel_upload);
                } else {
                    fileStatusCancel.setText(R.string.fshare_default_cancel_btn_tv);
                }
                fileStatusCancel.setVisibility(View.VISIBLE);
                // Unlike onResult, this branch hides the main button during a transfer instead of
                // showing a disabled one.
                fileButton.setVisibility(View.GONE);
                previewButton.setVisibility(View.GONE);
                break;
            case PENDING:
                setPendingViews();
                break;
            case FAILED:
                // Any positive progress counts as partial data and gets the resume layout.
                // Zero or a negative value falls back to the plain retry button.
                if (mFShareFile.progress > 0) { // 0 is 0%, not upload/download data
                    setPendingViews();
                } else {
                    fileStatusView.setVisibility(View.GONE);
                    fileProgressBar.setVisibility(View.GONE);
                    filePauseButton.setVisibility(View.GONE);
                    fileResumeButton.setVisibility(View.GONE);
                    fileStatusCancel.setVisibility(View.GONE);
                    fileDownloadRl.setVisibility(View.GONE);
                    fileButton.setVisibility(View.VISIBLE);
                    fileButton.setText(R.string.fshare_button_retry);
                }
                break;
            default:
                fileStatusView.setVisibility(View.GONE);
                fileProgressBar.setVisibility(View.GONE);
                filePauseButton.setVisibility(View.GONE);
                fileResumeButton.setVisibility(View.GONE);
                fileStatusCancel.setVisibility(View.GONE);
                fileButton.setVisibility(View.VISIBLE);
                fileDownloadRl.setVisibility(View.GONE);
                if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                    fileButton.setText(R.string.fshare_button_upload);
                } else {
                    fileButton.setText(R.string.fshare_button_default);
                }
                break;
        }
    }

    /**
     * Layout for a paused transfer, also used for a failed one that still has partial data. It
     * shows the resume and cancel controls, and a continue label on the main button. The saved
     * percentage goes into the secondary progress, and the primary is set to 0, matching
     * onResult's PENDING branch.
     */
    private void setPendingViews() {
        fileDownloadRl.setVisibility(View.VISIBLE);
        fileStatusView.setVisibility(View.VISIBLE);
        // Example: fileSize 10,000,000 with progress 30 gives 3,000,000 as the done amount. If the
        // formatted text is empty, "--" is shown instead.
        String currentSize = FileUtil2.formatFileSizeShort(mFShareFile.fileSize * mFShareFile.progress / 100);
        fileStatusView.setText(getString(
                R.string.fshare_status_paused, TextUtils.isEmpty(currentSize) ? "--" : currentSize, mFShareFile.getSizeText()));
        fileProgressBar.setProgress(0);
        fileProgressBar.setSecondaryProgress(mFShareFile.progress);
        fileStatusView.setTextColor(getResources().getColor(R.color.L_4, null));
        fileProgressBar.setVisibility(View.VISIBLE);
        fileResumeButton.setVisibility(View.VISIBLE);
        filePauseButton.setVisibility(View.GONE);
        fileStatusCancelLayout.setVisibility(View.VISIBLE);
        if (mFShareFile.loadType == FileLoadType.UPLOAD) {
            fileStatusCancel.setText(R.string.fshare_button_cancel_upload);
        } else {
            fileStatusCancel.setText(R.string.fshare_default_cancel_btn_tv);
        }
        fileStatusCancel.setVisibility(View.VISIBLE);
        fileButton.setVisibility(View.VISIBLE);
        fileButton.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
        fileButton.setText(getString(R.string.fshare_button_continue_download));
        fileButton.setClickable(true);
        previewButton.setVisibility(View.GONE);
    }

    @Override
    public void initParam(final Context context) {
        // Registration comes first so the otto subscribers below can receive events posted in
        // response to the query made a few lines down.
        HiApplication.getInstance().ottoEventRegister(this);

        // Must run before setupViews, so a FINISHED record whose local file is missing is drawn as
        // a download that is still possible.
        changeFileStatus();
        setupViews(null, null);

        if (null != mFShareFile) {
            FShareLogic.getInstance().queryFileListItem(mFShareFile.fileId);
            // The preview button and the preview content text are opposites: exactly one is
            // visible, depending on whether cloud preview is enabled.
            previewButton.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile) ? View.VISIBLE : View.GONE);
            previewContent.setVisibility(FShareLogic.getInstance().isCloudPreviewEnabled(mFShareFile) ? View.GONE : View.VISIBLE);
            if (previewButton.getVisibility() == View.VISIBLE) {
                // A visible preview button is enabled only for files under the preview size limit.
                // The too-large hint below appears exactly when the button is visible but
                // disabled.
                previewButton.setEnabled(FShareLogic.getInstance().isSmallerThanLimit(mFShareFile));
            }
            tooLargeSizeTv.setVisibility(previewButton.getVisibility() == View.VISIBLE &&
                    !previewButton.isEnabled() ? View.VISIBLE : View.GONE);
            // This runs after setupViews, so it overrides the visibility that setupViews gave the
            // main button.
            fileButton.setVisibility(FShareLogic.getInstance().hasBitFour(mFShareFile) ? View.VISIBLE : View.GONE);
        } else {
            previewButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(final Context context) {
        fileTypeIconView = findViewById(R.id.file_icon);
        fileSizeView = findViewById(R.id.item_info);
        fileStatusView = findViewById(R.id.file_status);
        fileProgressBar = findViewById(R.id.file_progress);
        filePauseButton = findViewById(R.id.file_pause);
        fileResumeButton = findViewById(R.id.file_resume);
        fileFailButton = findViewById(R.id.file_fial);
        fileStatusCancel = findViewById(R.id.file_status_cancel);
        fileStatusCancelLayout = findViewById(R.id.file_status_button_container);
        fileButton = findViewById(R.id.file_button);
        previewButton = findViewById(R.id.file_button_preview);
        naviBar = findViewById(R.id.navibar_layout);
        tooLargeSizeTv = findViewById(R.id.too_large_size);
        fileDownloadRl = findViewById(R.id.file_download_rl);
        previewContent = findViewById(R.id.item_content);
        // The forward menu depends on the static file, which must already be set at this point.
        changeNavibarVisibility();
    }

    /**
     * A FINISHED record is trusted only if its local path exists on disk. A null or missing path
     * turns it into a NOT_EXISTED download, so the main button offers to fetch the file again.
     */
    public void changeFileStatus() {
        if (mFShareFile != null && mFShareFile.status == FileStatus.FINISHED) {
            if (mFShareFile.localPath == null || !new File(mFShareFile.localPath).exists()) {
                mFShareFile.status = FileStatus.NOT_EXISTED;
                mFShareFile.loadType = FileLoadType.DOWNLOAD;
            }
        }
    }

    /**
     * The forward menu appears only for a finished file that FShareLogic also reports as complete.
     */
    public void changeNavibarVisibility() {
        if (mFShareFile != null && mFShareFile.status == FileStatus.FINISHED && FShareLogic.getInstance().isFileComplete(mFShareFile)) {
            naviBar.setForwardVisibility(View.VISIBLE);
        } else {
            naviBar.setForwardVisibility(View.GONE);
        }
    }

    @Override
    public void initListener(final Context context) {
        // Registers this screen for transfer progress and results; finish and onDestroy remove it again.
        FShareLogic.getInstance().addCallback(this);

        // Builds the menu fresh on each tap, so the open-with-other-app entry reflects the file's
        // completeness at that moment.
        naviBar.setForwardListener((View v) -> {
            ChatMenuBuilder menuBuilder = new ChatMenuBuilder(context);
            if (FShareLogic.getInstance().isFileComplete(mFShareFile)) {
                menuBuilder.addOpenWithOtherApp();
            }

            // The action ids are in the same order as the labels, so the tapped position looks up
            // the matching action.
            Integer[] actionList = menuBuilder.getActionIds();

            PopupMenuLogic.getInstance().showMenuWithIcons(R.id.fshare_data_root, v, this,
                    menuBuilder.getLabels(), menuBuilder.getIconResIds(),
                    (parent, itemView, pos, itemId) -> {
                        // 14: open with another app
                        if (actionList[pos].intValue() == 14) {
                            OpenFileUtil.openLocalFile(this, mFShareFile.localPath);
                        }
                    });
        });

        // One button whose action follows the stored status: resume, retry, open, download, or a
        // first upload or download. During PROCESSING a tap does nothing.
        fileButton.setOnClickListener((View v) -> {
            if (mFShareFile == null) {
                return;
            }
            switch (mFShareFile.status) {
                case PENDING:
                    FShareLogic.getInstance().resumeTransfer(this, mFShareFile, chatInformation);
                    break;
                case FAILED:
                case CANCELLED:
                    if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                        // A retried upload marks the chat message as sending again before the
                        // transfer resumes; downloads skip this.
                        ChatLogic.markSending(chatInformation);
                    }
                    FShareLogic.getInstance().resumeTransfer(this, mFShareFile, chatInformation);
                    break;
                case FINISHED:
                    // If the file is finished but no longer complete, it is reset to a NOT_EXISTED
                    // download and fetched again instead of opened.
                    if (FShareLogic.getInstance().isFileComplete(mFShareFile)) {
                        FShareLogic.getInstance().openFile(this, mFShareFile, chatInformation);
                        finish();
                    } else {
                        if (mFShareFile != null) {
                            mFShareFile.status = FileStatus.NOT_EXISTED;
                            mFShareFile.loadType = FileLoadType.DOWNLOAD;
                        }
                        FShareLogic.getInstance().startDownload(this, mFShareFile, chatInformation);
                    }
                    break;
                case NOT_EXISTED:
                    FShareLogic.getInstance().startDownload(this, mFShareFile, chatInformation);
                    break;
                case PROCESSING:
                    break;
                default:
                    // Starting a new transfer hides the preview button, which stays hidden until a
                    // later result shows it again.
                    if (previewButton.getVisibility() == View.VISIBLE) {
                        previewButton.setVisibility(View.GONE);
                    }
                    if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                        ChatLogic.markSending(chatInformation);
                        FShareLogic.getInstance().uploadWithInfo(mFShareFile, chatInformation);
                    } else {
                        FShareLogic.getInstance().startDownload(this, mFShareFile, chatInformation);
                    }
                    break;
            }
        });
        // The failure button retries the same way as the main button's FAILED case.
        fileFailButton.setOnClickListener((View v) -> {
            if (mFShareFile == null) {
                return;
            }
            if (mFShareFile.loadType == FileLoadType.UPLOAD) {
                ChatLogic.markSending(chatInformation);
            }
            FShareLogic.getInstance().resumeTransfer(this, mFShareFile, chatInformation);
        });
        // The progress dialog stays open until onGetCordinatoryEntryEvent closes it with the cloud
        // service's answer.
        previewButton.setOnClickListener((View v) -> {
            openDialog();
            FileDataUtil.fetchCoordinatorEntry(mFShareFile);
        });
        filePauseButton.setOnClickListener((View v) -> {
            if (mFShareFile != null && mFShareFile.status == FileStatus.PROCESSING) {
                // The visible percentage is saved into the file before pausing. setPendingViews
                // and the PENDING result can then show how far the transfer got.
                int progress = fileProgressBar.getProgress();
                mFShareFile.progress = progress;
                FShareLogic.getInstance().pauseTransactionAsync(mFShareFile, chatInformation);
            }
        });
        // Resume only acts on a paused or failed file; other states ignore the tap.
        fileResumeButton.setOnClickListener((View v) -> {
            if (mFShareFile != null && (mFShareFile.status == FileStatus.PENDING
                    || mFShareFile.status == FileStatus.FAILED)) {
                FShareLogic.getInstance().resumeTransfer(this, mFShareFile, chatInformation);
            }
        });
        fileStatusCancel.setOnClickListener((View v) -> {
            if (mFShareFile == null) {
                return;
            }
            // Cancelling needs confirmation and is offered only while a transfer is running or
            // paused.
            switch (mFShareFile.status) {
                case PROCESSING:
                case PENDING:
                    DialogLogic.getInstance().showResFourFlagDialog(
                            R.string.file_cancel_download,
                            R.string.file_cancel_download_content,
                            R.string.network_cancel_btn,
                            R.string.file_cancel_download_btn,
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    // Only the right dialog button cancels the transfer; the left
                                    // one does nothing further.
                                    FShareLogic.getInstance().cancelFile(FShareActivity.this,
                                            mFShareFile, chatInformation);
                                    return true;
                                }
                            },
                            false);
                    break;
                default:
                    break;
            }

        });
    }

    /**
     * Safe to call when no dialog was ever created or when it is already hidden.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @UiThread
    public void openDialog() {
        // The dialog is created on first use and reused afterwards. It can be cancelled, so the
        // user may close it before a reply arrives.
        if (dialog == null) {
            String message = getResources().getString(R.string.in_processing);
            // theme 3: holo light
            dialog = new ProgressDialog(this, 3);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    /**
     * Must be called before the activity starts. The value stays in the static field until it is
     * replaced.
     */
    public static void setFShareFile(FShareFile fShareFile) {
        mFShareFile = fShareFile;
    }

    @Override
    public void checkFling(int keyCODEBACK) {
        // A back gesture closes the screen through finish, so the final state is still handed on.
        if (keyCODEBACK == KeyEvent.KEYCODE_BACK) {
            FShareActivity.this.finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the base class's dispatchTouchProcess instead of the default
        // dispatch.
        return dispatchTouchProcess(ev);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fshare_data;
    }

    @Override
    public void onMessage(int messageType, int resId) {
        // A resId of -1 means no message to show. Other values are shown as a short toast, posted
        // to the UI thread because this callback may arrive from elsewhere.
        if (resId != -1) {
            runOnUiThread(() -> Toast.makeText(FShareActivity.this, resId, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and consumed. It goes through this class's finish, so the
        // result and progress are passed on before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        // Removing the callback again covers teardown that does not pass through finish. After
        // this call no more progress or results arrive.
        FShareLogic.getInstance().removeCallback(this);

        OpenFileUtil.releaseDocumentLogic();
    }

    @Subscribe
    public void onGetFileListItemFromDB(final FileGetFileListItemFromDBEvent event) {
        if (event == null || mFShareFile == null) {
            return;
        }

        if (!TextUtils.isEmpty(event.fid)
                && event.fileListItemFromDB != null && event.fid.equals(mFShareFile.fileId)) {
            LogUtil.i(TAG, "auto download or upload " + mFShareFile);

            // The record is checked before its status is read, so the status parsed next comes
            // from the checked record.
            FShareLogic.getInstance().verifyProcessingRecord(event.fileListItemFromDB);
            mFShareFile.status = FileStatus.parse(event.fileListItemFromDB.getStatus());
            mFShareFile.localPath = event.fileListItemFromDB.getPath();
            // For a failed download, the partial percentage is stored in progress. setupViews then
            // uses the resume layout if it is above 0, and the plain retry button otherwise.
            if (mFShareFile.status == FileStatus.FAILED && mFShareFile.loadType == FileLoadType.DOWNLOAD) {
                int progress = FShareLogic.getInstance().getPartialPercent(mFShareFile);
                mFShareFile.progress = progress;
            }
            // The file is checked again after the new path is set, because the record may report
            // FINISHED for a file that no longer exists locally.
            changeFileStatus();
            setupViews(null, null);
            // This check runs only for an event whose fid matched. It clicks the main button on
            // the user's behalf.
            if (FileUtil2.isFileSizeLimited(mFShareFile.fileSize)
                    && fileButton != null) {
                LogUtil.i(TAG, "auto download or upload " + mFShareFile);
                fileButton.callOnClick();
            }
        }
    }

    /**
     * 处理获取云预览的事件
     *
     * @param event 传入事件对象
     */
    @Subscribe
    public void onGetCordinatoryEntryEvent(GetCordinatoryEntryEvent event) {
        // The dialog is closed first, whatever the outcome. Any preview reply received while
        // registered is handled here.
        closeDialog();
        int resp = event.getCode();
        switch (FShareRespCode.parse(resp)) {
            case OK:
                // Even when the code is OK, an empty entry URL counts as a failure, and nothing is
                // opened.
                if (TextUtils.isEmpty(event.getPreviewEntryUrl())) {
                    Utils.showToast("获取预览参数失败");
                } else {
                    FileDataUtil.openFileInApp(this, event.getPreviewEntryUrl(), mFShareFile.fileName);
                }
                break;
            case FILE_FORBIDDEN:
                // 拉起安全提醒
                FlutterPageLauncher.openFileSecurityRemindDialog(this);
                break;
            case FILE_NOEXIST:
                // 文件不存在
                Utils.showToast(getString(R.string.fshare_status_not_existed_on_cloud));
                break;
            default:
                // Other codes show the generic failure text with the raw code appended after a
                // colon.
                Utils.showToast("获取预览参数失败" + ":" + resp);
                break;

        }
    }
}
