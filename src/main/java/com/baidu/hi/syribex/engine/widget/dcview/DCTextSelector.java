/*
 * Renders a tappable selector that shows the chosen option's text and opens a single- or
 * multi-choice dialog when tapped. generateView inflates or reuses the view, styles it, and
 * restores the selection in this order: a reset for own messages, the "text" default,
 * optionsConfig, then the stored draft. Options come from the "options" array attribute or, when
 * that is absent, from a "click" query event. The dialog callbacks write userSelectedItemId and
 * userSelectedItemText, fire the "select" event and optionally save a draft. getUserInput later
 * turns the stored ids into UserInputItems.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCEventForward;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.UserInputProvider;

import callback.ChatMemberCallback;
import input.UserInputItem;

/**
 * 输入选项选择控件
 *
 */
public class DCTextSelector extends DCInputWidget<View> implements UserInputProvider {
    private static final String TAG = "DCTextSelector";
    @Nullable
    private transient Runnable onClickListener;
    private static final long serialVersionUID = -4769055952365624821L;
    /**
     * Either one option id or several ids joined by commas after a multi-choice; getUserInput
     * splits on the comma.
     */
    private String userSelectedItemId;
    /**
     * Text shown in the view; for multi-choice it is the dialog's combined text, or the
     * comma-joined values from applyOptionsConfig.
     */
    private transient CharSequence userSelectedItemText;
    /**
     * Last "text" attribute content applied as the selection; a rebind with the same content
     * leaves the user's choice alone.
     */
    private String defaultSelectedItemContent;
    /**
     * Set by fetchOptionsThenShow and handed to the query event; cleared in clone.
     */
    private transient ChatMemberCallback interactivityCallback;
    // select选项中enable属性值为0的选项展示
    private transient CharSequence userEnableItemText;

    /**
     * Copies each listed XML attribute into the widget's attribute store and registers the
     * "select" event as a forward to the select attribute's value.
     */
    public DCTextSelector(final XmlPullParser parser) {
        super(parser);

        putAttr(parser, "text");
        putAttr(parser, "placeholder");
        putAttr(parser, "options");
        putAttr(parser, "select");
        putAttr(parser, "color");
        putAttr(parser, "border_corner");
        putAttr(parser, "border_width");
        putAttr(parser, "border_color");
        putAttr(parser, "font");
        putAttr(parser, "optionsConfig");
        putAttr(parser, "no_data_toast");
        putAttr(parser, "mode");
        putAttr(parser, "multi_limit_count");

        addEvent("select", DCEventForward.create(parser.getAttributeValue(null, "select")));
    }

    @Override
    @Nullable
    @SuppressLint("InflateParams")
    public <T extends ViewGroup.MarginLayoutParams> View generateView(@NonNull final Context context, @NonNull final T layoutParams,
                                             final Map<String, DCContent> extraAttrs, @NonNull final ChatInfo chatInfo,
                                             final int position, final boolean isMine) {
        final int defaultHeight = 36;
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Only a wrap-content height is replaced with the scaled default, so an explicit
            // height from layout is kept.
            layoutParams.height = getScaledInt(defaultHeight);
        }
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Half the height gives fully rounded ends, e.g. a 72px height yields a 36px default
        // radius.
        final int defaultRadius = layoutParams.height / 2;
        final int radius = getIntAttr("border_corner", position, defaultRadius, extraAttrs);
        final int strokeWidth = getIntAttr("border_width", position, 1, extraAttrs);
        final String strokeColor = getStringAttr("border_color", position, "#FFFFFF", extraAttrs);
        // The layout background is rebuilt only when radius, stroke width or stroke color differ
        // from these defaults; e.g. border_width 2 alone makes this true.
        final boolean needBackground = !(radius == defaultRadius && strokeWidth == 1 && "#FFFFFF".equals(strokeColor));
        // A zero stroke width removes all padding in the branch below; any other width keeps the
        // DCStyle horizontal padding.
        final boolean needPadding = strokeWidth == 0;


