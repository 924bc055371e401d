/*
 * Runs a note editor, and a viewer for shared notes and merged-message bundles, inside an embedded
 * web view, with native toolbars that drive the page. The page comes from an offline package when
 * one is usable, otherwise from a bundled asset, and native code talks to it only through
 * CallJsFunctionEvent calls that carry small JSON command strings, most of them from the actions
 * map. Results flow back as Otto events (note body, merged-message body, file, thumbnail and
 * editor-settings updates), which this class reshapes into JSON for page listeners. Root-view
 * height changes stand in for keyboard visibility, and the flags keyboardShowed, pressFontOrColor
 * and focusQuite, shared by touch handlers, the layout listener and finish(), decide when the
 * toolbar hides and whether leaving saves first.
 */
package com.baidu.hi.notes.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.logic.DialogLogic;
import app.webapp2.HiAppUtils;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.message.mergedmessage.otto.MergedMsgDetailOtto;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.notes.logic.NotesLogic;
import com.baidu.hi.notes.otto.EditorSettingsOtto;
import com.baidu.hi.notes.otto.GetDataFromServerFailEvent;
import com.baidu.hi.notes.otto.NotesDetailOtto;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.notes.otto.PicsSelectedOttoEvent;
import com.baidu.hi.notes.otto.QuitNoteViewerOttoEvent;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.notes.otto.VideoThumbnailOtto;
import com.baidu.hi.utils.FileUtil2;
import newhome.FileUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.module.service.ServiceAccountModule;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.CustomNoteFontView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.webkit.sdk.WebResourceResponse;
import com.baidu.webkit.sdk.WebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import app.webresource.WebResourceManager;
import app.webapp.WebAppManager;
import app.webapp2.Callback;
import app.jsbridge.WebViewController;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;
import app.chat.click.CallOptionsClickListener;
import app.chat.click.MeetingInviteOnClick;
import account2.AccountManager2;
import keyboard.KeyboardUtil;
import offline.OfflinePackageCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 新增笔记、编辑笔记页面
 */
