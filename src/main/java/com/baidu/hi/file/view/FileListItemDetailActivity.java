/*
 * Shows one shared file's detail screen and drives its download, pause, resume, cancel, retry,
 * open and in-app preview through FilePresenter and FShareLogic. launch puts the item into the
 * presenter singleton and passes only the conversation type and id in the intent. initParam reads
 * the item back, draws its icon, name and size, and asks for the stored transfer record. That
 * record and later changes arrive as Otto bus events, each filtered by file id, which replace or
 * patch fileListItemFromDB and redraw the screen through initViews(StateData). The record's level
 * picks the layout state and its height holds the percent progress, while ActivityHandler passes
 * handler messages to the activity without keeping it alive.
 */
package com.baidu.hi.file.view;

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
import com.baidu.hi.R.ViewIds;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileAddTransferingEvent;
import com.baidu.hi.file.otto.FileGetFileListItemFromDBEvent;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.file.otto.GetCordinatoryEntryEvent;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

import file.data.FileDataUtil;
import app.file.presenter.FShareLogic;
import app.file.presenter.FilePresenter;
import menu.ChatMenuBuilder;
import app.model3.StateData;

public class FileListItemDetailActivity extends BaseActivity implements View.OnClickListener {
    private HiActionBar naviBar;
    private SimpleDraweeView iconImg;
    private TextView infoTxt;
    private TextView statusTxt;
    private ProgressBar progressPbr;
    // 暂停按钮
    private Button pauseBtn;
    private Button resumeBtn;
    private Button failBtn;
    private Button cancelBtn;
    private LinearLayout cancelBtnLayout;

