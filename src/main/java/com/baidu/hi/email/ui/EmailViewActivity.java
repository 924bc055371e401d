/*
 * Shows one mail message or calendar appointment, chosen by the operation extra, and loads its
 * content through email tasks submitted to the shared TaskScheduler. Launch extras fill the ids,
 * credentials and header fields. fetchMailMessage shows a loading overlay and submits a fetch
 * whose callbacks land in onResult or onError. onResult renders the body into the web view, starts
 * a fetch for each inline attachment still incomplete, re-renders when one arrives, and lists the
 * other attachments as tappable rows. Login failures open a dialog that starts re-authentication;
 * its activity result, or an Otto refresh event replaying it, resubmits the fetch with the current
 * user's credentials.
 */
package com.baidu.hi.email.ui;

import account2.AccountManager2;

import app.bos.client.HttpRequestSigner;
import app.email.logic.EmailLogic;
import app.email.task.EmailTask;
import app.email.task.FetchAppointmentTask;
import app.email.task.FetchAttachmentTask;
import app.email.task.FetchMessageTask;
import app.email.task.TaskResult;
import app.email.task.TaskScheduler;

import app.dns.ServerUrls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.beep.event.EmailRefreshEvent;
import com.baidu.hi.email.R;
import com.baidu.hi.email.store.CalendarEvent;
import com.baidu.hi.email.store.HiEmailAttachment;
import com.baidu.hi.email.store.Message2;
import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FileOpenExcess;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.MimeTypeUtil;
import com.baidu.mail.browse.MessageScrollView;
import com.baidu.mail.browse.MessageWebView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener for the main fetch task, as the selection callback for every attachment row
 * it creates, and as click handler for the back and detail buttons; the StoreManager callback only
 * logs.
 */
