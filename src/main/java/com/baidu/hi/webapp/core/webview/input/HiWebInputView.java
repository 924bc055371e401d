/*
 * Implements a web-page input bar that combines a text field, an emoji panel, an optional row of
 * extra actions (camera, pictures, files, voice) and a send button. Constructors inflate the
 * layout and attach a text watcher. The host then calls initExpression or
 * initExpressionAndOperation to bind the switchable panel and start a background emoji sync. After
 * that, showInput, showInputAndRecovery, close and closeAndCache drive what is visible. Typed text
 * is kept per input id in inputCache so it can be restored when the bar is shown again. Send and
 * voice results go out through the InputCallback.
 */
package com.baidu.hi.webapp.core.webview.input;

import ae.ExpressionPanel;
import ae.OperationListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;
import app.permission.PermissionRequest;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.entity.ListItemEntity;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.file.view.FileSendChooser;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ChatOperationBuilder;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.OperationGridView;
import com.baidu.hi.widget.OperationScrollLayout;
import com.baidu.hi.widget.WebEditText;

import account2.ExpressPanelController;

import app.store.ExpressionLogic;
import app.store.ExpressionParser;

import keyboard.InputKeyboardHelper;
import keyboard.KeyboardUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import webinput.InputCallback;

/**
 * WebView输入组件
 */
public class HiWebInputView extends LinearLayout implements OperationListener, VoiceInputListener {
    /**
     * Display modes handled by setEmojiMode: both text and emoji, text only, or emoji only. Any
     * other value only updates mode and the delete-button flag.
     */
    public static final int MODE_BOTH = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_EMOJI = 2;

    public static final String TAG = "HiWebInputView";

    public Context context;
    public KPSwitchPanelLinearLayout rootPanel;
    public RelativeLayout expressionLayout;
    public RelativeLayout editLayout;
    public CheckBox expressionButton;
    public ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    // 文字输入
    public static final int MODE_TEXT_INPUT = 1;
    // 表情输入
    public static final int MODE_EMOJI_INPUT = 2;

    /**
     * Current display mode, written by setEmojiMode. isEmojiMode and the delete-button visibility
     * read it.
     */
    public int mode = MODE_BOTH;
    public String voiceInputParams;
    /**
     * Key是INPUT ID
     * Value是输入内容
     */
    public final HashMap<String, String> inputCache = new HashMap<>();

    public InputCallback callBack;

    // 输入ID
    public String inputId;

    // 文件上传的最大文件数量
    public int multiple = 1;
    // 最大文件大小
    public int maxSize;
    // 0 = enable, 1 = disable
    public int disabled = 0;
    // 输入的值
    public String value = "";
    // 允许的文件格式
    public List<String> accepts = null;
    // 当前保存的本地图片文件名称
    public String fileName;

    // 是否输入内容依然保留，用于控制在show/hide过程中是否显示上一次保留的文字
    public boolean fixed = false;
    // 扩展栏目
    public ArrayList<String> customBar;
    // 输入长度
    public int inputLimit = 2000;
    // 输入长度tip
    public TextView limitText;

    public WebEditText editContent;
    public CheckBox operationButton;
    public Button sendButton;
    
    // operation扩展布局
    public RelativeLayout operationLayout;
    public OperationScrollLayout operationScrollLayout;
    public OperationGridView[] operationGrids;

    public ExpressionPanel expressListener;
    public ExpressPanelController expressionManager;

    /**
     * Replaceable through setVoiceInputStub. startVoiceInput and onMsgSender both go through
     * whichever stub is set when they run.
     */
    public IVoiceInputStubCallBack voiceInputStub = new VoiceInputStub();

    public HiWebInputView(Context context) {
        super(context);
        this.context = context;
        // editContent and the other views are only usable after initViews, so both constructors
        // call it before returning.
        initViews();
    }

