/*
 * Hosts the note editor's native toolbar and its keyboard-sized panel, and turns taps into JSON
 * commands sent to the web editor through CallJsFunctionEvent under the function name
 * "noteShowEditorPanel". A NotesEditPanelOtto event with show set builds the toolbar from a list
 * of option entities: one CenterCheckBox per recognised option, an optional send button, a flexbox
 * grid of text-style items and a color picker. Keyboard watching is then attached and the keyboard
 * raised. EditorSettingsOtto events carry the editor's current formatting state, which greys out
 * disabled tools and marks selected text styles, while local taps toggle that cached state. The
 * checkBoxes map is null until the toolbar is built, and the view listens on the bus only while
 * attached to a window.
 */
package com.baidu.hi.common.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.notes.bean.EditorSettings;
import com.baidu.hi.notes.otto.EditorSettingsOtto;
import com.baidu.hi.notes.otto.NotesEditPanelOtto;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;
import com.baidu.hi.webapp.core.webview.kuedit.TextSetAdapter;
import com.baidu.hi.webapp.core.webview.kuedit.TextSetItemDecoration;
import com.baidu.hi.widget.CustomNoteFontView;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.squareup.otto.Subscribe;

import noteeditor.EditorCommands;
import noteeditor.EditorPanel;
import keyboard.InputKeyboardHelper;
import keyboard.KeyboardWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EditorPanel so the bus handlers can show or hide it, and acts as the click listener
 * for every toolbar button and the send button.
 */
public class RichTextEditorView extends RelativeLayout implements OnClickListener, EditorPanel {
    public static final String TAG = "EditorToolBar";

    /**
     * Maps tool and text-style ids to the JSON payloads sent to the web editor. For an id with no
     * entry, onClick and onTextSetItemClick return without sending anything. Ids come from
     * EditorCommands, except 4120, which bindViews assigns to the send button.
     */
    public static final SparseArray<String> ACTIONS = new SparseArray<>();

    static {
        ACTIONS.put(4098, /* language=JSON */ "{\"method\":\"undo\"}");
        ACTIONS.put(4099, /* language=JSON */ "{\"method\":\"redo\"}");
        ACTIONS.put(4100, /* language=JSON */ "{\"method\":\"takePhoto\"}");
        ACTIONS.put(4103, /* language=JSON */ "{\"method\":\"setBold\"}");
        ACTIONS.put(4104, /* language=JSON */ "{\"method\":\"setItalic\"}");
        ACTIONS.put(4105, /* language=JSON */ "{\"method\":\"setUnderline\"}");
        ACTIONS.put(4106, /* language=JSON */ "{\"method\":\"setStrikeThrough\"}");
        ACTIONS.put(4107, /* language=JSON */ "{\"method\":\"setParagraph\"}");
        ACTIONS.put(4108, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h1\"]}");
        ACTIONS.put(4109, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h2\"]}");
        ACTIONS.put(4110, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h3\"]}");
        ACTIONS.put(4111, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h4\"]}");
        ACTIONS.put(4112, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h5\"]}");
        ACTIONS.put(4113, /* language=JSON */ "{\"method\":\"setHeading\",\"parameter\":[\"h6\"]}");
        ACTIONS.put(4114, /* language=JSON */ "{\"method\":\"setTaskList\"}");
        ACTIONS.put(4115, /* language=JSON */ "{\"method\":\"setOrderedList\"}");
        ACTIONS.put(4116, /* language=JSON */ "{\"method\":\"setUnorderedList\"}");
        ACTIONS.put(4117, /* language=JSON */ "{\"method\":\"setOutdent\"}");
        ACTIONS.put(4118, /* language=JSON */ "{\"method\":\"setIndent\"}");
        ACTIONS.put(4119, /* language=JSON */ "{\"method\":\"selectPerson\"}");
        ACTIONS.put(4120, /* language=JSON */ "{\"method\":\"send\"}");
        ACTIONS.put(4121, /* language=JSON */ "{\"method\":\"save\"}");
    }

    public final Context context;
    public KPSwitchPanelLinearLayout panel;
    public RecyclerView recyclerView;
    public BdExploreView exploreView;
    public LinearLayout operationLayout;
    public Button sendButton;
    public CustomNoteFontView fontColorView;
    /**
     * Optional hook that can consume a click before any panel resizing or command dispatch
     * happens.
     */
    public MenuClickListener menuClickListener;

