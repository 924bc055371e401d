/*
 * Lets the user pick local files or media and hands the selection to a chat, a web app JS callback
 * or an input bar JS callback. Navigation is a path stack kept in the shared FileSelectionCache:
 * its first entry picks the section (received files, album, internal memory, SD card, or the main
 * menu when empty) and its last entry picks the folder shown. Path changes are followed by
 * switchFragment, which shows the matching fragment, and by a header refresh in initViews.
 * Fragments call back through FileChooseHost to add or remove files; those calls check limits,
 * update the cache's selected list and running size, and refresh the send button. Sending or
 * cancelling clears the cache and finishes the activity.
 */
package com.baidu.hi.file.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.PreviewPhotoCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.MultiMsgSenderTransaction;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fragment.FileSendChooseAlbumFragment;
import com.baidu.hi.file.fragment.FileSendChooseListFragment;
import com.baidu.hi.file.fragment.FileSendChooseMainFragment;
import com.baidu.hi.file.fragment.FileSendChoosePicFragment;
import com.baidu.hi.file.fragment.FileSendChooseTabsFragment;
import com.baidu.hi.file.util.FileSelectionCache;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.HolyCardLogic;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;

import filechooser.FileChooseHost;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import filefragment.FragmentHandle;

/**
 * @ClassName: FileSendChooser
 * @Description: 选择要发送到聊天的文件
 */
public class FileSendChooser extends BaseActivity implements FileChooseHost, View.OnClickListener {
    /**
     * Fits in int, since 1,073,741,824 is below Integer.MAX_VALUE; the result is then widened to
     * long.
     */
    private static final long NUM_1G = 1024 * 1024 * 1024;
    /**
     * The 4L forces long arithmetic, because 4 * 1024^3 = 4,294,967,296 would overflow int.
     */
    private static final long NUM_4G = 4L * 1024 * 1024 * 1024;
    private static final long NUM_1M = 1024 * 1024;

    /**
     * Key used both in the launching Intent and in the saved-state Bundle, and passed on to the
     * preview activity as well.
     */
    public static final String CHATTPYE_TAG = "com.baidu.hi.file.view.FileFolder.chatType";
    public static final String CHATIMID_TAG = "com.baidu.hi.file.view.FileFolder.chatImid";
    public static final String DIRECTORY_TAG = "com.baidu.hi.file.view.FileFolder.directory";

    /**
     * Sentinel returned by getCurrentPath, getCurPath and getRootPath when the stack is empty;
     * switchFragment shows the main menu when both lookups return it.
     */
    public static final String PATH_VIRTUAL_ROOT = "*";
    public static final String PATH_VIRTUAL_ALBUM = "virtual_album";
    public static final String PATH_VIRTUAL_DOWNLOAD = Constant.DOWNLOAD_PATH;
    /**
     * Parent of the Android system directory, used as the internal-memory root entry on the path
     * stack.
     */
    public static final String PATH_VIRTUAL_MEMORY = Environment.getRootDirectory().getParent();
    /**
     * External storage path; onCreate also uses it as a prefix test on the requested directory.
     */
    public static final String PATH_VIRTUAL_SD = Environment.getExternalStorageDirectory().getPath();

    private static final String BUNDLE_KEY_CURRENT_SELECT_NAVI_INDEX = "cur_selected_navi_index";
    private static final int NAVI_INDEX_LEFT = 0;
    private static final int NAVI_INDEX_RIGHT = 1;

    private FragmentManager fragmentManager;
    public  FragmentHandle fragmentHandle;

    private TextView titleTxt;
    private TextView selectedSizeTxt;
    private RadioGroup radioGrp;
    private RadioButton leftRbt;
    private RadioButton rightRbt;
    public TextView freeDataTips;

    private Button forwardBtn;
    private Button backBtn;
    private Button sendBtn;
    private Button previewBtn;

    /**
     * Mirrors the checked radio tab: switchFragment sets it, tab clicks use it to ignore the
     * already-active tab, and it is saved across recreation.
     */
    private int curSelectedNaviIndex = NAVI_INDEX_LEFT;

    public long chatImid;
    public int chatType;

    private FileSendChooseMainFragment mainFragment;
    private FileSendChooseListFragment folderListFragment;
    private FileSendChooseAlbumFragment albumListFragment;
    private FileSendChooseTabsFragment tabsListFragment;
    private FileSendChoosePicFragment picListFragment;

