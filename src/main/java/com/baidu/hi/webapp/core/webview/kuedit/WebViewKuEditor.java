/*
 * Drives a native formatting toolbar for a note editor that runs inside a WebView, and keeps it in
 * step with the page. showEditorPanel checks the host activity, stores the option list, inflates a
 * ViewStub once, and builds one CheckBox per known option before wiring listeners and the JSON
 * command map. Button clicks and text-set item clicks look up a JSON command in actionJsons,
 * update the local EditorSettings mirror, and send the command to the page through
 * CallJsFunctionEvent under "noteShowEditorPanel". Keyboard visibility changes decide whether the
 * button row or the lower panel is visible, and setEditorSettings pushes the page's state back
 * into the buttons and items. Every view field stays null until showEditorPanel has inflated the
 * panel, so click and keyboard handling depend on that call coming first.
 */
package com.baidu.hi.webapp.core.webview.kuedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.ui.swipe.SwipeBackActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.CustomNoteFontView;
import com.baidu.webkit.sdk.WebView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import keyboard.KeyboardUtil;
import noteeditor.EditorCommands;
import noteeditor.EditorPanel;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.WebViewController;

/**
 * WebView 编辑器实现
 */
public class WebViewKuEditor implements EditorPanel, View.OnClickListener, CustomNoteFontView.ColorSelectListener {

    public static final String TAG = "WebViewKuEditorImpl";

    /**
     * Maps action IDs to JSON commands for the page; filled by initActionJsons. Keys 4098–4100
     * equal the undo, redo and photo button view IDs, so onClick can look them up by v.getId().
     * Text-set items reach the other keys through EditorCommands.getActionId on the item text.
     */
    public final SparseArray<String> actionJsons = new SparseArray<>();

    /**
     * Host set by showEditorPanel; used as the Context for every created view, the dialog and the
     * keyboard height lookup.
     */
    public Activity activity;

    /**
     * Once non-null, this is the guard that stops inflateOperationPanel from inflating again.
     */
    public ViewStub operationStub;
    /**
     * operationLayout is the row of option buttons; operationPanel is the area below it that shows
     * either the text-set list or the colour picker and is sized to the keyboard height in
     * onClick.
     */
    public LinearLayout operationLayout;
    public LinearLayout operationPanel;
    public CheckBox keyboardCheck;
    public CheckBox undoCheck;
    public CheckBox redoCheck;
    public CheckBox picCheck;
    public CheckBox fontCheck;
    public CheckBox fontColorCheck;
    /**
     * Built by initTextSet only when a "text" option has a non-empty list; while it is null or
     * empty, setEditorSettings only stores the settings.
     */
    public List<TextSetAdapter.OptionItem> textSetItems;
    public TextSetAdapter textSetAdapter;
    public CustomNoteFontView fontColorView;
    public RecyclerView textSetRecycler;
    public List<EditorOptionEntity> optionEntities;

    /**
     * Local mirror of the page's formatting state. applyEditorSetting changes it before the
     * command is sent, and it stays null until setEditorSettings supplies a value.
     */
    public EditorSettings settings = null;
    /**
     * Copied from the "photo" option; when true, the photo button also opens the native
     * camera/gallery chooser.
     */
    public boolean needBase64;
    /**
     * Set true by showEditorPanel and false by hideEditorPanel; keyboardShowingChange does nothing
     * while it is false.
     */
    public boolean panelShowing;

    public WebViewController controller;
    /**
     * Keyboard height last applied to operationPanel. It starts at 0, so the first font or colour
     * click with a non-zero keyboard height always resizes the panel.
     */
    public int lastPanelHeight;
    public WebAbilityImp webAbility;

    /**
     * 构造函数
     * @param webAbility webAbility
     */
    public WebViewKuEditor(WebAbilityImp webAbility) {
        this.webAbility = webAbility;
    }

    /**
     * Requests focus only when the WebView exists and is not already focused; getWebView returns
     * null while any link in the chain is missing.
     */
    private void requestWebFocus() {
        WebView webView = getWebView();
        if (webView != null && !webView.isFocused()) {
            LogUtil.d(TAG, "requestFocus");
            webView.requestFocus();
        }
    }