public class EmailViewActivity extends BaseActivity implements EmailTask.TaskListener, EmailAttachmentView
        .OnAttachmentSelectListener, StoreManager.StoreCallback, View.OnClickListener {
    public static final String TAG = "EmailViewActivity";
    /**
     * Request code for the re-authentication flow started from gotoAuthed; onActivityResult and
     * onEmailRefreshEvent both key off it.
     */
    private static final int ACTIVITY_RESULT_CODE_EMAIL_DETAIL = 100;
    /**
     * Display modes for showMailLoading; only SHOWN_NETWORK_ERROR makes a tap on the overlay retry
     * the fetch.
     */
    private static final int SHOWN_LOADING = 0;
    private static final int SHOWN_NETWORK_ERROR = 1;
    private static final int SHOWN_PWD_ERROR = 2;
    private static final int SHOWN_GET_MAIL_FAIL = 3;
    /**
     * Pattern for mail received times in the launch extras; the trailing Z is a quoted literal, so
     * SimpleDateFormat reads the time in the device's default zone, not as UTC.
     */
    private static final String PUSH_MSG_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Minute precision despite the name; used for appointment start and end times in
     * formatBodyPrefix.
     */
    private static final String DISPLAY_DATETIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm";
    private String mUser;
    private String mPassword;
    private String mSender;
    private String mSubject;
    private String mReceivedTime;
    private String mFolderId;
    private String mMessageId;
    private String mCalendarId;
    /**
     * Passed to FetchAppointmentTask; read from the extras only for appointments.
     */
    private long mLastUpdateTime;
    /**
     * Set only in getParameters; isEmail treats 1 as mail and any other value, including a missing
     * key that Bundle.getInt reads as 0, as an appointment.
     */
    private int mOperation;

    private Button mBackBtn = null;
    private TextView mTitleTxt = null;
    private TextView mSenderTxt = null;
    public Button mMemberDetailTxt = null;
    private TextView mSubjectTxt = null;
    public TextView mReceivedTimeTxt = null;
    public LinearLayout mAttachmentContainer = null;
    public LinearLayout mMailContentContainer = null;
    public MessageWebView mWebView;
    private MessageScrollView mScrollView;
    private View mAcceptMenu = null;
    private View mScheduleMenu = null;
    private View mRefuseMenu = null;

    /**
     * Result of the latest fetch; assigned before the null check in onResult, so a null result
     * clears it and onClick then skips showDetails.
     */
    public Message2 mMessage = null;
    /**
     * Non-inline attachments of the current message, rebuilt on every onResult and rendered as
     * EmailAttachmentView rows.
     */
    public final ArrayList<HiEmailAttachment> mAttachments = new ArrayList<>();
    /**
     * Bound to the main looper so task callbacks, whatever thread they arrive on, reach views only
     * through post.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The stub is inflated at most once; after dismissMailLoading clears mMailLoadingView,
     * showMailLoading finds the inflated layout again by id.
     */
    private ViewStub mMailLoadingStub;
    private View mMailLoadingView;
    /**
     * Keeps repeated auth errors to one dialog while re-authentication is under way; set when the
     * user confirms the dialog and cleared on every exit path of the activity result.
     */
    public boolean hasPorcessingAuthed;

    @Override
    public int getLayoutId() {
        return R.layout.secure_conversation_view;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void checkFling(int direction) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the fetch so refresh events posted while it runs reach
        // onEmailRefreshEvent; fetchMailMessage reads mOperation, the ids and the credentials, so
        // getParameters must already have filled them.
        HiApplication.getInstance().ottoEventRegister(this);
        fetchMailMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the Otto registration from onCreate; dismissMailLoading hides any overlay still
        // shown and drops the reference to it.
        HiApplication.getInstance().ottoEventUnregister(this);
        dismissMailLoading();
        mWebView.onViewDestroy();
        OpenFileUtil.releaseDocumentLogic();
    }

    /**
     * A new formatter per call, since SimpleDateFormat instances hold mutable state.
     */
    private String formatDateTimeSecond(long timeMills) {
        SimpleDateFormat formatter = new SimpleDateFormat(DISPLAY_DATETIME_SECOND_FORMAT, Locale.getDefault());
        return formatter.format(new Date(timeMills));
    }

    /**
     * Overload resolution picks this version whenever a long is passed, as for appointment
     * received times and message timestamps.
     */
    public String formatDateTime(long timeMills) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DISPLAY_DATETIME_FORMAT, Locale.getDefault());
        return dateFormat.format(new Date(timeMills));
    }

    /**
     * Reparses a launch-extra time string in PUSH_MSG_DATETIME_FORMAT and reprints it in
     * DISPLAY_DATETIME_FORMAT, dropping the milliseconds; a string that does not match logs the
     * error and yields null, which initParam then sets as the text.
     */
    private String formatDateTime(String dateTimeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PUSH_MSG_DATETIME_FORMAT, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(DISPLAY_DATETIME_FORMAT, Locale.getDefault());

        Date date = null;
        try {
            date = dateFormat.parse(dateTimeStr);

            if (date == null) {
                return null;
            }
            return formatter.format(new Date(date.getTime()));
        } catch (ParseException e) {
            LogUtil.e(TAG, "", e);
            return null;
        }

    }

    /**
     * Copies launch extras into fields: mail needs folder and message ids, appointments need a
     * calendar id and last update time. A null bundle leaves every field at its default, which
     * makes isEmail false.
     */
    private void getParameters(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mOperation = bundle.getInt("operation");
        mUser = bundle.getString("User");
        mPassword = bundle.getString("Passwrod");
        if (isEmail()) {
            mFolderId = bundle.getString("folderId");
            mMessageId = bundle.getString("messageId");
        } else {
            mCalendarId = bundle.getString("calendarId");
        }
        mSender = bundle.getString("from");
        mSubject = bundle.getString("subject");
        if (isEmail()) {
            mReceivedTime = bundle.getString("dateReceived");
        } else {
            // Appointment times arrive in seconds and are scaled to milliseconds for the long
            // overload, so 90 becomes 90000 ms; mail times stay raw strings and are reformatted in
            // initParam.
            mReceivedTime = formatDateTime(bundle.getLong("dateReceived") * 1000L);
            mLastUpdateTime = bundle.getLong("lastUpdateTime");
        }

        if (isEmail()) {
            LogUtil.d(TAG, "NotifyMail::Init detail Info ---> mFolderId: " + mFolderId + " mSender: " + mSender +
                    " mSubject: " + mSubject + " mReceivedTime: " + mReceivedTime + " mMessageId: " + mMessageId);
        } else {
            LogUtil.d(TAG, "NotifyMail::Init detail Info ---> mCalendarId: " + mCalendarId + " mSender: " + mSender +
                    " mSubject: " + mSubject + " mReceivedTime: " + mReceivedTime);
        }
    }

    /**
     * Routes a task through the email proxy with the current user's token, a signature computed
     * over the email server URL, and the proxy host and port. useProxy is set first, so with no
     * current user the task keeps it on but gets none of the other settings.
     */
    private void setProxyInfo(EmailTask task) {
        task.setUseProxy(true);
        User u = AccountManager2.getInstance().getNowUser();
        if (u == null) {
            LogUtil.e(TAG, "User is null");
            return;
        }
        task.setBduss(u.getBduss());
        task.setHiSign(HttpRequestSigner.getHiSign(ServerUrls.getInstance().emailUrl));
        task.setProxy(ServerUrls.getInstance().emailProxyHost, ServerUrls.getInstance().emailProxyPort);
    }

    @Override
    public void onProgress(int percent) {
        LogUtil.d(TAG, "NotifyMail::Fetch message callback ---> percent: " + percent);
    }

    /**
     * Main fetch callback. The cast needs the task to deliver a Message2, and for appointments a
     * CalendarEvent, because body rendering casts to it whenever isEmail is false.
     */
    @Override
    public void onResult(TaskResult result) {

        final Message2 message = (Message2) result;
        mMessage = message;
        if (message == null) {
            LogUtil.e(TAG, "onResult is null");
            return;
        }
        LogUtil.d(TAG, "NotifyMail::Fetch message callback ---> onResult: " + mMessage.isRead());

        // View work is posted, but the attachment loop below runs on the calling thread at once,
        // so inline fetches may be submitted before this runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissMailLoading();
                if (mMemberDetailTxt != null) {
                    mMemberDetailTxt.setVisibility(View.VISIBLE);
                }
                if (mReceivedTimeTxt != null) {
                    mReceivedTimeTxt.setText(formatDateTime(mMessage.getTimeStamp()));
                }
                if (mMailContentContainer != null) {
                    mMailContentContainer.setVisibility(View.VISIBLE);
                }
                // Favorite messages load their saved HTML file; others render the body's display
                // HTML with the file URI as base, so relative references resolve against it.
                // Appointments pass the formatBodyPrefix block as the prefix argument.
                String bodyUrl = message.isFavorite() ? message.getHtmlFilePath() : message.getFileUri();

                LogUtil.d(TAG, "NotifyMail::StoreManager::getDataDir " + bodyUrl);
                if (message.isFavorite()) {
                    mWebView.loadUrl("file://" + bodyUrl);
                } else {
                    mWebView.loadDataWithBaseURL(bodyUrl, message.getBody().getDisplayHtml(isEmail() ? "" : formatBodyPrefix((CalendarEvent) message)),
                            "text/html", "utf-8", null);
                }
            }
        });

        // Cleared first so a refetch does not duplicate entries.
        mAttachments.clear();
        for (final HiEmailAttachment attachment : message.getAttachmentList()) {
            // Non-inline attachments are only listed here; opening one later goes through
            // attachmentSelector.
            if (!attachment.isInline()) {
                mAttachments.add(attachment);
                continue;
            }

            // Size equal to UI state counts as fully fetched, the same test attachmentSelector
            // applies before opening a local file, so no task is started.
            if (attachment.getSize() == attachment.getUiState()) {
                continue;
            }
            // Each pending inline attachment gets its own task and each completion re-renders the
            // whole body, so a message with three pending inline parts reloads the web view up to
            // three more times.
            attachment.setCached(isEmail());
            final EmailTask task = new FetchAttachmentTask(message.getMessageId(),
                    attachment, new EmailTask.TaskListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    LogUtil.e(TAG, "NotifyMail::FetchAttachmentTask::onError " + errorCode + " " + errorMessage);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleAuthError(errorCode);
                        }
                    });
                }

                @Override
                public void onResult(TaskResult result) {
                    LogUtil.d(TAG, "NotifyMail::FetchAttachmentTask::onResult ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderBody(message);
                        }
                    });
                }

                @Override
                public void onProgress(int percent) {
                    LogUtil.d(TAG, "NotifyMail::FetchAttachmentTask::percent " + percent);
                }

                // Only error code 2 leads to the re-authentication dialog; other attachment errors
                // are logged and the body stays as first rendered.
                private void handleAuthError(int errorCode) {
                    // 2 means the login has expired
                    if (errorCode == 2) {
                        gotoAuthed();
                    }
                }

                // Renders the display HTML again so the newly fetched inline part can be picked
                // up; does nothing if the web view field is null.
                private void renderBody(Message2 message) {
                    if (mWebView == null) {
                        return;
                    }
                    mWebView.loadDataWithBaseURL(message.getFileUri(), message.getBody().
                                    getDisplayHtml(isEmail() ? "" : formatBodyPrefix((CalendarEvent) message)),
                            "text/html", "utf-8", null);
                }
            }, isEmail());
            // Inline fetches use the same credentials and proxy settings as the message fetch.
            task.setCredentials(mUser, mPassword);
            setProxyInfo(task);
            TaskScheduler.getInstance().submit(task);
        }
        LogUtil.w(TAG, "NotifyMail::Attachments size: " + mAttachments.size());
        // With no regular attachments the container keeps whatever visibility the layout gives it.
        if (mAttachments.isEmpty()) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAttachmentContainer.setVisibility(View.VISIBLE);
                TextView attachCount = (TextView) findViewById(R.id.attachment_count);
                attachCount.setText(getString(R.string.attachments_count, mAttachments.size()));
                // Walks backwards so removing a child does not shift indexes still to be visited;
                // only EmailAttachmentView rows are removed, other children stay.
                for (int i = mAttachmentContainer.getChildCount() - 1; i >= 0; i--) {
                    if (mAttachmentContainer.getChildAt(i) instanceof EmailAttachmentView) {
                        mAttachmentContainer.removeViewAt(i);
                    }
                }
                for (HiEmailAttachment attachment : mAttachments) {
                    if (attachment == null) {
                        continue;
                    }
                    EmailAttachmentView attachmentView = new EmailAttachmentView(EmailViewActivity.this, EmailViewActivity.this);
                    final String mimeType = attachment.getMimeType();
                    // The extension comes from the MIME type when it maps to one, otherwise from
                    // the file name; if both fail the row keeps its default icon and text.
                    String extension = "";
                    if (!TextUtils.isEmpty(mimeType)) {
                        extension = MimeTypeUtil.getExtensionFromMimeType(mimeType);
                    }
                    if (TextUtils.isEmpty(extension)) {
                        String fileName = attachment.getFileName();
                        if (!TextUtils.isEmpty(fileName)) {
                            extension = OpenFileUtil.getFileExtension(fileName);
                        }
                    }
                    if (!TextUtils.isEmpty(extension)) {
                        int attachImgResID = FileUtil2.getFileIconResByName(extension);
                        attachmentView.setAttachmentImg(attachImgResID);
                        attachmentView.setAttachmentText(attachImgResID, extension);
                    }

                    attachmentView.setAttachmentName(attachment.getFileName());
                    attachmentView.setAttachmentSize(FileUtil2.formatFileSizeShort(attachment.getSize()));
                    attachmentView.setAttachment(attachment);
                    mAttachmentContainer.addView(attachmentView);
                }
            }
        });
    }

    /**
     * Maps fetch errors to overlay states: 1 shows the network error, which can be tapped to
     * retry; 2 shows the password error and opens the re-authentication dialog; any other code
     * shows the generic failure.
     */
    @Override
    public void onError(final int errorCode, final String errorMessage) {
        LogUtil.e(TAG, "NotifyMail::Fetch message callback ---> onError: " + errorCode + " " + errorMessage);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case 1: {
                        showMailLoading(SHOWN_NETWORK_ERROR);
                        break;
                    }
                    case 2: {
                        showMailLoading(SHOWN_PWD_ERROR);
                        gotoAuthed();
                        break;
                    }
                    default:
                        showMailLoading(SHOWN_GET_MAIL_FAIL);
                        break;
                }
            }
        });
    }

    /**
     * Confirming sets the guard and starts re-authentication with
     * ACTIVITY_RESULT_CODE_EMAIL_DETAIL; cancelling leaves the guard clear, so a later auth error
     * can show the dialog again.
     */
    public void gotoAuthed() {
        if (hasPorcessingAuthed) {
            LogUtil.d(TAG, "NotifyMail::Miss gotoAuthed by dulp.");
            return;
        }
        DialogLogic.getInstance().showSafeDialog(EmailViewActivity.this,
                getString(R.string.title_dialog_title),
                getString(R.string.dialog_msg_login_timeout),
                getString(R.string.cancel),
                getString(R.string.ok),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        hasPorcessingAuthed = true;
                        EmailLogic.getInstance().gotoAuthed(EmailViewActivity.this, ACTIVITY_RESULT_CODE_EMAIL_DETAIL);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The custom navigation bar is set before the base onPostCreate runs.
        super.setCustomizeNaviBar(R.id.mail_title_layout);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void initView(Context context) {
        // A view missing from the layout leaves its field null, which is why most later uses check
        // for null first.
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mTitleTxt = (TextView) findViewById(R.id.title_text);
        mScrollView = (MessageScrollView) findViewById(R.id.scroll_view);
        mSenderTxt = (TextView) findViewById(R.id.tvSenderName);
        mMemberDetailTxt = (Button) findViewById(R.id.tvDetail);
        mSubjectTxt = (TextView) findViewById(R.id.tvSubject);
        mReceivedTimeTxt = (TextView) findViewById(R.id.tvDateTime);
        mAttachmentContainer = (LinearLayout) findViewById(R.id.attachments_containner);
        mMailContentContainer = (LinearLayout) findViewById(R.id.mail_content_containner);
        mWebView = (MessageWebView) findViewById(R.id.webview);
        mAcceptMenu = findViewById(R.id.accept_submenu);
        mScheduleMenu = findViewById(R.id.schedule_submenu);
        mRefuseMenu = findViewById(R.id.refuse_submenu);
    }

    /**
     * Fills the header from the launch extras and sets up the web view: JavaScript off,
     * narrow-column layout, pinch zoom with built-in controls but no on-screen buttons, and no
     * focus, scrollbar or overscroll; setInnerScrollableView then links it to the outer
     * MessageScrollView.
     */
    @SuppressLint("NewApi")
    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        }
        getParameters(bundle);

        if (mTitleTxt != null) {
            mTitleTxt.setText(isEmail() ? R.string.email_detail : R.string.calendar_detail);
            mTitleTxt.setVisibility(View.VISIBLE);
        }
        if (mMemberDetailTxt != null) {
            mMemberDetailTxt.setVisibility(View.GONE);
        }
        if (mWebView != null) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mWebView.setFocusable(false);
            mWebView.setVerticalScrollBarEnabled(false);

            final WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        }
        if (mScrollView != null) {
            mScrollView.setInnerScrollableView(mWebView);
        }
        if (mSenderTxt != null) {
            mSenderTxt.setText(mSender);
        }
        if (mSubjectTxt != null) {
            mSubjectTxt.setText(mSubject);
        }
        if (mReceivedTimeTxt != null) {
            // Mail times are strings still to parse, while appointment times were formatted in
            // getParameters. Any exception thrown here, such as from a null string, falls back to
            // the raw value.
            String tmpTimeStr = null;
            try {
                tmpTimeStr = isEmail() ? formatDateTime(mReceivedTime) : mReceivedTime;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                tmpTimeStr = mReceivedTime;
            }
            mReceivedTimeTxt.setText(tmpTimeStr);
        }
    }

    @Override
    public void initListener(Context context) {
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(this);
        }
        if (mMemberDetailTxt != null) {
            mMemberDetailTxt.setOnClickListener(this);
        }
        // Every link tapped in the body goes to openLink; returning true tells the WebView the
        // host handled it, so the message page does not navigate away.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(url);
            }
        });

        // Appointment response menus; each sends its own action code through sendInviteAction.
        mAcceptMenu.setOnClickListener(view -> sendAcceptAction());
        mScheduleMenu.setOnClickListener(view -> sendScheduleAction());
        mRefuseMenu.setOnClickListener(view -> sendRefuseAction());
    }

    /**
     * Handles the return from re-authentication, and every exit path clears hasPorcessingAuthed. A
     * refetch is submitted only when the result is OK, isEmailCoreReady reports false and a
     * current user exists. The credential fields are then overwritten with that user's
     * getCorpEmail and getCorpMobile values, and the task is built as in fetchMailMessage but
     * without the loading overlay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_RESULT_CODE_EMAIL_DETAIL: {
                LogUtil.d(TAG, "NotifyMail::Callback by verify pwd to open mail detail: " + resultCode);
                if (resultCode != RESULT_OK) {
                    hasPorcessingAuthed = false;
                    break;
                }
                if (EmailLogic.getInstance().isEmailCoreReady()) {
                    hasPorcessingAuthed = false;
                    break;
                }
                User u = AccountManager2.getInstance().getNowUser();
                if (u == null) {
                    hasPorcessingAuthed = false;
                    break;
                }
                mUser = u.getCorpEmail();
                mPassword = u.getCorpMobile();

                EmailTask task;
                if (isEmail()) {
                    task = new FetchMessageTask(mFolderId, mMessageId, this);
                } else {
                    task = new FetchAppointmentTask(mCalendarId, mLastUpdateTime, this);
                }
                task.setCredentials(mUser, mPassword);
                setProxyInfo(task);
                TaskScheduler.getInstance().submit(task);
                hasPorcessingAuthed = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the link in CommonWebView in mode 0; returns false only when no activity resolves the
     * intent, which leaves the WebView to load the URL itself.
     */
    public boolean openLink(String link) {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent();
        intent.putExtra("common_webview_intent_url", link);
        intent.putExtra("common_webview_intent_mode", 0);
        intent.setClass(this, CommonWebView.class);
        if (intent.resolveActivity(pm) != null) {
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * The attachment is handed over through the EmailLogic singleton rather than the intent. The
     * launch extras are passed on with two message fields added; if the activity had no extras,
     * the intent carries none.
     */
    private void showAttachment(HiEmailAttachment attachment) {
        LogUtil.d(TAG, "NotifyMail::showAttachment: " + attachment);
        Intent intent = new Intent();
        intent.setClass(this, EmailAttachmentActivity.class);

        EmailLogic.getInstance().setAttachment(attachment);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.putString("folderId", mMessage.getSubject());
            bundle.putString("serverId", mMessage.getMessageId());
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * A fully fetched local file with a previewable extension opens in the document viewer, and
     * any other fetched file opens in FileOpenExcess through its static setter. A missing or
     * incomplete file goes to showAttachment instead.
     */
    @Override
    public void attachmentSelector(HiEmailAttachment attachment) {
        LogUtil.d(TAG, "NotifyMail::AttachmentSelector: " + attachment);
        String path = attachment.getStoragePath();
        String fileExtension = OpenFileUtil.getFileExtension(path);
        boolean exists = false;
        // Present means the file exists on disk and its size equals the UI state.
        if (new File(path).exists() && attachment.getSize() == attachment.getUiState()) {
            exists = true;
        }
        if (exists && !TextUtils.isEmpty(fileExtension)
                && OpenFileUtil.isPreviewableType(fileExtension)) {
            // Try to open attachment by the document reader.
            OpenFileUtil.openDocumentInViewer(EmailViewActivity.this,
                    path, attachment.getFileName(), fileExtension, null, null);
        } else if (exists == true) {
            FShareFile file = new FShareFile();
            file.url = path;
            file.fileName = attachment.getFileName();
            file.mReadableSize = FileUtil2.formatFileSizeShort(attachment.getSize());
            Intent intent = new Intent(EmailViewActivity.this, FileOpenExcess.class);
            FileOpenExcess.setFShareFile(file);
            startActivity(intent);
        } else {
            showAttachment(attachment);
        }
    }

    /**
     * Builds address arrays for the member detail screen, adding a key only when the matching list
     * is non-null; callers must ensure mMessage is set.
     */
    private void showDetails() {
        Bundle bundle = new Bundle();
        if (mMessage.getReplyToList() != null) {
            bundle.putStringArray(MailKeys.TO_KEY, mMessage.getReplyToAddresses());
        }
        if (mMessage.getToList() != null) {
            bundle.putStringArray(MailKeys.FROM_KEY, mMessage.getToAddresses());
        }
        if (mMessage.getCcList() != null) {
            bundle.putStringArray(MailKeys.CC_KEY, mMessage.getCcAddresses());
        }
        if (mMessage.getFromList() != null) {
            bundle.putStringArray(MailKeys.BCC_KEY, mMessage.getFromAddresses());
        }
        if (mMessage.getBccList() != null) {
            bundle.putStringArray(MailKeys.REPLY_TO_KEY, mMessage.getBccAddresses());
        }

        Intent intent = new Intent();
        intent.setClass(this, EmailMemberDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The detail button is hidden until a result arrives, and the null check still covers a
        // click before then or after a null result.
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.tvDetail) {
            if (mMessage != null) {
                showDetails();
            }
        }
    }

    @Override
    public void onResult(String arg0, String arg1) {
        LogUtil.d(TAG, "NotifyMail::StoreManager callback ---> onResult: " + arg0 + " " + arg1);
    }

    public boolean isEmail() {
        return mOperation == 1;
    }

    /**
     * Shows the overlay in one SHOWN_* mode: the spinner while loading, or an icon and message for
     * each error; unknown modes only make the overlay visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showMailLoading(final int loadingType) {
        LogUtil.d(TAG, "NotifyMail::showMailLoading: " + loadingType);
        if (mMailLoadingStub == null) {
            mMailLoadingStub = (ViewStub) findViewById(R.id.mail_loading_stub);
            if (mMailLoadingStub != null) {
                mMailLoadingView = mMailLoadingStub.inflate();
            }
        }
        if (mMailLoadingView == null) {
            mMailLoadingView = findViewById(R.id.mail_loading_layout);
        }
        // If neither the stub nor the layout can be found, nothing is shown and no touch listener
        // is set.
        if (mMailLoadingView == null) {
            return;
        }
        mMailLoadingView.setVisibility(View.VISIBLE);
        ProgressBar loading = (ProgressBar) mMailLoadingView.findViewById(R.id.loading);
        LinearLayout mailNotification = (LinearLayout) mMailLoadingView.findViewById(R.id.mail_notification);
        ImageView errorIcon = (ImageView) mMailLoadingView.findViewById(R.id.error_icon);
        TextView errorText = (TextView) mMailLoadingView.findViewById(R.id.error_text);
        switch (loadingType) {
            case SHOWN_LOADING: {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                if (mailNotification != null) {
                    mailNotification.setVisibility(View.GONE);
                }
                break;
            }
            case SHOWN_NETWORK_ERROR: {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (mailNotification != null) {
                    mailNotification.setVisibility(View.VISIBLE);
                }
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.network_error);
                }
                if (errorText != null) {
                    errorText.setText(R.string.mail_server_network_error);
                }
                break;
            }
            case SHOWN_PWD_ERROR: {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (mailNotification != null) {
                    mailNotification.setVisibility(View.VISIBLE);
                }
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.unknown_error);
                }
                if (errorText != null) {
                    errorText.setText(R.string.verify_email_pwd_dialog_content);
                }
                break;
            }
            case SHOWN_GET_MAIL_FAIL: {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (mailNotification != null) {
                    mailNotification.setVisibility(View.VISIBLE);
                }
                if (errorIcon != null) {
                    errorIcon.setImageResource(R.drawable.unknown_error);
                }
                if (errorText != null) {
                    errorText.setText(R.string.mail_server_unknown_error);
                }
                break;
            }
            default:
                break;
        }
        // Returns true for every event, so touches never reach the content under the overlay. Only
        // lifting a finger in network error mode retries, and the listener is replaced on each
        // call so it sees the current mode.
        mMailLoadingView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && loadingType == SHOWN_NETWORK_ERROR) {
                fetchMailMessage();
            }
            return true;
        });
    }

    /**
     * Also called when the network error overlay is tapped; the outcome arrives in onResult or
     * onError.
     */
    public void fetchMailMessage() {
        showMailLoading(SHOWN_LOADING);
        EmailTask task;
        if (isEmail()) {
            task = new FetchMessageTask(mFolderId, mMessageId, this);
        } else {
            task = new FetchAppointmentTask(mCalendarId, mLastUpdateTime, this);
        }
        task.setCredentials(mUser, mPassword);
        setProxyInfo(task);
        TaskScheduler.getInstance().submit(task);
    }

    /**
     * Clearing the field makes the next showMailLoading look the view up again by id.
     */
    public void dismissMailLoading() {
        LogUtil.d(TAG, "NotifyMail::dismissMailLoading");
        if (mMailLoadingView != null) {
            mMailLoadingView.setVisibility(View.GONE);
            mMailLoadingView = null;
        }
    }

    /**
     * Replays the re-authentication result as if it returned OK with the event's request code;
     * only ACTIVITY_RESULT_CODE_EMAIL_DETAIL leads to a refetch, and other codes fall to the
     * default case.
     */
    @Subscribe
    public void onEmailRefreshEvent(EmailRefreshEvent event) {
        onActivityResult(event.getRequestCode(), RESULT_OK, null);
    }

    /**
     * Builds the HTML block with start time, end time and location that appointment bodies pass to
     * getDisplayHtml; times use minute precision.
     */
    public String formatBodyPrefix(CalendarEvent event) {
        return String.format(Locale.getDefault(), "<div class=\"alsp\">开始时间: %s <br />" +
                "结束时间: %s <br />" +
                "会议位置: %s<br /><br />", formatDateTimeSecond(event.getStartTime()),
                formatDateTimeSecond(event.getEndTime()),
                event.getLocation());
    }

    /**
     * Each of the three response actions passes a different code to sendInviteAction with a
     * listener that only logs its callbacks, so the screen shows no feedback.
     */
    private void sendAcceptAction() {
        sendInviteAction(2, new EmailTask.TaskListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "NotifyMail::sendAcceptAction onError: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onResult(TaskResult result) {
                LogUtil.d(TAG, "NotifyMail::sendAcceptAction onResult: ");
            }

            @Override
            public void onProgress(int percent) {
                LogUtil.d(TAG, "NotifyMail::sendAcceptAction onProgress: " + percent);
            }
        });
    }

    private void sendScheduleAction() {
        sendInviteAction(8, new EmailTask.TaskListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "NotifyMail::sendScheduleAction onError: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onResult(TaskResult result) {
                LogUtil.d(TAG, "NotifyMail::sendScheduleAction onResult: ");
            }

            @Override
            public void onProgress(int percent) {
                LogUtil.d(TAG, "NotifyMail::sendScheduleAction onProgress: " + percent);
            }
        });
    }

    private void sendRefuseAction() {
        sendInviteAction(4, new EmailTask.TaskListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "NotifyMail::sendRefuseAction onError: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onResult(TaskResult result) {
                LogUtil.d(TAG, "NotifyMail::sendRefuseAction onResult: ");
            }

            @Override
            public void onProgress(int percent) {
                LogUtil.d(TAG, "NotifyMail::sendRefuseAction onProgress: " + percent);
            }
        });
    }

    public void sendInviteAction(int action, EmailTask.TaskListener listener) {
    }

    /**
     * Extra keys under which showDetails puts address arrays for EmailMemberDetailActivity.
     */
    public interface MailKeys {
        String TO_KEY = "to";
        String FROM_KEY = "from";
        String CC_KEY = "cc";
        String BCC_KEY = "bcc";
        String REPLY_TO_KEY = "replay_to";
    }
}