public class NoteEditActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
    CustomNoteFontView.ColorSelectListener {

    private static final String TAG = "NoteEditActivity";
    /**
     * Intent extra key for the serializable NoteDetailsEntity of an existing note; when it is
     * absent, initParam treats the screen as either a new note or a viewer, depending on
     * VIEWER_PARAMS.
     */
    public static final String DETAIL_DATA = "detail_data";
    /**
     * Intent extra key read with getParcelableExtra and cast to ViewerParams, so only a subclass
     * that is also Parcelable can arrive through it.
     */
    public static final String VIEWER_PARAMS = "viewerParams";

    /**
     * Bundled pages, used only when the matching offline package cannot be loaded; see the onFail
     * callbacks in load().
     */
    private static final String URL_NOTE_EDITOR = "file:///android_asset/android/noteEditor.min.html";
    private static final String URL_MULTIPLE_MSG_FORWARD = "file:///android_asset/android/multipleMsgFoward.min.html";

    /**
     * Decides how a page URL is rewritten for a viewing session; load() calls decorateUrl on both
     * the offline and the bundled URL whenever viewerParams is set.
     */
    public static abstract class ViewerParams {
        public abstract String decorateUrl(String url);

        /**
         * Returns an empty suffix only when the current locale equals Locale.CHINA exactly; any
         * other locale, Chinese variants included, gets the English flag, which starts with '&' so
         * it can follow a '?'.
         */
        public static String getLangSuffix() {
            return Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "" : "&hi_client_lang=en";
        }
    }

    public HiActionBar naviBar;
    public LinearLayout rootView;
    private ProgressBar progressBar;
    /**
     * Note being edited, read from DETAIL_DATA; null means a new note or a viewer, and onEditPanel
     * uses that to pick the title.
     */
    private NoteDetailsEntity entity;
    private ImageView recall, photo;
    public CheckBox fontSettings, fontColorSelecctor, keyboard;
    public View notesOperation;
    public LinearLayout fontSizeOperation, notesOperationPanel;
    public CustomNoteFontView fontColorOperation;
    /**
     * Lets finish() send the save command only once; clickMenu clears it when the page reports a
     * delete, so leaving afterwards does not save.
     */
    private boolean needTrigeredNoteSave = true;

    /**
     * Non-null only when the screen was opened as a viewer; it switches the loaded page, skips the
     * auto-shown keyboard in onCreate and picks the cleanup done in onDestroy.
     */
    public ViewerParams viewerParams;
    public WebViewController mController;
    private View noteFrom, noteAlreadyEdit;
    private SimpleDraweeView headIcon;
    private TextView from, updateTime;
    private FrameLayout showWebView;
    public View noteCover;
    /**
     * Computed once at construction, so a screen left open past midnight still compares update
     * times against the old day.
     */
    private final String today = DateUtil2.getTodayDate();
    private final String yesterday = DateUtil2.getYesterdayDate();
    private final String dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();
    private RadioButton bodyStyleH1, bodyStyleH2, bodyStyleParagraph;
    private RadioGroup bodyStyleRadioGroup;
    private CheckBox operationBold, operationTilt, operationLine,
        operationDelete, operationSymbol, operationNumber;
    private RadioButton operation16Pt, operation20Pt, operation24Pt;
    private RadioGroup fontSizeRadioGroup;
    private View operationTodo, operationIndent, operationAddIndent;

    /**
     * 对应js方法：noteShowEditorPanel
     */
    public final SparseArray<String> actions = new SparseArray<>();

    /**
     * Loads the source avatar into headIcon: the current user's when the note has no chat source,
     * otherwise one chosen by the chat type. Does nothing when entity or headIcon is missing.
     */
    private void initHead() {
        if (null != entity && headIcon != null) {
            // The same pixel size is used for width and height, so Fresco decodes the avatar
            // square at roughly its displayed size.
            int px_34 = getResources().getDimensionPixelSize(R.dimen.px_34);
            ResizeOptions resizeOptions = new ResizeOptions(px_34, px_34);

            // 头像
            if (entity.getChatSource() == null) {
                // With no chat source the note belongs to the signed-in user; without a user there
                // is nothing to load, so the head stays empty.
                User user = AccountManager2.getInstance().getNowUser();
                if (user == null) {
                    LogUtil.e(TAG, "initHead user is null");
                    return;
                }
                FrescoImageLoader.getInstance()
                    .loadAvatar(user.head, AccountManager2.getInstance().getUserIdValue(), resizeOptions, headIcon);
            } else {
                // Chat type 2 is looked up through GroupLogic, 6 and 7 use their own loaders, and
                // every other value is treated as a single contact.
                int chatType = entity.getChatSource().getChatType();
                switch (chatType) {
                    case 2: {
                        Group group = GroupLogic.getInstance().getGroup(entity.getChatSource().getChatId());
                        // An uncached group still gets a head, built from the generic group string
                        // and an empty head file name, so the loader always receives a non-null
                        // name.
                        String name = group != null ? group.getDisplayName() : HiApplication.context
                            .getString(R.string.group);
                        String headFileName = group == null ? "" : group.getHeadFileName();
                        FrescoImageLoader.getInstance()
                            .loadGroupHeadByName(headFileName, name, entity.getChatSource().getChatId(),
                                resizeOptions, headIcon);
                        break;
                    }
                    // Only the chat id is passed here; the head file argument is null.
                    case 6: {
                        FrescoImageLoader.getInstance()
                            .loadGroupHead(null, entity.getChatSource().getChatId(), resizeOptions, headIcon);
                        break;
                    }
                    case 7: {
                        // The public-account picture URL comes from cache only; an uncached
                        // account passes a null URL to the loader.
                        PublicAccount pa = PublicAccountLogic.getInstance()
                            .getCachedAccountByImid(entity.getChatSource().getChatId());
                        String maskPicUrl = pa == null ? null : pa.getPicURL();
                        FrescoImageLoader.getInstance().loadPublicHeadSized(maskPicUrl, resizeOptions, headIcon);
                        break;
                    }
                    default: {
                        // The friend's head hash is used only when the cached friend exists and
                        // the hash is non-empty; otherwise loadAvatar receives null together with
                        // the chat id.
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(entity.getChatSource().getChatId());
                        String head = null;
                        if (null != friend && !TextUtils.isEmpty(friend.headMd5)) {
                            head = friend.headMd5;
                        }
                        FrescoImageLoader.getInstance()
                            .loadAvatar(head, entity.getChatSource().getChatId(), resizeOptions, headIcon);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @return camera是否可用
     */
    public static boolean isCameraEnable(Context context) {
        Camera camera;
        // Without camera and storage permission it starts a request and returns false at once, so
        // the caller gives up this attempt and the user must tap again once permission is granted.
        if (!PermissionUtil.hasCameraAndStorage(context)) {
            PermissionUtil.PermissionRequestImpl.of(context instanceof Activity ?
                (Activity) context : BaseActivity.getTopActivity())
                .groups(new String[][]{PermissionGroups.CAMERA})
                .setCallback(null)
                .setMainThread(true)
                .request(false);
            return false;
        }
        // Opening the camera is a probe: failure shows a toast and reports unusable, success is
        // released right away.
        try {
            camera = Camera.open();
        } catch (Exception e) {
            Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
            return false;
        }
        // Release errors are only logged; the probe has already shown the camera can be opened.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "isCameraEnable.release", e);
            }
        }
        // 已经获取到权限，仍可能无法使用相机
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Moves a captured photo into compressPath under its MD5 name, deletes the capture file, and
     * returns the new path, or null when anything throws.
     */
    private String afterOpenCamera(String imagePath, String md5) {
        String tempImagePath;//用于存放照片的路径
        try {
            File file = new File(imagePath);
            // Naming by MD5 plus the source extension means the same photo always lands on the
            // same path, e.g. <md5>.jpg.
            tempImagePath = compressPath + File.separator + md5 + "." +
                FileUtil2.getFileExtension(imagePath);
            File writeFile = new File(tempImagePath);
            // The copy is skipped when a file of the same length already exists at the target,
            // treating it as the same image.
            if (!writeFile.exists() || writeFile.length() != file.length()) {
                FileUtil2.copyFileAndGetFile(file.getPath(), tempImagePath);
            }
            // A failed delete only logs; the copy is still returned.
            if (!file.delete()) {
                LogUtil.e(TAG, "Note::afterOpenCamera delete failed:" + imagePath);
            }
            return writeFile.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "Note::afterOpenCamera", e);
        }
        return null;
    }

    /**
     * Accepts only names ending in .png, .PNG, .jpg or .JPG; anything else, or a null path, shows
     * a toast and returns null. ".jpeg" and mixed case such as ".Png" are rejected.
     */
    private String afterChosePic(String imagePath, String md5) {
        if (null == imagePath ||
            (!imagePath.endsWith(".png") && !imagePath.endsWith(".PNG")
                && !imagePath.endsWith(".jpg") && !imagePath.endsWith(".JPG"))) {
            Toast.makeText(NoteEditActivity.this, R.string.common_web_view_png_jpg, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            String fileName = compressPath + File.separator + md5 + "." +
                FileUtil2.getFileExtension(imagePath);
            File src = new File(imagePath);
            File dest = new File(fileName);
            // As in afterOpenCamera, an existing target of equal length is reused; the source is
            // left in place here.
            if (!dest.exists() || dest.length() != src.length()) {
                FileUtil2.copyFileAndGetFile(imagePath, fileName);
            }
        }
        // The path is rebuilt from the same parts as fileName and returned whether or not the copy
        // happened.
        return new File(compressPath + File.separator + md5 + "." +
            FileUtil2.getFileExtension(imagePath)).getPath();
    }

    /**
     * Set only by the global layout listener from the root-view height difference; read by the
     * toolbar handlers to decide whether hiding the keyboard is needed.
     */
    public boolean keyboardShowed;
    /**
     * Becomes true on the first NotesEditPanelOtto; from then on finish() asks the page to save
     * instead of closing.
     */
    public boolean focusQuite;


    //=============
    @SuppressLint("NonConstantResourceId")
    public void setEditorSettingsProperty(final int id) {
        // Mirrors a toolbar press into the local EditorSettings before the matching JS command is
        // sent: checkbox ids flip a boolean, body-style ids set "H1", "H2" or "p", and font ids
        // set 16, 20 or 24. Ids without a case, such as undo or indent, change nothing.
        LogUtil.d(TAG, "Note::setEditorSettingsProperty start:" + editorSettings);
        // Settings arrive from the page later; until then presses only reach the page and nothing
        // is recorded.
        if (editorSettings == null) {
            return;
        }
        switch (id) {
            case R.id.operation_bold:
                editorSettings.setBold(!editorSettings.isBold());
                break;
            case R.id.operation_italic:
                editorSettings.setItalic(!editorSettings.isItalic());
                break;
            case R.id.operation_underline:
                editorSettings.setUnderline(!editorSettings.isUnderline());
                break;
            case R.id.operation_strike_through:
                editorSettings.setStrike(!editorSettings.isStrike());
                break;
            // The stored strings differ in case from the heading parameters in actions ("h1");
            // setEditorSettings compares them ignoring case.
            case R.id.body_style_h1:
                editorSettings.setBodyStyle("H1");
                break;
            case R.id.body_style_paragraph:
                editorSettings.setBodyStyle("p");
                break;
            case R.id.body_style_h2:
                editorSettings.setBodyStyle("H2");
                break;
            case R.id.operation_symbol:
                editorSettings.setUl(!editorSettings.isUl());
                break;
            case R.id.operation_number:
                editorSettings.setOl(!editorSettings.isOl());
                break;
            // Only these three sizes exist on the panel; any other size coming from the page makes
            // setEditorSettings uncheck all three buttons.
            case R.id.note_font_16dp:
                editorSettings.setFontSize(16);
                break;
            case R.id.note_font_20dp:
                editorSettings.setFontSize(20);
                break;
            case R.id.note_font_24dp:
                editorSettings.setFontSize(24);
                break;
            default:
                break;
        }
        LogUtil.d(TAG, "Note::setEditorSettingsProperty end:" + editorSettings);
    }


    /**
     * Adopts the settings object as the current state and copies every field onto the panel
     * controls; a null argument leaves both the state and the controls unchanged.
     */
    public void setEditorSettings(final EditorSettings editorSettings) {
        if (editorSettings == null) {
            return;
        }
        this.editorSettings = editorSettings;
        operationBold.setChecked(editorSettings.isBold());
        operationTilt.setChecked(editorSettings.isItalic());
        operationLine.setChecked(editorSettings.isUnderline());
        operationDelete.setChecked(editorSettings.isStrike());

        // An empty body style leaves the radio group as it was; any value other than H1 or H2,
        // ignoring case, selects paragraph.
        if (!TextUtils.isEmpty(editorSettings.getBodyStyle())) {
            if (editorSettings.getBodyStyle().equalsIgnoreCase("H1")) {
                bodyStyleH1.setChecked(true);
            } else if (editorSettings.getBodyStyle().equalsIgnoreCase("H2")) {
                bodyStyleH2.setChecked(true);
            } else {
                // p
                bodyStyleParagraph.setChecked(true);
            }
        }

        operationSymbol.setChecked(editorSettings.isUl());
        operationNumber.setChecked(editorSettings.isOl());

        // For example, size 18 matches no case and all three size buttons end up unchecked.
        switch (editorSettings.getFontSize()) {
            case 16:
                operation16Pt.setChecked(true);
                break;
            case 20:
                operation20Pt.setChecked(true);
                break;
            case 24:
                operation24Pt.setChecked(true);
                break;
            default:
                operation16Pt.setChecked(false);
                operation20Pt.setChecked(false);
                operation24Pt.setChecked(false);
        }
        // The colour view highlights the stored colour; onSelect keeps this value current when the
        // user picks one.
        fontColorOperation.setSelectedColor(editorSettings.getColor());
    }
    //=============

    @SuppressLint("SetTextI18n")
    @Override
    public void initParam(final Context context) {
        // Decides the screen mode from the intent: no entity and no viewer params means a new
        // note; viewer params mean a shared-note or merged-message viewer; an entity means an
        // existing note whose source line and time are filled in here.
        viewerParams = (ViewerParams) getIntent().getParcelableExtra(VIEWER_PARAMS);
        entity = (NoteDetailsEntity) getIntent().getSerializableExtra(DETAIL_DATA);
        // In the viewer branches the spinner stays visible until onDetailSuccess,
        // onMergedMsgDetailOtto or onGetDataFromServerFailEvent hides it.
        if (entity == null) {
            if (viewerParams != null) {
                // A shared note starts with an empty title; a merged-message viewer shows the
                // title carried by its params.
                if (viewerParams instanceof NotesLogic.ShareNoteViewerParams) {
                    naviBar.setTitle("");
                    progressBar.setVisibility(View.VISIBLE);
                } else if (viewerParams instanceof MergedMessageLogic.MergedMsgViewerParams) {
                    naviBar.setTitle(((MergedMessageLogic.MergedMsgViewerParams) viewerParams).title);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    LogUtil.e(TAG, "initParam invalid params:" + viewerParams);
                }
            } else {
                // A new note has no source line and nothing to load, so the spinner is hidden.
                noteFrom.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            naviBar.setTitle(getString(R.string.notes));
            noteFrom.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            String name = "";
            if (entity.getChatSource() == null) {
                if (null != AccountManager2.getInstance().getNowUser()) {
                    name = AccountManager2.getInstance().getNowUser().getNickOrDisplay();
                }
            } else {
                name = entity.getChatSource().getChatName();
            }

            from.setText(name);

            // Any difference between update and create time marks the note as edited.
            if (entity.getUpdateTime() != entity.getCreateTime()) {
                noteAlreadyEdit.setVisibility(View.VISIBLE);
            } else {
                noteAlreadyEdit.setVisibility(View.GONE);
            }
            // Formatted as "yyyy-MM-dd HH:mm", 16 characters, so substring(10) is " HH:mm",
            // leading space included, appended after the today, yesterday or day-before label.
            String update = DateUtil2.formatMillis(entity.getUpdateTime(), "yyyy-MM-dd HH:mm");
            // Works only when the stored day string is a prefix of this format; matching is by
            // plain startsWith.
            if (update.startsWith(today)) {
                updateTime.setText(getString(R.string.chat_item_date_today) + update.substring(10));
            } else if (update.startsWith(yesterday)) {
                updateTime.setText(getString(R.string.chat_item_date_yesterday) + update.substring(10));
            } else if (update.startsWith(dayBeforeYesterday)) {
                updateTime.setText(getString(R.string.day_before_yestoday) + update.substring(10));
            } else {
                // Older times drop the first two year digits, leaving "yy-MM-dd HH:mm".
                updateTime.setText(update.substring(2));
            }
        }
        initHead();
    }

    @Override
    public void initView(final Context context) {
        // Binds every toolbar and panel view; initListener and initParam rely on these fields
        // being set first.
        rootView = findViewById(R.id.root_view);
        naviBar = findViewById(R.id.navibar);
        recall = findViewById(R.id.notes_undo);
        photo = findViewById(R.id.notes_photo);
        fontSettings = findViewById(R.id.notes_font_settings);
        fontColorSelecctor = findViewById(R.id.notes_font_color_selector);
        keyboard = findViewById(R.id.notes_keyboard);
        notesOperation = findViewById(R.id.notes_operation);
        notesOperationPanel = findViewById(R.id.notes_operation_panel);
        fontColorOperation = findViewById(R.id.notes_font_color_operation);
        fontSizeOperation = findViewById(R.id.notes_font_size_operation);
        noteFrom = findViewById(R.id.note_from);
        noteAlreadyEdit = findViewById(R.id.notes_already_edit);
        headIcon = findViewById(R.id.notes_chat_head_img);
        from = findViewById(R.id.notes_from);
        updateTime = findViewById(R.id.notes_update_time);
        showWebView = findViewById(R.id.show_web_view);
        noteCover = findViewById(R.id.show_web_view_cover);
        bodyStyleRadioGroup = findViewById(R.id.body_style_radiogroup);
        fontSizeRadioGroup = findViewById(R.id.font_size_radiogroup);
        operationBold = findViewById(R.id.operation_bold);
        operationTilt = findViewById(R.id.operation_italic);
        operationLine = findViewById(R.id.operation_underline);
        operationDelete = findViewById(R.id.operation_strike_through);
        bodyStyleH1 = findViewById(R.id.body_style_h1);
        bodyStyleH2 = findViewById(R.id.body_style_h2);
        bodyStyleParagraph = findViewById(R.id.body_style_paragraph);
        operationSymbol = findViewById(R.id.operation_symbol);
        operationNumber = findViewById(R.id.operation_number);
        operation16Pt = findViewById(R.id.note_font_16dp);
        operation20Pt = findViewById(R.id.note_font_20dp);
        operation24Pt = findViewById(R.id.note_font_24dp);
        operationTodo = findViewById(R.id.operation_todo);
        operationIndent = findViewById(R.id.operation_indent);
        operationAddIndent = findViewById(R.id.operation_add_indent);

        progressBar = findViewById(R.id.loading);
        // Gives the web ability the container that hosts the web view content.
        getWebAbility().setRootView(showWebView);
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Override
    public void initListener(final Context context) {
        // initOnTouchListener fills the actions map, which the click and radio listeners below
        // read, so it has to run first.
        initOnTouchListener();

        fontColorOperation.setOnSelectListener(this);

        recall.setOnClickListener(this);
        photo.setOnClickListener(this);
        fontColorSelecctor.setOnTouchListener(this);
        fontSettings.setOnTouchListener(this);
        keyboard.setOnClickListener(this);

        operationBold.setOnClickListener(this);
        operationTilt.setOnClickListener(this);
        operationLine.setOnClickListener(this);
        operationDelete.setOnClickListener(this);
        // Each radio change updates the local settings and sends the stored command for the
        // checked id; ids outside the three cases are ignored.
        bodyStyleRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.body_style_h1:
                case R.id.body_style_h2:
                case R.id.body_style_paragraph: {
                    setEditorSettingsProperty(group.getCheckedRadioButtonId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                        actions.get(checkedId));
                }
                break;
                default:
            }
        });
        fontSizeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.note_font_16dp:
                case R.id.note_font_20dp:
                case R.id.note_font_24dp: {
                    setEditorSettingsProperty(group.getCheckedRadioButtonId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                        actions.get(checkedId));
                }
                break;
                default:
            }
        });
        operationSymbol.setOnClickListener(this);
        operationNumber.setOnClickListener(this);
        operationTodo.setOnClickListener(this);
        operationIndent.setOnClickListener(this);
        operationAddIndent.setOnClickListener(this);

        // Back goes through the overridden finish(), so once editing has started it triggers a
        // save instead of closing.
        naviBar.setBackListener(v -> finish());
        // The forward button starts as the select-menu popup; setButtonMenu can later replace this
        // listener.
        naviBar.setForwardListener(mSelectMenuClickListener);
        // Keyboard visibility is tracked only through this listener; see mOnGlobalLayoutListener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches native toolbar clicks: photo, the keyboard toggle, and any id with an entry
        // in actions, which records the change locally and forwards the JSON command to the page.
        LogUtil.d(TAG, "onClick v.getId()=" + v.getId());
        switch (v.getId()) {
            case R.id.notes_photo: {
                // 图片处理
                onNotesPhoto();
                break;
            }
            // Closes both panel selectors and toggles the soft keyboard; keyboardShowed still
            // holds the state from before the toggle.
            case R.id.notes_keyboard: {
                // 键盘切换
                fontSettings.setChecked(false);
                fontColorSelecctor.setChecked(false);
                InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                notesOperationPanel.setVisibility(View.GONE);
                // When the keyboard was open the toggle closes it, so the toolbar is hidden and
                // web focus is cleared as well.
                if (keyboardShowed) {
                    notesOperation.setVisibility(View.GONE);
                    clearFocus();
                }
                break;
            }
            // Covers undo, bold, italic, underline, strike, list, to-do and indent buttons, which
            // share one path through the actions map.
            default: {
                if (actions.get(v.getId()) != null) {
                    LogUtil.d(TAG, "NOTES_SHOW_EDITOR_PANEL");
                    setEditorSettingsProperty(v.getId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                        actions.get(v.getId()));
                }
            }
        }
    }

    /**
     * Offers camera or album; camera results come back with request code 2, and album pictures
     * arrive through onActivityResult or PicsSelectedOttoEvent.
     */
    private void onNotesPhoto() {
        // Setting pressFontOrColor stops the layout listener from treating this keyboard collapse
        // as a request to hide the toolbar.
        if (keyboardShowed) {
            KeyboardUtil.hideKeyboard(mController.webView.getWebView().getCurrentWebView());
            pressFontOrColor = true;
        }
        notesOperationPanel.setVisibility(View.GONE);
        notesOperation.setVisibility(View.GONE);
        String[] items = getResources().getStringArray(R.array.note_photo_choose);
        DialogLogic.getInstance().showNoFlagListDialog(NoteEditActivity.this, null,
            items, (parent, view, position, id) -> {
                LogUtil.d(TAG, "onItemClick position" + position);
                switch (position) {
                    case 0: {
                        // From Android Q the local isCameraEnable check is used; older versions
                        // use ImageUtil's.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (!isCameraEnable(NoteEditActivity.this)) {
                                return;
                            }
                        } else {
                            if (!ImageUtil.isCameraEnable(NoteEditActivity.this)) {
                                return;
                            }
                        }
                        // A timestamped name under APP_ROOT_PATH/temp keeps each capture separate;
                        // the parent directory is created when missing.
                        File file = new File(Constant.APP_ROOT_PATH,
                            "/temp/" + System.currentTimeMillis() + ".jpg");
                        if (file.exists()) {
                            if (!file.delete()) {
                                LogUtil.e(TAG, "delete file failed:" + file.getName());
                            }
                        } else {
                            File tempDir = file.getParentFile();
                            if (tempDir != null && !tempDir.exists()) {
                                if (!tempDir.mkdirs()) {
                                    LogUtil.e(TAG, "mkdirs failed:" + tempDir.getName());
                                }
                            }
                        }
                        // Kept in a field because the camera result carries no path;
                        // onActivityResult reads it for request code 2.
                        imagePaths = file.getAbsolutePath();
                        // The camera app writes through a content URI from this package's
                        // ".fileprovider" authority, with read permission granted on the intent.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 2);
                        break;
                    }
                    case 1: {
                        // Opens the album picker with request tag TAG; the numeric arguments are
                        // passed through unchanged.
                        ImageUtil.startPhotoFolders(NoteEditActivity.this, 10, 4, TAG);
                        break;
                    }
                }
            });
    }

    /**
     * Directory for copied note images, set in onCreate from Constant.NOTE_FILE_DIR without its
     * last character.
     */
    private String compressPath;//Hi路径
    /**
     * Output file of the last camera request, consumed when request code 2 returns.
     */
    public String imagePaths;//相机拍照路径

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled result ends here; for every other result an insert into the editor is
        // requested, then the base class is called.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        String tempImagePath = null;
        String md5 = null;//图片的md5
        // Request code 3 resolves the returned URI to a path, hashes it and copies it through
        // afterChosePic; an unresolved path shows a toast and stops.
        if (requestCode == 3) {
            // 相册返回
            Uri source = data.getData();
            try {
                String imagePath = null;//图片路径
                if (source != null) {
                    // 获取文件路径
                    imagePath = FileUtil.getPathFromUri(this, source);
                    // Returning here also skips the editor insert and the call to super.
                    if (TextUtils.isEmpty(imagePath)) {
                        LogUtil.e(TAG, "ileUtil.getPathByUri4kitkat return null");
                        Utils.showToast("获取路径失败");
                        return;
                    }
                    // The MD5 becomes both the file name and the id passed to the editor.
                    md5 = FileUtil2.getFileMd5(imagePath);
                    tempImagePath = afterChosePic(imagePath, md5);
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        } else if (requestCode == 2) {
            // 拍照返回
            try {
                // Request code 2 reads the capture from imagePaths, which onNotesPhoto set before
                // starting the camera.
                md5 = FileUtil2.getFileMd5(imagePaths);
                tempImagePath = afterOpenCamera(imagePaths, md5);
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        LogUtil.d(TAG, "--onActivityResult--" + tempImagePath);
        // tempImagePath and md5 stay null when neither branch filled them, and are passed on as
        // they are.
        NotesLogic.getInstance().insertImageToEditor(tempImagePath, md5, "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate inflates the layout.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; all @Subscribe methods below
        // depend on it.
        HiApplication.getInstance().ottoEventRegister(this);

        // Global web view setup runs before the controller creates its view.
        WebViewController.initWebView();

        mController = getWebAbility().getController();
        mController.createDefaultWebView();
        mController.setUserAgentProductInfo();
        mController.setActivity(this);

        mController.setDelegate(new WebAppEventPresenter(webAbility));

        // Added only when showWebView has been bound; it fills the container.
        BdExploreView exploreView = mController.webView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (showWebView != null) {
            showWebView.addView(exploreView, params);
        }

        mController.webView.getWebView().requestFocusFromTouch();
        mController.webView.getWebView().requestFocus();
        mController.webView.requestFocus();
        mController.webView.requestFocusFromTouch();
        // Touches on the inner web view feed the fling detector that hides the keyboard on
        // vertical swipes.
        mController.webView.getWebView().getCurrentWebView().setOnTouchListener(mOnTouchListener);
        // Starts the asynchronous page load; the result arrives on the UI thread through
        // runOnUiThread.
        load();

        //临时文件路径
        compressPath = Constant.NOTE_FILE_DIR.substring(0, Constant.NOTE_FILE_DIR.length() - 1);
        // mkdirs also returns false when the directory already exists, so this log appears on
        // every later start too.
        File compressDir = new File(compressPath);
        if (!compressDir.mkdirs()) {
            LogUtil.e(TAG, "onCreate creating notes dir fail");
        }

        // Only editing opens the keyboard automatically; the 1 ms post defers it until after
        // onCreate returns.
        if (viewerParams == null) {//非查看时
            new Handler().postDelayed(() -> {
                KeyboardUtil.showKeyboard(mController.webView.getWebView().getCurrentWebView());
            }, 1);
        }
        // Lets UIEvent deliver messages to handleMessage through a weakly held handler;
        // unregistered in onDestroy.
        UIEvent.getInstance().register(mUiHandler);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    private void load() {
        // Merged-message viewers use their own package and page; every other mode uses the note
        // editor package.
        if (viewerParams instanceof MergedMessageLogic.MergedMsgViewerParams) {
            // The callback may run off the UI thread, so every URL load is posted through
            // runOnUiThread.
            WebResourceManager.getInstance().loadAsync(this, "client_app_merge_forward", new OfflinePackageCallback() {
                @Override
                public void onFail(String uniqueId) {
                    LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + uniqueId);
                    runOnUiThread(() -> {
                        // Fallback to the bundled forward page, always decorated, since this
                        // branch only runs with viewer params.
                        String url = viewerParams.decorateUrl(URL_MULTIPLE_MSG_FORWARD);
                        mController.loadUrlWithHeaders(url, getHeaders(url));
                    });
                }

                @Override
                public void onSuccess(String dirPath, boolean fromLocal) {

                    // Success still falls back to onFail when the package feature is off or the
                    // expected HTML file is missing.
                    String offlineHtmlPath = dirPath + File.separator + "multipleMsgFoward.html";
                    File offlineHtml = new File(offlineHtmlPath);
                    if (!ZensaLioManager.getInstance().getEnabled() || !offlineHtml.exists()) {
                        LogUtil.w(TAG, "离线文件不存在：" + offlineHtml.getAbsolutePath());
                        onFail("client_app_merge_forward");
                        return;
                    }

                    LogUtil.w(TAG, "离线文件地址：" + offlineHtml.getAbsolutePath());
                    runOnUiThread(() -> {
                        String url = "file://" + offlineHtml.getAbsolutePath();
                        url = viewerParams.decorateUrl(url);
                        mController.loadUrlWithHeaders(url, getHeaders(url));
                        if (ZensaLioManager.getInstance().isExcluded()) {
                            ToastUtils.showShortTextToast(NoteEditActivity.this, "使用离线包加载");
                        }
                    });
                }
            });
            return;
        }
        // Same flow for the note editor page, with mobileHiNote.html as the expected offline
        // entry.
        WebResourceManager.getInstance().loadAsync(this, "client_app_mobile_note", new OfflinePackageCallback() {
            @Override
            public void onFail(String uniqueId) {
                LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + uniqueId);
                runOnUiThread(() -> {
                    // Without viewer params the URL gets "?" plus the language suffix, e.g.
                    // "...noteEditor.min.html?&hi_client_lang=en" outside Locale.CHINA, or a bare
                    // trailing "?" inside it.
                    String url = URL_NOTE_EDITOR + "?" + ViewerParams.getLangSuffix();
                    // With viewer params the plain URL is decorated instead, and no suffix is
                    // added here.
                    if (viewerParams != null) {
                        url = viewerParams.decorateUrl(URL_NOTE_EDITOR);
                    }
                    mController.loadUrlWithHeaders(url, getHeaders(url));
                });
            }

            @Override
            public void onSuccess(String dirPath, boolean fromLocal) {
                String offlineHtmlPath = dirPath + File.separator + "mobileHiNote.html";
                File offlineHtml = new File(offlineHtmlPath);
                if (!ZensaLioManager.getInstance().getEnabled() || !offlineHtml.exists()) {
                    LogUtil.w(TAG, "离线文件不存在：" + offlineHtml.getAbsolutePath());
                    onFail("client_app_mobile_note");
                    return;
                }

                LogUtil.w(TAG, "离线文件地址：" + offlineHtml.getAbsolutePath());
                runOnUiThread(() -> {
                    String url = "file://" + offlineHtml.getAbsolutePath();
                    // Same rule as the fallback: decorate for a viewer, otherwise append "?" and
                    // the language suffix.
                    if (viewerParams != null) {
                        url = viewerParams.decorateUrl(url);
                    } else {
                        url += "?" + ViewerParams.getLangSuffix();
                    }
                    mController.loadUrlWithHeaders(url, getHeaders(url));
                    if (ZensaLioManager.getInstance().isExcluded()) {
                        ToastUtils.showShortTextToast(NoteEditActivity.this, "使用离线包加载");
                    }
                });
            }
        });
    }

    @NonNull
    public Map<String, String> getHeaders(@NonNull String url) {
        // Every page load sends exactly one header, Referer, built from the URL itself.
        Map<String, String> headers = new HashMap<>();
        addRefererHeader(headers, url);
        return headers;
    }

    private void addRefererHeader(@NonNull Map<String, String> headers, @NonNull String url) {
        final String header = "Referer";
        if (url.startsWith("file:///android_asset")) {
            url = url.replace("file:///android_asset", "localhost");
        }
        headers.put(header, url);
    }

    //=================
    @Override
    public void onDestroy() {
        // Tears down the web view, releases the shared state for this mode, and undoes both
        // registrations made in onCreate.
        super.onDestroy();
        if (null != mController) {
            mController.destroyWebView();
        }
        // A merged-message viewer removes its params from MergedMessageLogic; every other mode
        // clears the current note.
        if (viewerParams instanceof MergedMessageLogic.MergedMsgViewerParams) {
            MergedMessageLogic.getInstance().removeParams((MergedMessageLogic.MergedMsgViewerParams) viewerParams);
        } else {
            NotesLogic.getInstance().setCurrentNote(null);
        }
        UIEvent.getInstance().unregister(mUiHandler);
        HiApplication.getInstance().ottoEventUnregister(this);
        if (webAbility != null) {
            webAbility.release();
        }
    }

    public void clearFocus() {
        LogUtil.d(TAG, "clearFocus");
        // Clearing is delayed 50 ms through a Handler on the calling thread's looper, so the
        // caller is expected to be on the UI thread.
        new Handler().postDelayed(() -> {
            WebView cur = getCurrentWebView();
            if (null != cur) {
                cur.clearFocus();
            }
        }, 50);
    }

    @Subscribe
    public void onQuitNoteViewerOttoEvent(QuitNoteViewerOttoEvent event) {
        LogUtil.d(TAG, "Note::onQuitNoteViewerOttoEvent");
        // Calls the base finish directly, skipping the save logic in this class's finish(), so the
        // page can close the screen after saving.
        super.finish();
    }

    @Override
    public void finish() {
        // Before editing starts this closes at once. Afterwards the first call only hides the
        // keyboard and asks the page to save, and later calls do nothing; the screen then closes
        // through QuitNoteViewerOttoEvent.
        LogUtil.d(TAG, "finish focusQuite:" + focusQuite);
        if (!focusQuite) {
            super.finish();
        } else {
            if (needTrigeredNoteSave) {
                needTrigeredNoteSave = false;
                //触发回退保存notes
                KeyboardUtil.hideKeyboard(showWebView);
                CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                    "{\"method\":\"save\"}");
            }
        }
    }

    @Subscribe
    public void onDetailSuccess(NotesDetailOtto otto) {
        // Delivers a loaded note to the page in two calls: the body, with a flag telling whether
        // chatSource is present, then the title.
        LogUtil.d(TAG, "Note::onDetailSuccess" + otto.getEntity());
        progressBar.setVisibility(View.INVISIBLE);
        JSONObject data = JSON.parseObject(otto.getEntity());
        JSONObject object1 = new JSONObject();

        object1.put("code", 200);
        // Only the presence of the key is sent, as a boolean; its value is not.
        object1.put("chatSource", data.containsKey("chatSource"));
        object1.put("body", data.getString("content"));
        // replaceAll doubles every backslash, e.g. the two characters \n in the serialized JSON
        // become \\n, adding one extra level of escaping before the string goes to
        // CallJsFunctionEvent.
        CallJsFunctionEvent.callFunction("noteOnReceiveNoteBody",
            object1.toJSONString().replaceAll("\\\\", "\\\\\\\\"));

        JSONObject object2 = new JSONObject();
        JSONObject object3 = new JSONObject();
        String title = data.getString("title");
        if (!TextUtils.isEmpty(title)) {
            // The title has only angle brackets HTML-escaped, and its JSON is sent without
            // backslash doubling.
            title = title.replace("<", "&lt;").replace(">", "&gt;");
        }
        object3.put("name", title);
        object2.put("code", 200);
        object2.put("note", object3);
        CallJsFunctionEvent.callFunction("noteOnReceiveNote",
            object2.toJSONString());
    }

    @Subscribe
    public void onMergedMsgDetailOtto(MergedMsgDetailOtto event) {
        LogUtil.d(TAG, "MergedMsgs::onMergedMsgDetailOtto" + event);
        progressBar.setVisibility(View.INVISIBLE);
        JSONObject object1 = new JSONObject();
        object1.put("code", 200);
        object1.put("title", event.getMergedMessageEntity().getTitle());
        // Backslashes in the abstract are doubled here and the whole serialized JSON is doubled
        // again, so one backslash in the abstract reaches the page as 8: 2 after this line, 4
        // after JSON escaping, 8 after the final replaceAll.
        object1.put("abstract", event.getMergedMessageEntity().getAbstractInfo().replaceAll("\\\\", "\\\\\\\\"));
        object1.put("content", event.getMergedMessageEntity().getContent());
        object1.put("ext", event.getMergedMessageEntity().getExt());
        object1.put("aiSummaryKey", event.getMergedMessageEntity().getAiSummaryKey());
        // onReceiveBody gets title, abstract, content, ext and the summary key together with code
        // 200.
        CallJsFunctionEvent
            .callFunction("onReceiveBody",
                object1.toJSONString().replaceAll("\\\\", "\\\\\\\\"));
    }

    @Subscribe
    public void onGetDataFromServerFailEvent(GetDataFromServerFailEvent event) {
        // On failure only the spinner is hidden; nothing is sent to the page.
        if (null != progressBar) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onUpdateFileOpStatusOttoEvent(UpdateFileOpStatusOttoEvent fileOp) {
        // Translates file task status into the page's fileStatusListener format; operation and
        // fileId are always set from the task.
        LogUtil.d(TAG, "Note::UpdateFileOpStatusOttoEvent：" + fileOp.getFileOpStatus().getFileId()
            + " status:" + fileOp.getFileOpStatus().getStatus());
        JSONObject object1 = new JSONObject();
        object1.put("operation", fileOp.getFileOpStatus().getFlag());
        object1.put("fileId", fileOp.getFileOpStatus().getFileId());
        FileProxyLogic.FileTaskResult fileOpStatus = fileOp.getFileOpStatus();
        // Tasks flagged 1 are dropped without reaching the page.
        if (fileOpStatus.getFlag() == 1) {
            return;
        }
        // Status codes are renumbered for the page: 2 becomes 1, 3 becomes 4, 4 becomes 3 and 5
        // stays 5; any other value sends no status field at all.
        switch (fileOpStatus.getStatus()) {
            case 2: {
                object1.put("progress", fileOp.getFileOpStatus().getProgress());
                // The page's speed field is filled from the task size.
                object1.put("speed", fileOp.getFileOpStatus().getSize());
                object1.put("status", 1);
                break;
            }
            // localPath is added only when non-empty.
            case 3: {
                if (!TextUtils.isEmpty(fileOp.getFileOpStatus().getLocalPath())) {
                    object1.put("localPath", fileOp.getFileOpStatus().getLocalPath());
                }
                object1.put("status", 4);
                break;
            }
            case 4: {
                object1.put("code", fileOp.getFileOpStatus().getCode());
                object1.put("message", fileOp.getFileOpStatus().getMessage());
                object1.put("status", 3);
                break;
            }
            case 5: {
                object1.put("status", 5);
                break;
            }
            default: {
                break;
            }
        }
        // The pattern matches a literal backslash followed by n in the serialized JSON, so escaped
        // newlines reach the page as <br>.
        CallJsFunctionEvent.callFunction("fileStatusListener",
            object1.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    /**
     * Maps a share fid to a file id through the merged-message entity peeked from
     * MergedMessageLogic; returns null when there is no entity, no files or no match.
     */
    private String findFid(String shareFid) {
        MergedMessageEntity entity = MergedMessageLogic.getInstance().peekEntity();
        if (entity == null) {
            return null;
        }
        List<FileEntity> files = entity.getFiles();
        if (files == null || files.isEmpty()) {
            return null;
        }
        for (FileEntity sub : files) {
            // The first file with an equal share fid wins.
            if (shareFid.equals(sub.getShareFid())) {
                return sub.getFileId();
            }
        }
        return null;
    }

    @Subscribe
    public void onGetFileProgress(FileProgressEvent fileOp) {
        // Events for files outside the current merged message find no id and are ignored.
        String fid = findFid(fileOp.fid);
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        LogUtil.d(TAG, "onGetFileProgress:" + fileOp.progress);
        JSONObject object = new JSONObject();
        object.put("operation", 2);
        object.put("fileId", fid);
        // Progress arrives out of 100 and is sent as a fraction, e.g. 45 becomes 0.45; speed is
        // always 0 here.
        object.put("progress", fileOp.progress / 100F);
        object.put("speed", 0);
        object.put("status", 1);
        CallJsFunctionEvent.callFunction("fileStatusListener",
            object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onGetFileStatusUpdate(FileStatusUpdateEvent fileOp) {
        // Same filter as onGetFileProgress: events for files outside the current merged message
        // are ignored.
        String fid = findFid(fileOp.fid);
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        LogUtil.d(TAG, "onGetFileProgress:" + fileOp.fid);
        JSONObject object = new JSONObject();
        object.put("operation", 2);
        object.put("fileId", fid);
        // Download states map as 2 and 4 to 5, 3 to 4 (with the local path when known), and 5 to 3
        // with a fixed "500" code; other values send no status.
        switch (fileOp.status) {
            case 2: {
                object.put("status", 5);
                break;
            }
            case 3: {
                if (!TextUtils.isEmpty(fileOp.filePath)) {
                    object.put("localPath", fileOp.filePath);
                }
                object.put("status", 4);
                break;
            }
            case 4: {
                object.put("status", 5);
                break;
            }
            case 5: {
                object.put("code", "500");
                object.put("message", "Download failed");
                object.put("status", 3);
                break;
            }
            default: {
                break;
            }
        }
        CallJsFunctionEvent.callFunction("fileStatusListener",
            object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onVideoThumbnailOtto(VideoThumbnailOtto otto) {
        LogUtil.d(TAG, "Note::onVideoThumbnailOtto");
        // Fields are passed through as received; the serialized text gets the same newline rewrite
        // as the file status messages.
        JSONObject object = new JSONObject();
        object.put("code", otto.getCode());
        object.put("message", otto.getMessage());
        object.put("thumbnailId", otto.getThumbnailId());
        object.put("videoFileId", otto.getVideoFileId());
        object.put("thumbnailPath", otto.getLocalPath());
        CallJsFunctionEvent.callFunction("loadVideoThumbnailListener",
            object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onEditPanel(NotesEditPanelOtto panelOtto) {
        LogUtil.d(TAG, "Note::EditPanel");
        if (null == panelOtto) {
            return;
        }
        // The first panel event marks editing as started, which changes what finish() does from
        // then on.
        focusQuite = true;
        notesOperation.setVisibility(panelOtto.isShow() ? View.VISIBLE : View.GONE);
        // Title rule: a new note always shows the create title; an existing note shows the edit
        // title while the panel is shown, and the plain notes title otherwise.
        naviBar.setTitle(getString(entity == null ? R.string.create_notes :
            panelOtto.isShow() ? R.string.cface_manage_edit : R.string.notes));
    }

    @Subscribe
    public void onPicsSelectedOttoEvent(PicsSelectedOttoEvent event) {
        PicsSelectedOttoEvent.Picture picture = event.getPicture();
        // Album pictures chosen through the picker event go straight to the editor with their own
        // path and MD5.
        NotesLogic.getInstance().insertImageToEditor(picture.getPath(), picture.getMd5(), "");
    }


//======================

    @Override
    public void onSelect(String color) {
        // Called by the colour view registered in initListener.
        LogUtil.d(TAG, "onSelect");
        // Records the color locally (once settings exist) and sends it to the editor as setTextColor.
        if (editorSettings != null) {
            editorSettings.setColor(color);
        }
        CallJsFunctionEvent.callFunction("noteShowEditorPanel",
            "{\"method\":\"setTextColor\",\"parameter\":[\"" + color + "\"]}");
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles only ACTION_DOWN, and every event is consumed because the method returns true in
        // all cases, so views registered here get their checked state from this code rather than
        // from their own clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
            switch (v.getId()) {
                case R.id.notes_font_color_selector: {
                    if (keyboardShowed) {
                        pressFontOrColor = true;
                        KeyboardUtil.hideKeyboard(fontSettings);
                    }
                    // The panel opens 200 ms after the press; the keyboard hide request, when
                    // needed, is issued before that, with pressFontOrColor set so the collapse
                    // keeps the toolbar.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        noteCover.setVisibility(View.VISIBLE);
                        notesOperationPanel.setVisibility(View.VISIBLE);
                        fontSizeOperation.setVisibility(View.GONE);
                        fontColorOperation.setVisibility(View.VISIBLE);

                        fontSettings.setChecked(false);
                        fontColorSelecctor.setChecked(true);
                    }, 200);

                    return true;
                }
                case R.id.notes_font_settings: {
                    if (keyboardShowed) {
                        pressFontOrColor = true;
                        KeyboardUtil.hideKeyboard(fontSettings);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        noteCover.setVisibility(View.VISIBLE);
                        notesOperationPanel.setVisibility(View.VISIBLE);
                        fontSizeOperation.setVisibility(View.VISIBLE);
                        fontColorOperation.setVisibility(View.GONE);

                        fontColorSelecctor.setChecked(false);
                        fontSettings.setChecked(true);
                        // Opening the font panel syncs its controls from the current settings; a
                        // null value leaves them unchanged.
                        setEditorSettings(editorSettings);
                    }, 200);

                    return true;
                }
                // Tapping the cover closes the panel, toggles the soft keyboard and unchecks both
                // selectors.
                case R.id.show_web_view_cover: {
                    noteCover.setVisibility(View.GONE);
                    notesOperationPanel.setVisibility(View.GONE);

                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMgr != null) {
                        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    fontSettings.setChecked(false);
                    fontColorSelecctor.setChecked(false);
                    return true;
                }
            }


            // Any other registered view with an entry in actions is recorded and forwarded like a
            // click.
            if (actions.get(v.getId()) != null) {
                setEditorSettingsProperty(v.getId());
                CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                    actions.get(v.getId()));
            }
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_edit;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Swipe direction used by the fling handler, chosen from an angle in degrees with 0 pointing
     * right and 90 pointing up.
     */
    public enum Direction {
        up, down, left, right;

        /**
         * Ranges are half-open: [45,135) up, [0,45) and [315,360) right, [225,315) down, and
         * everything else left, so 135 exactly counts as left.
         */
        public static Direction fromAngle(double angle) {
            if (inRange(angle, 45, 135)) {
                return Direction.up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return Direction.right;
            } else if (inRange(angle, 225, 315)) {
                return Direction.down;
            } else {
                return Direction.left;
            }
        }

        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    /**
     * Watches touches on the inner web view only to detect vertical flings; the detector is
     * created lazily on the first touch with that view's context.
     */
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private GestureDetector gestureDetector = null;

        /*
         * 监听其他的触屏事件的时候，需要调用一下GestrueDetector的onTouchEvent方法，让GestureDetector监听到事件
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            LogUtil.d(TAG, "onTouch");
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
                    @Override
                    public void onShowPress(final MotionEvent e) {
                    }


                    @Override
                    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                            final float distanceY) {
                        // Every callback returns false, so onTouchEvent reports the touch as
                        // unhandled and the web view still processes it normally.
                        return false;
                    }

                    /**
                     * 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
                     */
                    @Override
                    public boolean onDown(MotionEvent e) {
                        LogUtil.d(TAG, "onFling");
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only vertical flings matter, and only while the keyboard checkbox shows
                        // the keyboard as open: then the keyboard and toolbar are hidden and focus
                        // is cleared.
                        Direction direction = calculateDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                        if (direction == Direction.down || direction == Direction.up) {
                            if (keyboard.isChecked()) {
                                //判断键盘是否开启
                                hideKeyboard();
                                notesOperation.setVisibility(View.GONE);
                                clearFocus();
                            }
                        }
                        return false;
                    }

                    private Direction calculateDirection(float startX, float startY, float endX, float endY) {
                        return Direction.fromAngle(calculateAngle(startX, startY, endX, endY));
                    }

                    // 滑动角度，范围[0, 360)
                    private double calculateAngle(float startX, float startY, float endX, float endY) {
                        // Screen y grows downward, so startY minus endY makes up positive; the
                        // shift by pi then by 180 degrees keeps the atan2 angle and maps it into
                        // [0,360). Swiping from (0,100) to (0,0): atan2(100,0) is pi/2, (pi/2+pi)
                        // in degrees is 270, plus 180 is 450, mod 360 is 90, which is up.
                        return ((Math.atan2(startY - endY, endX - startX) + Math.PI) * 180.0 / Math.PI + 180.0)
                            % 360.0;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                });
            }
            // The detector's result is returned as the listener's result, which here is false for
            // every gesture.
            return gestureDetector.onTouchEvent(event);
        }
    };


    /**
     * Also registers the cover touch handler, then maps each toolbar view id to the JSON command
     * sent through noteShowEditorPanel.
     */
    private void initOnTouchListener() {
        noteCover.setOnTouchListener(this);
        actions.put(R.id.operation_bold, "{\"method\":\"setBold\"}");
        actions.put(R.id.operation_italic, "{\"method\":\"setItalic\"}");
        actions.put(R.id.operation_underline, "{\"method\":\"setUnderline\"}");
        actions.put(R.id.operation_strike_through, "{\"method\":\"setStrikeThrough\"}");
        actions.put(R.id.body_style_paragraph, "{\"method\":\"setParagraph\"}");
        actions.put(R.id.body_style_h1, "{\"method\":\"setHeading\",\"parameter\":[\"h1\"]}");
        actions.put(R.id.body_style_h2, "{\"method\":\"setHeading\",\"parameter\":[\"h2\"]}");
        actions.put(R.id.operation_symbol, "{\"method\":\"setUnorderedList\"}");
        actions.put(R.id.operation_number, "{\"method\":\"setOrderedList\"}");
        // Undo has an entry here but no case in setEditorSettingsProperty, so it only reaches the
        // page.
        actions.put(R.id.notes_undo, "{\"method\":\"undo\"}");
        actions.put(R.id.operation_todo, "{\"method\":\"setTaskList\"}");
        // operation_indent sends setOutdent and operation_add_indent sends setIndent.
        actions.put(R.id.operation_indent, "{\"method\":\"setOutdent\"}");
        actions.put(R.id.operation_add_indent, "{\"method\":\"setIndent\"}");
        actions.put(R.id.note_font_16dp, "{\"method\":\"setFontSize\",\"parameter\":[\"16\"]}");
        actions.put(R.id.note_font_20dp, "{\"method\":\"setFontSize\",\"parameter\":[\"20\"]}");
        actions.put(R.id.note_font_24dp, "{\"method\":\"setFontSize\",\"parameter\":[\"24\"]}");
    }

    /**
     * 隐藏软键盘
     **/
    public void hideKeyboard() {
        // Hides the keyboard using the focused view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            // With no focused view a detached View is used, whose window token is null.
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    // 按下字体或颜色按钮引起键盘收起时，不隐藏操作栏
    public boolean pressFontOrColor;
    /**
     * Treats a gap of more than 300 px between the window root height and rootView height as
     * keyboard shown, e.g. root 2400 and rootView 1500 give 900, which counts as shown.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener
        = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Last seen gap; an unchanged gap returns early, so state changes only on real resizes.
        int lastHeight;

        @Override
        public void onGlobalLayout() {
            int screenHeight = rootView.getRootView().getHeight();
            int heightDifference = screenHeight - rootView.getHeight();
            LogUtil.d(TAG, "onGlobalLayout:" + heightDifference);
            if (lastHeight == heightDifference) {
                return;
            }
            lastHeight = heightDifference;

            // Opening syncs the keyboard checkbox and flag and asks the web view to take focus.
            if (heightDifference > 300) {
                // 展开状态
                keyboard.setChecked(true);
                keyboardShowed = true;
                requsetFocus(); //弹出键盘请求焦点
            } else {
                keyboard.setChecked(false);
                keyboardShowed = false;
                //隐藏键盘时，清除焦点

                if (!pressFontOrColor) {
                    // A collapse not caused by the font, colour or photo buttons also hides the
                    // toolbar and clears focus.
                    notesOperation.setVisibility(View.GONE);
                    clearFocus();
                }
                // Cleared after every collapse, so the flag covers just one keyboard hide.
                pressFontOrColor = false;
            }

        }
    };

    /**
     * 延迟让当前WebView获取焦点
     */
    public void requsetFocus() {

        // Posted 50 ms later on the calling thread's looper, and skipped when the web view already
        // has focus or cannot be reached.
        new Handler().postDelayed(() -> {
            WebView cur = getCurrentWebView();
            if (cur != null && !cur.isFocused()) {
                LogUtil.d(TAG, "requsetFocus");
                cur.requestFocus();
            }
        }, 50);
    }

    /**
     * Walks controller, explore view and sailor view, returning null at the first missing link.
     */
    public WebView getCurrentWebView() {
        if (mController == null) {
            return null;
        }
        BdExploreView bdExploreView = mController.webView;
        if (bdExploreView == null) {
            return null;
        }
        BdSailorWebView sailorWebView = bdExploreView.getWebView();
        if (sailorWebView == null) {
            return null;
        }
        return sailorWebView.getCurrentWebView();
    }

    /**
     * Page-facing hooks for the web layer, created with the activity so getWebAbility works from
     * initView onward.
     */
    private final WebAbilityImp webAbility = new WebAbilityImp(this) {

        @Override
        public void setButtonMenu(final String title, final String data, final String type) {
            // A text-only forward button whose click sends data straight to clickMenu, replacing
            // the select-menu listener.
            naviBar.setForwardVisibility(View.VISIBLE);
            naviBar.setForwardTitle(title);
            naviBar.setForwardImg(android.R.color.transparent);
            naviBar.setForwardListener(view -> clickMenu(data));
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(final HiWebView hiWebView, final String s) {
            // Returning null lets every request load normally.
            return null;
        }

        @Override
        public void onPageFinished(final HiWebView webView, final String url) {
            super.onPageFinished(webView, url);
            //网页已经加载完成,打开键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard for the page once loading finishes, in every mode.
            if (imm != null) {
                imm.showSoftInput(webView, 0);
            }
        }

        @Override
        public void setSelectMenu(List<MenuItemFastJson> list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            // Turns the forward button into a "more" icon that opens the popup built from
            // mSelectMenuItems.
            naviBar.setForwardVisibility(View.VISIBLE);
            naviBar.setForwardTitle(null);
            naviBar.setForwardImg(R.drawable.black_more_btn_selector);
            naviBar.setForwardListener(mSelectMenuClickListener);

            // Items are replaced, not merged, so the popup always shows the last list the page
            // sent.
            mSelectMenuItems.clear();
            mSelectMenuItems.addAll(list);
            View custom = getLayoutInflater().inflate(R.layout.hi_app_title_select_menu, null);
            if (custom == null) {
                return;
            }
            // The custom view's label takes the name of the first item marked default; null
            // entries are skipped.
            TextView text = custom.findViewById(R.id.forward_menu_text);
            for (MenuItemFastJson item : list) {
                if (item == null) {
                    continue;
                }
                if (item.isDefault()) {
                    text.setText(item.getName());
                    break;
                }
            }
            custom.setVisibility(View.VISIBLE);
            custom.setOnClickListener(mSelectMenuClickListener);
        }

        @Override
        public void setNoneMenu() {
            // Hides the forward button; the stored menu items stay as they were.
            naviBar.setForwardVisibility(View.GONE);
        }

        @Override
        public void checkUrlAndStartNewWebview(final String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (mController == null) {
                return;
            }
            // URLs matching the intercept pattern open in a new HiAppActivity with the resolved
            // URL; all others go to HiAppUtils.openApp.
            if (WebAppManager.getInstance().matchesInterceptPattern(url)) {
                // 拦截到URL，使用新的WebView打开这个页面
                String realUrl = WebAppManager.getInstance().resolveCalendarUrl(url);
                Intent intent = new Intent(NoteEditActivity.this, HiAppActivity.class);
                intent.putExtra("hi_app_url", realUrl);
                intent.putExtra("type", 0);
                intent.putExtra("hiAppKey", "11");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                HiAppUtils.openApp(NoteEditActivity.this, url);
            }
        }

        @Override
        public void showActionSheet(int bodyType, String body, String clid, List<String> items, String eventID,
                                    String offlineVersion) {
            // The first item is the share type, or an empty string when none were sent; body type
            // 5 opens meeting options, 4 opens call options, others do nothing.
            String shareType = items.size() > 0 ? items.get(0) : "";
            switch (bodyType) {
                case 5:
                    new MeetingInviteOnClick().showMeetingOptions(NoteEditActivity.this, shareType, offlineVersion, body);
                    break;
                case 4:
                    new CallOptionsClickListener().showCallOptions(shareType, offlineVersion, NoteEditActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void quitApp() {
            // Goes through the overridden finish(), so once editing has started a page quit
            // request becomes a save request.
            finish();
        }

        @Override
        public void editorSettings(EditorSettings settings) {
            // Settings pushed by the page replace the current state and refresh the panel.
            setEditorSettings(settings);
        }
    };

    /**
     * Current toolbar state, null until the page or EditorSettingsOtto supplies one;
     * setEditorSettingsProperty and onSelect only change it once set.
     */
    public EditorSettings editorSettings = null;

    @Subscribe
    public void onEditorSettingsOtto(EditorSettingsOtto settingsOtto) {
        LogUtil.d(TAG, "Note::onEditorSettingsOtto:" + settingsOtto.getEditorSettings());
        // Assigned before the call, although setEditorSettings assigns the same object again when
        // it is non-null.
        editorSettings = settingsOtto.getEditorSettings();
        setEditorSettings(editorSettings);
    }

    public void clickMenu(final String data) {
        // A "delete" value turns off save-on-finish, then the value goes to the page's menu
        // callback when one is registered.
        if ("delete".equals(data)) {
            needTrigeredNoteSave = false;
        }
        Callback callback = getWebAbility().getCallback("LISTENER_MENU_BUTTON_CLICK");
        if (callback != null) {
            callback.call(data);
        }
    }

    public WebAbilityImp getWebAbility() {
        return webAbility;
    }

    private static boolean isMatchBookingMeetingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            for (final String pattern : VoiceConstant.voipWebEntryUrlPatterns) {
                if (Pattern.matches(pattern, url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isMatchBookingMeetingUrl error!", e);
        }
        return false;
    }

    /**
     * Filled only by setSelectMenu; index positions match the popup rows built from it.
     */
    public final List<MenuItemFastJson> mSelectMenuItems = new ArrayList<>();

    /**
     * Does nothing until the page has sent at least one menu item.
     */
    public final View.OnClickListener mSelectMenuClickListener = (v) -> {
        if (mSelectMenuItems.isEmpty()) {
            return;
        }

        // Names are copied in list order, so a popup position maps straight back to the same item.
        final String[] popupMenuItems = new String[mSelectMenuItems.size()];
        for (int index = 0; index < mSelectMenuItems.size(); index++) {
            MenuItemFastJson item = mSelectMenuItems.get(index);
            popupMenuItems[index] = item.getName();
        }

        PopupMenuLogic.getInstance().showSimpleMenu(R.id.navibar, v, NoteEditActivity.this, popupMenuItems, false,
            (parent, view, position, id) -> {
                // Sends the chosen item's value, not its name, through clickMenu.
                MenuItemFastJson item = mSelectMenuItems.get(position);
                if (item != null) {
                    LogUtil.d(TAG, "WebApp::mSelectMenuClickListener name: " + item.getName()
                        + " values: " + item.getValue());
                    clickMenu(item.getValue());
                }
            }, null);
    };

    /**
     * Created at construction and registered with UIEvent in onCreate.
     */
    private final UiHandler mUiHandler = new UiHandler(this);

    public void handleMessage(final Message msg) {
        // Called from UiHandler on its looper; only two message codes are acted on and all others
        // are ignored.
        switch (msg.what) {
            // For 131078 the group object in msg.obj is handed to ServiceAccountModule; other
            // object types are ignored.
            case 131078: {
                Object obj = msg.obj;
                if (null == msg.getData()) {
                    return;
                }
                if (obj instanceof Group) {
                    ServiceAccountModule.getGroupInfo((Group) obj);
                }
                break;
            }
            // For 36886 the bundle supplies the account id under "friend_id", which is passed with
            // a first argument of 1 and true.
            case 36886: {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                // Bundle.getLong returns 0 when the key is absent.
                long accountId = bundle.getLong("friend_id");
                ServiceAccountModule.getUserInfo(1, accountId, true);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Subscribe
    public void onGetEmployeeEvent(final GetEmployeeEvent event) {
        // Same lookup as message 36886, but with false as the last argument.
        ServiceAccountModule.getUserInfo(1, event.getUid(), false);
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity in memory.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<NoteEditActivity> activityRef;

        public UiHandler(NoteEditActivity noteEditActivity) {
            this.activityRef = new WeakReference<>(noteEditActivity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            NoteEditActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