    private Button fileBtn;
    private Button previewFileBtn;
    private RelativeLayout fileDownloadRl;
    /**
     * Item shown on screen, read from FilePresenter's current item in initParam; while it is null,
     * the event handlers and the main and preview buttons do nothing.
     */
    private FileListItem fileListItem;
    // 文件所在会话：类型与gid/buid，来自启动intent
    private int targetType;
    private long targetImid;
    /**
     * Transfer record from the database or from events, null until the load replies. Its level
     * picks the screen state, its height is the percent progress, and the event handlers write
     * position, width, level and subtitle into it.
     */
    private StateData fileListItemFromDB;
    private TextView previewContent;
    private TextView tooLargeSizeTv;
    // 创建fileListItem时，即可确定 是否可被预览，所以需要提前定义变量。
    private boolean previewableFile = false;
    private ProgressDialog dialog;
    /**
     * Built with the activity and returned by initHandler, so messages sent to it reach
     * handleMessage here.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * 根据不同状态， 来刷新页面的显示到对应的UI
     *
     * @param fileListItemFromDB 要显示的UI
     */
    private void initViews(StateData fileListItemFromDB) {
        FShareLogic.getInstance().verifyProcessingRecord(fileListItemFromDB);
        //hide all
        resetViews();
        // A null record means there is no stored transfer: only the main button is shown, with the
        // default label.
        if (fileListItemFromDB == null) {
            fileBtn.setVisibility(View.VISIBLE);
            fileBtn.setText(R.string.fshare_button_default);
            return;
        }
        // Each case re-shows only the views for its state on top of resetViews; failBtn and
        // previewFileBtn are not touched by resetViews, so they keep their last visibility unless
        // a case sets them.
        final int level = fileListItemFromDB.getLevel();
        //得到文件状态，改变view
        switch (level) {
            case 1:  //正在下载
                fileDownloadRl.setVisibility(View.VISIBLE);
                //show button
                fileBtn.setBackgroundResource(R.drawable.button_8_0_6_bg_selector);
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setText(R.string.fshare_button_downloading);
                // The main button stays visible but cannot be clicked while the download runs;
                // pausing goes through pauseBtn instead.
                fileBtn.setClickable(false);
                //hint text
                if (statusTxt.getText().toString().startsWith(getString(R.string.fshare_status_download_pending))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(R.string.fshare_status_download_pending), getString(R.string.fshare_status_download_downloading)));
                }
                if (statusTxt.getText().toString().startsWith(getString(R.string.fshare_status_download_pause))) {
                    statusTxt.setText(statusTxt.getText().toString().replace(getString(R.string.fshare_status_download_pause), getString(R.string.fshare_status_download_downloading)));
                }
                statusTxt.setTextColor(getResources().getColor(R.color.L_4, null));
                statusTxt.setVisibility(View.VISIBLE);
                //button pause
                pauseBtn.setVisibility(View.VISIBLE);
                //button cancel
                cancelBtnLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                //show progress
                progressPbr.setVisibility(View.VISIBLE);
                // Height is the percent done; at zero the bar keeps its old value, since
                // resetViews does not reset progress. The secondary bar is cleared while running
                // and set equal to the primary when paused.
                if (fileListItemFromDB.getHeight() > 0) {
                    progressPbr.setProgress(fileListItemFromDB.getHeight());
                    progressPbr.setSecondaryProgress(0);
                }
                //hide failed
                failBtn.setVisibility(View.GONE);
                //hide preview
                previewFileBtn.setVisibility(View.GONE);
                break;
            case 2:  //暂停
                fileDownloadRl.setVisibility(View.VISIBLE);
                progressPbr.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                //show resume cancel
                resumeBtn.setVisibility(View.VISIBLE);
                cancelBtnLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);

                //show button
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                fileBtn.setText(R.string.fshare_button_continue_download);
                fileBtn.setClickable(true);

                //hide preview
                previewFileBtn.setVisibility(View.GONE);

                //hint text
                double doubleVal = fileListItem.getFs() * fileListItemFromDB.getHeight() / 100;
                // Downloaded bytes are estimated from the percent: a size of 2,000,000 at height
                // 40 gives 2,000,000 * 40 / 100 = 800,000, shown against the full size.
                long currentDownloadedLength = (long) doubleVal;
                statusTxt.setText(getString(R.string.fshare_status_paused,
                        FileUtil2.formatFileSizeShort(currentDownloadedLength),
                        FileUtil2.formatFileSizeShort(fileListItem.getFs())));
                //show progress
                if (fileListItemFromDB.getHeight() > 0) {
                    progressPbr.setProgress(fileListItemFromDB.getHeight());
                    progressPbr.setSecondaryProgress(fileListItemFromDB.getHeight());
                }
                break;
            // Done state shows the open label only when the presenter finds the file downloaded;
            // otherwise it shows the default label.
            case 3: // 完成
                fileBtn.setVisibility(View.VISIBLE);
                fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                fileBtn.setClickable(true);
                //file downloaded already.
                if (FilePresenter.getInstance().isFileDownloaded(fileListItemFromDB)) {
                    fileBtn.setText(R.string.fshare_button_open);
                } else {
                    fileBtn.setText(R.string.fshare_button_default);
                }
                fileDownloadRl.setVisibility(View.GONE);
                // previewableFile comes from canOpenFile, set once in initParam.
                previewFileBtn.setVisibility(previewableFile ? View.VISIBLE : View.GONE);
                break;
            case 4: // 没下载
                progressPbr.setProgress(0);
                fileBtn.setBackgroundResource(R.drawable.button_8_0_4_bg_selector);
                fileBtn.setVisibility(View.VISIBLE);
                //button default
                fileBtn.setText(R.string.fshare_button_default);
                fileBtn.setClickable(true);
                fileDownloadRl.setVisibility(View.GONE);
                previewFileBtn.setVisibility(previewableFile ? View.VISIBLE : View.GONE);
                break;
            // Failure shows the red message and the retry button; fileBtn stays hidden from
            // resetViews, so a retry here goes through failBtn.
            case 5:  // 下载失败
                fileDownloadRl.setVisibility(View.VISIBLE);
                //reset progress
                progressPbr.setProgress(0);
                //hint text
                statusTxt.setText(R.string.file_fail_download_content);
                statusTxt.setTextColor(getResources().getColor(R.color.red_2, null));
                //show button failed
                failBtn.setVisibility(View.VISIBLE);
                statusTxt.setVisibility(View.VISIBLE);
                previewFileBtn.setVisibility(previewableFile ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
        // The forward menu depends on the same record, so it is refreshed after every redraw.
        changeNavibarVisibility();
    }

    /**
     * Leaves the presenter's current item as it is, so the screen shows whichever item was set
     * last.
     */
    public static void launch(Context context, int targetType, long targetImid) {
        launch(context, targetType, targetImid, null);
    }

    /**
     * Hides the status area, progress bar, pause, resume, cancel and main button; it does not
     * touch failBtn, previewFileBtn or the progress value.
     */
    private void resetViews() {
        fileDownloadRl.setVisibility(View.GONE);
        //hide progress
        statusTxt.setVisibility(View.GONE);
        progressPbr.setVisibility(View.GONE);
        //hide pause
        pauseBtn.setVisibility(View.GONE);
        //hide resume
        resumeBtn.setVisibility(View.GONE);
        //hide cancel
        cancelBtnLayout.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        //hide button
        fileBtn.setVisibility(View.GONE);
    }

    /**
     * The forward menu appears only for a done record (level 3) that the presenter finds
     * downloaded, since the one action it handles opens the local file.
     */
    public void changeNavibarVisibility() {
        if (fileListItemFromDB != null
                && fileListItemFromDB.getLevel() == 3
                && FilePresenter.getInstance().isFileDownloaded(fileListItemFromDB)) {
            naviBar.setForwardVisibility(View.VISIBLE);
        } else {
            naviBar.setForwardVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public void closeDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reached through ActivityHandler for messages sent to this activity's handler.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 登录成功后，按需自动继续下载或上传
            case 0:
                StateData sd = fileListItemFromDB;
                Button button = fileBtn;
                if (sd != null && button != null) {
                    LogUtil.i("FileListItemDetailActivity:FileOpt", "login success");
                    // FileUtil2 decides from the failed flag (level 5) and the record's offset; a
                    // yes replays a tap on the main button, so onClick picks open, retry or send
                    // as usual.
                    boolean needAutoDownloadOrUpload = FileUtil2.needAutoTransferAfterLogin(sd.getLevel() == 5, sd.getOffset());
                    if (needAutoDownloadOrUpload) {
                        LogUtil.i("FileListItemDetailActivity:FileOpt", "auto download or upload since login success " + sd);
                        button.callOnClick();
                    }
                }
                break;
            // Expects a Boolean in msg.obj: true wraps the size in the free-data string, false
            // shows the size alone, the same two forms initViews(FileListItem) uses.
            case 131128:
                FileListItem fileListItem = this.fileListItem;
                if (fileListItem != null) {
                    boolean isFree = (Boolean) msg.obj;
                    if (isFree) {
                        infoTxt.setText(getString(R.string.free_data_already_free, Formatter.formatFileSize(this, fileListItem.getFs())));
                    } else {
                        infoTxt.setText(Formatter.formatFileSize(this, fileListItem.getFs()));
                    }
                }
                break;
        }
    }

    /**
     * Wires the bar's back and forward actions and sends all six buttons to onClick.
     */
    @Override
    public void initListener(final Context context) {
        naviBar.setBackListener(view -> finish());
        // The menu is rebuilt on each tap, so the open-with-other-app entry follows the current
        // download state.
        naviBar.setForwardListener(view -> {
            ChatMenuBuilder menuBuilder = new ChatMenuBuilder(context);
            if (FilePresenter.getInstance().isFileDownloaded(fileListItemFromDB)) {
                menuBuilder.addOpenWithOtherApp();
            }
            // Ids are kept so the popup position maps back to an action; only id 14 is handled,
            // opening the local path held in the record's content, and any other id does nothing.
            final Integer[] integers = menuBuilder.getActionIds();
            PopupMenuLogic.getInstance().showMenuWithIcons(ViewIds.fshare_data_root, view, this, menuBuilder.getLabels(),
                    menuBuilder.getIconResIds(),
                    (parent, view1, position, id) -> {
                        switch (integers[position]) {
                            case 14:
                                OpenFileUtil.openLocalFile(FileListItemDetailActivity.this, fileListItemFromDB.getContent());
                                break;
                            default:
                                //no action
                                break;
                        }

                    });
        });
        pauseBtn.setOnClickListener(this);
        resumeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        fileBtn.setOnClickListener(this);
        failBtn.setOnClickListener(this);
        previewFileBtn.setOnClickListener(this);
    }

    /**
     * Registers on the bus before getData so the database reply is not missed; onDestroy
     * unregisters. Relies on the views bound in initView.
     */
    @Override
    public void initParam(final Context context) {
        HiApplication.getInstance().ottoEventRegister(this);
        Intent intent = getIntent();
        // Extras that are missing default to 0.
        targetType = intent.getIntExtra("target_type", 0);
        targetImid = getIntent().getLongExtra("gid", 0L);
        fileListItem = FilePresenter.getInstance().getCurrentFileListItem();
        // Without a current item the screen stays unfilled, but the bus registration remains until
        // onDestroy.
        if (fileListItem == null) {
            LogUtil.e("FileListItemDetailActivity", "initParam|fileListItem=null");
            return;
        }
        // Draws icon, name and size now; the record-based state comes later through
        // onGetFileListItemFromDB.
        initViews(fileListItem);
        getData(fileListItem.getFid());
        // 最开始，就检查，文件是否可以预览
        previewableFile = FilePresenter.getInstance().canOpenFile(fileListItem);
        previewFileBtn.setVisibility(previewableFile ? View.VISIBLE : View.GONE);
        previewContent.setVisibility(previewableFile ? View.VISIBLE : View.GONE);
        // The preview button shows but is disabled when canOpenFile allows it and canPreviewFile
        // does not; the too-large note appears in that case only.
        previewFileBtn.setEnabled(FilePresenter.getInstance().canPreviewFile(fileListItem));
        tooLargeSizeTv.setVisibility(previewFileBtn.getVisibility() == View.VISIBLE
                && !previewFileBtn.isEnabled() ? View.VISIBLE : View.GONE);

        // This visibility can change again when the record arrives and initViews(StateData) runs.
        final boolean visibleButton = FilePresenter.getInstance().isFileInTransfer(fileListItem);
        fileBtn.setVisibility(visibleButton ? View.VISIBLE : View.GONE);
        changeNavibarVisibility();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fshare_data;
    }


    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * Binds every view field; initParam and initListener use these fields and must run after this.
     */
    @Override
    public void initView(Context context) {
        naviBar = findViewById(ViewIds.navibar_layout);
        iconImg = findViewById(ViewIds.file_icon);
        infoTxt = findViewById(ViewIds.item_info);
        statusTxt = findViewById(ViewIds.file_status);
        progressPbr = findViewById(ViewIds.file_progress);
        pauseBtn = findViewById(ViewIds.file_pause);
        resumeBtn = findViewById(ViewIds.file_resume);
        failBtn = findViewById(ViewIds.file_fial);
        cancelBtn = findViewById(ViewIds.file_status_cancel);
        cancelBtnLayout = findViewById(ViewIds.file_status_button_container);
        fileBtn = findViewById(ViewIds.file_button);
        previewFileBtn = findViewById(ViewIds.file_button_preview);
        tooLargeSizeTv = findViewById(ViewIds.too_large_size);
        previewContent = findViewById(ViewIds.item_content);
        fileDownloadRl = findViewById(ViewIds.file_download_rl);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Preview opens the progress dialog, then asks for an entry URL; the answer arrives in
            // onGetCordinatoryEntryEvent, which closes the dialog.
            case ViewIds.file_button_preview:
                if (fileListItem != null) {
                    openDialog();
                    FShareFile fshareFile = FilePresenter.getInstance().produceFShareFileWithIds(fileListItem, targetType, targetImid);
                    FileDataUtil.fetchCoordinatorEntry(fshareFile);
                }
                break;
            case ViewIds.file_button:
                if (fileListItem != null) {
                    // Main button: a downloaded file is opened, a failed record (level 5) is
                    // retried from the database, and in any other case sendFileItemAsync starts
                    // from the list item.
                    if (FilePresenter.getInstance().isFileDownloaded(fileListItemFromDB)) {
                        FShareFile fshareFile = FilePresenter.getInstance().produceFShareFileFromDb(fileListItemFromDB, targetType, targetImid);
                        FShareLogic.getInstance().openFile(this, fshareFile,null);
                    } else {
                        if (fileListItemFromDB != null && fileListItemFromDB.getLevel() == 5) {
                            // 之前没有发送成功/下载失败,重新下载
                            FilePresenter.getInstance().openFileFromDbAsync(this, fileListItemFromDB, targetType, targetImid);
                        } else {
                            FilePresenter.getInstance().sendFileItemAsync(this, fileListItem, targetType, targetImid);
                        }
                    }
                }
                break;
            case ViewIds.file_fial:
                if (fileListItemFromDB != null && fileListItemFromDB.getLevel() == 5) {
                    // 之前没有发送成功/下载失败,重新下载
                    FilePresenter.getInstance().openFileFromDbAsync(this, fileListItemFromDB, targetType, targetImid);
                }
                break;
            case ViewIds.file_pause:
                if (fileListItemFromDB != null) {
                    // The bar value is copied into the record's height before it is passed on,
                    // because progress events only move the bar and never update the record.
                    fileListItemFromDB.setHeight(progressPbr.getProgress());
                    FilePresenter.getInstance().forwardFileFromDbAsync(fileListItemFromDB, targetType, targetImid);
                }
                break;
            case ViewIds.file_resume:
                if (fileListItemFromDB != null) {
                    // Resume passes the stored record to the same call used for a retry.
                    FilePresenter.getInstance().openFileFromDbAsync(this, fileListItemFromDB, targetType, targetImid);
                }
                break;
            case ViewIds.file_status_cancel:
                // Cancel builds the share file and chat information from the record and the
                // conversation given at launch.
                if (fileListItemFromDB != null) {
                    FShareFile fshareFile = FilePresenter.getInstance().produceFShareFileFromDb(fileListItemFromDB, targetType, targetImid);
                    ChatInformation chatInformation = FilePresenter.getInstance().produceChatInformation(fshareFile, targetType);
                    FShareLogic.getInstance().cancelFile(this, fshareFile, chatInformation);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * 获取预览入口的回调
     *
     * @param event GetCordinatoryEntryEvent
     */
    @Subscribe
    public void onGetCordinatoryEntryEvent(GetCordinatoryEntryEvent event) {
        // Closes the dialog opened by the preview click, whatever the outcome.
        closeDialog();
        int code = event.getCode();
        FShareRespCode ret = FShareRespCode.parse(code);
        // OK with an empty URL still counts as a failure; FILE_FORBIDDEN opens a security dialog,
        // and any other code is shown in a toast with its raw value.
        switch (ret) {
            case OK:
                if (TextUtils.isEmpty(event.getPreviewEntryUrl())) {
                    Utils.showToast("获取预览参数失败");
                } else {
                    FileDataUtil.openFileInApp(this, event.getPreviewEntryUrl(),
                            fileListItem.getFn());
                }
                break;
            case FILE_NOEXIST:
                Utils.showToast(getString(R.string.fshare_status_not_existed_on_cloud));
                break;
            case FILE_FORBIDDEN:
                FlutterPageLauncher.openFileSecurityRemindDialog(this);
                break;
            default:
                Utils.showToast("获取预览参数失败:" + code);
                break;
        }
    }

    /**
     * 开始转存文件的回调
     *
     * @param event update ui with FileAddTransferingEvent
     */
    @Subscribe
    public void onGetFileAddTransfering(FileAddTransferingEvent event) {
        if (event == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileAddTransfering|event=null");
            return;
        }
        if (fileListItem == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileAddTransfering|fileListItem=null");
            return;
        }
        LogUtil.e("FileListItemDetailActivity", "onGetFileAddTransfering|" + event.fid + "|" +
                fileListItem.getFid() + "|" + event.fileListItemFromDB);
        // Every subscriber gets each bus event, so events for other files are dropped by fid.
        if (!fileListItem.getFid().equals(event.fid)) {
            return;
        }
        if (event.fileListItemFromDB == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileAddTransfering|event.fileListItemFromDB=null");
            return;
        }

        // The event's record replaces the current one whole, unlike onGetFileStatusUpdate, which
        // patches fields.
        fileListItemFromDB = event.fileListItemFromDB;
        initViews(fileListItemFromDB);
    }

    /**
     * Reply to the load started by getData.
     */
    @Subscribe
    public void onGetFileListItemFromDB(FileGetFileListItemFromDBEvent event) {
        if (event == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileListItemFromDB|event=null");
            return;
        }
        LogUtil.e("FileListItemDetailActivity", "onGetFileListItemFromDB|fid=" + event.fid + "|" + event.fileListItemFromDB);

        if (fileListItem == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileListItemFromDB|fileListItem=null");
            return;
        }
        if (!fileListItem.getFid().equals(event.fid)) {
            return;
        }

        // A null record is accepted here and shows the default-button state.
        fileListItemFromDB = event.fileListItemFromDB;
        initViews(fileListItemFromDB);
        // The size checked for auto transfer is the record's offset when a record exists, else the
        // item's size; with no record and a size of 5,000, 5,000 goes to needAutoTransfer. A yes
        // replays a tap on the main button.
        long fileSize = 0;
        if (fileListItemFromDB != null) {
            fileSize = fileListItemFromDB.getOffset();
        } else if(fileListItem != null) {
            fileSize = fileListItem.getFs();
        }
        boolean needAutoDownloadOrUpload = FileUtil2.needAutoTransfer(fileSize);
        if(needAutoDownloadOrUpload && fileBtn != null) {
            LogUtil.i("FileListItemDetailActivity:FileOpt", "auto download or upload " + fileListItemFromDB);
            fileBtn.callOnClick();
        }
    }

    /**
     * 获取文件转存或者转发进度
     *
     * @param event FileProgressEvent
     */
    @Subscribe
    public void onGetFileProgress(FileProgressEvent event) {
        if (event == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileProgress|event=null");
            return;
        }

        if (fileListItem == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileProgress|fileListItem=null");
            return;
        }
        if (!fileListItem.getFid().equals(event.fid)) {
            return;
        }

        // Only the bar and status text change; the record's height stays as it was until pause
        // copies the bar value into it.
        if (progressPbr != null) {
            progressPbr.setProgress(event.progress);
            progressPbr.setSecondaryProgress(0);
            // Same estimate as the paused state: progress 25 on 4,000,000 bytes reads 1,000,000.
            double doubleVal = fileListItem.getFs() * event.progress / 100;
            long currentDownloadedLength = (long) doubleVal;
            statusTxt.setText(getString(R.string.fshare_status_download_processing,
                    FileUtil2.formatFileSizeShort(currentDownloadedLength),
                    FileUtil2.formatFileSizeShort(fileListItem.getFs())));
        }
    }

    @Subscribe
    public void onGetFileStatusUpdate(FileStatusUpdateEvent event) {
        if (event == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|event=null");
            return;
        }

        LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|status=" + event.status);

        if (fileListItem == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|fileListItem=null");
            return;
        }
        if (!fileListItem.getFid().equals(event.fid)) {
            return;
        }
        // Updates need a record to patch, so any that arrive before the database reply are
        // dropped.
        if (fileListItemFromDB == null) {
            LogUtil.e("FileListItemDetailActivity", "onGetFileStatusUpdate|fileListItemFromDB=null");
            return;
        }
        // watermark goes to position, a nonzero transactionId to width, status becomes the level
        // and a non-empty path the subtitle, then the screen redraws for the new level; a zero id
        // or empty path keeps the old value.
        fileListItemFromDB.position = event.watermark;

        if (event.transactionId != 0) {
            fileListItemFromDB.setWidth(event.transactionId);
        }
        fileListItemFromDB.setLevel(event.status);
        if (!TextUtils.isEmpty(event.filePath)) {
            fileListItemFromDB.setSubtitle(event.filePath);
        }
        initViews(fileListItemFromDB);
    }

    /**
     * Builds one indeterminate, cancelable dialog on first use and reuses it for later previews.
     */
    @UiThread
    public void openDialog() {
        if (dialog == null) {
            String messageShown = getResources().getString(R.string.in_processing);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(messageShown);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    /**
     * @param context       上下文
     * @param targetType    类型
     * @param targetImid    gid or buid
     * @param fileListItem  当前文件项，可为空
     */
    public static void launch(Context context, int targetType, long targetImid, FileListItem fileListItem) {
        // The item travels through the presenter singleton, not the intent; a null item keeps the
        // one set before. The intent carries only type and id, under the keys initParam reads.
        if (fileListItem != null) {
            FilePresenter.getInstance().setCurrentFileListItem(fileListItem);
        }
        Intent intent = new Intent(context, FileListItemDetailActivity.class);
        intent.putExtra("target_type", targetType);
        intent.putExtra("gid", targetImid);
        IntentUtil.startActivityWithFlags(context, intent);
    }

    /**
     * 初始化文件图标、标题和大小
     *
     * @param fileListItem 要显示的fileListItem
     */
    private void initViews(FileListItem fileListItem) {
        // A null name gives an empty title and a null extension an empty icon key. The free-data
        // label follows HolyCardLogic when drawn, and message 131128 can rewrite it later.
        final String filename = fileListItem.getFn();
        final String extension = FileUtil2.getFileExtension(filename);
        int iconRes = FileUtil2.getFileIconResByName(extension);

        FrescoImageLoader.getInstance().loadHeadWithSize(iconImg, extension == null ? "" : extension, iconRes);
        naviBar.setTitle(filename == null ? "" : filename);
        if (HolyCardLogic.getInstance().isFree()) {
            infoTxt.setText(getString(R.string.free_data_already_free, Formatter.formatFileSize(this, fileListItem.getFs())));
        } else {
            infoTxt.setText(Formatter.formatFileSize(this, fileListItem.getFs()));
        }
        resetViews();//隐藏一些view
    }


    /**
     * 发起查询数据库中的文件记录
     *
     * @param fid fid
     */
    private void getData(String fid) {
        // Only starts the load; the result comes back as a FileGetFileListItemFromDBEvent.
        FilePresenter.getInstance().loadFileListItemFromDb(fid);
    }

    /**
     * Holds the activity weakly so pending messages don't keep a finished activity in memory;
     * messages that arrive after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {

        /**
         * 对应的具体activity，当然这里“使用而不保持”
         */
        public final WeakReference<FileListItemDetailActivity> activityRef;

        public ActivityHandler(FileListItemDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FileListItemDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
