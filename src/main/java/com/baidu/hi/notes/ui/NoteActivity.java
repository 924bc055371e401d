/*
 * Hosts the rich-text note page in an embedded web view and bridges it to a native formatting
 * toolbar, image insertion and file-status updates. On creation it builds the web view through a
 * WebViewController, and initParam then loads either a downloaded offline package page or the
 * bundled asset page. Toolbar taps are turned into JSON commands for the page through
 * CallJsFunctionEvent, and the local EditorSettings copy is flipped so the toolbar stays in step.
 * The page pushes state back through the WebAbilityImp overrides and otto events, which update the
 * nav bar, the settings and the panels. A global-layout listener infers keyboard visibility, and
 * the shared flags keyboardShowed and pressFontOrColor decide whether the toolbar closes and the
 * page loses focus when the keyboard goes away.
 */
package com.baidu.hi.notes.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.config10.SupportFileUtil;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.editor.RichTextJsBridgeImpl;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.entity.Group;
import com.baidu.hi.file.otto.FileProgressEvent;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.logic.DialogLogic;
import app.webapp2.HiAppUtils;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.message.mergedmessage.entity.FileEntity;
import com.baidu.hi.message.mergedmessage.entity.MergedMessageEntity;
import com.baidu.hi.message.mergedmessage.otto.MergedMsgDetailOtto;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.logic.FileProxyLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.notes.otto.EditorSettingsOtto;
import com.baidu.hi.notes.otto.GetDataFromServerFailEvent;
import com.baidu.hi.notes.otto.NotesDetailOtto;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.notes.otto.PicsSelectedOttoEvent;
import com.baidu.hi.notes.otto.QuitNoteViewerOttoEvent;
import com.baidu.hi.notes.otto.UpdateFileOpStatusOttoEvent;
import com.baidu.hi.notes.otto.VideoThumbnailOtto;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeMenuModule;
import com.baidu.hi.webapp.core.webview.module.service.ServiceAccountModule;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.CustomNoteFontView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.webkit.sdk.WebResourceResponse;
import com.baidu.webkit.sdk.WebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import app.jsbridge.WebViewController;
import app.push.local.LocalKuLinkVector;
import app.webapp.WebAppManager;
import app.webapp2.Callback;
import app.webresource.WebResourceManager;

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
 * 笔记浏览
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CustomNoteFontView.ColorSelectListener {

    /**
     * Four swipe directions, picked from an angle in degrees where 0 points right and 90 points
     * up.
     */
    public enum Direction {
        up,
        down,
        left,
        right;

        // method that returns a gesture Direction from an angle
        public static Direction fromAngle(double angle) {
            // The ranges are half-open. 45 counts as up, 135 falls to left, and 315 counts as
            // right. Any angle in [135, 225), or outside [0, 360) such as NaN, ends up as left.
            if (inRange(angle, 45, 135)) {
                return up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return right;
            } else if (inRange(angle, 225, 315)) {
                return down;
            } else {
                return left;
            }

        }

        /**
         * Includes the lower bound and excludes the upper one, so adjacent ranges never overlap.
         */
        private static boolean inRange(double angle, float init,
                                       float end) {
            return angle >= init && angle < end;
        }

    }

    private static final String TAG = "NoteActivity";
    public static final String MODE = "mode";
    public static final String SHARE_ID = "shareId";
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_TYPE = "chatType";
    public static final int SHARE = 1;
    /**
     * The bundled asset page, used whenever the offline package page cannot be used.
     */
    private static final String URL_NOTE_EDITOR = "file:///android_asset/mobile/note.html";
    /**
     * Intent extra key for the ViewerParams read in initParam. When it is absent the page opens on
     * its list route.
     */
    public static final String VIEWER_PARAMS = "viewerParams";
    public static final String DETAIL_DATA = "detail_data";

    private final String today = DateUtil2.getTodayDate();
    private final String yesterday = DateUtil2.getYesterdayDate();
    private final String dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();

    public LinearLayout rootView;
    private TextView from;

    private View noteFrom;
    private ProgressBar progressBar;
    private View noteAlreadyEdit;
    private SimpleDraweeView headIcon;

    /**
     * The layout params exploreView is added with in onCreate. naviBarStyle stores the chosen top
     * margin here before copying it onto the web view's own params, so this must not be null when
     * the page calls naviBarStyle.
     */
    public RelativeLayout.LayoutParams layoutParams;

    /**
     * Mirrors the page's formatting state onto the toolbar controls. A null argument leaves every
     * control unchanged. It requires initView to have found the controls. Checking a radio button
     * that is not yet checked also fires its group's listener from initListener, which toggles
     * settings and sends a command to the page.
     */
    public void setEditorSettings(EditorSettings editorSettings) {
        if (null == editorSettings) {
            return;
        }
        this.editorSettings = editorSettings;
        operationBold.setChecked(editorSettings.isBold());
        operationTilt.setChecked(editorSettings.isItalic());
        operationLine.setChecked(editorSettings.isUnderline());
        operationDelete.setChecked(editorSettings.isStrike());
        if (!TextUtils.isEmpty(editorSettings.getBodyStyle())) {
            // Body style is matched case-insensitively, so "h1" and "H1" both select H1. Any other
            // non-empty value, such as the "p" written by setEditorSettingsProperty, selects
            // paragraph. An empty or null style leaves the radio group as it was.
            if (editorSettings.getBodyStyle().equalsIgnoreCase("H1")) {
                bodyStyleH1.setChecked(true);
            } else if (editorSettings.getBodyStyle().equalsIgnoreCase("H2")) {
                bodyStyleH2.setChecked(true);
            } else {
                bodyStyleParagraph.setChecked(true);
            }

        }
        operationSymbol.setChecked(editorSettings.isUl());
        operationNumber.setChecked(editorSettings.isOl());
        // Only 16, 20 and 24 have buttons. For any other size, for example 18, all three are
        // unchecked.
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
                break;
        }
        fontColorOperation.setSelectedColor(editorSettings.getColor());
    }


    public HiActionBar naviBar;
    public CheckBox keyboard, fontColorSelecctor, fontSettings;

    public View notesOperation;
    public LinearLayout notesOperationPanel;

    public CustomNoteFontView fontColorOperation;
    public LinearLayout fontSizeOperation;
    public View noteCover;

    private RadioGroup bodyStyleRadioGroup;

    private RadioGroup fontSizeRadioGroup;
    private RadioButton bodyStyleParagraph, bodyStyleH1, bodyStyleH2;
    private RadioButton operation16Pt, operation20Pt, operation24Pt;

    /**
     * Set by the global-layout listener when the window height gap suggests the soft keyboard is
     * up. It decides whether finish, onNotesPhoto and the keyboard button also hide the keyboard
     * and clear focus.
     */
    public boolean keyboardShowed;
    /**
     * Set just before the keyboard is hidden on purpose to open the font, colour or photo UI. The
     * layout listener then keeps the toolbar visible and focus in place for that one
     * keyboard-hide, and clears the flag afterwards.
     */
    public boolean pressFontOrColor;
    private boolean needTrigeredNoteSave = true;
    /**
     * Obtained from webAbility in onCreate. Most web view access, URL loading included, goes
     * through it, so it must be set before initParam calls load.
     */
    public WebViewController mController;
    public long mChatId;
    public int mChatType;
    public String mShareId;
    public BdExploreView exploreView;
    private NoteDetailsEntity entity;

    //分享过来用的参数
    public int mMode;

    private View operationTodo;
    private View operationIndent;
    private View operationAddIndent;


    /**
     * Null unless the launching intent carried VIEWER_PARAMS. When present it builds the full page
     * URL instead of the default list route.
     */
    public ViewerParams viewerParams;
    /**
     * Formatting state last reported by the page. Until the page sends one it stays null, and
     * setEditorSettingsProperty and onSelect then skip their local toggles while still sending
     * commands.
     */
    public EditorSettings editorSettings = null;

    private void addRefererHeader(@NonNull Map<String, String> headers, @NonNull String url) {
        String referer;
        if (url.startsWith("file:///android_asset")) {
            referer = url.replace("file:///android_asset", "localhost");
        } else {
            referer = url;
        }
        headers.put("Referer", referer);
    }

    /**
     * Describes how to build the viewer URL from a base page URL. load passes either the offline
     * index file URI or the bundled asset URL.
     */
    public abstract static class ViewerParams {

        public abstract String buildUrl(String baseUrl);

        /**
         * Returns an empty string only when the current locale equals Locale.CHINA exactly. Every
         * other locale gets "&hi_client_lang=en", which is appended after "?" so the page receives
         * it as a query parameter.
         */
        public static String getLanguageQuery() {
            return Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "" : "&hi_client_lang=en";
        }
    }

    /**
     * Builds a fresh header map per load, currently holding only the Referer.
     */
    public Map<String, String> getHeaders(@NonNull String url) {
        Map<String, String> headers = new HashMap<>();
        addRefererHeader(headers, url);
        return headers;
    }

    /**
     * Asks the resource manager for the offline package and loads the page from it when usable,
     * otherwise from the bundled asset. The callback may arrive off the main thread, so each
     * branch moves the actual load onto the UI thread.
     */
    private void load() {
        WebResourceManager.getInstance().loadAsync(this,
                "client_app_collect_mobile",
                new OfflinePackageCallback() {

                    private void loadOfflinePage(File indexFile) {
                        String uri = "file://" + indexFile.getAbsolutePath();
                        if (viewerParams == null) {
                            uri += "#/list?"+ViewerParams.getLanguageQuery();
                        } else {
                            uri = viewerParams.buildUrl(uri);
                        }
                        mController.loadUrlWithHeaders(uri, getHeaders(uri));
                        // Shows a short toast that the offline package is in use, but only when
                        // the manager reports this case as excluded.
                        if (com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager.getInstance().isExcluded()) {
                            ToastUtils.showShortTextToast(NoteActivity.this, "使用离线包加载");
                        }
                    }


                    private void loadOnlinePage() {
                        // The default list URL is built first and then replaced entirely when
                        // viewer params exist. buildUrl receives the bare asset URL without the
                        // list fragment.
                        String uri = URL_NOTE_EDITOR+"#/list?"+ViewerParams.getLanguageQuery();
                        if(viewerParams != null) {
                            uri = viewerParams.buildUrl(URL_NOTE_EDITOR);
                        }
                        mController.loadUrlWithHeaders(uri, getHeaders(uri));
                    }

                    @Override
                    public void onSuccess(String dir, boolean success) {
                        File indexFile = new File(dir + File.separator + "note.html");
                        // An offline package is used only when the manager is enabled and
                        // note.html exists in the returned directory. Otherwise this routes to
                        // onFail, so the bundled page is loaded.
                        if (!com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager.getInstance().getEnabled() || !indexFile.exists()) {
                            LogUtil.w(TAG, "离线文件不存在：" + indexFile.getAbsolutePath());
                            onFail("client_app_collect_mobile");
                            return;
                        }
                        LogUtil.w(TAG, "离线文件地址：" + indexFile.getAbsolutePath());

                        runOnUiThread(() -> loadOfflinePage(indexFile));

                    }

                    @Override
                    public void onFail(String uniqueId) {
                        LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + uniqueId);
                        runOnUiThread(() -> loadOnlinePage());
                    }

                });
    }

    /**
     * The web page's native abilities as seen from this activity. It overrides navigation, nav-bar
     * styling, menus, title, editor settings and quitting to act on this activity's views.
     */
    private final WebAbilityImp webAbility = new WebAbilityImp(this) {

        // Returning null tells the web view to fetch every request itself. Nothing is intercepted
        // here.
        @Override
        public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {
            return null;
        }

        // Empty URLs are ignored, and so is any call made before mController exists. URLs matching
        // the manager's intercept pattern open in a new HiAppActivity task with the resolved
        // calendar URL. Everything else goes to HiAppUtils.openApp.
        @Override
        public void checkUrlAndStartNewWebview(String url) {
            if (!TextUtils.isEmpty(url) && mController != null) {
                if (WebAppManager.getInstance().matchesInterceptPattern(url)) {
                    String calendarUrl = WebAppManager.getInstance().resolveCalendarUrl(url);
                    Intent intent = new Intent(NoteActivity.this, HiAppActivity.class);
                    intent.putExtra("hi_app_url", calendarUrl);
                    intent.putExtra("type", 0);
                    intent.putExtra("hiAppKey", "11");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NoteActivity.this.startActivity(intent);
                } else {
                    HiAppUtils.openApp(NoteActivity.this, url);
                }
            }

        }

        // The style number is compared as a string, which has the same effect as comparing
        // integers. Style 1 hides the bar but keeps its height as the margin. Style 2 removes it
        // with margin 0. Style 3 removes it and leaves room for the status bar. Any other value
        // shows it. For style 1, the margin is naviBar.getHeight(), which is 0 if the bar has
        // never been laid out.
        @Override
        public void naviBarStyle(int style) {
            super.naviBarStyle(style);
            LogUtil.d("WebAbilityImp", "naviBarStyle:" + style);
            if ("1".equals(String.valueOf(style))) {
                naviBar.setVisibility(View.INVISIBLE);
                layoutParams.topMargin = naviBar.getHeight();
            } else if ("2".equals(String.valueOf(style))) {
                naviBar.setVisibility(View.GONE);
                layoutParams.topMargin = 0;
            } else if ("3".equals(String.valueOf(style))) {
                naviBar.setVisibility(View.GONE);
                layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(context);
            } else {
                naviBar.setVisibility(View.VISIBLE);
                layoutParams.topMargin = naviBar.getHeight();
            }
            // The margin is copied onto the web view's own layout params and reapplied. Changing
            // layoutParams alone would not move the view once it is attached.
            ViewGroup.MarginLayoutParams webParams = (ViewGroup.MarginLayoutParams) exploreView.getLayoutParams();
            webParams.topMargin = layoutParams.topMargin;
            exploreView.setLayoutParams(webParams);
        }

        // Raises the soft keyboard for the page as soon as it finishes loading, so the editor is
        // ready for typing.
        @Override
        public void onPageFinished(HiWebView view, String url) {
            super.onPageFinished(view, url);
            InputMethodManager imm = (InputMethodManager) NoteActivity.this.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }

        // Maps page-supplied menu items to local drawables from the white nav-bar icon array. A
        // missing resource in that array falls back to the default menu icon.
        @Override
        public void setIconMenu(boolean isExposed, List<MenuItemFastJson> items, View.OnClickListener listener) {
            LogUtil.d("WebAbilityImp", "isExposed:" + isExposed + "items:" + items);
            super.setIconMenu(isExposed, items, listener);
            TypedArray typedArray = getResources().obtainTypedArray(R.array.webview_navbar_icon_white);
            int len = typedArray.length();
            int[] resIds = new int[len];
            for (int i = 0; i < len; i++) {
                resIds[i] = typedArray.getResourceId(i, R.drawable.hi_app_title_menu_icon);
            }
            typedArray.recycle();
            List<MenuItemFastJson> menuItemFastJsons = new ArrayList<>();
            for (MenuItemFastJson menuItemFastJson : items) {
                MenuItemFastJson itemFastJson = new MenuItemFastJson();
                // A negative icon id means the icon is chosen by key, and an unknown key gets
                // index 0. A non-negative id below its length is used directly as an index into
                // resIds.
                if (menuItemFastJson.getIconId() < 0) {
                    // unknown icon keys fall back to the first icon
                    int iconIndex = 0;
                    // Example: an item with icon id -1 and an icon key equal to ICON_MENU_KEY[2]
                    // gets resIds[2]. A key that is not found keeps index 0.
                    for (int i = 0; i < NativeMenuModule.ICON_MENU_KEY.length; i++) {
                        if (NativeMenuModule.ICON_MENU_KEY[i].equals(menuItemFastJson.getIconKey())) {
                            iconIndex = i;
                            break;
                        }
                    }
                    itemFastJson.setIconId(resIds[iconIndex]);
                } else {
                    // A non-negative id indexes resIds directly. With 5 icons, id 1 gives
                    // resIds[1], while id 7 gets the default menu icon.
                    itemFastJson.setIconId(menuItemFastJson.getIconId() < len
                            ? resIds[menuItemFastJson.getIconId()] : R.drawable.hi_app_title_menu_icon);
                }
                itemFastJson.setName(menuItemFastJson.getName());
                itemFastJson.setValue(menuItemFastJson.getValue());
                menuItemFastJsons.add(itemFastJson);
            }

            /*设置NavigationBar上的按钮*/
            if (menuItemFastJsons.size() == 1) {
                // With exactly one item, its icon sits on the forward button and a tap sends its
                // value straight to the page. With none or several, the "more" icon shows and the
                // supplied listener takes the tap.
                naviBar.setForwardVisibility(View.VISIBLE);
                naviBar.setForwardImg(menuItemFastJsons.get(0).getIconId());
                naviBar.setForwardListener(v -> clickMenu(menuItemFastJsons.get(0).getValue()));
            } else {
                naviBar.setForwardVisibility(View.VISIBLE);
                naviBar.setForwardImg(R.drawable.hi_app_title_menu_more);
                naviBar.setForwardListener(listener);
            }
        }

        @Override
        public void setTextTitle(String title) {
            super.setTextTitle(title);
            LogUtil.d("WebAbilityImp", "title:" + title);
            naviBar.setTitle(title);
        }

        @Override
        public void editorSettings(EditorSettings editorSettings) {
            setEditorSettings(editorSettings);
        }

        @Override
        public void quitApp(boolean isCloseOthers) {
            NoteActivity.super.finish();
        }

        @Override
        public void setNoneMenu() {
            naviBar.setForwardVisibility(View.GONE);
        }

    };

    /**
     * Relays messages to the activity through a weak reference, so the handler registered with
     * UIEvent does not keep a destroyed activity alive. Once the activity is collected, messages
     * are dropped.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<NoteActivity> activityRef;

        public ActivityHandler(NoteActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NoteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    private final Handler mUiHandler = new ActivityHandler(this);

    /**
     * Only two message codes are handled. Code 36886 reads a long "friend_id" from the data bundle
     * and requests that user's info. Code 131078 passes msg.obj on when it is a Group. Any other
     * code is ignored.
     */
    public void handleMessage(Message msg) {
        int type = msg.what;
        switch (type) {
            case 36886:
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                long uid = data.getLong("friend_id");
                ServiceAccountModule.getUserInfo(1, uid, true);
                break;
            case 131078:
                if (msg.getData() == null) {
                    return;
                }
                Object object = msg.obj;
                if (object instanceof Group) {
                    Group parcelable = (Group) object;
                    ServiceAccountModule.getGroupInfo(parcelable);
                }
                break;

        }

    }


    /*选择的菜单*/
    public final List<MenuItemFastJson> mSelectMenuItems = new ArrayList<>();
    /**
     * Shows the names of mSelectMenuItems as a popup under the nav bar. The tapped position
     * indexes back into the same list, so the list must keep its order while the popup is open. An
     * empty list shows nothing.
     */
    public final View.OnClickListener mSelectMenuClickListener = view -> {
        if (mSelectMenuItems.isEmpty()) {
            return;
        }
        String[] menuItems = new String[mSelectMenuItems.size()];
        for (int i = 0; i < mSelectMenuItems.size(); i++) {
            menuItems[i] = mSelectMenuItems.get(i).getName();
        }
        PopupMenuLogic.getInstance().showSimpleMenu(R.id.navibar, view,
                NoteActivity.this, menuItems, false, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuItemFastJson menuItemFastJson = mSelectMenuItems.get(position);
                        if (menuItemFastJson != null) {
                            LogUtil.d(TAG,
                                    "WebApp::mSelectMenuClickListener name: " + menuItemFastJson.getName() + " values: " + menuItemFastJson.getValue());
                            clickMenu(menuItemFastJson.getValue());
                        }
                    }
                }, null);
    };

    /**
     * Sends the menu value to the page's "LISTENER_MENU_BUTTON_CLICK" callback. If the page has
     * not registered one, the tap is silently ignored.
     */
    public void clickMenu(String value) {
        final Callback menuCallback = getWebAbility().getCallback("LISTENER_MENU_BUTTON_CLICK");
        if (menuCallback != null) {
            menuCallback.call(value);
        }
    }



    /*底部操作能力*/
    private CheckBox operationLine;//下划线
    private CheckBox operationTilt;//斜体
    private CheckBox operationDelete;//删除线
    private CheckBox operationSymbol;//无序列表
    private CheckBox operationNumber;//有序列表
    private CheckBox operationBold;//加粗
    private ImageView photo;
    private ImageView recall;
    /**
     * View id to JSON editor command. onClick, onTouch and the radio-group listeners look a view
     * up here and send the string to the page's "noteShowEditorPanel" function. A view without an
     * entry sends nothing.
     */
    public final SparseArray<String> actions = new SparseArray<>();


    /**
     * Also wires the cover view's touch listener. The cover is shown over the web view while a
     * font panel is open, and a touch on it closes the panel.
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
        actions.put(R.id.notes_undo, "{\"method\":\"undo\"}");
        actions.put(R.id.operation_todo, "{\"method\":\"setTaskList\"}");
        // The plain indent button is mapped to "setOutdent" and the add-indent button to
        // "setIndent".
        actions.put(R.id.operation_indent, "{\"method\":\"setOutdent\"}");
        actions.put(R.id.operation_add_indent, "{\"method\":\"setIndent\"}");
        actions.put(R.id.note_font_16dp, "{\"method\":\"setFontSize\",\"parameter\":[\"16\"]}");
        actions.put(R.id.note_font_20dp, "{\"method\":\"setFontSize\",\"parameter\":[\"20\"]}");
        actions.put(R.id.note_font_24dp, "{\"method\":\"setFontSize\",\"parameter\":[\"24\"]}");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_edit;
    }

    /**
     * Returns the single ability instance that owns the controller, the JS callbacks and the
     * business interfaces used across this activity.
     */
    public WebAbilityImp getWebAbility() {
        return webAbility;
    }

    @Override
    public void initView(Context context) {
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
        naviBar.setVisibility(View.GONE);
        getWebAbility().setRootView(showWebView);
    }

    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    @Override
    public void initListener(Context context) {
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
        // A change of body style updates the local settings and sends the matching heading or
        // paragraph command. Ids outside the three buttons, such as -1 after clearCheck, are
        // ignored.
        bodyStyleRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.body_style_h1:
                case R.id.body_style_h2:
                case R.id.body_style_paragraph:
                    setEditorSettingsProperty(group.getCheckedRadioButtonId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel", actions.get(checkedId));
                    break;
                default:
                    break;
            }
        });
        // Font size follows the same pattern as body style, sending setFontSize with 16, 20 or 24.
        fontSizeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.note_font_16dp:
                case R.id.note_font_20dp:
                case R.id.note_font_24dp:
                    setEditorSettingsProperty(group.getCheckedRadioButtonId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel", actions.get(checkedId));
                    break;
                default:
                    break;
            }
        });
        operationSymbol.setOnClickListener(this);
        operationNumber.setOnClickListener(this);
        operationTodo.setOnClickListener(this);
        operationIndent.setOnClickListener(this);
        operationAddIndent.setOnClickListener(this);
        naviBar.setBackListener(v -> finish());
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }


    /**
     * Infers keyboard visibility from how much shorter this layout is than the window's root view.
     * Any change above 300 pixels counts as keyboard shown.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver
            .OnGlobalLayoutListener() {
        private int lastLayoutHeight;


        @Override
        public void onGlobalLayout() {
            int rootViewHeight = rootView.getRootView().getHeight();
            int layoutHeight = rootView.getHeight();
            int height = rootViewHeight - layoutHeight;
            LogUtil.d(TAG, "onGlobalLayout:" + height);
            // Skips layouts where the gap did not change, so repeated layout passes do not refocus
            // or hide panels repeatedly. The initial value is 0, so a first pass with no gap does
            // nothing.
            if (lastLayoutHeight == height) {
                return;
            }
            // Example: a root height of 2000 and a layout height of 1200 give a gap of 800, so the
            // keyboard toggle is checked and the page is refocused. A gap of 60 from a bar counts
            // as keyboard hidden.
            if (height > 300) {
                keyboard.setChecked(true);
                keyboardShowed = true;
                requsetFocus();
            } else {
                keyboard.setChecked(false);

                keyboardShowed = false;
                // When the keyboard closed for a panel or the photo dialog, the toolbar stays and
                // focus is kept. Otherwise the toolbar hides and the page loses focus.
                if (!pressFontOrColor) {
                    notesOperation.setVisibility(View.GONE);
                    clearFocus();
                }
                /*清除状态*/
                pressFontOrColor = false;
            }
            lastLayoutHeight = height;
        }
    };


    /**
     * Walks from the controller through the explore view and sailor view to the active WebView. It
     * returns null if any step is missing, for example after destroyWebView.
     */
    public WebView getCurrentWebView() {
        WebViewController controller = this.mController;
        if (controller == null) {
            return null;
        }
        BdExploreView view = controller.getWebView();
        if (view == null) {
            return null;
        }
        BdSailorWebView webView = view.getWebView();
        if (webView == null) {
            return null;
        }
        return webView.getCurrentWebView();
    }

    /**
     * The clear is posted 50 ms later on a Handler for the calling thread's looper, so it runs
     * after the current layout or keyboard work. The web view is looked up again at that time, and
     * nothing happens if it is gone.
     */
    public void clearFocus() {
        LogUtil.d(TAG, "clearFocus");
        new Handler().postDelayed(() -> {
            WebView currentWebView = getCurrentWebView();
            if (currentWebView != null) {
                currentWebView.clearFocus();
            }
        }, 50);
    }

    /**
     * Like clearFocus, this runs 50 ms later. It only requests focus if the web view does not
     * already have it.
     */
    public void requsetFocus() {
        new Handler().postDelayed(() -> {
            WebView currentWebView = getCurrentWebView();
            if (currentWebView != null && !currentWebView.isFocused()) {
                LogUtil.d(TAG, "requsetFocus");
                currentWebView.requestFocus();
            }
        }, 50);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initParam(Context context) {
        viewerParams = getIntent().getParcelableExtra(VIEWER_PARAMS);
        load();
    }

    @Override
    public Handler initHandler() {
        return null;
    }


    @Override
    public void onBackPressed() {
    }

    /**
     * Falls back to a new unattached View when nothing is focused, so the hide call always has a
     * view to take a window token from.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null)
            view = new View(this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        LogUtil.d(TAG, "finish focusQuite");
        if (getWebAbility().getCallback("INTERCEPT_USER_ACTION_1") != null) {
            JSONObject obj = new JSONObject();
            obj.put("type", "1");
            LogUtil.d(TAG, "close click:" + obj);
            CallJsFunctionEvent.callFunction("INTERCEPT_USER_ACTION_1", obj);
        } else {
            super.finish();
        }

        if (keyboardShowed) {
            KeyboardUtil.hideKeyboard(showWebView);
            clearFocus();
        }
        notesOperation.setVisibility(View.GONE);
        notesOperationPanel.setVisibility(View.GONE);
    }

    @Subscribe
    public void onQuitNoteViewerOttoEvent(QuitNoteViewerOttoEvent otto) {
        LogUtil.d(TAG, "Note::onQuitNoteViewerOttoEvent");
        super.finish();
    }

    @Subscribe
    public void onGetEmployeeEvent(GetEmployeeEvent event) {
        ServiceAccountModule.getUserInfo(1, event.getUid(), false);
    }


    @Subscribe
    public void onGetDataFromServerFailEvent(GetDataFromServerFailEvent otto) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Folder for compressed images, derived in onCreate from Constant.NOTES_PIC_PATH without its
     * last character.
     */
    private String compressPath;

    /**
     * Compresses a camera capture into compressPath as "<id>.<ext>" and deletes the original
     * capture. It returns the compressed path, or null on any exception. It recompresses only when
     * no compressed file exists or its length differs from the source.
     */
    private String afterOpenCamera(String path, String id) {
        try {
            File f = new File(path);
            // 保存的地址,压缩图使用的文件夹
            String fileName = compressPath + File.separator + id + "." + FileUtil2.getExtension(path);

            // 压缩文件
            File compressFile = new File(fileName);
            if (!compressFile.exists() || compressFile.length() != f.length()) {
                SupportFileUtil.compressImageToFile(f.getPath(), fileName);
            }

            // A failed delete is only logged. The compressed path is still returned.
            if (!f.delete()) //删除拍摄系统拍摄照片
            {
                LogUtil.e(TAG, "Note::afterOpenCamera delete failed:" + path);
            }
            return compressFile.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG, "Note::afterOpenCamera", e);
            return null;
        }
    }

    /**
     * Accepts only paths ending in ".png", ".PNG", ".jpg" or ".JPG". For example ".jpeg" or ".Jpg"
     * shows a toast and returns null. Unlike afterOpenCamera, the picked original is left in
     * place.
     */
    private String afterChosePic(String path, String id) {
        if (path == null || !(path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
                || path.endsWith(".JPG"))) {
            Toast.makeText(this, R.string.common_web_view_png_jpg, Toast.LENGTH_SHORT).show();
            return null;
        }

        // 保存的地址
        String fileName = compressPath + File.separator + id + "." + FileUtil2.getExtension(path);

        // 压缩文件
        File compressFile = new File(fileName);
        // The same cache rule as for camera images: an existing compressed file of the same length
        // as the source is reused as is.
        if (!compressFile.exists() || compressFile.length() != new File(path).length()) {
            SupportFileUtil.compressImageToFile(path, fileName);
        }
        return compressFile.getPath();
    }

    @Subscribe
    public void onVideoThumbnailOtto(VideoThumbnailOtto otto) {
        LogUtil.d(TAG, "Note::onVideoThumbnailOtto");
        JSONObject object = new JSONObject();
        object.put("code", otto.getCode());
        object.put("message", otto.getMessage());
        object.put("thumbnailId", otto.getThumbnailId());
        object.put("videoFileId", otto.getVideoFileId());
        object.put("thumbnailPath", otto.getLocalPath());
        CallJsFunctionEvent.callFunction("loadVideoThumbnailListener", object.toJSONString().replaceAll("\\\\n", "<br>"));
    }
    @Subscribe
    public void onMergedMsgDetailOtto(MergedMsgDetailOtto otto) {
        LogUtil.d(TAG, "MergedMsgs::onMergedMsgDetailOtto" + otto);
        progressBar.setVisibility(View.INVISIBLE);
        JSONObject object = new JSONObject();
        object.put("code", 200);
        object.put("title", otto.getMergedMessageEntity().getTitle());
        object.put("abstract", otto.getMergedMessageEntity().getAbstractInfo().replaceAll("\\\\", "\\\\\\\\"));
        object.put("content", otto.getMergedMessageEntity().getContent());
        object.put("ext", otto.getMergedMessageEntity().getExt());
        object.put("aiSummaryKey", otto.getMergedMessageEntity().getAiSummaryKey());
        CallJsFunctionEvent.callFunction("onReceiveBody", object.toJSONString().replaceAll("\\\\", "\\\\\\\\"));
    }
    /**
     * Translates a share fid into the local file id using the merged message currently held by
     * MergedMessageLogic. It returns null when there is no message, no file list, an empty list or
     * no match. fid itself must not be null.
     */
    private String findFid(String fid) {
        MergedMessageEntity mergedMessageEntity = MergedMessageLogic.getInstance().peekEntity();
        if (mergedMessageEntity == null) {
            return null;
        }
        List<FileEntity> fileEntities = mergedMessageEntity.getFiles();
        if (fileEntities == null) {
            return null;
        }
        if (fileEntities.isEmpty()) {
            return null;
        }
        for (FileEntity fileEntity : fileEntities) {
            if (fid.equals(fileEntity.getShareFid())) {
                return fileEntity.getFileId();
            }
        }
        return null;
    }

    @Subscribe
    public void onGetFileStatusUpdate(FileStatusUpdateEvent event) {
        String fileId = findFid(event.fid);
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        LogUtil.d(TAG, "onGetFileProgress:" + event.fid);
        JSONObject object = new JSONObject();
        object.put("operation", 2);
        object.put("fileId", fileId);
        // Download status is mapped to page status: 2 or 4 becomes 5, 3 becomes 4 with the local
        // path when known, and 5 becomes 3 with code "500". Any other value sends the update
        // without a status field.
        switch (event.status) {
            case 2:
            case 4:
                object.put("status", 5);
                break;
            case 3:
                if (!TextUtils.isEmpty(event.filePath)) {
                    object.put("localPath", event.filePath);
                }
                object.put("status", 4);
                break;
            case 5:
                object.put("code", "500");
                object.put("message", "Download failed");
                object.put("status", 3);
                break;
        }

        CallJsFunctionEvent.callFunction("fileStatusListener", object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onGetFileProgress(FileProgressEvent event) {
        String fileId = findFid(event.fid);
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        LogUtil.d(TAG, "onGetFileProgress:" + event.progress);
        JSONObject object = new JSONObject();
        object.put("operation", 2);
        object.put("fileId", fileId);
        // Progress arrives out of 100 and is sent as a fraction, so 45 becomes 0.45. Speed is
        // always 0 here.
        object.put("progress", event.progress / 100F);
        object.put("speed", 0);
        object.put("status", 1);
        CallJsFunctionEvent.callFunction("fileStatusListener", object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onUpdateFileOpStatusOttoEvent(UpdateFileOpStatusOttoEvent otto) {
        LogUtil.d(TAG, "Note::UpdateFileOpStatusOttoEvent：" + otto.getFileOpStatus().getFileId() + " status:" + otto.getFileOpStatus().getStatus());
        JSONObject object = new JSONObject();
        object.put("operation", otto.getFileOpStatus().getCategory());
        object.put("fileId", otto.getFileOpStatus().getFileId());
        FileProxyLogic.FileTaskResult fileOp = otto.getFileOpStatus();
        if (fileOp.getCategory() == 1) {
            return;
        }
        // Status 2 sends progress with the code as speed (page status 1). Status 5 maps to 5.
        // Status 4 sends the flag and name as code and message (page status 3). Status 3 maps to 4
        // with the local path when present.
        switch (fileOp.getStatus()) {
            case 2:
                object.put("progress", otto.getFileOpStatus().getProgress());
                object.put("speed", otto.getFileOpStatus().getCode());
                object.put("status", 1);
                break;
            case 5:
                object.put("status", 5);
                break;
            case 4:
                object.put("code", otto.getFileOpStatus().getFlag());
                object.put("message", otto.getFileOpStatus().getName());
                object.put("status", 3);
                break;
            case 3:
                if (!TextUtils.isEmpty(otto.getFileOpStatus().getLocalPath())) {
                    object.put("localPath", otto.getFileOpStatus().getLocalPath());
                }
                object.put("status", 4);
                break;
        }
        CallJsFunctionEvent.callFunction("fileStatusListener", object.toJSONString().replaceAll("\\\\n", "<br>"));
    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "event:" + event);
        LocalKuLinkVector remoteBizEntity = event.getRemoteBizEntity();
        if (remoteBizEntity.getKuLinkInfos() == null) {
            return;
        }
        RichTextJsBridgeImpl bridge = getWebAbility().getBusinessInterface(RichTextJsBridgeImpl.class);
        if (bridge != null) {
            bridge.postLinkRegResult(remoteBizEntity.getKuLinkInfos());
        }
    }

    /**
     * Absolute path of the pending camera capture, set before the camera starts and read by
     * onActivityResult for request code 2.
     */
    public String imagePaths;
    /**
     * Hides the keyboard with pressFontOrColor set so the toolbar logic treats it as deliberate,
     * closes both panels and offers camera or album.
     */
    private void onNotesPhoto() {
        if (keyboardShowed) {
            KeyboardUtil.hideKeyboard(mController.getWebView().getWebView().getCurrentWebView());
            pressFontOrColor = true;
        }

        notesOperationPanel.setVisibility(View.GONE);
        notesOperation.setVisibility(View.GONE);
        String[] items = getResources().getStringArray(R.array.note_photo_choose);
        DialogLogic.getInstance().showNoFlagListDialog(this, null, items, (parent, view, position, id) -> {
            LogUtil.d(TAG, "onItemClick position" + position);
            switch (position) {
                case 0:
                    // From Android 10 the local isCameraEnable is used, and it may start a
                    // permission request. Older versions use the ImageUtil check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (!isCameraEnable(this)) {
                            return;
                        }
                    } else {
                        if (!ImageUtil.isCameraEnable(this)) {
                            return;
                        }
                    }
                    // A timestamped name under the temp folder. An existing file of that name is
                    // deleted first, and a missing parent folder is created.
                    File filePath = new File(Constant.FILE_ROOT_PATH, "/temp/"
                            + System.currentTimeMillis() + ".jpg");

                    if (filePath.exists()) {
                        if (!filePath.delete()) {
                            LogUtil.e(TAG, "delete file failed:"
                                    + filePath.getName());
                        }
                    } else {
                        File parentFile = filePath.getParentFile();
                        if (parentFile != null && !parentFile.exists()) {
                            if (!parentFile.mkdirs()) {
                                LogUtil.e(TAG, "mkdirs failed:"
                                        + parentFile.getName());
                            }
                        }
                    }
                    imagePaths = filePath.getAbsolutePath();
                    // The camera app writes through a content URI from this app's
                    // "<package>.fileprovider" authority. The read grant flag is set on the
                    // intent.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".fileprovider", filePath);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 2);

                    break;
                case 1:
                    ImageUtil.startPhotoFolders(this, 10, 4, TAG);
                    break;
            }
        });
    }

    /**
     * Returns true only when camera and storage permissions are held, the camera opens, and the
     * device reports a camera. Missing permissions trigger a request on the given activity or the
     * top activity, and this returns false at once, so the user must choose again after granting.
     */
    public static boolean isCameraEnable(Context context) {
        boolean hasNecessaryPers = PermissionUtil.hasCameraAndStorage(context);
        if (!hasNecessaryPers) {
            PermissionUtil.PermissionRequestImpl.of(context instanceof Activity
                    ? ((Activity) context) : BaseActivity.getTopActivity()).groups(new String[][]{PermissionGroups.CAMERA}).setCallback(null).setMainThread(true).check2();
            return false;
        }

        Camera localCamera = null;
        try {
            // Opens the camera only as a probe. The finally block releases it on every path, so
            // other apps can use it.
            localCamera = android.hardware.Camera.open();
        } catch (Exception localException) {
            Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG)
                    .show();
            return false;
        } finally {
            try {
                if (localCamera != null) {
                    localCamera.release();
                    localCamera = null;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "isCameraEnable.release", e);
            }
        }

        PackageManager pkgMgr = context.getPackageManager();
        if (!pkgMgr.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(context, R.string.camera_cannot_open, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Matches the URL against each VOIP entry pattern in turn. An empty URL, no match, or an
     * exception while matching all give false.
     */
    private static boolean isMatchBookingMeetingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            for (String regex : VoiceConstant.voipWebEntryUrlPatterns) {
                if (Pattern.matches(regex, url)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isMatchBookingMeetingUrl error!", e);
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == RESULT_CANCELED) {
            return;
        }

        String path = null;
        String id = null;
        if (requestCode == 3) {
            Uri uri = data.getData();
            if (uri != null) {
                String p = null;
                try {
                    // An unresolvable URI shows a toast and ends the method, so nothing is
                    // inserted.
                    p = FileUtil2.resolveUriPath(this, uri, null);
                    if (TextUtils.isEmpty(p)) {
                        LogUtil.e(TAG, "fileUtil.getPathByUri4kitkat return null");
                        Utils.showToast("\u83b7\u53d6\u8def\u5f84\u5931\u8d25");
                        return;
                    }
                    id = FileUtil2.getFileMd5(p);
                    path = afterChosePic(p, id);
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        } else if (requestCode == 2) {
            try {
                id = FileUtil2.getFileMd5(imagePaths);
                path = afterOpenCamera(imagePaths, id);
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        LogUtil.d(TAG, "--onActivityResult--"+path);
        NotesNewLogic.getInstance().insertImageIntoEditor(path, id, "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick v.getId()=" + v.getId());
        switch (v.getId()) {
            case R.id.notes_keyboard:
                fontSettings.setChecked(false);
                fontColorSelecctor.setChecked(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                notesOperationPanel.setVisibility(View.GONE);
                if (keyboardShowed) {
                    notesOperation.setVisibility(View.GONE);
                    clearFocus();
                }
                break;
            case R.id.notes_photo:
                onNotesPhoto();
                break;
            default:
                if (actions.get(v.getId()) != null) {
                    LogUtil.d(TAG, "NOTES_SHOW_EDITOR_PANEL");
                    setEditorSettingsProperty(v.getId());
                    CallJsFunctionEvent.callFunction("noteShowEditorPanel", actions.get(v.getId()));
                }
                break;

        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.notes_font_color_selector:
                        if (keyboardShowed) {
                            pressFontOrColor = true;
                            KeyboardUtil.hideKeyboard(fontSettings);
                        }
                        // The panel opens 200 ms later on the main looper, leaving time for the
                        // keyboard to go away before the panel appears. The colour panel and the
                        // size panel exclude each other.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            noteCover.setVisibility(View.VISIBLE);
                            notesOperationPanel.setVisibility(View.VISIBLE);
                            fontSizeOperation.setVisibility(View.GONE);
                            fontColorOperation.setVisibility(View.VISIBLE);
                            fontSettings.setChecked(false);
                            fontColorSelecctor.setChecked(true);
                        }, 200);
                        break;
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
                            /*预读一次*/
                            setEditorSettings(editorSettings);
                        }, 200);
                        break;
                    }
                    // A touch on the cover closes the open panel, clears both toggles and toggles
                    // the soft keyboard.
                    case R.id.show_web_view_cover: {
                        noteCover.setVisibility(View.GONE);
                        notesOperationPanel.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        fontSettings.setChecked(false);
                        fontColorSelecctor.setChecked(false);
                        break;
                    }
                    default: {
                        if (actions.get(v.getId()) != null) {
                            setEditorSettingsProperty(v.getId());
                            CallJsFunctionEvent.callFunction("noteShowEditorPanel",
                                    actions.get(v.getId()));
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    public void setEditorSettingsProperty(int viewId) {
        LogUtil.d(TAG, "Note::setEditorSettingsProperty start:" + editorSettings);
        if (null == editorSettings) {
            return;
        }
        switch (viewId) {
            case R.id.operation_bold:
                editorSettings.setBold(!editorSettings.isBold());
                break;
            case R.id.operation_number:
                editorSettings.setOl(!editorSettings.isOl());
                break;
            case R.id.operation_symbol:
                editorSettings.setUl(!editorSettings.isUl());
                break;
            case R.id.operation_italic:
                editorSettings.setItalic(!editorSettings.isItalic());
                break;
            case R.id.operation_strike_through:
                editorSettings.setStrike(!editorSettings.isStrike());
                break;
            case R.id.operation_underline:
                editorSettings.setUnderline(!editorSettings.isUnderline());
                break;
            case R.id.body_style_h1:
                editorSettings.setBodyStyle("H1");
                break;
            case R.id.body_style_h2:
                editorSettings.setBodyStyle("H2");
                break;
            case R.id.body_style_paragraph:
                editorSettings.setBodyStyle("p");
                break;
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

    @Override
    public void onSelect(String color) {
        LogUtil.d(TAG, "onSelect");
        if (editorSettings != null) {
            editorSettings.setColor(color);
        }
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", "{\"method\":\"setTextColor\",\"parameter\":[\""
                + color + "\"]}");
    }

    @Subscribe
    public void onEditorSettingsOtto(EditorSettingsOtto otto) {
        LogUtil.d(TAG, "Note::onEditorSettingsOtto:" + otto.getEditorSettings());
        // Replaces the local settings object with the one from the page and refreshes the toolbar
        // from it.
        editorSettings = otto.getEditorSettings();
        setEditorSettings(editorSettings);

    }

    private TextView updateTime;
    private FrameLayout showWebView;

    @Subscribe
    public void onEditPanel(NotesEditPanelOtto otto) {
        LogUtil.d(TAG, "Note::EditPanel:" + keyboardShowed);
        if (otto != null) {
            notesOperation.setVisibility(otto.isShow() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onPicsSelectedOttoEvent(PicsSelectedOttoEvent event) {
        LogUtil.d(TAG, "Note::onPicsSelectedOttoEvent");
        PicsSelectedOttoEvent.Picture picture = event.getPicture();
        NotesNewLogic.getInstance().insertImageIntoEditor(picture.getPath(), picture.getMd5(), "");
    }

    @Subscribe
    public void onDetailSuccess(NotesDetailOtto otto) {
        LogUtil.d(TAG, "Note::onDetailSuccess" + otto.getEntity());
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        HiApplication.getInstance().ottoEventRegister(this);
        WebViewController.initWebView();
        mController = getWebAbility().getController();
        mController.createDefaultWebView();
        mController.setUserAgentProductInfo();
        mController.setActivity(this);
        exploreView = mController.getWebView();
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view is attached only if the container was found. Otherwise it is never shown.
        if (showWebView != null) {
            showWebView.addView(exploreView, layoutParams);
        }
        mController.setDelegate(new WebAppEventPresenter(webAbility));
        mController.getWebView().getWebView().requestFocusFromTouch();
        mController.getWebView().getWebView().requestFocus();
        mController.getWebView().requestFocus();
        mController.getWebView().requestFocusFromTouch();
        // Gesture tracking is placed on the inner WebView, so a vertical fling while the keyboard
        // is up closes it.
        mController.getWebView().getWebView().getCurrentWebView().setOnTouchListener(mOnTouchListener);
        String s = Constant.NOTES_PIC_PATH;
        // Drops the last character of the notes picture path, for example a trailing separator, so
        // "/a/notes/" becomes "/a/notes". mkdirs also returns false when the folder already
        // exists, so the error log does not always mean failure.
        compressPath = s.substring(0, s.length() - 1);
        File dir = new File(compressPath);
        if (!dir.mkdirs()) {
            LogUtil.e(TAG, "onCreate creating notes dir fail");
        }
        UIEvent.getInstance().register(mUiHandler);
        getWebAbility().addBusinessInterface(RichTextJsBridgeImpl.class, new RichTextJsBridgeImpl(mChatId, mChatType));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is applied before the base onPostCreate runs.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and the otto and UIEvent registrations are removed, so no
        // event reaches a finished activity. The ability is released last.
        super.onDestroy();
        if (mController != null) {
            mController.destroyWebView();
        }
        UIEvent.getInstance().unregister(mUiHandler);
        HiApplication.getInstance().ottoEventUnregister(this);
        if (webAbility != null) {
            webAbility.release();
        }
    }

    /**
     * Builds its GestureDetector lazily on the first touch, using that view's context. Every
     * gesture callback returns false, so the detector usually reports the touch as unhandled and
     * the web view keeps its normal touch behaviour.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        GestureDetector gestureDetector = null;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d(TAG, "onTouch");
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.OnGestureListener() {

                    public Direction getDirection(float x1, float y1, float x2, float y2) {
                        double angle = getAngle(x1, y1, x2, y2);
                        return Direction.fromAngle(angle);
                    }

                    // Screen y grows downward, so y1 - y2 flips it to math orientation. The extra
                    // π and 180 then cancel to a full turn. Examples: dx=10, dy=0 gives 360 % 360
                    // = 0 (right); y1=10, y2=0 with equal x gives 450 % 360 = 90 (up); a downward
                    // swipe gives 270.
                    public double getAngle(float x1, float y1, float x2, float y2) {

                        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
                        return (rad * 180 / Math.PI + 180) % 360;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        LogUtil.d(TAG, "onFling");
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only vertical flings matter. They close the keyboard and toolbar, but
                        // only while the keyboard toggle is checked.
                        Direction direction = getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());//方向
                        if (direction == Direction.down || direction == Direction.up) {
                            if (keyboard.isChecked()) {
                                hideKeyboard();
                                notesOperation.setVisibility(View.GONE);
                                clearFocus();
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                });
            }

            return gestureDetector.onTouchEvent(event);

        }
    };
}