    /**
     * Returned from initHandler and kept as a field so ChooserHandler can unregister this exact
     * instance from UIEvent.
     */
    public final ChooserHandler handler = new ChooserHandler(this);

    public boolean isWebApp = false;
    /**
     * Allowed lower-case extensions, applied only when isWebApp or isInputBar is set; null means
     * no extension filter.
     */
    private List<String> acceptArray;
    /**
     * Upper bound on selected files in web app or input bar mode; ordinary chat selections are
     * capped at 9 instead.
     */
    private int multiple = 1;
    // 是否来自扩展-输入框添加文件
    public boolean isInputBar = false;
    /**
     * Size cap in megabytes for input bar mode, used there in place of getMaxFileSize.
     */
    private int inputBarFileMaxSize = 300;

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * finished activity alive; messages arriving after it is collected are dropped.
     */
    public static class ChooserHandler extends Handler {
        public final WeakReference<FileSendChooser> chooserRef;

        public ChooserHandler(final FileSendChooser host) {
            chooserRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            final FileSendChooser sendChooser = chooserRef.get();
            if (sendChooser == null) {
                return;
            }
            switch (msg.what) {
                case 16388:
                    // Unregisters before finishing so UIEvent stops delivering to this handler.
                    UIEvent.getInstance().unregister(sendChooser.handler);
                    sendChooser.finish();
                    break;
                case 16389:
                    if (sendChooser.fragmentHandle != null) {
                        // 选中文件变化刷新界面
                        sendChooser.updatePreview();
                        sendChooser.fragmentHandle.updateSelectedFile();
                    }
                    break;
                case 131128:
                    // msg.obj must be a Boolean; true shows the free-data tip.
                    sendChooser.freeDataTips.setVisibility((boolean) msg.obj ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only chat id, chat type and tab index come from the Bundle; initParam is
        // not run and nothing is pushed, so the path stack is whatever the shared cache still
        // holds.
        if (savedInstanceState != null) {
            chatImid = savedInstanceState.getLong(CHATIMID_TAG);
            chatType = savedInstanceState.getInt(CHATTPYE_TAG);
            curSelectedNaviIndex = savedInstanceState.getInt(BUNDLE_KEY_CURRENT_SELECT_NAVI_INDEX);
        } else {
            initParam();
            // 第一次进入界面时根据传入的目录，自动跳转到相应的页面
            final Intent intent = getIntent();
            final String dir = intent.getStringExtra(DIRECTORY_TAG);
            if (!TextUtils.isEmpty(dir)) {
                // A directory under external storage pushes the SD root first and then the
                // directory itself, so switchFragment takes the SD branch and one back press
                // returns to the SD root. Any other directory, or none, opens the received-files
                // tab.
                if (dir.startsWith(PATH_VIRTUAL_SD)) {
                    FileSelectionCache.getInstance().pushPath(PATH_VIRTUAL_SD);
                    FileSelectionCache.getInstance().pushPath(dir);
                } else {
                    FileSelectionCache.getInstance().pushPath(PATH_VIRTUAL_DOWNLOAD); // 默认进入收到的文件夹界面
                }
            } else {
                FileSelectionCache.getInstance().pushPath(PATH_VIRTUAL_DOWNLOAD); // 默认进入收到的文件夹界面
            }
        }

        // Must be set before switchFragment, which returns early while it is null.
        fragmentManager = getSupportFragmentManager();

        // Header and button state are drawn from the cache before the first fragment is added.
        initViews();
        updatePreview();
        updateSelectedFileInfo();
        switchFragment();
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        setCustomizeNaviBar(R.ViewIds.navi);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initParam(Context context) {
    }

    @Override
    public void initView(Context context) {
        titleTxt = findViewById(R.ViewIds.title_text);
        selectedSizeTxt = findViewById(R.ViewIds.selected_size);
        radioGrp = findViewById(R.ViewIds.tabs_menu);
        leftRbt = findViewById(R.ViewIds.tabs_left_btn);
        rightRbt = findViewById(R.ViewIds.tabs_right_btn);

        forwardBtn = findViewById(R.ViewIds.forward_btn);
        backBtn = findViewById(R.ViewIds.back_btn);
        sendBtn = findViewById(R.ViewIds.send_btn);
        previewBtn = findViewById(R.ViewIds.preview_btn);
        freeDataTips = findViewById(R.ViewIds.data_free_tips_in_file_chooser);

        // Starting state is zero files and "0B", with send disabled until updateSelectedFileInfo
        // sees a selection.
        sendBtn.setText(String.format(getString(R.string.file_send_choose_send_btn), 0));
        selectedSizeTxt.setText(String.format(getString(R.string.file_send_choose_size_txt), "0B"));
        sendBtn.setEnabled(false);
    }

    @Override
    public void initListener(Context context) {
        leftRbt.setOnClickListener(this);
        rightRbt.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        previewBtn.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_send_chooser;
    }

    @Override
    public void enterFragment(final String path) {
        // Called by fragments to descend: pushes the path, shows its fragment, then refreshes the
        // header.
        FileSelectionCache.getInstance().pushPath(path);
        switchFragment();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back pops one level while any path remains; with an empty stack it acts like the cancel
        // button.
        if (!FileSelectionCache.getInstance().isPathsEmpty()) {
           backFragment();
        } else {
            cancel();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(final View v) {
        Intent intent;
        switch (v.getId()) {
            case R.ViewIds.forward_btn:
                cancel();
                break;
            case R.ViewIds.back_btn:
                backFragment();
                break;
            case R.ViewIds.send_btn:
                if (!FileSelectionCache.getInstance().isSelectedEmpty()) {
                    // Records the start time in static MultiMsgSenderTransaction fields just
                    // before sending; nothing happens when the selection is empty.
                    MultiMsgSenderTransaction.startTime = System.currentTimeMillis();
                    MultiMsgSenderTransaction.lastStepTime = MultiMsgSenderTransaction.startTime;
                    sendFile(FileSelectionCache.getInstance().getSelectedList());
                }
                break;
            case R.ViewIds.tabs_left_btn:
                if (curSelectedNaviIndex == NAVI_INDEX_LEFT) {
                    return;
                }
                // Tab switching replaces the top stack entry with the tab's virtual root; a click
                // on the already-active tab returns before the stack is touched.
                FileSelectionCache.getInstance().popPath();
                FileSelectionCache.getInstance().pushPath(PATH_VIRTUAL_DOWNLOAD);
                switchFragment();
                break;
            case R.ViewIds.tabs_right_btn:
                if (curSelectedNaviIndex == NAVI_INDEX_RIGHT) {
                    return;
                }
                FileSelectionCache.getInstance().popPath();
                FileSelectionCache.getInstance().pushPath(PATH_VIRTUAL_ALBUM);
                switchFragment();
                break;
            case R.ViewIds.preview_btn:
                final List<Photo> photoList = FileSelectionCache.getInstance().getPhotos();
                // Selected photos are copied into an array and stored in PreviewPhotoCache under
                // the intent's hash code; only that key travels in the intent, with page 0 as the
                // start. The static activityHandle is set first so the preview can reach this
                // chooser.
                final Photo[] photoArray = new Photo[photoList.size()];
                photoList.toArray(photoArray);
                PreviewMediaFileForSend.activityHandle = FileSendChooser.this;
                intent = new Intent(this, PreviewMediaFileForSend.class);
                intent.putExtra(CHATIMID_TAG, chatImid);
                intent.putExtra(CHATTPYE_TAG, chatType);
                PreviewPhotoCache.cachePhotos(intent.hashCode(), photoArray);
                intent.putExtra("key_images_array_id", intent.hashCode());
                intent.putExtra("key_image_position", 0);
                intent.putExtra("isWebApp", isWebApp);
                intent.putExtra("isInputBar", isInputBar);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only these three values are saved; selection and path stack live in FileSelectionCache.
        outState.putInt(BUNDLE_KEY_CURRENT_SELECT_NAVI_INDEX, curSelectedNaviIndex);
        outState.putLong(CHATIMID_TAG, chatImid);
        outState.putInt(CHATTPYE_TAG, chatType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setFragmentHandle(final FragmentHandle fragmentHandle) {
        this.fragmentHandle = fragmentHandle;
    }

    @Override
    @SuppressLint("CommitTransaction")
    public FragmentTransaction getFragmentTransaction() {
        // Fragments get a fresh, uncommitted transaction and commit it themselves.
        return fragmentManager.beginTransaction();
    }

    @Override
    public String getCurrentPath() {
        // Same lookup as getCurPath: top of the path stack, or "*" when empty.
        return FileSelectionCache.getInstance().getLastPathOr(PATH_VIRTUAL_ROOT);
    }

    @Override
    public boolean isFileElementSelected(final String filePath) {
        return checkFileSelected(filePath);
    }

    @Override
    public int addFileElement(final String filePath) {
        // Checks run in order: already selected, missing, empty, size, extension, count. The first
        // one that fails returns its code and adds nothing; each failure after the first also
        // shows a toast, while the first only logs.
        if (checkFileSelected(filePath)) {
            LogUtil.e("file_send_choose", "adding already added file");
            return 21;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, R.string.file_send_choose_msg_no_file, Toast.LENGTH_SHORT).show();
            return 23;
        }
        if (FileUtil2.getFileLength(file) == 0) {
            Toast.makeText(this, R.string.file_send_choose_msg_empty_file, Toast.LENGTH_SHORT).show();
            return 26;
        }
        // Normal-mode size check. A 4 GiB limit gives 4294967296 / 1073741824 = 4.0 and the toast
        // shows "4.0G"; the 300 MiB default gives 314572800 / 1048576 = 300.0 and shows "300.0M".
        long maxSize = getMaxFileSize();
        if (file.length() > maxSize && !isInputBar) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String d = maxSize >= NUM_1G ? decimalFormat.format((double) maxSize * 1.0 / NUM_1G) + "G" : decimalFormat.format((double) maxSize * 1.0 / NUM_1M) + "M";
            Toast.makeText(this, getString(R.string.file_send_choose_msg_too_large_file_args, d), Toast.LENGTH_SHORT).show();
            return 24;
        }
        if (isInputBar) {
            // Limit in megabytes: with the default 300, files over 314,572,800 bytes are refused.
            if (file.length() > inputBarFileMaxSize * 1024L * 1024L) {
                Toast.makeText(this, getString(R.string.group_app_inputbar_file_out_maxsize, inputBarFileMaxSize), Toast.LENGTH_SHORT).show();
                return 24;
            }
        }
        
        // The extension is lower-cased before lookup, and a file with no extension is looked up as
        // "", so it passes only if the accept list holds "". A null list accepts every extension.
        if ((isWebApp || isInputBar) && acceptArray != null) {
            String extension = FileUtil2.getFileExtension(file.getName());
            extension = extension == null ? "" : extension.toLowerCase();
            if (!acceptArray.contains(extension)) {
                Toast.makeText(this, R.string.web_input_bar_file_no_accept, Toast.LENGTH_SHORT).show();
                return 27;
            }
        }

        if (isWebApp || isInputBar) {
            // Compares against files already selected. With multiple = 1 the first add passes (0 >
            // 0 is false) and the second fails (1 > 0); normal chats allow 9, since the tenth add
            // sees 9 > 8.
            if (FileSelectionCache.getInstance().getSelectedCount() > multiple - 1) {
                Toast.makeText(this, String.format(getString(R.string.file_send_choose_msg_too_many_file), multiple), Toast.LENGTH_SHORT).show();
                return 22;
            }
        } else if (FileSelectionCache.getInstance().getSelectedCount() > 8) {
            Toast.makeText(this, String.format(getString(R.string.file_send_choose_msg_too_many_file), 9), Toast.LENGTH_SHORT).show();
            return 22;
        }

        // Records the path and adds its length to the running total, then refreshes the button
        // text and size label.
        FileSelectionCache.getInstance().addSelected(filePath);
        FileSelectionCache.getInstance().addTotalSize(file.length());
        // 添加到列表中，更新列表信息
        updateSelectedFileInfo();

        return 21;
    }

    @Override
    public int removeFileElement(final String filePath) {
        // Returns 32 for an empty path and 34 for a missing file without touching the cache;
        // otherwise 31 when the path was selected and removed, 33 when it was not in the
        // selection.
        if (TextUtils.isEmpty(filePath)) {
            return 32;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            return 34;
        }
        if (FileSelectionCache.getInstance().removeSelected(filePath)) {
            // Subtracts the file's length as read at removal time.
            FileSelectionCache.getInstance().subtractTotalSize(file.length());

            // 从列表中移除，更新列表信息
            updateSelectedFileInfo();

            return 31;
        } else {
            return 33;
        }
    }

    @Override
    public void updatePreviewView() {
        updatePreview();
    }

    public void updatePreview() {
        // Until a fragment has registered through setFragmentHandle the button keeps its layout
        // visibility; afterwards it shows only while at least one photo is selected.
        if (fragmentHandle == null) {
            return;
        }
        if (FileSelectionCache.getInstance().getPhotoCount() > 0) {
            previewBtn.setVisibility(View.VISIBLE);
        } else {
            previewBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public long getChatImid() {
        return chatImid;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    private boolean checkFileSelected(final String filePath) {
        return FileSelectionCache.getInstance().isSelected(filePath);
    }

    private void sendFile(final List<String> filePathList) {
        // 无网络时提示；非WIFI网络时提示用户是否继续发送文件
        if (!NetworkUtil2.isNetworkConnected()) {
            DialogLogic.getInstance().showCharTitleDialog(this,
                    getString(R.string.fshare_title_network_toast),
                    getString(R.string.fshare_no_network_toast),
                    getString(R.string.fshare_no_network_button),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
            return;
        }
        if (!NetworkUtil2.isWifi() && !HolyCardLogic.getInstance().isFree()) {
            DialogLogic.getInstance().showSafeDialog(this,
                    getString(R.string.fshare_title_toast),
                    getString(R.string.fshare_networktoast_upload),
                    getString(R.string.fshare_button_cancel),
                    getString(R.string.fshare_button_send),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // Each outcome clears the cache and finishes: web app mode passes the
                            // paths to the file-chooser JS callback, input bar mode to the
                            // input-method callback, and otherwise ChatLogic sends them to
                            // chatImid and chatType.
                            if (isWebApp) {
                                CallJsFunctionEvent.callFunction("LISTENR_FILE_CHOOSER", filePathList);
                                FileSelectionCache.getInstance().clearAll();
                                finish();
                                return true;
                            }
                            if (isInputBar) {
                                final List<String> messages = new ArrayList<>();
                                // The input-method callback receives an empty string first,
                                // followed by the selected paths.
                                messages.add("");
                                messages.addAll(FileSelectionCache.getInstance().getSelectedList());
                                CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", messages);
                                FileSelectionCache.getInstance().clearAll();
                                finish();
                                return true;
                            }
                            ChatLogic.getInstance().sendFiles(filePathList, chatImid, chatType);
                            FileSelectionCache.getInstance().clearAll();
                            finish();
                            return true;
                        }
                    });
        } else {
            // Same three-way dispatch as the confirm dialog's right button, run without asking.
            if (isWebApp) {
                CallJsFunctionEvent.callFunction("LISTENR_FILE_CHOOSER", filePathList);
                FileSelectionCache.getInstance().clearAll();
                finish();
                return;
            }
            if (isInputBar) {
                final List<String> messages = new ArrayList<>();
                messages.add("");
                messages.addAll(FileSelectionCache.getInstance().getSelectedList());
                CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", messages);
                FileSelectionCache.getInstance().clearAll();
                finish();
                return;
            }
            ChatLogic.getInstance().sendFiles(filePathList, chatImid, chatType);
            FileSelectionCache.getInstance().clearAll();
            finish();
        }
    }

    private long getMaxFileSize() {
        // Chat types 6 and 2 read KEY_FILE_MAX_SIZE_GROUP (default 1 GiB) and type 1 reads
        // KEY_FILE_MAX_SIZE_DOUBLE (default 4 GiB) from preferences; every other type is fixed at
        // 300 MiB, 314,572,800 bytes.
        if (chatType == 6 || chatType == 2) {
            return PreferenceUtil.getLong("KEY_FILE_MAX_SIZE_GROUP", NUM_1G);
        } else if (chatType == 1) {
            return PreferenceUtil.getLong("KEY_FILE_MAX_SIZE_DOUBLE", NUM_4G);
        } else {
            return 300L * NUM_1M;
        }
    }

    private String getCurPath() {
        return FileSelectionCache.getInstance().getLastPathOr(PATH_VIRTUAL_ROOT);
    }

    private String getRootPath() {
        // Bottom of the stack; it selects the section in switchFragment and initViews.
        return FileSelectionCache.getInstance().getFirstPathOr(PATH_VIRTUAL_ROOT);
    }

    /**
     * Hides every created fragment, then creates or reloads the one matching root and current
     * path; each fragment is created once and later reloaded through initLoading. Branch order
     * matters: an album root whose top is also the album root shows the album list, while a deeper
     * album entry falls through to the picture list.
     */
    private void switchFragment() {
        if (fragmentManager == null) {
            return;
        }
        final String rootPath = getRootPath();
        final String curPath = getCurPath();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        // Internal memory and SD roots share one folder list fragment, reloaded with the current
        // path.
        if (rootPath.equals(PATH_VIRTUAL_MEMORY) && !TextUtils.isEmpty(curPath)) {
            if (folderListFragment == null) {
                folderListFragment =
                        FileSendChooseListFragment.newInstance(curPath, FileType.ALL, true);
                transaction.add(R.ViewIds.activity_content, folderListFragment);
            } else {
                folderListFragment.initLoading(curPath, 0, 0, true, true);
                transaction.show(folderListFragment);
                folderListFragment.onHiddenChanged(folderListFragment.isHidden());
            }
        } else if (rootPath.equals(PATH_VIRTUAL_SD) && !TextUtils.isEmpty(curPath)) {
            if (folderListFragment == null) {
                folderListFragment =
                        FileSendChooseListFragment.newInstance(curPath,FileType.ALL, true);
                transaction.add(R.ViewIds.activity_content, folderListFragment);
            } else {
                folderListFragment.initLoading(curPath, 0, 0, true, true);
                transaction.show(folderListFragment);
                folderListFragment.onHiddenChanged(folderListFragment.isHidden());
            }
        } else if (rootPath.equals(PATH_VIRTUAL_ROOT) && curPath.equals(PATH_VIRTUAL_ROOT)) {
            // 选择主界面
            if (mainFragment == null) {
                mainFragment = new FileSendChooseMainFragment();
                transaction.add(R.ViewIds.activity_content, mainFragment);
            } else {
                mainFragment.initLoading(curPath, 0, 0, true, true);
                transaction.show(mainFragment);
            }
        } else if (rootPath.equals(PATH_VIRTUAL_ALBUM) && curPath.equals(PATH_VIRTUAL_ALBUM)) {
            // 相册界面
            if (albumListFragment == null) {
                albumListFragment = FileSendChooseAlbumFragment.newInstance(curPath);
                transaction.add(R.ViewIds.activity_content, albumListFragment);
            } else {
                albumListFragment.initLoading(curPath, 0, 0, true, true);
                transaction.show(albumListFragment);
            }
            // Keeps the radio tab and curSelectedNaviIndex in step with the page shown.
            rightRbt.setChecked(true);
            curSelectedNaviIndex = NAVI_INDEX_RIGHT;
        } else if (rootPath.equals(PATH_VIRTUAL_DOWNLOAD) && curPath.equals(PATH_VIRTUAL_DOWNLOAD)) {
            // 收到的文件界面
            if (tabsListFragment == null) {
                tabsListFragment = new FileSendChooseTabsFragment();
                // Mode flags are passed only when the fragment is created.
                tabsListFragment.setWebApp(isWebApp);
                tabsListFragment.setInputBar(isInputBar);
                transaction.add(R.ViewIds.activity_content, tabsListFragment);
            } else {
                tabsListFragment.initLoading(curPath, 0, 0, true, true);
                transaction.show(tabsListFragment);
            }
            leftRbt.setChecked(true);
            curSelectedNaviIndex = NAVI_INDEX_LEFT;
        } else if (rootPath.equals(PATH_VIRTUAL_ALBUM)  && !TextUtils.isEmpty(curPath)) {
            // 图片界面，包括所有、 视频、 相册
            if (picListFragment == null) {
                picListFragment = FileSendChoosePicFragment.newInstance(curPath, 101, 0);
                picListFragment.setWebApp(isWebApp);
                picListFragment.setInputBar(isInputBar);
                transaction.add(R.ViewIds.activity_content, picListFragment);
            } else {
                picListFragment.initLoading(curPath, 101, 0, true, true);
                transaction.show(picListFragment);
            }
        }

        // One commit applies the hides and the single add or show together.
        transaction.commit();
    }

    /**
     * Hides each fragment created so far, so after switchFragment at most one is visible.
     */
    private void hideFragment(final FragmentTransaction transaction) {
        if (transaction == null) {
            return;
        }
        if (picListFragment != null) {
            transaction.hide(picListFragment);
        }
        if (folderListFragment != null) {
            transaction.hide(folderListFragment);
        }
        if (tabsListFragment != null) {
            transaction.hide(tabsListFragment);
        }
        if (albumListFragment != null) {
            transaction.hide(albumListFragment);
        }
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
    }

    private void backFragment() {
        // Popping the last entry empties the stack, so switchFragment shows the main menu and
        // initViews shows the "all" title.
        FileSelectionCache.getInstance().popPath();
        switchFragment();
        initViews();
    }

    /**
     * Reports null to the JS callback of each active mode, then clears the shared cache and
     * finishes.
     */
    private void cancel() {
        if (isWebApp) {
            CallJsFunctionEvent.callFunction("LISTENR_FILE_CHOOSER", null);
        }
        if (isInputBar) {
            CallJsFunctionEvent.callFunction("LISTENER_INPUT_METHOD", null);
        }
        FileSelectionCache.getInstance().clearAll();
        finish();
    }

    private void updateSelectedFileInfo() {
        // Enabled from one file upward; the size label formats the cache's running total with
        // Formatter.formatShortFileSize.
        sendBtn.setEnabled(FileSelectionCache.getInstance().getSelectedCount() > 0);
        selectedSizeTxt.setText(String.format(getString(R.string.file_send_choose_size_txt),
                Formatter.formatShortFileSize(this, FileSelectionCache.getInstance().getTotalSize())));
        final String sendTxt = String.format(getString(R.string.file_send_choose_send_btn),
                FileSelectionCache.getInstance().getSelectedCount());
        sendBtn.setText(sendTxt);
    }

    private void initViews() {
        // Hides back button, tabs and title, then picks what to show from the stack. An empty
        // stack shows the "all" title; a received-files root shows the tabs at any depth; an album
        // root shows the tabs only at its top level, while deeper entries choose the title by the
        // top value: "-1" all media, "0" video, anything else photos. Memory and SD roots show
        // their own titles.
        backBtn.setVisibility(View.GONE);
        radioGrp.setVisibility(View.GONE);
        titleTxt.setVisibility(View.GONE);
        if (FileSelectionCache.getInstance().isPathsEmpty()) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(R.string.file_send_choose_all);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            final String first = FileSelectionCache.getInstance().getFirstPath();
            final String last = FileSelectionCache.getInstance().peekLastPath();
            if (first.equals(PATH_VIRTUAL_DOWNLOAD)) {
                radioGrp.setVisibility(View.VISIBLE);
            } else if (first.equals(PATH_VIRTUAL_ALBUM)) {
                if (last.equals(PATH_VIRTUAL_ALBUM)) {
                    radioGrp.setVisibility(View.VISIBLE);
                } else if (last.equals(String.valueOf(-1L))) {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(R.string.folder_all_media);
                } else if (last.equals(String.valueOf(0L))) {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(R.string.file_send_choose_title_video);
                } else {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(R.string.file_send_choose_title_photo);
                }
            } else if (first.equals(PATH_VIRTUAL_MEMORY)) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(R.string.file_send_choose_memory);
            } else if (first.equals(PATH_VIRTUAL_SD)) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(R.string.file_send_choose_sd_card);
            }
        }
        // Read again on every header refresh, in addition to the updates ChooserHandler applies.
        freeDataTips.setVisibility(HolyCardLogic.getInstance().isFree() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs only on first creation. Missing extras give chat id and type 0, normal mode, no
     * extension filter, one file and a 300 MB input bar limit.
     */
    private void initParam() {
        final Intent intent = getIntent();
        chatImid = intent.getLongExtra(CHATIMID_TAG, 0);
        chatType = intent.getIntExtra(CHATTPYE_TAG, 0);
        isWebApp = intent.getBooleanExtra("isWebApp", false);
        acceptArray = intent.getStringArrayListExtra("accept");
        multiple = intent.getIntExtra("multiple", 1);
        isInputBar = intent.getBooleanExtra("isInputBar", false);
        inputBarFileMaxSize = intent.getIntExtra("inputbarFileMaxSize", 300);
    }
}