        boolean shouldGenerateNewView = generatedView == null;
        // Views are reused across binds, so everything below must reset state that a previous bind
        // may have changed.
        if (shouldGenerateNewView) {
            generatedView = LayoutInflater.from(context).inflate(R.layout.dc_texts_selector, null, false);
            final AppCompatImageView newIconView = generatedView.findViewById(R.id.dc_texts_selector_icon);
            // Stores the icon's original drawable in a tag so the enabled branch can restore it
            // after the disabled icon replaced it.
            newIconView.setTag(R.id.dc_texts_selector_icon, newIconView.getDrawable());
        }
        boolean isKeepInput = getIntAttr("keep_input_temp", position, 0, extraAttrs) != 0;
        // For the sender's own message, the selection is cleared on every bind unless
        // keep_input_temp is non-zero.
        if (isMine && !isKeepInput) {
            userSelectedItemId = "";
            userSelectedItemText = "";
            defaultSelectedItemContent = null;
        }
        final DCContent textAttr = getDCContentAttrByName("text", extraAttrs);
        if (textAttr instanceof TextItem) {
            final TextItem textItem = (TextItem) textAttr;
            final String content = textItem.getContent();
            // Applies the default only when it differs from the last one applied. Example: default
            // "A" is applied, the user picks "B", and a rebind with "A" keeps "B".
            if (!Objects.equals(content, defaultSelectedItemContent)) {
                userSelectedItemId = textItem.getId();
                userSelectedItemText = content;
                defaultSelectedItemContent = content;
            }
        }

        final AppCompatTextView contentTextView = generatedView.findViewById(R.id.dc_texts_selector_tv);
        final AppCompatImageView iconView = generatedView.findViewById(R.id.dc_texts_selector_icon);
        final DCContent select = getDCContentAttrByName("options", extraAttrs);
        final String emptyPrompt = getStringAttr("no_data_toast", position, "暂无可选数据", extraAttrs);
        //获取选择的模式
        final int mode = getIntAttr("mode", position, 0, extraAttrs);
        final int multiLimitCount = getIntAttr("multi_limit_count", position, Integer.MAX_VALUE, extraAttrs);
        // Assigns the draft field that the dialog callbacks also read; with draft 1, a stored item
        // for this card and widget overrides the selection gathered above.
        if ((draft = getIntAttr("draft", position, 0, extraAttrs)) == 1) {
            final TextItem textItem = SyriBexHub.getInstance().getTextItem(cardId, getId());
            if (textItem != null) {
               userSelectedItemId = textItem.getId();
               userSelectedItemText = textItem.getContent();
            }
        }