    /**
     * Last formatting state received in setEditorSettings. setEditorSettingsProperty and
     * onColorSelected change it in place, and it stays null until an event arrives while tool
     * buttons exist.
     */
    public EditorSettings editorSettings;
    /**
     * Layout listener returned by KeyboardWatcher.attach, kept so the next attach can detach it
     * first instead of stacking listeners on the activity.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Tool buttons keyed by view id and rebuilt on each initOperationMenu; setCurrentSelectedView
     * keeps at most one of them checked.
     */
    public SparseArray<CenterCheckBox> checkBoxes;
    /**
     * Last keyboard visibility reported by KeyboardWatcher; onClick uses it to decide whether the
     * 4097 button hides or shows the keyboard.
     */
    public boolean keyboardShowing;
    public KeyboardWatcher.KeyboardShowingListener keyboardListener = new KeyboardWatcher.KeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(final boolean isShowing) {
            // On show, focus returns to the editor view and 4097 becomes the single checked tool.
            // On hide, only 4097 is unchecked, so a tool whose panel replaced the keyboard stays
            // marked. Either way the web side receives {"keyboardShowing": true|false}.
            keyboardShowing = isShowing;
            final CheckBox checkBox = checkBoxes.get(4097);
            if (isShowing) {
                getFocusView().requestFocus();
                setCurrentSelectedView(4097);
            } else if (checkBox != null) {
                checkBox.setChecked(false);
            }
            final JSONObject data = new JSONObject();
            data.put("keyboardShowing", isShowing);
            CallJsFunctionEvent.callFunction("noteSetKeyboardShowingListener", data.toJSONString());
        }
    };

    public RichTextEditorView(Context context) {
        this(context, null);
    }

    public RichTextEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Inflation has to come before bindViews, which looks up children of the inflated layout.
        inflate(context, R.layout.layout_editor_tool, this);

        bindViews();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        // A true return from the listener skips everything below, including panel resizing and the
        // selection change.
        if (menuClickListener != null && menuClickListener.onInterceptClick(v)) {
            return;
        }
        LogUtil.d(TAG, "onClick Id:" + v.getId());
        // The panel height follows the stored valid keyboard height. When it differs from the
        // current layout height, the text-style rows are rescaled: heading rows (highlightType 1)
        // get 0.238866 of it and others 0.161943. For example, a 1000 px panel gives 238 px and
        // 161 px after int truncation.
        int realHeight = KeyboardWatcher.getValidPanelHeight(context);
        ViewGroup.LayoutParams layoutParams = panel.getLayoutParams();
        //面板高度变化时，按比例更新文字设置项的高度
        if (realHeight != layoutParams.height) {
            layoutParams.height = realHeight;
            panel.setLayoutParams(layoutParams);
            TextSetAdapter adapter = (TextSetAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                for (TextSetAdapter.OptionItem item : adapter.getOptionList()) {
                    if (item.highlightType == 1) {
                        item.setHeight((int) (realHeight * 0.238866f));
                    } else {
                        item.setHeight((int) (realHeight * 0.161943f));
                    }
                }
                // Every item's height changed, so the whole list is rebound.
                adapter.notifyDataSetChanged();
            }
        }
        switch (v.getId()) {
            // Toggles between raising the keyboard and closing both panel and keyboard, based on
            // the listener-tracked state rather than a query to the IME.
            case 4097:
                if (keyboardShowing) {
                    InputKeyboardHelper.hidePanelAndKeyboard(panel);
                } else {
                    InputKeyboardHelper.showKeyboard(panel, getFocusView());
                }
                break;
            // Photo and person picking hand control to the web side, so after the command is sent
            // both panel and keyboard are closed.
            case 4100:
                CallJsFunctionEvent.callFunction("noteShowEditorPanel", ACTIONS.get(4100));
                InputKeyboardHelper.hidePanelAndKeyboard(panel);
                break;
            case 4119:
                CallJsFunctionEvent.callFunction("noteShowEditorPanel", ACTIONS.get(4119));
                InputKeyboardHelper.hidePanelAndKeyboard(panel);
                break;
            // Any other id is sent as-is if ACTIONS holds a payload for it. Unknown ids return
            // early and leave the checked state untouched.
            default:
                String action = ACTIONS.get(v.getId());
                LogUtil.d(TAG, "onclick action: " + action);
                if (action == null) {
                    return;
                }
                CallJsFunctionEvent.callFunction("noteShowEditorPanel", action);
        }
        // Reached for the keyboard, photo, person and every mapped action. The send button's 4120
        // has no checkbox, so tapping send clears every check.
        setCurrentSelectedView(v.getId());
    }

    /**
     * Selection callback from InputKeyboardHelper when the panel switches. For the color panel
     * (4102) it also syncs the picker to the cached color.
     */
    private void selectView(final boolean isEmoji, final int id) {
        setCurrentSelectedView(id);
        if (4102 == id && editorSettings != null) {
            fontColorView.setSelectedColor(editorSettings.getColor());
        }
    }

    /**
     * Maps the tapped item's text key to an action id through EditorCommands. It updates the
     * cached settings before sending the command, so the next tap toggles from the new value. Keys
     * with no ACTIONS entry are ignored entirely.
     */
    private void onTextSetItemClick(final List<TextSetAdapter.OptionItem> list, final int position) {
        final String option = list.get(position).getText();
        final int value = EditorCommands.getActionId(option);
        final String action = ACTIONS.get(value);
        LogUtil.w(TAG, "itemClick action: " + action);
        if (action == null) {
            return;
        }
        setEditorSettingsProperty(value);
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", action);
    }

    /**
     * Concatenates the color into the payload as-is: "#FF0000" gives
     * {"method":"setTextColor","parameter":["#FF0000"]}. Then the cached settings and the picker
     * are updated to match.
     */
    private void onColorSelected(final String color) {
        LogUtil.d(TAG, "onSelect: " + color);
        //设置字体预览颜色
        if (this.editorSettings != null) {
            this.editorSettings.setColor(color);
        }
        String action = /* language=JSON */ "{\"method\":\"setTextColor\",\"parameter\":[\"" + color + "\"]}";
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", action);
        fontColorView.setSelectedColor(color);
    }

    /**
     * Used after resume: raises the keyboard on the focus view, then moves focus there.
     */
    private void focusEditor() {
        InputKeyboardHelper.showKeyboard(panel, getFocusView());
        getFocusView().requestFocus();
    }

    /**
     * 将当前的选中效果切换到指定的{@code checkBoxId}
     *
     * @param checkBoxId 目标 {@link CheckBox#getId()}
     */
    private void setCurrentSelectedView(final int checkBoxId) {
        // Visits every button so that only the one whose id matches ends up checked. An id with no
        // button unchecks them all.
        for (int i = 0; i < checkBoxes.size(); i++) {
            final CheckBox checkBox = checkBoxes.valueAt(i);
            checkBox.setChecked(checkBox.getId() == checkBoxId);
        }
    }

    @Override
    public void hideEditorPanel() {
        // Only hides the panel; buttons, adapter and keyboard listeners stay for the next show.
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole toolbar from the option list on every show, discarding previous buttons
     * and the checkbox map.
     */
    public void initOperationMenu(final List<EditorOptionEntity> list) {
        //查询是否有发送按钮
        boolean hasSendBtn = false;
        // The presence of a send option changes the layout. With send, buttons are fixed 32dp
        // squares with a 16dp right margin; without it, each button takes an equal weighted share
        // of the row width.
        for (EditorOptionEntity item : list) {
            if ("send".equals(item.getOptionName())) {
                hasSendBtn = true;
                break;
            }
        }
        LinearLayout.LayoutParams params;
        if (hasSendBtn) {
            //如果有发送按钮，则指定宽高及右边距
            params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32.0f), DisplayUtils.dip2px(context, 32.0f));
            params.rightMargin = DisplayUtils.dip2px(context, 16.0f);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            sendButton.setVisibility(View.GONE);
        }
        params.gravity = Gravity.CENTER;

        checkBoxes = new SparseArray<>();
        operationLayout.removeAllViews();
        for (EditorOptionEntity item : list) {
            // EditorCommands returns [view id, drawable resource]. Null means the option has no
            // native tool, so it gets no button.
            final int[] type = EditorCommands.getToolIdAndIcon(item.getOptionName());
            if (type == null) {
                //非可处理的命令，则舍弃该工具
                continue;
            }
            // The single params object built above is shared by every button, so all of them get
            // identical size and gravity.
            CenterCheckBox checkBox = new CenterCheckBox(context);
            checkBox.setId(type[0]);
            checkBox.setDrawableStart(type[1]);
            checkBox.setButtonDrawable(null);

            checkBox.setLayoutParams(params);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setOnClickListener(RichTextEditorView.this);
            // The option name stored as tag is matched against the disabled names in
            // setEditorSettings.
            checkBox.setTag(item.getOptionName());
            // Not focusable, so tapping a tool doesn't take focus from the web editor.
            checkBox.setFocusable(false);
            operationLayout.addView(checkBox);
            checkBoxes.put(type[0], checkBox);
            // The "text" and "textColor" options also configure their panels from the entity's
            // nested rows and colors.
            if ("text".equals(item.getOptionName())) {
                initTextSetOperation(item.getList());
            }
            if ("textColor".equals(item.getOptionName())) {
                fontColorView.customizeColors(item.getColors());
            }
        }
        // Must come after the loop, because it looks up buttons 4101 and 4102 in the freshly built
        // map.
        initKeyboardPanel();
    }

    /**
     * Re-registers the keyboard watcher, detaching any earlier listener first. It then wires
     * InputKeyboardHelper so buttons 4101 and 4102 switch the panel to the text-style list or the
     * color picker and report through selectView. Finally it raises the keyboard focused on the
     * editor. The context is cast to Activity, so the view must be created with an Activity
     * context.
     */
    public final void initKeyboardPanel() {
        if (globalLayoutListener != null) {
            KeyboardWatcher.detach((Activity) context, globalLayoutListener);
        }
        globalLayoutListener = KeyboardWatcher.attach((Activity) context, panel, keyboardListener);
        InputKeyboardHelper.attach(panel, getFocusView(), this::selectView,
                new InputKeyboardHelper.ExpressionPanelHelper(recyclerView, checkBoxes.get(4101), 4101),
                new InputKeyboardHelper.ExpressionPanelHelper(fontColorView, checkBoxes.get(4102), 4102));
        InputKeyboardHelper.showKeyboard(panel, getFocusView());
        getFocusView().requestFocus();
    }

    //获取编辑区的焦点View，无exploreView时焦点为自身
    private View getFocusView() {
        // Falls back to this view when no BdExploreView is set; otherwise the explore view's
        // current web view takes focus and input.
        return exploreView == null ? this : exploreView.getWebView().getCurrentWebView();
    }

    /**
     * Flattens rows of option keys into one list shown in a wrapping flexbox grid. Null or empty
     * rows and null keys are skipped. A null or empty list returns early and leaves any existing
     * adapter in place.
     */
    public void initTextSetOperation(@Nullable final List<List<String>> list) {
        if (list == null || list.isEmpty()) {
            LogUtil.e(TAG, "initTextSetOperation list is empty!");
            return;
        }
        List<TextSetAdapter.OptionItem> tableList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<String> optionList = list.get(i);
            if (null == optionList || optionList.isEmpty()) {
                continue;
            }
            // Height and type are reset per row, not per key.
            int height = Utils.dpToPx(40.0f);
            int highlightType = 0;
            for (String optionKey : optionList) {
                if (optionKey == null) {
                    continue;
                }
                // Once a heading key sets type 1 and 59dp, later keys in the same row keep them.
                // For example, row ["h1","bold"] gives both items type 1 at 59dp, while
                // ["bold","h1"] gives bold type 0 at 40dp.
                if ("p".equalsIgnoreCase(optionKey) || "h1".equalsIgnoreCase(optionKey) || "h2".equalsIgnoreCase(optionKey)
                        || "h3".equalsIgnoreCase(optionKey) || "h4".equalsIgnoreCase(optionKey) || "h5".equalsIgnoreCase(optionKey)
                        || "h6".equalsIgnoreCase(optionKey)) {
                    highlightType = 1;
                    height = Utils.dpToPx(59.0f);
                } else if ("todo".equalsIgnoreCase(optionKey) || "ol".equalsIgnoreCase(optionKey) || "ul".equalsIgnoreCase(optionKey)
                        || "di".equalsIgnoreCase(optionKey) || "ai".equalsIgnoreCase(optionKey)) {
                    // List and indent keys get type 2 but keep whatever height the row already
                    // has.
                    highlightType = 2;
                }
                TextSetAdapter.OptionItem item = new TextSetAdapter.OptionItem();
                item.setText(optionKey);
                item.setSelected(false);
                item.setResIds(EditorCommands.getTextResIds(optionKey));
                item.setHighlightType(highlightType);
                item.setHeight(height);
                tableList.add(item);
            }
        }

        RecyclerView.LayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        ((FlexboxLayoutManager) flexboxLayoutManager).setFlexDirection(FlexDirection.ROW);
        ((FlexboxLayoutManager) flexboxLayoutManager).setFlexWrap(FlexWrap.WRAP);
        ((FlexboxLayoutManager) flexboxLayoutManager).setAlignItems(AlignItems.FLEX_START);
        ((FlexboxLayoutManager) flexboxLayoutManager).setJustifyContent(JustifyContent.FLEX_START);

        recyclerView.setLayoutManager(flexboxLayoutManager);
        TextSetAdapter adapter = new TextSetAdapter(tableList, list);
        recyclerView.setAdapter(adapter);

        int hSpace = Utils.dpToPx(16.0f);
        int vSpace = Utils.dpToPx(8.0f);
        // Removes earlier decorations so repeated calls don't add spacing on top of spacing.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // The decoration gets 16dp and 8dp spacing plus the first row's key count, including any
        // null keys.
        recyclerView.addItemDecoration(new TextSetItemDecoration(hSpace, vSpace, list.get(0).size()));

        // The lambda captures tableList, so adapter positions index the same flattened list the
        // adapter displays.
        adapter.setOnItemClickListener(position -> onTextSetItemClick(tableList, position));
    }

    public final void bindViews() {
        panel = findViewById(R.id.notes_operation_panel);
        operationLayout = findViewById(R.id.ll_operation);
        sendButton = findViewById(R.id.btn_send);
        // Re-ids the send button to 4120 so onClick's default branch finds the "send" payload in
        // ACTIONS.
        sendButton.setId(4120);
        recyclerView = findViewById(R.id.rv_operation);
        fontColorView = findViewById(R.id.font_color_view);
        fontColorView.setOnSelectListener(this::onColorSelected);
        sendButton.setOnClickListener(this);
    }

    public void setBdExploreView(BdExploreView exploreView) {
        this.exploreView = exploreView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view's @Subscribe handlers while attached; onDetachedFromWindow
        // unregisters them.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setEditorSettings(final EditorSettings editorSettings) {
        if (editorSettings == null) {
            //无法更新属性值
            return;
        }
        // Settings arriving before the toolbar exists are dropped, not cached, so the first state
        // applied is the first event after a show.
        if (checkBoxes == null || checkBoxes.size() == 0) {
            //无操作按钮，则不更新属性值
            return;
        }

        LogUtil.d(TAG, "setEditorSettings" + JSON.toJSONString(editorSettings));
        this.editorSettings = editorSettings;
        String body = editorSettings.getBodyStyle();
        List<String> disables = editorSettings.getDisabled();
        //置灰
        for (int i = 0; i < checkBoxes.size(); i++) {
            final CenterCheckBox check = checkBoxes.valueAt(i);
            String text = (String) check.getTag();
            if (!TextUtils.isEmpty(text)) {
                check.setEnabled(!disables.contains(text));
            }
        }
        // The send button follows the "send" entry and is dimmed to half opacity when disabled.
        sendButton.setEnabled(!disables.contains("send"));
        if (sendButton.isEnabled()) {
            sendButton.setAlpha(1.0f);
        } else {
            sendButton.setAlpha(0.5f);
        }

        //选中
        TextSetAdapter adapter = (TextSetAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            List<TextSetAdapter.OptionItem> optionList = adapter.getOptionList();
            if (optionList == null || optionList.size() == 0) {
                return;
            }

            // Disabled items keep their previous selected flag. For enabled ones, heading keys are
            // selected when bodyStyle matches case-insensitively, and only a match writes
            // selectedTitle.
            for (TextSetAdapter.OptionItem item : optionList) {
                if (disables.contains(item.getText())) {
                    item.setDisabled(true);
                } else {
                    item.setDisabled(false);

                    String text = item.getText();
                    boolean selected;
                    switch (text) {
                        case "p":
                            selected = "P".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "p";
                            }
                            break;
                        case "h1":
                            selected = "H1".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h1";
                            }
                            break;
                        case "h2":
                            selected = "H2".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h2";
                            }
                            break;
                        case "h3":
                            selected = "H3".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h3";
                            }
                            break;
                        case "h4":
                            selected = "H4".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h4";
                            }
                            break;
                        case "h5":
                            selected = "H5".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h5";
                            }
                            break;
                        case "h6":
                            selected = "H6".equalsIgnoreCase(body);
                            item.setSelected(selected);
                            if (selected) {
                                adapter.selectedTitle = "h6";
                            }
                            break;
                        // The four inline styles mirror the settings booleans. Other keys, such as
                        // list types, keep their selected state.
                        case "bold":
                            item.setSelected(editorSettings.isBold());
                            break;
                        case "italic":
                            item.setSelected(editorSettings.isItalic());
                            break;
                        case "underline":
                            item.setSelected(editorSettings.isUnderline());
                            break;
                        case "strike":
                            item.setSelected(editorSettings.isStrike());
                            break;
                        default:
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void showEditorPanel(@NonNull final Context context, final List<EditorOptionEntity> optionList) {
        // Rendering is a full rebuild, so showing twice recreates buttons and re-attaches keyboard
        // listeners.
        LogUtil.d(TAG, "showEditorPanel:" + JSON.toJSONString(optionList));
        //渲染Panel
        initOperationMenu(optionList);
    }

    /**
     * 重新注册键盘布局监听
     */
    public void updateKeyboardConfig() {
        // Acts only after initKeyboardPanel has attached a watcher. Before that, the call does
        // nothing.
        if (globalLayoutListener != null) {
            KeyboardWatcher.detach((Activity) context, globalLayoutListener);
            globalLayoutListener = KeyboardWatcher.attach((Activity) context, panel, keyboardListener);
        }
    }

    public void onResume() {
        // A null map means the toolbar was never shown, so there is no editor to focus yet.
        if (checkBoxes == null) {
            return;
        }
        //EditorView唤醒时，打开键盘显示编辑区
        postDelayed(this::focusEditor, 200);
    }

    /**
     * Sends the save command without touching the checked state or the keyboard.
     */
    public void saveDraft() {
        CallJsFunctionEvent.callFunction("noteShowEditorPanel", ACTIONS.get(4121));
    }

    @Override
    public void keyboardShowingChange(boolean isPanelActive) {
    }

    /**
     * Mirrors locally the effect a text-style command will have. Headings and paragraph set
     * bodyStyle, while inline styles and list types flip booleans: bold true becomes false after
     * 4103. Other ids, such as 4114, change nothing. Paragraph stores lowercase "p" but headings
     * uppercase, which setEditorSettings tolerates by comparing case-insensitively.
     */
    public void setEditorSettingsProperty(final int actionType) {
        LogUtil.d(TAG, "Note::setEditorSettingsProperty start:" + this.editorSettings);
        if (this.editorSettings == null) {
            return;
        }
        //根据操作切换对应属性
        final EditorSettings settings = this.editorSettings;
        switch (actionType) {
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
            case 4115:
                settings.setOl(!settings.isOl());
                break;
            case 4116:
                settings.setUl(!settings.isUl());
                break;
            case 4107:
                settings.setBodyStyle("p");
                break;
            default:
        }
        LogUtil.d(TAG, "Note::setEditorSettingsProperty end:" + this.editorSettings);
    }

    private void showPanel() {
        InputKeyboardHelper.showKeyboard(panel, getFocusView());
    }

    public void hidePanelAndKeyboard() {
        InputKeyboardHelper.hidePanelAndKeyboard(panel);
    }

    public void showKeyboard() {
        // Posted after 200 ms rather than run at once.
        postDelayed(this::showPanel, 200);
    }

    @Subscribe
    public void onEditorSettingsOtto(EditorSettingsOtto editorSettingsOtto) {
        LogUtil.d(TAG, "Note::onEditorSettingsOtto:" + editorSettingsOtto.getEditorSettings());
        // Forwards the bus state; setEditorSettings ignores null settings and events that arrive
        // before the toolbar is built.
        setEditorSettings(editorSettingsOtto.getEditorSettings());
    }

    @Subscribe
    public void onEditPanel(NotesEditPanelOtto editPanelOtto) {
        LogUtil.d(TAG, "KU::EditPanel");
        if (editPanelOtto == null) {
            return;
        }
        // The event's show flag chooses between rebuilding the toolbar from its entity list and
        // hiding the panel.
        if (editPanelOtto.isShow()) {
            showEditorPanel(context, editPanelOtto.getEntityList());
        } else {
            hideEditorPanel();
        }
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Lets the host consume a toolbar click; return true to stop the default handling.
     */
    public interface MenuClickListener {
        boolean onInterceptClick(View view);
    }
}
