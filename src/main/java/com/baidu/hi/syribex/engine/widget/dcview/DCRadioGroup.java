/*
 * Renders an options array either as a single-choice RadioGroup (mode 0) or as a multi-choice
 * DCCheckBoxGroup (any other mode), and reports what was picked. generateView reuses the
 * previously built view when its kind still matches the mode and syncs its children to the
 * options. It applies default checks from optionsConfig only when the view is new or a reset is
 * asked for, and it installs listeners that save the choice as a draft. A stored draft is
 * reapplied last, on top of any defaults. getUserInput reads the current selection back as one
 * input item.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCEventForward;
import com.baidu.hi.syribex.engine.widget.customview.DCCheckBoxGroup;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import syribex.ability.UserInputProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import input.UserInputItem;

/**
 * 单选或多选框
 */
public class DCRadioGroup extends DCInputWidget<View> implements UserInputProvider {

    private static final String TAG = "DCRadioGroup";

    public DCRadioGroup(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "mode");
        putAttr(parser, "direction");
        putAttr(parser, "options");
        putAttr(parser, "optionsConfig");
        putAttr(parser, "font");
        putAttr(parser, "limit");
        putAttr(parser, "select");
        addEvent("select", DCEventForward.create(parser.getAttributeValue(null, "select")));
    }

    /**
     * Checks each child whose tag equals one of the comma-separated ids; for example, "a,c" checks
     * the children tagged a and c and leaves the others as they are. The trailing comma written by
     * the check-box listener adds no empty id, because split drops trailing empty strings.
     */
    private void setUserDraftToView(@NonNull View view, String userInput) {
        if (null == userInput) {
            return;
        }
        String[] ids = userInput.split(",");
        // Any view that is not a RadioGroup is taken to be a DCCheckBoxGroup, the only other kind
        // generateView builds.
        if (view instanceof RadioGroup) {
            RadioGroup group = (RadioGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                for (String id : ids) {
                    if (null != id && id.equals(rb.getTag())) {
                        rb.setChecked(true);
                    }
                }
            }
        } else {
            DCCheckBoxGroup group = (DCCheckBoxGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox cb = (CheckBox) group.getChildAt(i);
                for (String id : ids) {
                    if (null != id && id.equals(cb.getTag())) {
                        cb.setChecked(true);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public <T extends ViewGroup.MarginLayoutParams>
    View generateView(@NonNull Context context, @NonNull T parent, Map<String, DCContent> attrs,
                      @NonNull ChatInfo chatInfo, int index, boolean reset) {
        View widgetView = generatedView;
        // Mode 0 means single choice and any other value means multiple choice. The font defaults
        // to 14 and is applied in pixels.
        final int type = getIntAttr("mode", index, 0, attrs);
        final float textSize = parseFloatValue(getStringAttr("font", index, String.valueOf(14),
                attrs));

        DCContent content = getDCContentAttrByName("options", attrs);
        // Without an options array nothing is built or updated, and the previous view, possibly
        // null, is returned.
        if (!(content instanceof ArrayItem)) {
            return widgetView;
        }
        List<DCContent> dcContentList = ((ArrayItem) content).getAnyList();

        // optionsConfig entries are matched to options by position.
        List<DCContent> selected = Collections.emptyList();
        DCContent options = getDCContentAttrByName("optionsConfig", attrs);
        if (options instanceof ArrayItem) {
            selected = ((ArrayItem) options).getAnyList();
        }

        boolean isEnable = isEnabled(attrs, index);

        // Y轴补偿偏移（负值）
        int paddingYOffset = -context.getResources().getDimensionPixelSize(R.dimen.dc_radio_icon_padding);

        boolean needSelect = false;
        int keepInputTemp = getIntAttr("keep_input_temp", index, 0, attrs);
        // A reset always reapplies defaults. With keep_input_temp 0, every existing check is
        // cleared first; otherwise the current checks are kept before the defaults are applied.
        if (reset) {
            needSelect = true;
            // keep_input_temp字段为0时，将选择情况全部置空
            if (keepInputTemp == 0 && widgetView != null) {
                if (widgetView instanceof RadioGroup) {
                    RadioGroup group = (RadioGroup) widgetView;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setChecked(false);
                    }
                } else {
                    DCCheckBoxGroup group = (DCCheckBoxGroup) widgetView;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        CheckBox cb = (CheckBox) group.getChildAt(i);
                        cb.setChecked(false);
                    }
                }
            }
        }

        if (type == 0) {
            // A view of the other kind is replaced, not converted, and a new view always takes the
            // defaults.
            if (widgetView == null || widgetView instanceof DCCheckBoxGroup) {
                widgetView = new RadioGroup(context);
                needSelect = true;
            }
            RadioGroup group = (RadioGroup) widgetView;
            String direction = getStringAttr("direction", index, "column", attrs);
            // A row shows at most the first two options, so five options become two buttons.
            if (direction.equals("row")) {
                group.setOrientation(RadioGroup.HORIZONTAL);
                if (dcContentList.size() > 2) {
                    // 横着排只取2个
                    dcContentList = dcContentList.subList(0, 2);
                }
            } else {
                group.setOrientation(RadioGroup.VERTICAL);
            }

            int childCount = group.getChildCount();
            // Trims or adds buttons until the count equals the options. Removing at index size
            // each time drops the tail: with 5 children and 3 options, index 3 is removed twice.
            if (childCount > dcContentList.size()) {
                // 移除多余选项
                for (int i = 0; i < childCount - dcContentList.size(); i++) {
                    group.removeViewAt(dcContentList.size());
                }
            } else {
                // 增加
                for (int i = 0; i < dcContentList.size() - childCount; i++) {
                    // Styling is set only on newly added buttons, so reused buttons keep the font
                    // size they were created with.
                    RadioButton rb = new RadioButton(context);

                    rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    rb.setTextColor(context.getResources().getColor(R.color.L_1, null));

                    rb.setBackground(null);
                    rb.setButtonDrawable(R.drawable.dc_radio_style);
                    // 负的顶部内边距，往上补偿
                    rb.setPadding(DCStyle.itemSpacing, paddingYOffset, 0, 0);
                    // 垂直填充
                    rb.setGravity(Gravity.FILL_VERTICAL);
                    rb.setMaxLines(10);

                    group.addView(rb);
                }
            }

            // 更新
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);

                rb.setEnabled(isEnable);

                rb.setTag(dcContentList.get(i).getId());
                rb.setText(dcContentList.get(i).getValue());

                // The cast holds because RadioGroup gives its children RadioGroup.LayoutParams, a
                // subclass of LinearLayout.LayoutParams.
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb.getLayoutParams();
                // In a row, width 0 with weight 1 splits the width evenly; in a column each button
                // fills the width and every button but the first gets itemSpacing above it.
                if (direction.equals("row")) {
                    // 横向时,子view均分总宽
                    params.width = 0;
                    params.weight = 1;
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.topMargin = i == 0 ? 0 : DCStyle.itemSpacing;
                }

                // A config entry that is not an ArrayItem leaves its button unchanged. A missing
                // selected key, or any value other than "1", unchecks it.
                if (needSelect && selected.size() > i) {
                    // 按optionsConfig设置默认选中
                    DCContent selectedContent = selected.get(i);
                    if (selectedContent instanceof ArrayItem) {
                        DCContent s = ((ArrayItem) selectedContent).toMap().get("selected");
                        if (s == null || !"1".equals(s.getValue().toString())) {
                            rb.setChecked(false);
                        } else {
                            rb.setChecked(true);
                        }
                    }
                }
            }
            //radio
            group.setOnCheckedChangeListener((group1, checkedId) -> {
                StringBuilder radioStr = new StringBuilder();
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) {
                        radioStr.append((String) rb.getTag());
                    }
                }
                if (draft == 1) {
                    SyriBexHub.getInstance().putTextItem(cardId, getId(), null,
                            radioStr.toString());
                }
            });
        } else {
            // The same replace-on-kind-mismatch rule as the radio branch applies here.
            if (widgetView == null || widgetView instanceof RadioGroup) {
                widgetView = new DCCheckBoxGroup(context);
                needSelect = true;
            }
            final int maxSelect = getIntAttr("limit", index, 0, attrs);
            // A limit of 0 means no cap on the number of checks.
            int limit = maxSelect == 0 ? Integer.MAX_VALUE : maxSelect;
            DCCheckBoxGroup group = (DCCheckBoxGroup) widgetView;
            group.setLimit(limit);
            group.setFont(textSize);
            // Only a new view or a reset passes the config to refresh; otherwise null is passed in
            // its place.
            if (needSelect) {
                // 存在默认选项
                group.refresh(dcContentList, selected, isEnabled(attrs, index), paddingYOffset);
            } else {
                // 不应用默认选项
                group.refresh(dcContentList, null, isEnabled(attrs, index), paddingYOffset);
            }
            // The select event is resolved once per build and captured by the listener.
            final DCEvent event = getEvent("select", (SyriBexEngine) chatInfo.getMsgEngine());
            group.setOnSelectListener(() -> {
                if (event != null) {
                    // 额外发送一个radio_group:id标记事件来源
                    event.onEvent(context, attrs, chatInfo, index, null, null);
                    SyriBexHub.getInstance().sendChatInfo(event.getId(), "radio_group:" + getId(), chatInfo);
                }
                // Checked tags are joined with a trailing comma, so checking a and c stores
                // "a,c,", which setUserDraftToView splits back into ids.
                StringBuilder radioStr = new StringBuilder();
                for (int i = 0; i < group.getChildCount(); i++) {
                    CheckBox rb = (CheckBox) group.getChildAt(i);
                    if (rb.isChecked()) {
                        radioStr.append((String) rb.getTag()).append(",");
                    }
                }
                if (draft == 1) {
                    SyriBexHub.getInstance().putTextItem(cardId, getId(), null,
                            radioStr.toString());
                }
            });
        }

        // Both listeners read this field when they fire, so they see the value set here. The
        // stored draft is applied after the defaults, so it wins over them.
        draft = getIntAttr("draft", index, 0, attrs);
        if (draft == 1) {
            TextItem item = SyriBexHub.getInstance().getTextItem(cardId, getId());
            if (null != item) {
                setUserDraftToView(widgetView, item.getContent());
            }
        }

        return widgetView;
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        List<UserInputItem> items = new ArrayList<>();
        // A RadioGroup yields the checked button's tag, or an empty string when no view matches
        // the checked id. A view of neither kind, such as null before the first build, yields an
        // empty list.
        if (this.generatedView instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) this.generatedView;
            int checkRadioId = radioGroup.getCheckedRadioButtonId();
            View radio = this.generatedView.findViewById(checkRadioId);
            items.add(new UserInputItem(getId(), radio != null ? radio.getTag().toString() : ""));
        } else if (this.generatedView instanceof DCCheckBoxGroup) {
            DCCheckBoxGroup checkBoxGroup = (DCCheckBoxGroup) this.generatedView;
            items.add(new UserInputItem(getId(), checkBoxGroup.getAllCheckedOptionsIds()));
        }
        LogUtil.w("DCRadioGroup[DC_EVENT]", "getUserInput() id->" + getId() + " content->" + items);
        return items;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "radio_group";
    }
}
