/*
 * Shows the detail page for one HTTP-downloadable shared file and keeps its buttons, status line
 * and progress bar in step with the file's download state. The HttpDownloadFile comes from the
 * intent and is merged with the record held by the HttpFileDownloadLogic singleton. Clicks become
 * pause, resume, cancel, start or open calls on that singleton. Otto progress and status events
 * for the same primary key redraw the views. Global-search files with no download or preview URL
 * fetch one through SearchHttpClient behind a progress dialog, then post a message to handler so
 * the download starts or the preview opens on the main thread.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.dns.ServerUrls;

import file.data.FileDataUtil;

import account2.AccountManager2;

import menu.ChatMenuBuilder;

import search.SearchHttpClient;
import search.SearchResultListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * 文件分享文件下载详情页
 */
public class HttpDownloadActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each endpoint path is appended to ServerUrls' ecloudSearchFileUrl: the chat path is used
     * when source is "chat", the other path for every other source.
     */
    private static final String TAG = "HttpDownloadActivity";
    private static final String DOWNLOAD_CHAT_FILE_ADDRESS = "/v1/clouddoc/chat_download";
    private static final String DOWNLOAD_OTHER_FILE_ADDRESS = "/v1/clouddoc/disk_downloadfile";

    /**
     * True only when the intent extra "auto_download" equals 1; onCreate then simulates a press of
     * fileBtn if nothing is downloading yet.
     */
    private boolean autoDownload = false;

    /**
     * Computed once in initParam from whether the preview URL is non-empty; the not-started,
     * cancelled, failed and finished states use it to decide whether previewButton shows.
     */
    private boolean previewable = false;

    /**
     * Built lazily by openDialog and reused for every later URL request; closeDialog only
     * dismisses it.
     */
    private ProgressDialog dialog;

    private HiActionBar naviBar;
    private SimpleDraweeView iconImg;
    public TextView infoTxt;
    private TextView statusTxt;
    private ProgressBar progressPbr;
    private Button pauseBtn;
    private Button resumeBtn;
    private Button failBtn;
    private Button cancelBtn;
    private LinearLayout cancelBtnLayout;
    public Button fileBtn;
    private RelativeLayout fileDownloadRl;
    private TextView previewContent;
    public Button previewButton;

    /**
     * Stays null when the intent lacks "http_file"; updateViews, changeNavibarVisibility and both
     * Otto handlers check for that.
     */
    public HttpDownloadFile file;

    /**
     * Copied from file in initParam; getSearchFileDownloadUrl compares it with "chat" to choose
     * the endpoint and parameters.
     */
    private String source;

    /**
     * Copied from file in initParam; the value "0" makes the chat container a sorted pair of user
     * ids instead of the chat id alone.
     */
    private String chatType;

    /**
     * Message codes for handler: the first starts the download, the second opens the preview, each
     * after a URL fetch succeeds.
     */
    public static final int UPDATE_FILE_DOWNLOAD_BTN = 0x1000;
    public static final int UPDATE_FILE_PREVIEW_BTN = 0x1001;

    /**
     * Returned from initHandler; it handles only the message that refreshes the file size text.
     */
    private final Handler uiHandler = new ActivityUiHandler(this);
    /**
     * Receives the messages posted from the network callbacks, so the follow-up work runs on the
     * looper of the thread that built the activity.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * 构造Handler使用
     */
    public static class ActivityHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a finished activity from being
         * collected.
         */
        public final WeakReference<HttpDownloadActivity> activityRef;

        public ActivityHandler(HttpDownloadActivity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A collected activity simply drops the message.
            if (activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * 收到免流状态消息后更新文件大小显示
     */
    public static class ActivityUiHandler extends Handler {

        public final WeakReference<HttpDownloadActivity> activityRef;

        public ActivityUiHandler(HttpDownloadActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only this one what value is handled, and its obj must be a Boolean; every other
            // message is ignored.
            if (msg.what == 131128) {
                HttpDownloadActivity httpDownloadActivity = activityRef.get();
                // infoTxt is null until initView has run, so an early message is skipped instead
                // of failing in showFileSize.
                if (httpDownloadActivity != null && httpDownloadActivity.infoTxt != null) {
                    boolean isMute = (Boolean) msg.obj;
                    httpDownloadActivity.showFileSize(isMute);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fshare_data;
    }

    @Override
    public Handler initHandler() {
        return uiHandler;
    }

    /**
     * Binds every view field; initParam, initListener and onCreate all use these fields, so this
     * must run first.
     */
    @Override
    public void initView(Context context) {
        naviBar = findViewById(R.id.navibar_layout);
        iconImg = findViewById(R.id.file_icon);
        infoTxt = findViewById(R.id.item_info);
        statusTxt = findViewById(R.id.file_status);
        progressPbr = findViewById(R.id.file_progress);
        pauseBtn = findViewById(R.id.file_pause);
        resumeBtn = findViewById(R.id.file_resume);
        failBtn = findViewById(R.id.file_fial);
        cancelBtn = findViewById(R.id.file_status_cancel);
        cancelBtnLayout = findViewById(R.id.file_status_button_container);
        fileBtn = findViewById(R.id.file_button);
        previewButton = findViewById(R.id.file_button_preview);
        fileDownloadRl = findViewById(R.id.file_download_rl);
        previewContent = findViewById(R.id.item_content);
    }

    @Override
    public void initParam(final Context context) {
        // Registers so the two @Subscribe methods receive events; onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
        final Intent intent = getIntent();

        autoDownload = intent.getIntExtra("auto_download", 0) == 1;
        file = (HttpDownloadFile) getIntent().getSerializableExtra("http_file");
        if (file != null) {
            LogUtil.w(TAG, "initParam file:" + file);

            // Marks this file's key as the one on screen; onDestroy resets it to null.
            HttpFileDownloadLogic.getInstance().setCurrentFileKey(file.getPrimaryKey());

            // The intent's copy can be out of date, so the logic's record, when present, supplies
            // the local path, status and going flag.
            HttpDownloadFile crtFileInfo = HttpFileDownloadLogic.getInstance().getFile(file.getPrimaryKey());
            if (crtFileInfo != null) {
                file.setFileLocalPath(crtFileInfo.getFileLocalPath());
                file.setStatus(crtFileInfo.getStatus());
                file.setGoing(crtFileInfo.isGoing());
            }
            // 已下载的本地文件缺失或大小不符时删除记录
            if (file.getStatus() == 3 && file.getFileLocalPath() != null) {
                File localFile = new File(file.getFileLocalPath());
                if (!localFile.exists()
                        || localFile.length() != file.getFileSize()) {
                    HttpFileDownloadLogic.getInstance().deleteFile(file.getPrimaryKey());
                }
            }

            // Order matters: initViews fills icon, title, size and the status line, updateViews
            // then shows or hides views by status, and setProgress fills the bar from the local
            // file's size.
            initViews();
            updateViews();
            setProgress();
            previewable = !TextUtils.isEmpty(file.getPreviewUrl());
            // Overrides the fileBtn visibility that updateViews just set: the button is hidden
            // (not removed) when there is no download URL.
            fileBtn.setVisibility(TextUtils.isEmpty(file.getDownloadUrl()) ? View.INVISIBLE : View.VISIBLE);
            // 区分搜索入口，若是搜索则处理下载按钮显示规则
            if ("global_search_file".equals(file.getBusinessFileType())) {
                // Search files can fetch a URL on click, so their button depends only on
                // allowDownload being 1, not on a URL being present.
                fileBtn.setVisibility(file.getAllowDownload()==1?View.VISIBLE:View.INVISIBLE);
            }
            source = file.getSource();
            chatType = file.getChatType();
            // 判断文件格式是否支持预览
            String type = file.getExtension().toLowerCase(Locale.US);
            if (!TextUtils.isEmpty(type)) {
                if (OpenFileUtil.isPreviewableType(type)) {
                    previewContent.setVisibility(View.GONE);
                } else {
                    previewContent.setVisibility(View.VISIBLE);
                }
            } else {
                if (OpenFileUtil.isPreviewableType(FileUtil2.getFileExtension(file.getName()))) {
                    previewContent.setVisibility(View.GONE);
                } else {
                    previewContent.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs even when file is null, in which case previewable is still false and the button is
        // hidden.
        previewButton.setVisibility(previewable ? View.VISIBLE : View.GONE);
        changeNavibarVisibility();
    }

    @Override
    public void initListener(final Context context) {
        naviBar.setBackListener(v -> finish());

        // The menu gets its open entry only if the file can be opened; the listener maps the
        // tapped position to an action id and acts only for id 14, opening the local path.
        naviBar.setForwardListener(v -> {
            final ChatMenuBuilder builder = new ChatMenuBuilder(context);
            if (HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())) {
                builder.addOpenWithOtherApp();
            }

            final Integer[] icons = builder.getActionIds();
            AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
                if (icons[position] == 14) {
                    OpenFileUtil.openLocalFile(HttpDownloadActivity.this, file.getFileLocalPath());
                }
            };
            PopupMenuLogic.getInstance().showMenuWithIcons(R.id.fshare_data_root, v, HttpDownloadActivity.this, builder.getLabels(), builder.getIconResIds(), listener);
        });

        // All six buttons go through onClick, which switches on the view id.
        pauseBtn.setOnClickListener(this);
        resumeBtn.setOnClickListener(this);
        failBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        fileBtn.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    /**
     * Runs after super.onCreate; the code here depends on that for progressPbr and autoDownload to
     * be set. The bar's max of 100 matches the percentages that setProgress and the progress event
     * write.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressPbr.setMax(100);
        // 自动下载
        if (autoDownload && isNotDownloading()) {
            LogUtil.i(TAG, "auto download or upload: " + file);
            fileBtn.callOnClick();
        }
    }

    /**
     * 重绘View
     */
    private void initViews() {
        // A result of zero or less falls back to icon_file_non as the default image.
        int typeRresId = FileUtil2.getFileIconResByName(file.getExtension());

        // The thumbnail is decoded at a square of px_111 pixels on each side to match the icon
        // view.
        final int dimen = getResources().getDimensionPixelOffset(R.dimen.px_111);
        final ResizeOptions ro = new ResizeOptions(dimen, dimen);
        FrescoImageLoader.getInstance().loadImageWithDefault(iconImg, file.getExtension(), file.getThumbnailUrl(),
                typeRresId > 0 ? typeRresId : R.drawable.icon_file_non, ro);
        // 全局搜索文件直接使用名称，不拼接扩展名
        if ("global_search_file".equals(file.getBusinessFileType())) {
            naviBar.setTitle(file.getName());
        } else {
            // e.g. name "report" and extension "pdf" give the title "report.pdf".
            naviBar.setTitle(file.getName()+"."+file.getExtension());
        }
        // HolyCardLogic's free flag chooses the wording; uiHandler calls the same method again
        // when that flag changes.
        showFileSize(HolyCardLogic.getInstance().isFree());

        // Bytes already on disk, or 0 when there is no local path; e.g. 512 KB on disk of a 2 MB
        // file shows both sizes in the processing text.
        long downSize = file.getFileLocalPath() == null ? 0 : new File(file.getFileLocalPath()).length();
        statusTxt.setText(getString(R.string.fshare_status_download_processing,
                        FileUtil2.formatFileSizeShort(downSize),
                        Formatter.formatFileSize(this, file.getFileSize())));
    }

    /**
     * 展示文件大小，免流时使用免流文案
     * @param isFree true/false
     */
    public void showFileSize(boolean isFree) {
        // Both branches format getFileSize with Android's Formatter; the free case wraps it in the
        // free-data text.
        if (isFree) {
            infoTxt.setText(getString(R.string.free_data_already_free,
                    Formatter.formatFileSize(HttpDownloadActivity.this, file.getFileSize())));
        } else {
            infoTxt.setText(Formatter.formatFileSize(HttpDownloadActivity.this, file.getFileSize()));
        }
    }

    /**
     * 文件未开始下载或已下载
     * @return true/false
     */
    private boolean isNotDownloading() {
        // True only when the file cannot be opened, its status is not 2 (the state updateViews
        // draws as paused) and its going flag is false.
        return !HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())
                && file.getStatus() != 2
                && !file.isGoing();
    }

    /**
     * 更新进度条
     */
    private void setProgress() {
        // Only statuses 1, 2 and 9 with a local path move the bar; e.g. 512 KB on disk of a 2,048
        // KB file gives 512 * 100.0 / 2048 = 25.
        if(file.getFileLocalPath() != null) {
            if (file.getStatus() == 2
                    || file.getStatus() == 1
                    || file.getStatus() == 9) {
                progressPbr.setProgress((int) ((new File(file.getFileLocalPath()).length() * 100.0 / file.getFileSize())));
            }
        }
    }

    /**
     * 文件未下载/下载结束状态
     */
    private void onNotExistOrSuccess() {
        // If the file can already be opened it is opened and the page finishes, so reaching status
        // 3 or 0 with an openable file closes this screen; otherwise the button offers the
        // download.
        changeNavibarVisibility();
        LogUtil.d(TAG, "下载成功/不存在");
        fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
        fileBtn.setVisibility(View.VISIBLE);
        fileBtn.setClickable(true);
        if (HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())) {
            HttpFileDownloadLogic.getInstance().openFileByKey(HttpDownloadActivity.this, file.getPrimaryKey());
            finish();
        } else {
            fileBtn.setText(R.string.fshare_button_default);
        }
        previewButton.setVisibility(previewable ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化页面视图
     */
    private void resetViews() {
        // failBtn and previewButton are not touched here; each status branch sets them itself.
        fileDownloadRl.setVisibility(View.GONE);
        statusTxt.setVisibility(View.GONE);
        progressPbr.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.GONE);
        resumeBtn.setVisibility(View.GONE);
        cancelBtnLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        fileBtn.setVisibility(View.GONE);
    }

    /**
     * 根据下载状态更新页面视图
     */
    private void updateViews() {
        resetViews();

        // Without a file only the default download button shows.
        if (null == file) {
            fileBtn.setVisibility(View.VISIBLE);
            fileBtn.setText(R.string.fshare_button_default);
            return;
        }
        // A status with no case below leaves every view that resetViews hid still hidden.
        switch(file.getStatus()) {
            // 下载中
            case 1:
                fileDownloadRl.setVisibility(View.VISIBLE);
                LogUtil.d(TAG, "下载中");
                fileBtn.setBackgroundResource(R.drawable.button_8_0_6_bg_selector);
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setText(R.string.fshare_button_downloading);
                // Not clickable while downloading; the pause and cancel buttons take over.
                fileBtn.setClickable(false);
                // The prefix swaps keep the size part of the status line and replace only its
                // leading word with the downloading label. They do nothing when the text starts with
                // none of the known labels.
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_pending))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_pending), getString(
                            R.string.fshare_status_download_downloading)));
                }
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_pause))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_pause), getString(
                            R.string.fshare_status_download_downloading)));
                }
                // Restores the normal colour, since the failed branch turns the text red.
                statusTxt.setTextColor(getResources().getColor(R.color.L_4, null));
                failBtn.setVisibility(View.GONE);
                progressPbr.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
                cancelBtnLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.GONE);
                break;
            // 等待下载
            case 9:
                fileDownloadRl.setVisibility(View.VISIBLE);
                // Same prefix swap as the downloading branch, but toward the pending label, from
                // either the downloading or the paused label.
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_downloading))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_downloading), getString(
                            R.string.fshare_status_download_pending)));
                }
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_pause))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_pause), getString(
                            R.string.fshare_status_download_pending)));
                }
                progressPbr.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
                cancelBtnLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                previewButton.setVisibility(View.GONE);
                break;
            // 下载暂停
            case 2:
                LogUtil.d(TAG, "下载暂停");
                fileDownloadRl.setVisibility(View.VISIBLE);
                // Same prefix swap toward the paused label; fileBtn is shown with the continue
                // text so onClick can resume from it.
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_downloading))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_downloading), getString(
                            R.string.fshare_status_download_pause)));
                }
                if (statusTxt.getText().toString().startsWith(getString(
                        R.string.fshare_status_download_pending))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(
                            R.string.fshare_status_download_pending), getString(
                            R.string.fshare_status_download_pause)));
                }
                progressPbr.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                resumeBtn.setVisibility(View.VISIBLE);
                cancelBtnLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                fileBtn.setText(R.string.fshare_button_continue_download);
                fileBtn.setClickable(true);
                previewButton.setVisibility(View.GONE);
                break;
            // 下载取消
            case 4:
                LogUtil.d(TAG, "下载取消");
                // initViews rewrites the status line to size-only processing text and reloads
                // icon, title and size before the bar is reset to zero.
                initViews();
                progressPbr.setProgress(0);
                fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setText(R.string.fshare_button_default);
                fileBtn.setClickable(true);
                previewButton.setVisibility(previewable ? View.VISIBLE : View.GONE);
                break;
            // 下载失败
            case 5:
                LogUtil.d(TAG, "下载失败");
                fileDownloadRl.setVisibility(View.VISIBLE);
                progressPbr.setProgress(0);
                // The fixed failure text replaces the size line, so a retry from failBtn clears it
                // and later events redraw it.
                statusTxt.setText(R.string.file_fail_download_content);
                statusTxt.setTextColor(getResources().getColor(R.color.red_2, null));
                failBtn.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                previewButton.setVisibility(previewable ? View.VISIBLE : View.GONE);
                break;
            // 下载成功
            case 3:
                // Status 3 and status 0 share one path, which opens the file and finishes when it
                // can.
                onNotExistOrSuccess();
                break;
            // 不存在
            case 0:
                onNotExistOrSuccess();
                break;
        }
    }

    /**
     * 修改navigationbar显示属性
     */
    public void changeNavibarVisibility() {
        // The forward menu is offered only for status 3 when the logic also reports the file as
        // openable.
        if (null != file && file.getStatus() == 3
                    && HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())) {
            naviBar.setForwardVisibility(View.VISIBLE);
        } else {
            naviBar.setForwardVisibility(View.GONE);
        }
    }

    /**
     * 处理Handler消息
     */
    public void handleMessage(Message msg) {
        // Runs on handler's looper after a URL fetch; the download starts with an empty second
        // argument, as in onClick.
        switch (msg.what) {
            case UPDATE_FILE_DOWNLOAD_BTN :
                HttpFileDownloadLogic.getInstance().startDownload(file, "");
                break;

            case UPDATE_FILE_PREVIEW_BTN :
                FileDataUtil.openFileInApp(HttpDownloadActivity.this, file.getPreviewUrl(), file.getName());
                break;
        }
    }

    /**
     * 打开progress dialog
     */
    @UiThread
    public void openDialog() {
        // Created once and cancelable, so the back key can dismiss it while a request is pending.
        if (null == dialog) {
            String message = getResources().getString(R.string.in_processing);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    /**
     * 关闭progress dialog
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 请求文件下载地址
     * @param params 参数集合
     * @param uriPath uri地址
     */
    public void getFileDownUrl(HashMap<String, String> params, String uriPath) {
        // The dialog opens before the request; both callbacks close it whether or not they
        // succeed.
        openDialog();
        SearchHttpClient.getInstance().searchFileDownload(
                ServerUrls.getInstance().ecloudSearchFileUrl + uriPath,
                params, new SearchResultListener() {
            @Override
            public void onResult(@NonNull String code, @NonNull String responseBody) {
                LogUtil.d(TAG, "getFileDownUrl onSuccess: responseData " + responseBody);
                closeDialog();
                // The whole response body is taken as the download URL; an empty body only shows a
                // toast.
                if(!TextUtils.isEmpty(responseBody)) {
                    file.setDownloadUrl(responseBody);
                    // Posted through handler instead of calling startDownload here, so the
                    // download starts from handleMessage.
                    handler.obtainMessage(UPDATE_FILE_DOWNLOAD_BTN).sendToTarget();
                } else {
                    Utils.postToastText("get download params failed");
                }
            }

            @Override
            public void onStatus(int code, int status) {
                LogUtil.e(TAG, "getFileDownUrl onFail: code " + code);
                closeDialog();
                Utils.postToastText("get download params failed");
            }

        });
    }

    /**
     * 请求文件预览参数地址
     * @param params 参数集合
     * @param uriPath uri地址
     */
    public void getFilePreviewUrl(String uriPath, HashMap<String, String> params) {
        // Unlike getFileDownUrl, uriPath is passed as given, with no base URL prefixed.
        openDialog();
        SearchHttpClient.getInstance().searchFilePreview(
                uriPath, params, new SearchResultListener() {
            @Override
            public void onResult(@NonNull String code, @NonNull String responseBody) {
                LogUtil.d(TAG, "getFilePreviewUrl onSuccess: responseData " + responseBody);
                closeDialog();
                if (!TextUtils.isEmpty(responseBody)) {
                    file.setPreviewUrl(responseBody);
                    handler.obtainMessage(UPDATE_FILE_PREVIEW_BTN).sendToTarget();
                } else {
                    Utils.postToastText("get preview params failed");
                }
            }

            @Override
            public void onStatus(int code, int status) {
                LogUtil.e(TAG, "getFilePreviewUrl onFail: code " + code);
                closeDialog();
                // Code 81010 gets the "preview not supported" toast; every other failure gets the
                // generic one.
                if (81010 == code) {
                    Utils.postToastText("此文件不支持预览");
                } else {
                    Utils.postToastText("get preview params failed");
                }
            }
        });
    }

    public void getSearchFileDownloadUrl() {
        // 网络异常拦截
        if (!NetworkUtil2.checkNetworkAvailable()) return;
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(source,"chat")) {
            params.put("fileId", file.getFid());
            params.put("version", "NEWEST");
            // 上下行的container应该是一样的
            long maxValue = Math.max(AccountManager2.getInstance().getUserIdValue(), Long.parseLong(file.getChatid()));
            long minValue = Math.min(AccountManager2.getInstance().getUserIdValue(), Long.parseLong(file.getChatid()));
            final String container = TextUtils.equals(chatType, "0") ? minValue + ":" + maxValue : file.getChatid();
            params.put("container", container);
            getFileDownUrl(params, DOWNLOAD_CHAT_FILE_ADDRESS);
        } else {
            params.put("fid", file.getFid());
            params.put("source", file.getSource());
            getFileDownUrl(params, DOWNLOAD_OTHER_FILE_ADDRESS);
        }
    }

    public void getSearchFilePreviewUrl() {
        // 网络异常拦截
        if (!NetworkUtil2.checkNetworkAvailable()) return;
        HashMap<String, String> params = new HashMap<>();
        // buildPreviewParams fills params in place and returns the path to request.
        String uri = FileDataUtil.buildPreviewParams(file, params);
        getFilePreviewUrl(uri, params);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_pause:
                HttpFileDownloadLogic.getInstance().pauseDownload(file.getPrimaryKey());
                break;
            case R.id.file_resume:
                HttpFileDownloadLogic.getInstance().resumeDownload(file.getPrimaryKey());
                break;
            case R.id.file_fial:
                // The fail button opens the file if it is already openable; otherwise it retries,
                // or for a search file with no URL fetches one first.
                if (HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())) {
                    HttpFileDownloadLogic.getInstance().openFileByKey(HttpDownloadActivity.this, file.getPrimaryKey());
                    return;
                }

                // 下载地址为空
                if (TextUtils.isEmpty(file.getDownloadUrl())) {
                    if ("global_search_file".equals(file.getBusinessFileType())) {
                        getSearchFileDownloadUrl();
                    } else {
                        Utils.postToastText("Empty Download url");
                    }
                } else {
                    HttpFileDownloadLogic.getInstance().startDownload(file, "");
                    // Clears the failure text and colour and hides the button at once; later
                    // progress and status events redraw the line.
                    statusTxt.setText("");
                    statusTxt.setTextColor(getResources().getColor(R.color.L_4, null));
                    failBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.file_status_cancel: {
                // Cancelling needs confirmation: the left button just closes the dialog, the right
                // one cancels the download, and the status event that follows redraws the page.
                DialogLogic.getInstance().showResFourFlagDialog(R.string.file_cancel_download,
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
                        HttpFileDownloadLogic.getInstance().cancelDownload(file.getPrimaryKey());
                        return true;
                    }
                }, false);
            }
            break;
            case R.id.file_button:
                // An openable file is opened instead of downloaded again.
                if (HttpFileDownloadLogic.getInstance().canOpenFile(file.getPrimaryKey())) {
                    HttpFileDownloadLogic.getInstance().openFileByKey(HttpDownloadActivity.this, file.getPrimaryKey());
                    return;
                }

                // 下载地址为空
                if (TextUtils.isEmpty(file.getDownloadUrl())) {
                    if ("global_search_file".equals(file.getBusinessFileType())) {
                        getSearchFileDownloadUrl();
                    } else {
                        Utils.postToastText("Empty Download url");
                    }
                } else {
                    // Status 2 resumes the existing download; any other status starts a new one.
                    if (file.getStatus() == 2) {
                        HttpFileDownloadLogic.getInstance().resumeDownload(file.getPrimaryKey());
                    } else {
                        HttpFileDownloadLogic.getInstance().startDownload(file, "");
                    }
                }
                break;
            case R.id.file_button_preview:
                // A search file with no preview URL fetches one and opens it through
                // UPDATE_FILE_PREVIEW_BTN; other files without one only get a toast.
                if (TextUtils.isEmpty(file.getPreviewUrl())) {
                    if ("global_search_file".equals(file.getBusinessFileType())) {
                        getSearchFilePreviewUrl();
                    } else {
                        Utils.postToastText("Empty Preview url");
                    }
                } else {
                    FileDataUtil.openFileInApp(HttpDownloadActivity.this, file.getPreviewUrl(), file.getName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing over a destroyed
        // activity.
        closeDialog();
        super.onDestroy();
        // Clears the key set in initParam, then unregisters from Otto so no more events reach this
        // page.
        HttpFileDownloadLogic.getInstance().setCurrentFileKey(null);
        HiApplication.getInstance().ottoEventUnregister(this);
        OpenFileUtil.releaseDocumentLogic();
    }

    @Subscribe
    public void onGetFileProgress(FileProgressEvent event) {
        if (event == null)  {
            LogUtil.e("FileListItemDetailActivity", "onGetFileProgress|event=null");
            return;
        }
        if (file == null)  {
            LogUtil.e("FileListItemDetailActivity", "onGetFileProgress|fileListItem=null");
            return;
        }
        // Only events for this file's key, and only while its status is 1, move the bar; e.g.
        // progress 40 of a 1,000,000 byte file gives 40 / 100.0 * 1,000,000 = 400,000 bytes shown
        // as downloaded.
        if (file.getPrimaryKey().equals(event.fid)
                && file.getStatus() == 1
                && progressPbr != null) {
            progressPbr.setProgress(event.progress);
            double downSize = event.progress / 100.0 * file.getFileSize();
            statusTxt.setText(getString(R.string.fshare_status_download_processing,
                    FileUtil2.formatFileSizeShort((long)downSize),
                    FileUtil2.formatFileSizeShort(file.getFileSize())));
        }
    }

    @Subscribe
    public void onGetFileStatusUpdate(FileStatusUpdateEvent event) {
        if (event == null)  {
            LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|event=null");
            return;
        }
        if (file == null)  {
            LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|fileListItem=null");
            return;
        }
        // Events for other files are ignored; for this file the new status is stored first so
        // updateViews draws the matching state.
        if (!file.getPrimaryKey().equals(event.fid)) return;

        file.setStatus(event.status);
        updateViews();
    }

}