    public HiWebInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The text watcher is attached last because it needs editContent from the inflated layout. The
     * operation button starts hidden and only becomes visible once customBar has entries and the
     * field is empty.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_input, this);
        expressionLayout = findViewById(R.id.chat_expression_layout);
        editLayout = findViewById(R.id.chat_editAndexpression_layout);
        editContent = findViewById(R.id.chatEditContent);
        expressionButton = findViewById(R.id.chat_expressionbutton);
        sendButton = findViewById(R.id.chatSendButton);
        rootPanel = findViewById(R.id.root_panel);
        limitText = findViewById(R.id.tv_limit);
        customBar = new ArrayList<>();
        operationButton = findViewById(R.id.chat_operationbutton);
        operationButton.setVisibility(GONE);
        operationLayout = findViewById(R.id.chat_operation_layout);
        operationScrollLayout = findViewById(R.id.chat_operation_scrollviews);
        // 添加文本框监听事件
        addTextWatcher();
    }


    /**
     * Returns null when customBar is empty. Each entry is matched by substring, so one entry such
     * as "file,camera" adds both the file and photo items. Items are added in the order the
     * entries appear.
     */
    private List<ListItemEntity> getOperationLists() {
        List<ListItemEntity> listItems = null;
        if (customBar != null && customBar.size() > 0){
            ChatOperationBuilder builder = new ChatOperationBuilder(2);
            for (String s : customBar) {
                if (s.contains("file")) {
                    builder.addFile();
                }
                if (s.contains("camera")) {
                    builder.addPhoto();
                }
                if (s.contains("image")) {
                    builder.addPicture();
                }
                if (s.contains("voice")) {
                    builder.addVoiceInput();
                }
            }
            listItems = builder.build();
        }
        return listItems;
    }

    /**
     * Toggle callback used when only the emoji panel is bound. Opening the panel hides the soft
     * keyboard and drops focus so both do not show at once. Closing it gives focus back to the
     * text field.
     */
    private void onExpressionToggle(boolean isExpressionOpen, int expressionHeight) {
        if (isExpressionOpen) {
            KeyboardUtil.hideKeyboard(editContent);
            expressionButton.setChecked(true);
            editContent.clearFocus();
        } else {
            editContent.requestFocus();
        }

    }

    /**
     * 设置表情输入键盘
     */
    private void setEmojiMode(int mode) {
        // expressionManager is dereferenced here, so initExpression or initExpressionAndOperation
        // must run before any showInput call. The delete button is hidden only in emoji-only mode.
        this.mode = mode;
        expressionManager.setDeleteBtnVisible(mode != MODE_EMOJI);
        if (mode == MODE_TEXT) {
            expressionButton.setVisibility(GONE);
            editLayout.setVisibility(VISIBLE);
            rootPanel.setVisibility(GONE);
            // Text-only mode hides the emoji toggle and the panel and opens the keyboard, so the
            // emoji panel cannot be reached.
            KeyboardUtil.showKeyboard(editContent);
            expressionButton.setChecked(false);
        } else if (mode == MODE_EMOJI) {
            // Emoji-only mode hides the edit row and opens the panel in place of the keyboard.
            editLayout.setVisibility(GONE);
            InputKeyboardHelper.showPanel(rootPanel);
            KeyboardUtil.hideKeyboard(editContent);
            expressionButton.setChecked(true);
        } else if (mode == MODE_BOTH) {
            expressionButton.setVisibility(VISIBLE);
            editLayout.setVisibility(VISIBLE);
            rootPanel.setVisibility(GONE);
            KeyboardUtil.showKeyboard(editContent);
            expressionButton.setChecked(false);
        }
    }

    /**
     * Toggle callback used when both panels are bound. The second argument is compared with 2, the
     * tag given to the expression panel helper in initExpressionAndOperation. Any other value is
     * treated as the operation panel, which leaves the emoji toggle unchecked.
     */
    private void onExpressionOrOperationToggle(boolean isOperation, int height) {
        if (isOperation) {
            if (height == 2) {
                // expression
                KeyboardUtil.hideKeyboard(editContent);
                expressionButton.setChecked(true);
                editContent.clearFocus();
            } else {
                // operation
                KeyboardUtil.hideKeyboard(editContent);
                expressionButton.setChecked(false);
                editContent.clearFocus();
            }
        } else {
            editContent.requestFocus();
        }
    }

    /**
     * 同步表情数据
     *
     * @param forceUpdate 是否同时构建全部表情并预加载
     * @return 表情栏条数
     */
    public int syncCacheSize(boolean forceUpdate) {
        int expressionSize = ExpressionLogic.getInstance().buildEmotionBarDataInfo();

        if (forceUpdate) {
            ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
            if (expressionSize > 0) {
                ExpressionLogic.getInstance().buildAllEmotionsDataInfo();
            }
            ExpressionLogic.getInstance().preloadDrawables(context);
        }

        return expressionSize;
    }

    /**
     * 同步表情结束
     *
     * @param expressionSize 同步表情条数
     */
    public void onSyncFinished(int expressionSize) {
        if (expressionManager != null) {
            expressionManager.setupPanel();
            expressionManager.setDeleteBtnVisible(mode != MODE_EMOJI);
        }
    }

    /**
     * One watcher drives three things: swapping the send and operation buttons, enabling send
     * within the limit, and caching text when fixed.
     */
    public final void addTextWatcher() {
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only applies when extra actions exist. Non-empty text shows send; empty text
                // shows the action button instead.
                if (customBar != null && customBar.size() > 0){
                    if (s != null && s.toString().length() > 0) {
                        operationButton.setChecked(false);
                        operationButton.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        operationButton.setChecked(false);
                        operationButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.GONE);
                    }
                }

                // Send is enabled only for 1 to inputLimit characters. With the default 2000,
                // texts of length 0 and 2001 both disable it.
                sendButton.setEnabled(s != null && s.length() > 0 && s.length() <= inputLimit);

                // This runs on every change, including clearInput. While fixed is set, clearing
                // the field stores an empty string for the current inputId.
                if (s != null && fixed) {
                    // 保存缓存
                    inputCache.put(inputId, s.toString());
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows how far past the limit the text is. With inputLimit 2000 and 2010
                // characters the label reads "-10". At or under the limit the label is hidden.
                int length = s.length();
                if (length > inputLimit) {
                    limitText.setText("-" + (s.length() - inputLimit));
                    limitText.setVisibility(VISIBLE);
                } else {
                    limitText.setVisibility(GONE);
                }
            }

        });
    }

    /**
     * 获取缓存的文本
     *
     * @param activityId 输入ID
     * @return cached text
     */
    public final String getCachedText(String activityId) {
        return inputCache.get(activityId);
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        inputCache.clear();
    }

    /**
     * 清空输入的文字内容
     */
    public void clearInput() {
        // Fires the text watcher, so with fixed set this also overwrites the cached entry for
        // inputId with an empty string.
        editContent.setText("");
    }

    /**
     * 设置输入的ID，用于输入发送的发送返回处理
     *
     * @param inputId input id
     */
    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    /**
     * 设置是否固定，固定输入栏中的文字不变
     *
     * @param fixed is fixed
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setExpressListener(ExpressionPanel expressListener) {
        this.expressListener = expressListener;
    }

    public void setPlaceHolder(String placeHolder) {
        editContent.setHint(placeHolder);
    }

    /**
     * 获取输入栏在屏幕上的纵坐标
     */
    public int getInputHeight() {
        int[] location = new int[2];
        editLayout.getLocationOnScreen(location);
        return location[1];
    }


    /**
     * 设置输入框是否可用，并恢复输入处理
     *
     * @param disabled 0 可用，其他不可用
     * @param restore  是否需要恢复输入栏，true是需要
     */
    public void setEditableAndRecovery(int disabled, String value, boolean restore) {
        switch (disabled) {
            case 0:
                editContent.setFocusable(true);
                editContent.setFocusableInTouchMode(true);
                editContent.setClickable(true);
                expressionButton.setClickable(true);
                sendButton.setClickable(true);
                operationButton.setClickable(true);
                break;
            default:
                editContent.setFocusable(false);
                editContent.setFocusableInTouchMode(false);
                editContent.setClickable(false);
                expressionButton.setClickable(false);
                sendButton.setClickable(false);
                operationButton.setClickable(false);
                break;
        }

        // 输入值处理
        if (value.length() > 0) {
            clearInput();
            editContent.setText(value);
        }

        // 恢复输入界面
        if (restore) {
            rootPanel.setVisibility(GONE);
            KeyboardUtil.showKeyboard(editContent);

            Editable editable = editContent.getText();

            if (editable != null) {
                editContent.setSelection(editable.length());
            }
        }
    }

    /**
     * 显示输入栏
     *
     * @param inputMode 输入模式
     */
    public void showInput(int inputMode) {
        setEmojiMode(inputMode);
        // 设置为可显示状态
        setVisibility(VISIBLE);
    }

    /**
     * 显示输入栏 带恢复
     *
     * @param inputId 输入Id
     */
    public void showInputAndRecovery(int inputMode, String inputId) {
        // 切换到键盘模式、表情模式
        setEmojiMode(inputMode);

        // 是否需要处理恢复呢，如果需要恢复，则直接将hidePanel处理
        if (fixed) {
            hideInputMethod();
        }

        // 设置为可显示状态
        setVisibility(VISIBLE);

        // 取出当前ID扩上次缓存的内容
        String info = getCachedText(inputId);
        clearInput();

        if (!TextUtils.isEmpty(info)) {
            CharSequence s = ExpressionParser.getInstance().toSpannable(info);
            editContent.getEditableText().append(s);
            editContent.setSelection(info.length());
        }
    }

    /**
     * 关闭输入界面
     */
    public void close() {
        // Hides the view and the panel, clears the text and closes the keyboard. The cache is left
        // alone except for what the watcher writes while fixed.
        setVisibility(GONE);
        rootPanel.setVisibility(GONE);

        clearInput();
        hideInputMethod();
    }

    /**
     * 关闭输入界面并将缓存记录
     * @param inputId 输入ID
     */
    public void closeAndCache(String inputId) {
        // The text is captured before close() because close clears the field.
        Editable editable = editContent.getText();
        String info = editable == null ? null : editable.toString();

        close();

        // An empty field removes the entry for inputId, so a later restore shows nothing.
        // Otherwise the text is stored, overriding anything the watcher wrote during close.
        if (info != null) {
            if (TextUtils.isEmpty(info)) {
                removeCache(inputId);
            } else {
                inputCache.put(inputId, info);
            }
        }
    }

    /**
     * 删除缓存
     *
     * @param inputId 输入ID
     */
    public void removeCache(String inputId) {
        inputCache.remove(inputId);
    }

    /**
     * 隐藏面板和键盘
     */
    public void hideInputMethod() {
        // Closes both the panel and the keyboard, and unchecks the emoji toggle so its state
        // matches the hidden panel.
        InputKeyboardHelper.hidePanel(rootPanel);
        KeyboardUtil.hideKeyboard(editContent);
        if (expressionButton.isChecked()) {
            expressionButton.setChecked(false);
        }
    }

    public final void requestFileSend() {
        // Asks for storage permission against the top activity. The chooser opens only if the
        // storage group is among those granted, and a denial does nothing. The dialog text comes
        // from the application context.
        PermissionRequest.RequestOptions builder = PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity()).storage()
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> groups, Object[] extra) {
                        if (PermissionGroups.listContainsGroup(groups, PermissionGroups.STORAGE)) {
                            openFileChooser();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> groups, Object[] extra, boolean[] groupResult) {

                    }
                });
        Context context = HiApplication.context;
        builder.setDialogParam(PermissionDialogParam.forStorage(context,
                context.getString(R.string.custom_dialog_function_send_files))).setMainThread(true).check2();
    }

    /**
     * 打开文件
     */
    public void openFileChooser() {
        // Passes multiple, accepts and maxSize to the chooser. accepts must be an ArrayList or
        // null because of the cast. The current chat id from ChatLogic is attached as well.
        Intent intent = new Intent(context, FileSendChooser.class);
        intent.putExtra("isWebApp", false);
        intent.putExtra("multiple", multiple);
        intent.putStringArrayListExtra("accept", (ArrayList<String>)accepts);
        intent.putExtra("isInputBar", true);
        intent.putExtra("inputbarFileMaxSize", maxSize);
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid", ChatLogic.getInstance().getCurrentChatId());
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatType", 2);
        context.startActivity(intent);
    }
    
    public final void requestPictureSelect() {
        // Same storage-permission flow as requestFileSend, but ends in openImagePicker.
        PermissionRequest.RequestOptions builder = PermissionUtil.PermissionRequestImpl.of(BaseActivity.getTopActivity()).storage()
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> groups, Object[] extra) {
                        if (PermissionGroups.listContainsGroup(groups, PermissionGroups.STORAGE)) {
                            openImagePicker();
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> groups, Object[] extra, boolean[] groupResult) {

                    }
                });
        Context context = HiApplication.context;
        builder.setDialogParam(PermissionDialogParam.forStorage(context,
                context.getString(R.string.custom_dialog_function_select_pictures))).setMainThread(true).check2();
    }

    /**
    * 打开图片选择器
    */
    public void openImagePicker() {
        // A new file name is generated and stored before the picker starts, so it can be read back
        // later through getFileName. context must be an Activity for the cast.
        fileName = ImageUtil.generateFileName();
        ImageUtil.startPhotoFoldersWithAccept((Activity)context, multiple, 0, TAG, accepts);
        LogUtil.d(TAG, "className: " + this.getClass().getName());
    }

    public final void openCamera() {
        // The generated name is kept in fileName so the capture result can be matched to it.
        // context must be an Activity.
        String fileName = ImageUtil.generateFileName();
        this.fileName = fileName;
        ImageUtil.requestCameraCapture((Activity)context, fileName, 4098);
    }

    public final void startVoiceInput() {
        // The usage report is sent before the network check, so it is counted even when offline.
        // Without a connection a toast is shown and nothing else changes.
        BusinessReport.reportVoiceInput(2, 0, 0);

        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.voice_input_network_not_available);
            return;
        }

        // 如果网络可用则执行后续操作
        // 隐藏编辑栏和表情栏。
        editLayout.setVisibility(GONE);
        rootPanel.setVisibility(GONE);
        int height = this.getResources().getDimensionPixelSize(R.dimen.voice_input_height);
        voiceInputStub.setPartialResult(voiceInputParams);
        voiceInputStub.setCancelVisible(false);
        voiceInputStub.showVoiceInput((Activity)context, height, this);
    }

    /**
     * true shows send and hides the action button; false does the reverse.
     */
    public void isHideOperationButton(boolean isHide){
        if(isHide){
            sendButton.setVisibility(VISIBLE);
            operationButton.setVisibility(GONE);
        }else{
            sendButton.setVisibility(GONE);
            operationButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onMsgSender(String msg) {
        if (callBack != null && msg.length() <= inputLimit) {
            callBack.sendInputContent(inputId, msg);
            voiceInputStub.setResultText(null);
            return true;
        }
        Utils.showErrorToastRes(R.string.chat_text_length_beyond);
        return false;
    }

    @Override
    public void onVoiceStart() {

    }

    @Override
    public void onExist() {

    }

    @Override
    public void onTempVoice(CharSequence tempVoice) {

    }

    @Override
    public void onResultVoice(CharSequence resultVoice) {

    }

    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    @Override
    public void dismissBoardListener(boolean isExpOrOprLayoutShowing) {
        editLayout.setVisibility(VISIBLE);
        if(isExpOrOprLayoutShowing){
            rootPanel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onOperationListener(ListItemEntity item) {
        String action = item.name;
        if(action == null){
            return;
        }
        switch (action) {
            case "-1":
                openCamera();
                break;
            case "-2":
                requestPictureSelect();
                break;
            case "-16":
                startVoiceInput();
                break;
            case "-7":
                requestFileSend();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOperationLongClickListener(ListItemEntity item) {
        return false;
    }

    public void initExpression(Activity activity) {
        // Binds only the emoji panel and hides the operation layout. The returned layout listener
        // is kept so updateKeyboardConfig can re-register it. A non-forced emoji sync starts right
        // away.
        expressionManager = new ExpressPanelController(activity);
        keyboardLayoutListener = KeyboardUtil.registerKeyboardListener(activity, rootPanel, keyboardShowingListener);
        InputKeyboardHelper.bindPanels(rootPanel, editContent, this::onExpressionToggle,
                new InputKeyboardHelper.ExpressionPanelHelper(expressionLayout, expressionButton, 2));
        operationLayout.setVisibility(GONE);
        refreshInputStatusAsync(false);

    }

    /**
     * 初始化键盘拓展栏目
     *
     * @param activity activity
     */
    public void initExpressionAndOperation(Activity activity) {
        // Same as initExpression, but binds both the operation panel and the emoji panel to one
        // root panel, so opening one replaces the other.
        expressionManager = new ExpressPanelController(activity);
        keyboardLayoutListener = KeyboardUtil.registerKeyboardListener(activity, rootPanel, keyboardShowingListener);
        InputKeyboardHelper.bindPanels(rootPanel, editContent, this::onExpressionOrOperationToggle,
                new InputKeyboardHelper.ExpressionPanelHelper(operationLayout, operationButton, 1),
                new InputKeyboardHelper.ExpressionPanelHelper(expressionLayout, expressionButton, 2)
        );
        refreshInputStatusAsync(false);
    }



    /**
     * Builds the action pages from customBar. Call it after setCustomBar, otherwise
     * getOperationLists returns null.
     */
    public void initOperationView(Activity activity){
        if(null != operationScrollLayout){
            buildOperationPages(operationScrollLayout, activity);
        }
    }

    /**
     * A newly constructed task is always in the pending state when checked, so each call starts
     * one sync on the shared thread pool.
     */
    public final void refreshInputStatusAsync(boolean forceUpdate) {
        AsyncTask<String, Integer, Integer> task = new BackgroundUpdateTask(this, forceUpdate);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            executeTask(task);
        }
    }

    public final void executeTask(AsyncTask<String, Integer, Integer> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 初始化gridview数据
     *
     * @param gridView
     * @param page
     */
    public final void fillGridPage(final OperationGridView gridView, int page, List<ListItemEntity> listItems) {
        // Each page covers eight items. For example, page 1 covers items 8 up to, but not
        // including, 16 of listItems.
        final int perNumber = 8;
        // 初始化数据
        gridView.initGridData(perNumber * page, perNumber * (page + 1), gridView.list, listItems);
        gridView.reFreshGridView();
    }

    @SuppressLint("InflateParams")
    public final void buildOperationPages(OperationScrollLayout scrollViews, Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Old pages are removed first, so getChildAt(i) in the loop returns the grid that was just
        // added. The array is reused only when its length still matches the page count. Every page
        // is inflated anew and starts scrolled to the first screen.
        scrollViews.removeAllViews();

        List<ListItemEntity> listItems = getOperationLists();

        int pageCount = ChatOperationBuilder.getPageCount();
        if (operationGrids == null || operationGrids.length != pageCount) {
            operationGrids = new OperationGridView[pageCount];
        }
        for (int i = 0; i < pageCount; i++) {
            operationGrids[i] = (OperationGridView) inflater.inflate(R.layout.chat_operation_gridview, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            operationGrids[i].setGravity(Gravity.CENTER_VERTICAL);
            operationGrids[i].setBaseOperationListener(this);
            scrollViews.addView(operationGrids[i], lp);
            // 初始化数据
            fillGridPage((OperationGridView) scrollViews.getChildAt(i), i, listItems);
        }
        scrollViews.setmCurScreen(0);
    }

    /**
     * 监听键盘显示状态
     */
    public KeyboardUtil.KeyboardShowingListener keyboardShowingListener = new KeyboardUtil.KeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean isShowing) {
            if (isShowing) {
                if (expressionButton.isChecked()) {
                    expressionButton.setChecked(false);
                }
            } else {
                expressionManager.refreshSpacing();
            }
        }
    };

    public void updateKeyboardConfig(Activity activity) {
        // Only re-registers when a listener was registered before, so it does nothing until one of
        // the init methods has run.
        if (keyboardLayoutListener != null) {
            KeyboardUtil.unregisterKeyboardListener(activity, keyboardLayoutListener);
            keyboardLayoutListener = KeyboardUtil.registerKeyboardListener(activity, rootPanel, keyboardShowingListener);
        }
    }

    public void initExpressItemClick() {
        // In text-capable modes, a tapped emoji changes the field before the outside listener is
        // told. Display type 5 sends a delete key press. Only display type 0 with expType 1
        // inserts an emoji: at the cursor, or appended when the cursor is at the end or unset. The
        // text is cached whether or not fixed is set. In emoji-only mode the tap is only
        // forwarded.
        expressionManager.replaceListener(new ExpressionPanel() {
            @Override
            public void showExpression(ExpressContent data) {
                if (!isEmojiMode()) {
                    int selection = editContent.getSelectionStart();
                    Editable editable = editContent.getEditableText();
                    if (data.displayType != 5) {
                        if (data.displayType == 0) {
                            if (data.expType == 1) {
                                CharSequence emoticon = ExpressionParser.getInstance().toSpannable(data.expressTranslation);

                                if (selection < 0 || selection >= editable.length()) {
                                    editable.append(emoticon);
                                } else {
                                    editable.insert(selection, emoticon);
                                }
                            }
                        }
                    } else {
                        editContent.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                    inputCache.put(inputId, editable.toString());
                }
                if (expressListener != null) {
                    expressListener.showExpression(data);
                }
            }

            @Override
            public void hide() {
                if (expressListener != null) {
                    expressListener.hide();
                }
            }

            @Override
            public void bindExpression(View v, View content, ExpressContent data) {
                if (expressListener != null) {
                    expressListener.bindExpression(v, content, data);
                }
            }
        });
    }

    /**
     * Gives back the panel's original listener, undoing initExpressItemClick. It does nothing
     * before the init methods have run.
     */
    public void cleanExpressItemClick() {
        if (expressionManager != null) {
            expressionManager.restoreListener();
        }
    }

    public void setOnSendClickListtener(OnClickListener sendClick) {
        sendButton.setOnClickListener(sendClick);
    }

    public boolean isEmojiMode() {
        return mode == MODE_EMOJI;
    }

    public boolean isPanelShowing() {
        // True when the root panel is visible, whichever panel it currently shows.
        return rootPanel.getVisibility() == VISIBLE;
    }

    public InputCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(InputCallback callBack) {
        this.callBack = callBack;
    }

    public String getInputId() {
        return inputId;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getAccepts() {
        return accepts;
    }

    public void setAccepts(List<String> accepts) {
        this.accepts = accepts;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getInputContent(){
        Editable editable = editContent.getText();
        return editable == null ? null : editable.toString();
    }

    public boolean isFixed() {
        return fixed;
    }

    public ArrayList<String> getCustomBar() {
        return customBar;
    }

    public void setCustomBar(ArrayList<String> customBar) {
        this.customBar = customBar;
    }

    public void setInputLimit(int mInputLimit) {
        this.inputLimit = mInputLimit;
    }

    public String getVoiceInputParams() {
        return voiceInputParams;
    }

    public void setVoiceInputParams(String voiceInputParams) {
        this.voiceInputParams = voiceInputParams;
    }

    public int getmInputLimit() {
        return inputLimit;
    }

    public KPSwitchPanelLinearLayout getRootPanel() {
        return rootPanel;
    }

    public void setVoiceInputStub(IVoiceInputStubCallBack voiceInputStub) {
        this.voiceInputStub = voiceInputStub;
    }

    public IVoiceInputStubCallBack getVoiceInputStub() {
        return voiceInputStub;
    }

    public Context getmContext() {
        return context;
    }

    public void setmContext(Context mContext) {
        this.context = mContext;
    }

    /**
     * Holds the view through a weak reference so a running sync does not keep a closed view alive.
     * If the view is gone, the background step returns 0 and the post step does nothing.
     */
    public static class BackgroundUpdateTask extends AsyncTask<String, Integer, Integer> {

        public final WeakReference<HiWebInputView> viewRef;
        public final boolean updateFlag;

        public BackgroundUpdateTask(HiWebInputView inputView, boolean flag) {
            viewRef = new WeakReference<>(inputView);
            updateFlag = flag;
        }

        @SuppressLint("WrongThread")
        @Override
        public Integer doInBackground(String... strings) {
            HiWebInputView view = viewRef.get();
            if (view != null) {
                return view.syncCacheSize(updateFlag);
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer integer) {
            LogUtil.d(TAG, "onPostExecute size: " + integer);

            HiWebInputView view = viewRef.get();
            if (view != null) {
                view.onSyncFinished(integer);
            }
        }
    }

}