        // An empty selection is set as null so the placeholder hint is shown.
        contentTextView.setText(TextUtils.isEmpty(userSelectedItemText) ? null : userSelectedItemText);
        contentTextView.setHint(getStringAttr("placeholder", position, "请选择", extraAttrs));
        if (!isEnabled(extraAttrs, position)) {
            iconView.setImageResource(R.drawable.dc_widget_text_selector_icon_disable);
            contentTextView.setTextColor(context.getColor(R.color.L_7));
        } else {
            iconView.setImageDrawable((Drawable) iconView.getTag(R.id.dc_texts_selector_icon));
            contentTextView.setTextColor(parseColor(getStringAttr("color", position, "#1C1D1F", extraAttrs)));
        }
        // The font value is treated as a pixel size, defaulting to "14".
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseFloatValue(getStringAttr("font", position, "14", extraAttrs)));
        if (needBackground) {
            // Restyles the existing background in place; if the view has no background the result
            // is null.
            generatedView.setBackground(getBackgroundDrawable(generatedView.getBackground(),
                    strokeWidth, strokeColor, radius));
        }
        if (!needPadding) {
            generatedView.setPadding(DCStyle.paddingLeft, 0, DCStyle.paddingRight, 0);
        } else {
            generatedView.setPadding(0, 0, 0, 0);
        }
        // Removes the listener from a previous bind before one of the two branches installs a new
        // one.
        generatedView.setOnClickListener(null);
        final DCEvent event = getEvent("select", (SyriBexEngine) chatInfo.getMsgEngine());
        // A missing "select" event is only logged; the callbacks skip event dispatch when it is
        // null.
        if (event == null) {
            LogUtil.e("DCTextSelector[DC_EVENT]", "select event is null!");
        }

        // A static options array takes the picker path; without it, the tap goes through the
        // "click" query event.
        if (select instanceof ArrayItem) {
            final ArrayItem selects = (ArrayItem) select;
            DCContent optionsConfig = getDCContentAttrByName("optionsConfig", extraAttrs);
            if (optionsConfig instanceof ArrayItem) {
                // Runs before the value array is built so preselected and disabled texts are set
                // before any dialog can open.
                applyOptionsConfig(selects, (ArrayItem) optionsConfig);
            }
            final CharSequence[] options = selects.getAnyValueArray();
            onClickListener = new ShowOptionPickerRunnable(this, options, context,
                    emptyPrompt, selects, contentTextView, event, extraAttrs, chatInfo, position, mode, multiLimitCount);

            // The field is read when the tap happens, so the listener always runs the most recent
            // ShowOptionPickerRunnable.
            generatedView.setOnClickListener(v -> {
                onClickListener.run();
            });
        } else {
            // The click event may be null; fetchOptionsThenShow then only shows the empty-data
            // toast.
            final DCEvent clickEvent = getEvent("click", (SyriBexEngine) chatInfo.getMsgEngine());
            generatedView.setOnClickListener(new TextSelectClickListener(this,
                        clickEvent, context, emptyPrompt, contentTextView, event, extraAttrs, chatInfo, position, mode,
                     multiLimitCount));

        }

        return generatedView;
    }

    /**
     * Each config entry is an ArrayItem whose id matches an option id and whose TextItem children
     * carry "enable" and "selected". An option counts as selected only if it has an enable child
     * other than "0" and selected "1". Example: options a→"Red", b→"Blue"; config a{enable:1,
     * selected:1}, b{enable:0} gives selected text "Red" and disabled text "Blue". Only texts are
     * set, never userSelectedItemId; when nothing matches, the fields keep their previous values.
     */
    private void applyOptionsConfig(@NonNull ArrayItem options, @NonNull ArrayItem optionsConfig) {
        // 处理optionsConfig，过滤条件：
        // 1. 去掉enable为0的；
        // 2. 去掉selected为0的；
        final Map<String, DCContent> optionItemMap = options.toMap();

        StringBuilder selectedOptionsText = new StringBuilder();
        StringBuilder enableOptionText = new StringBuilder();

        // Entries that are not ArrayItems, or whose id names no option, are skipped.
        for (DCContent cfg : optionsConfig.getAnyList()) {
            if (!(cfg instanceof ArrayItem)) {
                continue;
            }
            // 此处判断一个item是否选中
            DCContent item = optionItemMap.get(cfg.getId());
            if (item == null) {
                continue;
            }

            boolean enable = false;
            boolean selected = false;
            for (DCContent cfgItem : ((ArrayItem) cfg).getAnyList()) {
                if (!(cfgItem instanceof TextItem)) {
                    continue;
                }
                final TextItem textItem = (TextItem) cfgItem;
                switch (textItem.getId()) {
                    case "enable":
                        if ("0".equals(textItem.getContent())) {
                            enableOptionText.append(item.getValue()).append(",");
                        } else {
                            enable = true;
                        }
                        break;
                    case "selected":
                        if ("1".equals(textItem.getContent())) {
                            selected = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            if (enable && selected) {
                selectedOptionsText.append(item.getValue()).append(",");
            }
        }
        if (selectedOptionsText.length() > 0) {
            // Drops the trailing comma left by the append loop, e.g. "Red,Green," becomes
            // "Red,Green".
            userSelectedItemText = selectedOptionsText.substring(0, selectedOptionsText.length() - 1);
        }
        if (enableOptionText.length() > 0) {
            userEnableItemText = enableOptionText.substring(0, enableOptionText.length() - 1);
        }
    }

    @Nullable
    private Drawable getBackgroundDrawable(final Drawable drawable,
                                           final int strokeWidth, final String strokeColor, final int radius) {
        if (drawable == null) {
            return null;
        }
        try {
            // mutate() keeps the stroke and radius changes from altering drawables that other
            // views share through the same constant state.
            final StateListDrawable stateListDrawable = (StateListDrawable) drawable.mutate();

            final DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            if (dcs == null) {
                return drawable;
            }
            final Drawable[] drawableItems = dcs.getChildren();

            for (final Drawable stateDrawable : drawableItems) {
                if (stateDrawable != null) {
                    // Every non-null state child is cast to GradientDrawable; a background of any
                    // other shape raises an exception that is logged, and the drawable is returned
                    // as-is.
                    final GradientDrawable gradientDrawable = (GradientDrawable) stateDrawable;
                    gradientDrawable.setStroke(getScaledInt(strokeWidth), parseColor(strokeColor));
                    gradientDrawable.setCornerRadius(getScaledInt(radius));
                }
            }
        } catch (final Exception error) {
            LogUtil.e("DCTextSelector[DC_GET_VIEW]", "", error);
        }

        return drawable;
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        // Returns null unless both an id and a text are present; a selection from
        // applyOptionsConfig alone has text but no id.
        if (TextUtils.isEmpty(userSelectedItemId) || TextUtils.isEmpty(userSelectedItemText)) {
            return null;
        }
        final List<UserInputItem> result = new ArrayList<>();
        if (userSelectedItemId.contains(",")) {
            // Multi-choice ids such as "a,c" become one UserInputItem per id, all tagged with this
            // widget's id.
            for (final String itemId: userSelectedItemId.split(",")) {
                result.add(new UserInputItem(getId(), itemId));
            }
        } else {
            result.add(new UserInputItem(getId(), userSelectedItemId));
        }
        return result;
    }

    @NonNull
    @Override
    public DCTextSelector clone() throws CloneNotSupportedException {
        // The copy starts with no selection and no pending query callback, so it does not inherit
        // this instance's input.
        final DCTextSelector cloned = (DCTextSelector) super.clone();
        cloned.userSelectedItemId = "";
        cloned.userSelectedItemText = "";
        cloned.defaultSelectedItemContent = null;
        cloned.interactivityCallback = null;

        return cloned;
    }

    /**
     * 自定义选项选择器
     *
     * @param options           选项
     * @param context           上下文
     * @param loadingPrompt     错误时提醒
     * @param event             选中事件
     * @param extraAttrs        其他属性
     * @param chatInfo          消息
     * @param position          位置
     */
    public static void showOptionPicker(DCTextSelector dcTextSelector, CharSequence[] options, Context context,
                                        String loadingPrompt, ArrayItem arrayItem, AppCompatTextView contentTextView,
                                        DCEvent event, Map<String, DCContent> extraAttrs, ChatInfo chatInfo, int position, int mode, int multiLimitCount) {
        // With no options, a toast with the prompt is posted to the main looper instead of opening
        // the dialog.
        if (options.length == 0) {
            SyriBexHub.getInstance().runOnMainLooper(() -> {
                ToastUtils.showCustomTextToast(context, loadingPrompt);
            });
            return;
        }
        // The first callback handles a single choice by index and the second a multi-choice.
        // Indices map into arrayItem.getAnyList(), so that list must line up with options.
        SyriBexHub.getInstance().showSelectDialog(null, options, (v, which) -> {
            dcTextSelector.userSelectedItemId = arrayItem.getAnyList().get(which).getId();
            dcTextSelector.userSelectedItemText = options[which];
            contentTextView.setText(options[which]);
            if (Objects.nonNull(event)) {
                event.onEvent(context, extraAttrs, chatInfo, position, null, null);
                final String eventListenName = event.getId();
                // After the event runs, the listener named by the event id is notified with the
                // source "texts_selector:" plus this widget's id.
                SyriBexHub.getInstance().sendChatInfo(eventListenName, "texts_selector:" + dcTextSelector.getId(),chatInfo);
            }
            if (dcTextSelector.draft == 1) {
                // Saves the chosen id and text as a draft so a later bind with draft 1 restores
                // them; the text is cast to String here.
                SyriBexHub.getInstance().putTextItem(dcTextSelector.cardId, dcTextSelector.getId(), dcTextSelector.userSelectedItemId, (String) dcTextSelector.userSelectedItemText);
            }
        }, (text, choices) -> {
            contentTextView.setText(text);
            final StringBuilder ids = new StringBuilder();
            if (choices != null && choices.length() > 0) {
                // choices holds comma-separated indices. Example: "0,2" maps to item ids "a" and
                // "c" and is stored as "a,c"; a lone "1" stores only item 1's id.
                if (choices.toString().contains(",")) {
                    final String[] choicesArray = choices.toString().split(",");
                    for (final String choice : choicesArray) {
                        ids.append(arrayItem.getAnyList().get(Integer.parseInt(choice)).getId());
                        ids.append(",");
                    }
                    dcTextSelector.userSelectedItemId = ids.substring(0, ids.length() - 1);
                } else {
                    dcTextSelector.userSelectedItemId = arrayItem.getAnyList().get(Integer.parseInt(choices.toString())).getId();
                }
            }
            // The text is stored even when choices is empty, in which case the id from before
            // stays.
            dcTextSelector.userSelectedItemText = text;
            if (Objects.nonNull(event)) {
                event.onEvent(context, extraAttrs, chatInfo, position, null, null);
                final String eventListenName = event.getId();
                SyriBexHub.getInstance().sendChatInfo(eventListenName, "texts_selector:" + dcTextSelector.getId(), chatInfo);
            }
            if (dcTextSelector.draft == 1) {
                SyriBexHub.getInstance().putTextItem(dcTextSelector.cardId, dcTextSelector.getId(), dcTextSelector.userSelectedItemId, (String) dcTextSelector.userSelectedItemText);
            }
        }, mode, multiLimitCount, dcTextSelector.userSelectedItemText, dcTextSelector.userEnableItemText);
    }

    /**
     * 查询选项选择器
     *
     * @param event             查询选项事件
     * @param context           上下文
     * @param loadingPrompt     错误时提醒
     * @param contentTextView   内容
     * @param eventCallback     事件后回调
     * @param extraAttrs        其他属性
     * @param chatInfo          消息
     * @param position          位置
     */
    public static void fetchOptionsThenShow(DCTextSelector dcTextSelector, DCEvent event, Context context,
                                            String loadingPrompt, AppCompatTextView contentTextView, DCEvent eventCallback,
                                            Map<String, DCContent> extraAttrs, ChatInfo chatInfo, int position, int mode, int multiLimitCount, View v) {
        // With no query event there is nothing to fetch, so only the empty-data toast is shown.
        if (event == null) {
            SyriBexHub.getInstance().runOnMainLooper(() -> {
                ToastUtils.showCustomTextToast(context, loadingPrompt);
            });
            return;
        }
        // The callback is kept on the widget and receives the query result; toasts and the dialog
        // are posted to the main looper.
        dcTextSelector.interactivityCallback = items -> {

            if (items.isEmpty()) {
                SyriBexHub.getInstance().runOnMainLooper(() -> {
                    ToastUtils.showCustomTextToast(context, loadingPrompt);
                });
                LogUtil.e("DCTextSelector[DC_EVENT]", "query result is empty! server error?");
                return;
            }

            final List<String> stringItems = new ArrayList<>();
            final List<CharSequence> chatItems = new ArrayList<>();
            // Flattens the result into two parallel lists: an ArrayItem adds all its ids and
            // values, any other item adds its own. Keeping them index-aligned lets a dialog index
            // pick both id and text.
            for (final DCContent it : items) {
                if (it instanceof ArrayItem) {
                    final ArrayItem arrayItem = (ArrayItem) it;
                    stringItems.addAll(arrayItem.getAnyIdList());
                    chatItems.addAll(arrayItem.getAnyValueList());
                } else {
                    stringItems.add(it.getId());
                    chatItems.add(it.getValue());
                }
            }
            SyriBexHub.getInstance().runOnMainLooper(() -> {
                CharSequence[] options = chatItems.toArray(new CharSequence[0]);
                // Catches results made only of empty ArrayItems, which pass the isEmpty check
                // above.
                if (options.length == 0) {
                    SyriBexHub.getInstance().runOnMainLooper(() -> {
                        ToastUtils.showCustomTextToast(context, loadingPrompt);
                    });
                    return;
                }
                SyriBexHub.getInstance().showSelectDialog(null, options, (v1, which) -> {
                    // Same selection handling as in showOptionPicker, but ids come from the
                    // fetched list rather than the options attribute.
                    dcTextSelector.userSelectedItemId = stringItems.get(which);
                    dcTextSelector.userSelectedItemText = chatItems.get(which);
                    contentTextView.setText(chatItems.get(which));
                    if (Objects.nonNull(eventCallback)) {
                        eventCallback.onEvent(context, extraAttrs, chatInfo, position, null, null);
                        final String eventListenName = eventCallback.getId();
                        SyriBexHub.getInstance().sendChatInfo(eventListenName, "texts_selector:" + dcTextSelector.getId(), chatInfo);
                    }
                    if (dcTextSelector.draft == 1) {
                        SyriBexHub.getInstance().putTextItem(dcTextSelector.cardId, dcTextSelector.getId(), dcTextSelector.userSelectedItemId, (String) dcTextSelector.userSelectedItemText);
                    }
                }, (text, choices) -> {
                    contentTextView.setText(text);
                    final StringBuilder ids = new StringBuilder();
                    if (choices != null && choices.length() > 0) {
                        if (choices.toString().contains(",")) {
                            final String[] choicesArray = choices.toString().split(",");
                            for (final String choice : choicesArray) {
                                ids.append(stringItems.get(Integer.parseInt(choice)));
                                ids.append(",");
                            }
                            dcTextSelector.userSelectedItemId = ids.substring(0, ids.length() - 1);
                        } else {
                            // A single index without a comma, e.g. "2", stores only the id at that
                            // position.
                            dcTextSelector.userSelectedItemId = stringItems.get(Integer.parseInt(choices.toString()));
                        }
                    }
                    dcTextSelector.userSelectedItemText = text;
                    if (Objects.nonNull(eventCallback)) {
                        eventCallback.onEvent(context, extraAttrs, chatInfo, position, null, null);
                        final String eventListenName = eventCallback.getId();
                        SyriBexHub.getInstance().sendChatInfo(eventListenName, "texts_selector:" + dcTextSelector.getId(), chatInfo);
                    }
                    if (dcTextSelector.draft == 1) {
                        SyriBexHub.getInstance().putTextItem(dcTextSelector.cardId, dcTextSelector.getId(), dcTextSelector.userSelectedItemId, (String) dcTextSelector.userSelectedItemText);
                    }
                }, mode, multiLimitCount, dcTextSelector.userSelectedItemText, dcTextSelector.userEnableItemText);
            });
        };
        // Starts the query; the result only arrives through the callback set above.
        event.onEvent(context, extraAttrs, chatInfo, position, dcTextSelector.interactivityCallback, null, null);
    }

    @Nullable
    public Runnable getOnClickListener() {
        return onClickListener;
    }

    @Override
    @NonNull
    public String getWidgetType() {
        // Same type name that the callbacks use as the "texts_selector:" prefix.
        return "texts_selector";
    }
}