    private void clearWebFocus() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.clearFocus();
        }
    }

    // 文本集合条目点击回调
    private void onTextSetItemClick(int position) {
        // Item text such as "h1" is turned into an action ID, then into a command. Names with no
        // command return before the settings change, so the mirror and the page stay consistent.
        String jsName = textSetItems.get(position).getText();
        int actionId = EditorCommands.getActionId(jsName);
        String action = actionJsons.get(actionId);
        LogUtil.w(TAG, "itemClick action: " + action);
        if (action == null) {
            return;
        }
        // The mirror is updated before the command is sent, so the next showFontSizePanel reflects
        // the change even before the page reports back.
        applyEditorSetting(actionId);

        CallJsFunctionEvent.callFunction("noteShowEditorPanel", action);
    }

    /**
     * Re-applies the stored settings each time the list opens, so selection and disabled marks
     * match the latest state.
     */
    private void showFontSizePanel() {
        operationPanel.setVisibility(View.VISIBLE);
        textSetRecycler.setVisibility(View.VISIBLE);
        fontColorView.setVisibility(View.GONE);
        // 文本集合面板初始化状态
        setEditorSettings(settings);
    }

    private void showFontColorPanel() {
        operationPanel.setVisibility(View.VISIBLE);
        textSetRecycler.setVisibility(View.GONE);
        fontColorView.setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 opens the camera and position 1 the gallery picker; any other position is
     * ignored.
     */
    private void onPhotoChooseItem(AdapterView parent, View view, int position, long id) {
        LogUtil.d(TAG, "onItemClick position " + position);
        switch (position) {
            case 0:
                webAbility.takePic(-2, true, false, true, null);
                break;
            case 1:
                webAbility.picPics(-2, 9, true, false, 1, 0, 0, true, null);
                break;
        }
    }

    public final void showPhotoChooser() {
        // Dialog entries come from R.array.note_photo_choose, so their order must match the
        // positions handled in onPhotoChooseItem.
        String[] chooseArray = activity.getResources().getStringArray(R.array.note_photo_choose);
        DialogLogic.getInstance().showNoFlagListDialog(activity, null, chooseArray, (parent, view, position, id) -> {
            onPhotoChooseItem(parent, view, position, id);
        }).setOnCancelListener(dialog -> onPhotoChooserCancel(dialog));
    }

    /**
     * 按操作 ID 更新编辑器设置状态
     * @param actionId actionId
     */
    public void applyEditorSetting(int actionId) {
        // Read into a local once, so the null check and every case below use the same object.
        EditorSettings settings = this.settings;
        LogUtil.d(TAG, "Note::setEditorSettingsProperty start:" + settings);
        if (settings == null) {
            return;
        }
        // IDs match initActionJsons: 4107–4113 set the body style (paragraph, H1–H6), and
        // 4103–4106, 4116 and 4115 flip bold, italic, underline, strike, unordered and ordered
        // list. For example, with isBold() false, 4103 sets it to true. IDs such as 4114, 4117,
        // 4118 and undo/redo fall to default and leave the settings unchanged.
        switch (actionId) {
            case 4107:
                settings.setBodyStyle("p");
                break;
            case 4108:
                settings.setBodyStyle("H1");
                break;
            case 4109:
                settings.setBodyStyle("H2");
                break;
            case 4110:
                settings.setBodyStyle("H3");
                break;
            case 4111:
                settings.setBodyStyle("H4");
                break;
            case 4112:
                settings.setBodyStyle("H5");
                break;
            case 4113:
                settings.setBodyStyle("H6");
                break;
            case 4103:
                settings.setBold(!settings.isBold());
                break;
            case 4104:
                settings.setItalic(!settings.isItalic());
                break;
            case 4105:
                settings.setUnderline(!settings.isUnderline());
                break;
            case 4106:
                settings.setStrike(!settings.isStrike());
                break;
            case 4116:
                settings.setUl(!settings.isUl());
                break;
            case 4115:
                settings.setOl(!settings.isOl());
                break;
            default:
                break;
        }
        LogUtil.d(TAG, "Note::setEditorSettingsProperty end:" + this.settings);
    }

    @Override
    public void hideEditorPanel() {
        // The flag is cleared first, so a later keyboard change cannot show the row again; the
        // null checks cover a panel that was never inflated.
        panelShowing = false;
        if (operationLayout != null) {
            operationLayout.setVisibility(View.GONE);
        }
        if (operationPanel != null) {
            operationPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The spacer has weight 0.5 while each button has 1. With six buttons the row has 6.5 weight
     * units and the spacer gets 1/13 of the width, which shifts the buttons by half a button's
     * width.
     */
    public final void addSpacer(LinearLayout layout1) {
        // 创建一个透明的视图，权重设置为0.5
        View spacer1 = new View(activity);
        LinearLayout.LayoutParams spacerParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        spacerParams1.weight = 0.5f;
        spacer1.setLayoutParams(spacerParams1);

        layout1.addView(spacer1);
    }

    // 延迟清除 WebView 焦点
    public void clearFocusDelayed() {
        LogUtil.d(TAG, "clearFocus");
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(() -> {
            clearWebFocus();
        }, 50);
    }

    @Override
    public void keyboardShowingChange(boolean showing) {
        // Ignored until showEditorPanel has run and after hideEditorPanel.
        if (!panelShowing) {
            return;
        }
        LogUtil.d(TAG, "showing:" + showing);
        // When the keyboard appears, only the keyboard button stays checked, the row shows without
        // the lower panel, and WebView focus is requested 50 ms later so typing reaches the page.
        if (showing) {
            keyboardCheck.setChecked(true);
            fontCheck.setChecked(false);
            fontColorCheck.setChecked(false);
            requestFocusDelayed();
            operationLayout.setVisibility(View.VISIBLE);
            operationPanel.setVisibility(View.GONE);
        } else {
            // When the keyboard goes away because the font or colour panel opened, that panel's
            // box is still checked and the row stays up. Otherwise the row is hidden and focus is
            // cleared.
            keyboardCheck.setChecked(false);
            // 其它按钮都未点击或者已经关闭其它面板，则收起编辑面板
            if (!fontCheck.isChecked() && !fontColorCheck.isChecked()) {
                operationLayout.setVisibility(View.GONE);
                clearFocusDelayed();
            }
        }
    }

    /**
     * Walks controller → BdExploreView → BdSailorWebView → current WebView; a null at any step
     * returns null.
     */
    public WebView getWebView() {
        WebViewController controller = this.controller;
        if (controller == null) {
            return null;
        }
        BdExploreView browserView = controller.getWebView();
        if (browserView == null) {
            return null;
        }
        BdSailorWebView sailorWebView = browserView.getWebView();
        if (sailorWebView == null) {
            return null;
        }
        return sailorWebView.getCurrentWebView();
    }

    /**
     * SparseArray.put replaces existing keys, so the repeat call from setupListeners on every
     * showEditorPanel leaves the same entries. Keys 4097, 4101 and 4102 are absent because onClick
     * handles those buttons itself.
     */
    public final void initActionJsons() {
        actionJsons.put(4098, "{\"method\":\"undo\"}");
        actionJsons.put(4099, "{\"method\":\"redo\"}");
        actionJsons.put(4100, "{\"method\":\"takePhoto\"}");

        actionJsons.put(4103, "{\"method\":\"setBold\"}");
        actionJsons.put(4104, "{\"method\":\"setItalic\"}");
        actionJsons.put(4105, "{\"method\":\"setUnderline\"}");
        actionJsons.put(4106, "{\"method\":\"setStrikeThrough\"}");

        actionJsons.put(4107, "{\"method\":\"setParagraph\"}");
        actionJsons.put(4108, "{\"method\":\"setHeading\",\"parameter\":[\"h1\"]}");
        actionJsons.put(4109, "{\"method\":\"setHeading\",\"parameter\":[\"h2\"]}");
        actionJsons.put(4110, "{\"method\":\"setHeading\",\"parameter\":[\"h3\"]}");
        actionJsons.put(4111, "{\"method\":\"setHeading\",\"parameter\":[\"h4\"]}");
        actionJsons.put(4112, "{\"method\":\"setHeading\",\"parameter\":[\"h5\"]}");
        actionJsons.put(4113, "{\"method\":\"setHeading\",\"parameter\":[\"h6\"]}");
        actionJsons.put(4114, "{\"method\":\"setTaskList\"}");
        actionJsons.put(4115, "{\"method\":\"setOrderedList\"}");
        actionJsons.put(4116, "{\"method\":\"setUnorderedList\"}");
        actionJsons.put(4117, "{\"method\":\"setOutdent\"}");
        actionJsons.put(4118, "{\"method\":\"setIndent\"}");

    }

    /**
     * Dereferences all six option buttons and the colour view, so it runs after
     * inflateOperationPanel. All button clicks go to onClick and colour picks go to onSelect.
     */
    public void setupListeners() {
        initActionJsons();
        fontColorView.setOnSelectListener(this);
        keyboardCheck.setOnClickListener(this);
        redoCheck.setOnClickListener(this);
        undoCheck.setOnClickListener(this);
        picCheck.setOnClickListener(this);
        fontCheck.setOnClickListener(this);
        fontColorCheck.setOnClickListener(this);
    }

    /**
     * Creates buttons in list order after one leading spacer; unrecognised option names are
     * skipped. IDs 4097–4102 are the cases in onClick. If a name repeats, a second button is added
     * and the field points at the newest one.
     */
    public final void buildOperationButtons() {
        addSpacer(operationLayout);
        for (int i = 0; i < optionEntities.size(); i++) {
            EditorOptionEntity entity = optionEntities.get(i);
            // Fresh LayoutParams for each button, because one params object shared by several
            // views would tie their layout together.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER;
            switch (entity.getOptionName()) {
                case "keyboard":
                    keyboardCheck = new CheckBox(activity);
                    keyboardCheck.setButtonDrawable(R.drawable.note_operation_keyboard_selector);
                    keyboardCheck.setLayoutParams(params);
                    keyboardCheck.setBackground(null);
                    keyboardCheck.setId(4097);
                    operationLayout.addView(keyboardCheck);
                    break;
                case "undo":
                    undoCheck = new CheckBox(activity);
                    undoCheck.setButtonDrawable(R.drawable.note_operation_undo_selector);
                    undoCheck.setLayoutParams(params);
                    undoCheck.setBackground(null);
                    undoCheck.setId(4098);
                    operationLayout.addView(undoCheck);
                    break;
                case "redo":
                    redoCheck = new CheckBox(activity);
                    redoCheck.setButtonDrawable(R.drawable.note_operation_redo_selector);
                    redoCheck.setLayoutParams(params);
                    redoCheck.setBackground(null);
                    redoCheck.setId(4099);
                    operationLayout.addView(redoCheck);
                    break;
                case "photo":
                    needBase64 = entity.isNeedBase64();
                    // 添加图片按钮
                    picCheck = new CheckBox(activity);
                    picCheck.setButtonDrawable(R.drawable.note_operation_pic_selector);
                    picCheck.setLayoutParams(params);
                    picCheck.setBackground(null);
                    picCheck.setId(4100);
                    operationLayout.addView(picCheck);
                    break;
                case "textColor":
                    fontColorCheck = new CheckBox(activity);
                    fontColorCheck.setButtonDrawable(R.drawable.note_operation_font_color_selector);
                    fontColorCheck.setLayoutParams(params);
                    fontColorCheck.setBackground(null);
                    fontColorCheck.setId(4102);
                    operationLayout.addView(fontColorCheck);
                    // The colour picker's palette comes from this option's colour list.
                    fontColorView.customizeColors(entity.getColors());
                    break;
                case "text":
                    fontCheck = new CheckBox(activity);
                    fontCheck.setButtonDrawable(R.drawable.note_operation_font_selector);
                    fontCheck.setLayoutParams(params);
                    fontCheck.setBackground(null);
                    fontCheck.setId(4101);
                    operationLayout.addView(fontCheck);
                    // The text option's rows become the items of the formatting list.
                    initTextSet(entity.getList());
                    break;
            }
        }
    }

    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    @Override
    public void onClick(View v) {
        // Current keyboard height, read on every click; the font and colour panels take exactly
        // this height so they occupy the keyboard's space.
        int elevate = KeyboardUtil.getKeyboardHeight(activity);
        switch (v.getId()) {
            case 4097:
                LogUtil.d(TAG, "keyboard button click");
                fontCheck.setChecked(false);
                fontColorCheck.setChecked(false);
                // 切换软键盘
                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // By the time onClick runs, CheckBox has already flipped its checked state.
                    // After the keyboard is toggled, an unchecked box means the keyboard was just
                    // closed, so the row is hidden and focus cleared.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                operationPanel.setVisibility(View.GONE);
                if (!keyboardCheck.isChecked()) {
                    operationLayout.setVisibility(View.GONE);
                    clearFocusDelayed();
                }
                break;
            case 4100:
                LogUtil.d(TAG, "photo button click");
                // The page gets the takePhoto command first, then the keyboard and both panel
                // levels are hidden. The native chooser opens only when needBase64 is set.
                CallJsFunctionEvent.callFunction("noteShowEditorPanel", actionJsons.get(4100));
                KeyboardUtil.hideSoftInput(getWebView());
                operationPanel.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
                if (needBase64) {
                    showPhotoChooser();
                }
                break;
            case 4101:
                LogUtil.d(TAG, "fontSettings button click");
                fontCheck.setChecked(true);
                fontColorCheck.setChecked(false);
                // Resizes only when the keyboard height changed since the last resize. Heading
                // items (highlightType 1) get 0.238866 of the height and others 0.161943; with
                // elevate 1000 that is 238 and 161 px, replacing the dp heights set in
                // initTextSet.
                if (lastPanelHeight != elevate) {
                    lastPanelHeight = elevate;
                    operationPanel.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, elevate));
                    for (TextSetAdapter.OptionItem textSetItem : textSetItems) {
                        textSetItem.setHeight((int) (elevate * (textSetItem.highlightType == 1 ? 0.238866f : 0.161943f)));
                    }
                    textSetAdapter.notifyDataSetChanged();
                }
                // The posted task runs 100 ms later, after the keyboard hide request below has
                // been issued.
                new Handler(Looper.getMainLooper()).postDelayed(() -> showFontSizePanel(), 100);
                // 收起键盘
                if (keyboardCheck.isChecked()) {
                    KeyboardUtil.hideSoftInput(fontCheck);
                }
                break;
            case 4102:
                LogUtil.d(TAG, "fontColorSelector button click");
                fontColorCheck.setChecked(true);
                fontCheck.setChecked(false);
                // Same resize rule as the font case, but the colour view has no per-item heights
                // to update.
                if (lastPanelHeight != elevate) {
                    lastPanelHeight = elevate;
                    operationPanel.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, elevate));
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> showFontColorPanel(), 100);
                // 收起键盘
                if (keyboardCheck.isChecked()) {
                    KeyboardUtil.hideSoftInput(fontCheck);
                }
                break;
            default:
                // Only undo (4098) and redo (4099) reach here with a command. Any other ID
                // returns; for these two, applyEditorSetting takes its default branch and changes
                // nothing.
                String action = actionJsons.get(v.getId());
                LogUtil.d(TAG, "onclick action: " + action);
                if (action == null) {
                    return;
                }
                applyEditorSetting(v.getId());

                CallJsFunctionEvent.callFunction("noteShowEditorPanel", action);
                break;
        }
    }

    @Override
    public void onSelect(String color) {
        LogUtil.d(TAG, "onSelect");
        // The mirror takes the colour first. For "#FF0000" the page receives
        // {"method":"setTextColor","parameter":["#FF0000"]}.
        settings.setColor(color);
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", "{\"method\":\"setTextColor\",\"parameter\":[\""
                + color + "\"]}");
    }

    /**
     * A null or empty list is logged and leaves textSetItems as it was. Null or empty rows and
     * null strings are skipped, and each other string becomes one unselected item.
     */
    public final void initTextSet(@Nullable List<List<String>> list) {
        if (list == null || list.isEmpty()) {
            LogUtil.e(TAG, "initTextSetOperation list is empty!");
            return;
        }
        textSetItems = new ArrayList<>();
        for (int rowIndex = 0; rowIndex < list.size(); rowIndex++) {
            List<String> row = list.get(rowIndex);
            if (row == null || row.isEmpty()) {
                continue;
            }
            // Type and height reset per row, not per item. In the row ["h1","bold"], "h1" sets
            // type 1 and 59 dp, and "bold" matches neither branch, so it keeps type 1 and 59 dp
            // too.
            int highlightType = 0;
            int height = Utils.dpToPx(40.0f);
            for (String str : row) {
                if (str == null) {
                    continue;
                }
                if ("p".equalsIgnoreCase(str) ||
                        "h1".equalsIgnoreCase(str) ||
                        "h2".equalsIgnoreCase(str) ||
                        "h3".equalsIgnoreCase(str) ||
                        "h4".equalsIgnoreCase(str) ||
                        "h5".equalsIgnoreCase(str) ||
                        "h6".equalsIgnoreCase(str)) {
                    highlightType = 1;
                    height = Utils.dpToPx(59.0f);
                } else if ("todo".equalsIgnoreCase(str) ||
                        "ol".equalsIgnoreCase(str) ||
                        "ul".equalsIgnoreCase(str) ||
                        "di".equalsIgnoreCase(str) ||
                        "ai".equalsIgnoreCase(str)) {
                    highlightType = 2;
                }
                TextSetAdapter.OptionItem item = new TextSetAdapter.OptionItem();
                item.setText(str);
                item.setSelected(false);
                // Icons come from EditorCommands by the same text that onTextSetItemClick later
                // turns into an action ID.
                item.setResIds(EditorCommands.getTextResIds(str));
                item.setHighlightType(highlightType);
                item.setHeight(height);
                textSetItems.add(item);
            }
        }

        // 创建一个FlexboxLayoutManager以实现自动换行
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        // Items flow left to right and wrap onto new lines instead of scrolling sideways.
        layoutManager.setFlexDirection(FlexDirection.ROW); // 子项水平排列
        layoutManager.setFlexWrap(FlexWrap.WRAP); // 允许换行
        layoutManager.setAlignItems(AlignItems.FLEX_START); // 交叉轴起始对齐
        // 子项从起始位置依次排列
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        textSetRecycler.setLayoutManager(layoutManager);

        // The adapter and item decoration are created only on the first call, so the decoration is
        // never added twice. The third decoration argument is the entry count of the first row.
        if (textSetAdapter == null) {
            textSetAdapter = new TextSetAdapter(textSetItems, list);
            textSetRecycler.setAdapter(textSetAdapter);
            textSetRecycler.addItemDecoration(
                    new TextSetItemDecoration(Utils.dpToPx(16.0f), Utils.dpToPx(8.0f), list.get(0).size()));
        }

        // The click listener is set again on every call, so it always routes to
        // onTextSetItemClick.
        textSetAdapter.setOnItemClickListener(position -> onTextSetItemClick(position));
    }

    public final void inflateOperationPanel() {
        if (operationStub != null) {
            return;
        }
        // An inflated ViewStub replaces itself in the hierarchy, so this lookup succeeds only
        // once. A missing stub leaves operationStub null, and a later call tries again.
        ViewStub stub = activity.findViewById(R.id.editor_operation_layout);
        operationStub = stub;
        if (stub == null) {
            return;
        }
        View operationPanelView = stub.inflate();
        operationLayout = operationPanelView.findViewById(R.id.notes_operation);
        operationPanel = operationPanelView.findViewById(R.id.notes_operation_panel);
        // Consumes taps on empty panel space so they do not reach the views underneath.
        operationPanel.setOnClickListener(WebViewKuEditor::onPanelClick);
        fontColorView = operationPanelView.findViewById(R.id.notes_font_color_operation);
        textSetRecycler = operationPanelView.findViewById(R.id.notes_font_size_operation);
        buildOperationButtons();
    }

    public static void onPanelClick(View v) {
        // 拦截编辑操作面板的点击，不做任何处理
    }

    /**
     * True only for a FlutterBaseActivity whose router is exactly "WebMainBrowserPage"; every
     * other context returns false.
     */
    public final boolean isWebMainPage(Context context) {
        if (context instanceof FlutterBaseActivity) {
            FlutterBaseActivity flutterBaseActivity = (FlutterBaseActivity) context;
            String router = flutterBaseActivity.getRouter();
            return "WebMainBrowserPage".equals(router);
        }
        return false;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void setEditorSettings(EditorSettings settings) {
        // A null argument keeps the previous settings. A non-null value is stored even before the
        // list exists, so showFontSizePanel can apply it later.
        if (settings == null) {
            return;
        }
        this.settings = settings;
        if (textSetItems == null || textSetItems.size() == 0) {
            return;
        }

        String bodyStyle = settings.getBodyStyle();

        // Every name in the disabled list turns off the matching button or list item. A disabled
        // item skips the selection update below and keeps its previous selected flag.
        List<String> disabled = settings.getDisabled();
        keyboardCheck.setEnabled(!disabled.contains("keyboard"));
        undoCheck.setEnabled(!disabled.contains("undo"));
        redoCheck.setEnabled(!disabled.contains("redo"));
        picCheck.setEnabled(!disabled.contains("photo"));
        fontCheck.setEnabled(!disabled.contains("text"));
        fontColorCheck.setEnabled(!disabled.contains("textColor"));
        for (TextSetAdapter.OptionItem item : textSetItems) {
            if (disabled.contains(item.getText())) {
                LogUtil.d(TAG, "disabled: " + item.getText());
                item.setDisabled(true);
                continue;
            }
            item.setDisabled(false);
            // Headings compare case-insensitively with bodyStyle, so "P" and "p" both match.
            // selectedTitle changes only on a match, so an unmatched style leaves the previous
            // title. List items such as "ul" and "ol" are not updated here.
            switch (item.getText()) {
                case "p":
                    boolean ok = "P".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "p";
                    }
                    break;
                case "h1":
                    ok = "H1".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h1";
                    }
                    break;
                case "h2":
                    ok = "H2".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h2";
                    }
                    break;
                case "h3":
                    ok = "H3".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h3";
                    }
                    break;
                case "h4":
                    ok = "H4".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h4";
                    }
                    break;
                case "h5":
                    ok = "H5".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h5";
                    }
                    break;
                case "h6":
                    ok = "H6".equalsIgnoreCase(bodyStyle);
                    item.setSelected(ok);
                    if (ok) {
                        textSetAdapter.selectedTitle = "h6";
                    }
                    break;
                case "bold":
                    item.setSelected(settings.isBold());
                    break;
                case "italic":
                    item.setSelected(settings.isItalic());
                    break;
                case "underline":
                    item.setSelected(settings.isUnderline());
                    break;
                case "strike":
                    item.setSelected(settings.isStrike());
                    break;
            }
        }
        fontColorView.setSelectedColor(settings.getColor());
        textSetAdapter.notifyDataSetChanged();
    }

    /**
     * 显示编辑面板
     */
    @Override
    public void showEditorPanel(@NonNull Context context, List<EditorOptionEntity> entityList) {
        // Proceeds only for a HiAppActivity or a Flutter page that isWebMainPage accepts; an empty
        // option list also stops here before any state changes.
        if (!(context instanceof HiAppActivity) && !isWebMainPage(context)) {
            LogUtil.w(TAG, "params context is not instance of HiAppActivity");
            return;
        }
        if (entityList == null || entityList.size() == 0) {
            LogUtil.e(TAG, "entityList is empty!");
            return;
        }
        optionEntities = entityList;

        // Swipe-back is turned off on whichever host is accepted, and that host becomes the
        // activity used for views and dialogs.
        if (context instanceof HiAppActivity) {
            SwipeBackActivity swipeBackActivity = (HiAppActivity) context;
            activity = swipeBackActivity;
            swipeBackActivity.setSwipeBackEnable(false);
        } else if (context instanceof FlutterBaseActivity) {
            FlutterBaseActivity flutterBaseActivity = (FlutterBaseActivity) context;
            flutterBaseActivity.setSwipeBackEnable(false);
            activity = flutterBaseActivity;
        }

        // The controller is fetched again on every show; getWebView depends on it.
        controller = webAbility.getController();

        inflateOperationPanel();

        // Runs after inflation because it dereferences the buttons built there.
        setupListeners();
        panelShowing = true;
    }

    private void onPhotoChooserCancel(DialogInterface dialog) {
        // Hides the keyboard 100 ms after the photo chooser is cancelled.
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideKeyboard(), 100);
    }

    public void requestFocusDelayed() {
        // Same Looper rule as clearFocusDelayed; 50 ms later the WebView is focused if it exists
        // and is not already focused.
        new Handler().postDelayed(() -> {
            requestWebFocus();
        }, 50);
    }

    private void hideKeyboard() {
        // getWebView may return null here if the controller chain is not complete.
        KeyboardUtil.hideWebSoftInput(getWebView());
    }
}
