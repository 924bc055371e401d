/*
 * Shows one email attachment and drives its download. onCreate takes the attachment from
 * EmailLogic, initParam works out whether it is already on disk or still being fetched, and the
 * file button either opens it or starts a FetchAttachmentTask through TaskScheduler. The shared
 * fetchTask listener turns task progress, errors and results into fileStatus changes and
 * setupViews calls on the UI thread. fileStatus is the one value that the buttons, the callbacks
 * and the handler read to decide what happens next. An authentication error leads to a dialog and
 * a request-code-19 round trip, which can restart the download.
 */
package com.baidu.hi.email.ui;

import app.bos.client.HttpRequestSigner;
import app.dns.ServerUrls;
import app.email.logic.EmailLogic;
import app.email.task.EmailTask;
import app.email.task.FetchAttachmentTask;
import app.email.task.TaskResult;
import app.email.task.TaskScheduler;

import account2.AccountManager2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.email.R;
import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MimeTypeUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;

public class EmailAttachmentActivity extends BaseActivity {

    public static final String TAG = "EmailAttachmentActivity";
    /**
     * Coarse connection kinds produced by getNetworkType; downloadConfirm only tests for
     * TYPE_WIFI, to decide whether to skip the mobile data prompt.
     */
    public enum NetType {
        TYPE_WIFI,
        TYPE_4G,
        TYPE_3G,
        TYPE_2G,
        TYPE_UNKNOW
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a finished
     * activity alive. It reads the activity's public attachment, fileButton and fileStatus fields
     * directly.
     */
    public static class AttachmentHandler extends Handler {
        public final WeakReference<EmailAttachmentActivity> activityRef;

        public AttachmentHandler(EmailAttachmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                EmailAttachmentActivity activity = activityRef.get();
                if (activity != null) {
                    HiEmailAttachment hiAttachment = activity.attachment;
                    Button fileBtn = activity.fileButton;
                    int status = activity.fileStatus;
                    if ((hiAttachment != null) && (fileBtn != null)) {
                        LogUtil.i(TAG + ":FileOpt", "login success");
                        // FAILED status is passed on as the error flag. When
                        // FileUtil2.isLimitedLargeFile accepts it together with the size, the
                        // button click repeats what a user tap would do, so a FAILED attachment
                        // goes back through downloadConfirm.
                        boolean isError = status == FAILED ? true : false;
                        if (FileUtil2.isLimitedLargeFile(isError, hiAttachment.getSize())) {
                            LogUtil.i(TAG + ":FileOpt",
                                    "auto download or upload since login success " + hiAttachment);
                            fileBtn.callOnClick();
                        }
                    }
                }
            }
        }
    }
    /**
     * handler对象
     */
    private final AttachmentHandler handler = new AttachmentHandler(this);
    // 是否正在进行鉴权流程，避免重复弹出鉴权对话框
    public boolean hasPorcessingAuthed = false;
    /**
     * Set by stopDownload and cleared by downloadFile. While it is true, late onProgress callbacks
     * from the cancelled task are dropped, so the view stays on Retry instead of flipping back to
     * the progress bar.
     */
    public boolean hasDownloadCancel = false;

    // 数据源
    public HiEmailAttachment attachment;
    /**
     * Holds one of the UNKNOWN..NOT_EXISTED constants below. It is written by initParam,
     * downloadFile, stopDownload, openFile and the listener callbacks, and read by both click
     * listeners and the handler.
     */
    public int fileStatus;
    /**
     * One listener instance serves every download. initParam also passes it, with the attachment,
     * when asking TaskScheduler for a running task, so it must stay the same object for the
     * activity's life. Each callback hops to the UI thread because the methods it calls change
     * views and fileStatus.
     */
    private final EmailTask.TaskListener fetchTask = new EmailTask.TaskListener() {

        @Override
        public void onError(int errorCode, String errorInfo) {
            LogUtil.e(TAG, "NotifyMail::FetchTaskListener::onError " + errorCode + " errorInfo: " + errorInfo);
            runOnUiThread(() -> showDownloadError(errorCode));
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.d(TAG, "NotifyMail::FetchTaskListener::onProgress " + progress);
            runOnUiThread(() -> showProgress(progress));
        }

        @Override
        public void onResult(TaskResult result) {
            LogUtil.d(TAG, "NotifyMail::FetchTaskListener::onResult:" + result);
            runOnUiThread(() -> showFinished());
        }

        private void showDownloadError(int errorCode) {
            // The status is set before the switch, so a Retry tap after the toast or dialog goes
            // to downloadConfirm.
            fileStatus = FAILED;
            setupViews(FAILED, -1);
            // Code 1 shows the network toast, code 2 opens the login-timeout dialog through
            // gotoAuthed, and any other code shows the generic download error.
            switch (errorCode) {
                case 1: {
                    Toast.makeText(EmailAttachmentActivity.this, R.string.alert_network_error,
                            Toast.LENGTH_LONG).show();
                    break;
                }
                case 2: {
                    gotoAuthed();
                    break;
                }
                default: {
                    Toast.makeText(EmailAttachmentActivity.this, R.string.file_download_error,
                            Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }

        private void showProgress(int progress) {
            // hasn't cancel download, show progress
            if (hasDownloadCancel) {
                return;
            }
            fileStatus = PROCESSING;
            setupViews(PROCESSING, progress);
        }

        // A completed task marks the file FINISHED; setupViews then test-opens it, so previewable
        // files open on their own.
        private void showFinished() {
            fileStatus = FINISHED;
            setupViews(FINISHED, -1);
        }
    };

    /**
     * Returns false on a null context, a missing ConnectivityManager or no active network;
     * otherwise it reports only whether the active network is available.
     */
    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Mobile subtypes GPRS, EDGE and CDMA count as 2G; UMTS, HSDPA and the three EVDO kinds count
     * as 3G; LTE counts as 4G. Any other subtype, any other transport, or no active network gives
     * TYPE_UNKNOW. Unlike isNetworkConnected, this method does not accept a null context.
     */
    private static NetType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetType.TYPE_UNKNOW;
        }

        NetType result;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            result = NetType.TYPE_UNKNOW;
        } else {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetworkInfo.getSubtype();
                if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                        || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                        || subtype == TelephonyManager.NETWORK_TYPE_CDMA) {
                    result = NetType.TYPE_2G;
                } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                        || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    result = NetType.TYPE_3G;
                } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                    result = NetType.TYPE_4G;
                } else {
                    result = NetType.TYPE_UNKNOW;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                result = NetType.TYPE_WIFI;
            } else {
                result = NetType.TYPE_UNKNOW;
            }
        }
        return result;
    }

    /**
     * Optional save directory from the intent. When set, it becomes the task's save dir, and
     * openFile builds the path by appending the file name directly, so the value needs a trailing
     * separator, as in "/sdcard/mail/" + "a.pdf".
     */
    private String mFilePath;
    /**
     * A value of 1 makes downloadFile create the task with needOpen set.
     */
    private int mOperation;
    /**
     * Paired with mUser. When mUser is non-null these two are the credentials; otherwise the
     * logged-in account's values are used.
     */
    private String mPassword;
    private TextView mTitleTxt;
    private String mServerId;
    private Button mBackBtn;
    private String mUser;

    /**
     * States stored in fileStatus. setupViews draws PROCESSING, FINISHED, FAILED and UNKNOWN (the
     * default branch), and leaves the views untouched for PENDING, CANCELLED and NOT_EXISTED.
     */
    private static final int UNKNOWN = 0;
    private static final int PROCESSING = 1;
    private static final int PENDING = 2;
    private static final int FINISHED = 3;
    private static final int CANCELLED = 4;
    private static final int FAILED = 5;
    private static final int NOT_EXISTED = 6;

    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView fileStatusView;
    private ProgressBar fileProgressBar;
    private Button fileStatusCancel;
    public Button fileButton;
    private ImageView fileTypeIconView;
    private TextView fileTypeTextView;

    /**
     * Reads the launch extras under the keys exactly as written. Folder id, sender, subject,
     * received time and message id are only logged. A null bundle leaves every field at its
     * default, so mOperation is 0 and mUser is null.
     */
    private void getParameters(Bundle bundle) {
        if (bundle != null) {
            mOperation = bundle.getInt("operation");
            mUser = bundle.getString("User");
            mPassword = bundle.getString("Passwrod");
            String folderId = bundle.getString("folderId");
            String sender = bundle.getString("from");
            String subject = bundle.getString("subject");
            String receivedTime = bundle.getString("dateReceived");
            String messageId = bundle.getString("messageId");
            mServerId = bundle.getString("serverId");
            mFilePath = bundle.getString("filePaht");
            LogUtil.d(TAG, "NotifyMail::From detail Info ---> mFolderId: " + folderId
                    + " mSender: " + sender + " mSubject: " + subject
                    + " mReceivedTime: " + receivedTime + " mMessageId: " + messageId);
        } else {
            LogUtil.e(TAG, "NotifyMail::From detail Info invalid!");
        }
    }

    private void initListener() {
        this.mBackBtn.setOnClickListener(view -> {
            LogUtil.d(TAG, "NotifyMail::Click back");
            EmailAttachmentActivity.this.finish();
        });
        // PENDING, PROCESSING and NOT_EXISTED taps are ignored and FINISHED opens the file.
        // UNKNOWN, FAILED and CANCELLED go through downloadConfirm.
        this.fileButton.setOnClickListener(view -> {
            LogUtil.d(TAG, "NotifyMail::Click file btn." + EmailAttachmentActivity.this.fileStatus);
            switch (EmailAttachmentActivity.this.fileStatus) {
                case PENDING:
                case PROCESSING: {
                    break;
                }
                case FINISHED: {
                    EmailAttachmentActivity.this.openFile(EmailAttachmentActivity.this.attachment, false);
                    break;
                }
                case NOT_EXISTED: {
                    break;
                }
                default: {
                    EmailAttachmentActivity.this.downloadConfirm();
                    break;
                }
            }
        });
        // The cancel button acts only while a download is PENDING or PROCESSING.
        this.fileStatusCancel.setOnClickListener(view -> {
            LogUtil.d(TAG, "NotifyMail::Click cancel btn." + EmailAttachmentActivity.this.fileStatus);
            switch (EmailAttachmentActivity.this.fileStatus) {
                case PENDING:
                case PROCESSING: {
                    EmailAttachmentActivity.this.stopDownload();
                    break;
                }
                default: {
                    break;
                }
            }
        });
    }

    /**
     * Must run after initView and after attachment is set, because it fills the views from the
     * attachment. It returns early, leaving fileStatus untouched, when attachment is null.
     */
    @SuppressLint("NonConstantResourceId")
    private void initParam() {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        this.getParameters(extras);
        // 设置标题
        if (this.mTitleTxt != null) {
            this.mTitleTxt.setText(R.string.attachment_detail);
            this.mTitleTxt.setVisibility(View.VISIBLE);
        }
        if (this.attachment == null) {
            return;
        }
        // The extension comes from the MIME type first and falls back to the file name, so an
        // empty or unmapped MIME type still gets an icon.
        if (fileTypeIconView != null) {
            String mimeType = attachment.getMimeType();
            String extension = "";
            if (!TextUtils.isEmpty(mimeType)) {
                extension = MimeTypeUtil.getExtensionByMimeType(mimeType);
            }
            if (TextUtils.isEmpty(extension)) {
                String fileName = attachment.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    extension = OpenFileUtil.getFileExtension(fileName);
                }
            }
            int fileIconID = FileUtil2.getFileIconResByName(extension);
            fileTypeIconView.setImageResource(fileIconID);
            String fileDesc = "";
            // The five generic icons carry no text label. Any other icon is labelled with up to
            // four lowercase characters of the extension, so "HTML5" becomes "html".
            switch (fileIconID) {
                case R.drawable.icon_file_excel:
                case R.drawable.icon_file_non:
                case R.drawable.icon_file_ppt:
                case R.drawable.icon_file_txt:
                case R.drawable.icon_file_word:
                    break;
                default:
                    if (extension != null) {
                        fileDesc = extension;
                    }
                    int limitedSize = 4;
                    fileDesc = fileDesc.length() > limitedSize ?
                            fileDesc.toLowerCase().substring(0, limitedSize)
                            : fileDesc.toLowerCase();
                    break;
            }
            fileTypeTextView.setText(fileDesc);
        }
        if (fileNameView != null) {
            fileNameView.setText(attachment.getFileName());
        }
        if (fileSizeView != null) {
            fileSizeView.setText(FileUtil2.formatFileSizeShort(attachment.getSize()));
        }
        this.fileStatus = UNKNOWN;
        File file = new File(attachment.getStoragePath());
        // A file counts as downloaded only when it exists, its length equals the attachment size,
        // and the stored UI state equals that size too. A 400-byte partial file for a 1000-byte
        // attachment stays UNKNOWN.
        if (file.exists() && file.length() == attachment.getSize() && attachment.getSize() == attachment.getUiState()) {
            this.fileStatus = FINISHED;
        }
        int percent = -1;
        // A task still registered in the scheduler for this attachment overrides the on-disk
        // check, so reopening the screen mid-download shows the progress bar again.
        EmailTask task = TaskScheduler.getInstance().findTask(attachment, fetchTask);
        if (task != null) {
            this.fileStatus = PROCESSING;
            percent = task.getRetryCount();
        }
        LogUtil.d(TAG, "NotifyMail::isDataItemInProcessing " + percent);
        this.setupViews(this.fileStatus, percent);
    }

    /**
     * Needs the layout from setContentView first. setupViews and stopDownload later use these
     * fields without null checks.
     */
    private void initView() {
        this.mTitleTxt = this.findViewById(R.ViewIds.title_text);
        this.mBackBtn = this.findViewById(R.ViewIds.back_btn);
        this.fileTypeIconView = this.findViewById(R.ViewIds.file_icon);
        this.fileTypeTextView = this.findViewById(R.ViewIds.file_icon_type);
        this.fileNameView = this.findViewById(R.ViewIds.file_name);
        this.fileSizeView = this.findViewById(R.ViewIds.file_size);
        this.fileStatusView = this.findViewById(R.ViewIds.file_status);
        this.fileProgressBar = this.findViewById(R.ViewIds.file_progress);
        this.fileStatusCancel = this.findViewById(R.ViewIds.file_status_cancel);
        this.fileButton = this.findViewById(R.ViewIds.file_button);
    }

    /**
     * Routes the task through the email proxy using the host and port from ServerUrls. It adds a
     * HiSign computed over emailUrl by HttpRequestSigner and, when someone is logged in, the
     * current user's getBduss() value.
     */
    private void setProxyInfo(EmailTask task) {
        task.setUseProxy(true);
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            task.setBduss(nowUser.getBduss());
        }

        String hiSign = HttpRequestSigner.getHiSign(ServerUrls.getInstance().emailUrl);
        task.setHiSign(hiSign);
        task.setProxy(ServerUrls.getInstance().emailProxyHost, ServerUrls.getInstance().emailProxyPort);
    }

    /**
     * Does nothing at all without a network. On any non-Wi-Fi connection it asks first unless the
     * size is between 1 and 512000 bytes. A 300000-byte file downloads at once, while a
     * 600000-byte, zero-size or null attachment shows the dialog, whose right button calls
     * downloadFile.
     */
    public void downloadConfirm() {
        if (!isNetworkConnected(EmailAttachmentActivity.this)) {
            return;
        }
        if (NetType.TYPE_WIFI != getNetworkType(EmailAttachmentActivity.this)) {
            // 小于500k不进行提示
            if (null == attachment || attachment.getSize() <= 0 || attachment.getSize() > 512000) {
                DialogLogic.getInstance().showSafeDialog(EmailAttachmentActivity.this,
                        getString(R.string.fshare_title_toast),
                        getString(R.string.fshare_networktoast_content),
                        getString(R.string.fshare_button_cancel),
                        getString(R.string.fshare_button_continue),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                downloadFile();
                                return true;
                            }
                        });
                return;
            }
        }
        downloadFile();
    }

    /**
     * Switches the UI to PROCESSING at 0% before the task exists. It also clears hasDownloadCancel
     * so that progress from the new task is shown.
     */
    public void downloadFile() {
        LogUtil.d(TAG, "NotifyMail::downloadFile");
        hasDownloadCancel = false;
        fileStatus = PROCESSING;
        setupViews(fileStatus, 0);
        boolean needOpen = (mOperation == 1);
        FetchAttachmentTask task = new FetchAttachmentTask(mServerId, attachment, fetchTask, needOpen);
        if (!TextUtils.isEmpty(mFilePath)) {
            task.setSaveDir(mFilePath);
        }

        User user = AccountManager2.getInstance().getNowUser();
        // Credentials from the intent take priority over the logged-in account. When neither mUser
        // nor a current user exists, no task is submitted.
        if (mUser != null || user != null) {
            String email = mUser != null ? mUser : user.getCorpEmail();
            String pwd = mUser != null ? mPassword : user.getCorpMobile();
            task.setCredentials(email, pwd);
            setProxyInfo(task);
            TaskScheduler.getInstance().submit(task);
        }
    }

    /**
     * The flag is raised only when the user confirms, and it is cleared in onActivityResult for
     * request code 19. A dialog the user cancels can therefore appear again on the next auth
     * error.
     */
    public void gotoAuthed() {
        if (hasPorcessingAuthed) {
            LogUtil.d(TAG, "NotifyMail::Miss gotoAuthed by dulp.");
            return;
        }
        DialogLogic.getInstance().showSafeDialog(EmailAttachmentActivity.this,
                getString(R.string.title_dialog_title), getString(R.string.dialog_msg_login_timeout),
                getString(R.string.cancel), getString(R.string.ok),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        hasPorcessingAuthed = true;
                        EmailLogic.getInstance().gotoAuthed(EmailAttachmentActivity.this, 19);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 matches gotoAuthed and onEmailRefreshEvent. On RESULT_OK, and only while
        // EmailLogic reports its core as not ready, mUser and mPassword are replaced with the
        // logged-in account's values and the download restarts through downloadConfirm. The auth
        // flag is cleared for every result code.
        switch (requestCode) {
            case 19: {
                LogUtil.d(TAG, "NotifyMail::Callback by verify pwd to open mail detail: " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    if (!EmailLogic.getInstance().isEmailCoreReady()) {
                        User user = AccountManager2.getInstance().getNowUser();
                        if (user != null) {
                            mUser = user.getCorpEmail();
                            mPassword = user.getCorpMobile();
                            downloadConfirm();
                        }
                    }
                }
                hasPorcessingAuthed = false;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The order of steps matters. The layout must exist before initView, and attachment must be
     * loaded before initParam. initParam sets fileStatus and initListener wires the button before
     * the automatic callOnClick; without an attachment the screen closes at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hi_attachment_download);
        // Registers with the event bus so onEmailRefreshEvent receives events; onDestroy
        // unregisters it.
        HiApplication.getInstance().ottoEventRegister(this);
        this.initView();
        this.attachment = EmailLogic.getInstance().getAttachment();
        if (this.attachment == null) {
            LogUtil.e(TAG, "NotifyMail::initParam attachment invalid!");
            EmailAttachmentActivity.this.finish();
            return;
        }
        this.initParam();
        this.initListener();
        // 附件尺寸在限制内时，直接进行下载或上传
        if (FileUtil2.isFileSizeLimited(attachment.getSize()) && fileButton != null) {
            LogUtil.i(TAG + ":FileOpt", "auto download or upload " + attachment);
            // The click runs the normal button logic for the current status, for example
            // downloading an UNKNOWN file or opening a FINISHED one.
            fileButton.callOnClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        OpenFileUtil.releaseDocumentLogic();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.setCustomizeNaviBar(R.ViewIds.attachment_title_layout);
        super.onPostCreate(savedInstanceState);
    }

    /**
     * With mFilePath set, the path is mFilePath plus the file name; otherwise it is the
     * attachment's storage path. A missing file resets the screen to UNKNOWN, shows a toast and
     * returns false. Previewable extensions open in the document viewer in both modes.
     */
    public boolean openFile(HiEmailAttachment attachment, boolean fileOpenTest) {
        String fileName = attachment.getFileName();
        String mimeType = attachment.getMimeType();
        String filePath = TextUtils.isEmpty(mFilePath) ?
                attachment.getStoragePath() : mFilePath + attachment.getFileName();
        LogUtil.d(TAG, "NotifyMail::openFile --- > name: " + fileName
                + " mime: " + mimeType + " filePath: " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            fileStatus = UNKNOWN;
            setupViews(fileStatus, -1);
            Toast.makeText(EmailAttachmentActivity.this,
                    R.string.fshare_result_open_fail,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        String extension = OpenFileUtil.getFileExtension(filePath);
        if (!TextUtils.isEmpty(extension) && OpenFileUtil.isPreviewableType(extension)) {
            OpenFileUtil.openDocumentInViewer(EmailAttachmentActivity.this,
                    filePath, fileName, extension, null, null);
        } else {
            // In test mode, non-previewable files are not handed to FileOpenExcess; the method
            // returns false and the screen simply offers the Open button.
            if (fileOpenTest) {
                return false;
            }
            FShareFile fshareFile = new FShareFile();
            fshareFile.localPath = filePath;
            fshareFile.fileName = fileName;
            fshareFile.mReadableSize = FileUtil2.formatFileSizeShort(attachment.getSize());
            Intent intent = new Intent(EmailAttachmentActivity.this, FileOpenExcess.class);
            FileOpenExcess.setFShareFile(fshareFile);
            EmailAttachmentActivity.this.startActivity(intent);
        }
        return true;
    }

    /**
     * Every view branch dereferences the view fields without null checks, and the PROCESSING
     * branch also uses attachment, so this method needs initView and a loaded attachment.
     */
    public void setupViews(int status, int progress) {
        LogUtil.d(TAG, "NotifyMail::setupViews status: " + status + " percent: " + progress);
        switch (status) {
            case PROCESSING: {
                this.fileStatusView.setVisibility(View.VISIBLE);
                // Downloaded bytes are estimated from the percentage: size 2000000 at progress 25
                // gives 500000. The cast to long keeps size times 100 from overflowing an int for
                // attachments above about 21 MB.
                final String prefix = FileUtil2.formatFileSizeShort(
                        (long) attachment.getSize() * progress / 100L);
                final String postfix = FileUtil2.formatFileSizeShort(attachment.getSize());
                this.fileStatusView.setText(getString(R.string.fshare_status_download_processing,
                        prefix, postfix));
                this.fileStatusView.setTextColor(getResources().getColor(R.color.C_7, null));
                this.fileProgressBar.setProgress(progress);
                this.fileProgressBar.setSecondaryProgress(0);
                this.fileProgressBar.setVisibility(View.VISIBLE);
                this.fileStatusCancel.setVisibility(View.VISIBLE);
                this.fileButton.setVisibility(View.INVISIBLE);
                break;
            }
            case FINISHED: {
                this.fileStatusView.setVisibility(View.INVISIBLE);
                this.fileProgressBar.setVisibility(View.INVISIBLE);
                this.fileStatusCancel.setVisibility(View.INVISIBLE);
                this.fileButton.setVisibility(View.VISIBLE);
                this.fileButton.setText(R.string.fshare_button_open);
                // Test open: previewable files open straight away, while others only leave the
                // Open button showing.
                this.openFile(attachment, true);
                break;
            }
            case FAILED: {
                this.fileStatusView.setVisibility(View.INVISIBLE);
                this.fileProgressBar.setVisibility(View.INVISIBLE);
                this.fileStatusCancel.setVisibility(View.INVISIBLE);
                this.fileButton.setVisibility(View.VISIBLE);
                this.fileButton.setText(R.string.fshare_button_retry);
                break;
            }
            case PENDING:
            case CANCELLED:
            case NOT_EXISTED: {
                break;
            }
            default: {
                this.fileStatusView.setVisibility(View.INVISIBLE);
                this.fileProgressBar.setVisibility(View.INVISIBLE);
                this.fileStatusCancel.setVisibility(View.INVISIBLE);
                this.fileButton.setVisibility(View.VISIBLE);
                this.fileButton.setText(R.string.fshare_button_default);
                break;
            }
        }
    }

    /**
     * The state changes to CANCELLED only after the scheduler confirms the cancel. The views are
     * set here directly, matching FAILED, because setupViews leaves CANCELLED untouched. If
     * cancelTask returns false, the progress view stays as it was.
     */
    public void stopDownload() {
        boolean isStop = TaskScheduler.getInstance().cancelTask(attachment);
        LogUtil.d(TAG, "NotifyMail::stopDownload: " + isStop);
        if (!isStop) {
            return;
        }
        hasDownloadCancel = true;
        fileStatus = CANCELLED;
        this.fileStatusView.setVisibility(View.INVISIBLE);
        this.fileProgressBar.setVisibility(View.INVISIBLE);
        this.fileStatusCancel.setVisibility(View.INVISIBLE);
        this.fileButton.setVisibility(View.VISIBLE);
        this.fileButton.setText(R.string.fshare_button_retry);
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public Handler initHandler() {
        // Hands the weakly referencing AttachmentHandler to the base class.
        return handler;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void checkFling(int gestureNum) {
        // Gesture code 4 closes the screen; any other code is ignored.
        if (gestureNum == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hi_attachment_download;
    }

    /**
     * Replays the event's request code as a successful result, so code 19 follows the same path as
     * returning from the auth screen.
     */
    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        onActivityResult(event.getRequestCode(), Activity.RESULT_OK, null);
    }
}
