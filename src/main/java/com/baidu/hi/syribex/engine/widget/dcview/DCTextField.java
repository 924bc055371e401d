/*
 * Builds and rebinds an editable text field for a card and keeps typed text across rebinds.
 * generateView inflates the field once, installing a length filter, multi-line settings, this
 * object as text watcher and a touch listener. On each bind it then chooses the text to show: the
 * "text" attribute, replaced by a draft stored in SyriBexHub under the card id and widget id when
 * draft is 1. afterTextChanged writes changed drafts back to the hub and records the latest text,
 * while getUserInput reads the view's current text. The keyboard callbacks move focus and clear
 * the hub's rich text listener, which the touch listener sets on each press.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LogUtil;

import com.baidu.hi.activities.PersonalDataEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.UserInputProvider;

import input.UserInputItem;

/**
 * 文本输入框
 */
public class DCTextField extends DCInputWidget<AppCompatEditText> implements UserInputProvider, FlutterKeyboardCallback, TextWatcher {
    private static final long serialVersionUID = -6957022006384794117L;

    private static final String TAG = "DCTextField";

    /**
     * Last "text" attribute applied; earlier user input is replaced only when the attribute
     * differs from this value.
     */
    private transient String defaultInput;

    /**
     * Text put back into the view on the next generateView; after an edit it holds the live
     * Editable.
     */
    private transient CharSequence tempUserInput;

    /**
     * Last text seen, so an unchanged value is not written to the hub again.
     */
    private transient String lastUserDraft;

    /**
     * Colors captured at inflation, so an enabled field can drop the disabled color it got on an
     * earlier bind.
     */
    private transient ColorStateList defaultTextColors;

    /**
     * Line count taken in onTextChanged; afterTextChanged uses it to pick the background.
     */
    private int changeLineCount;

    /**
     * Registers the text, placeholder, max_display_lines and limit attributes through putAttr, in
     * addition to what the parent constructor reads.
     */
    public DCTextField(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "text");
        putAttr(parser, "placeholder");
        putAttr(parser, "max_display_lines");
        putAttr(parser, "limit");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The comparison must run before lastUserDraft is overwritten below, otherwise no change
        // would ever be seen.
        if (draft == 1 && s != null && !TextUtils.equals(s, lastUserDraft)) {
            SyriBexHub.getInstance().putTextItem(cardId, getId(), null, s.toString());
        }
        lastUserDraft = s == null ? "" : s.toString();
        tempUserInput = s;
        if (generatedView != null) {
            // For example, text wrapping to 3 lines gives selector_two, and a single line gives
            // the default selector.
            if (changeLineCount > 1) {
                generatedView.setBackgroundResource(R.drawable.dc_text_field_selector_two);
            } else {
                generatedView.setBackgroundResource(R.drawable.dc_text_field_selector);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // we don't care
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        // Holds at most one item and is empty, not null, when the view is not built or its text is
        // null.
        List<UserInputItem> content = new ArrayList<>();
        if (generatedView != null) {
            Editable text = generatedView.getText();
            if (text != null) {
                content.add(new UserInputItem(getId(), text.toString()));
            }
        }
        LogUtil.w("DCTextField[DC_EVENT]", "getUserInput() id->" + getId() + " content->" + content);
        return content;
    }

    @Override
    public void onKeyBoardHide() {
        SyriBexHub.getInstance().setRichTextListener(null);
        if (generatedView != null) {
            generatedView.clearFocus();
        }
    }

    @Override
    public void onKeyBoardShow() {
        if (generatedView != null) {
            // Posted so that focus and the cursor move run from the view's message queue rather
            // than inside the callback.
            generatedView.post(() -> {
                generatedView.requestFocus();
                //输入的内容光标定位到末尾
                if (generatedView.getText() != null) {
                    generatedView.setSelection(generatedView.getText().length());
                }
            });
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (generatedView != null) {
            changeLineCount = generatedView.getLineCount();
        }
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "text_field";
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @NonNull
    @Override
    public <T extends ViewGroup.MarginLayoutParams> AppCompatEditText generateView(@NonNull Context context, @NonNull T params,
                                                                                   Map<String, DCContent> contentMap,
                                                                                   @NonNull ChatInfo chatInfo,
                                                                                   int position,
                                                                                   boolean isBind) {
        // A wrap_content height becomes a scaled 36, but multi-line fields set it back to
        // wrap_content further down.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = getScaledInt(36);
        }
        AppCompatEditText editText = generatedView;
        int lines = getIntAttr("max_display_lines", position, 1, contentMap);
        // Inflation happens only when no view exists yet, so filters, input type, listeners and
        // the limit are set once; later binds reuse the same view.
        if (editText == null) {
            editText = (AppCompatEditText) LayoutInflater.from(context).inflate(R.layout.chat_list_item_dc_text_field, null, false);
            defaultTextColors = editText.getTextColors();
            String limit = getStringAttr("limit", position, "", contentMap);
            // Without a "limit" attribute the length cap is 500; otherwise it is whatever
            // parseDpInt returns for the attribute string.
            int maxLength = 500;
            if (!TextUtils.isEmpty(limit)) {
                maxLength = parseDpInt(limit);
            }
            editText.setFilters(new InputFilter[]{new PersonalDataEdit.LengthLimitFilter(maxLength)});
            if (lines > 1) {
                editText.setSingleLine(false);
                // multi-line text with sentence capitalization and auto-correct
                editText.setInputType(180225);
                editText.setMaxLines(lines);
            }
            editText.addTextChangedListener(this);
            AppCompatEditText finalEditText = editText;
            // Each press registers this widget as the hub's rich text listener. Parents are kept
            // from intercepting the gesture until release. The field is unfocusable while moving
            // and regains focus ability on release. Returning false leaves normal EditText
            // handling in place.
            editText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SyriBexHub.getInstance().setRichTextListener(this);
                }
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        finalEditText.setFocusable(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        finalEditText.setFocusable(true);
                        finalEditText.setFocusableInTouchMode(true);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            });
        }
        int keep_input_temp = getIntAttr("keep_input_temp", position, 0, contentMap);
        // A bind without keep_input_temp clears defaultInput, so a non-null text attribute counts
        // as new below and replaces earlier typing.
        if (isBind && keep_input_temp == 0) {
            defaultInput = null;
        }
        String text = getStringAttr("text", position, "", contentMap);
        if (!Objects.equals(text, defaultInput)) {
            defaultInput = text;
            tempUserInput = defaultInput;
            lastUserDraft = defaultInput;
        }
        // Draft mode defaults to 1; in that mode a stored hub item overrides the text chosen
        // above.
        draft = getIntAttr("draft", position, 1, contentMap);
        if (draft == 1) {
            TextItem textItem = SyriBexHub.getInstance().getTextItem(cardId, getId());
            if (textItem != null) {
                tempUserInput = textItem.getContent();
            }
        }
        // An empty value becomes null so that the hint shows.
        editText.setText(TextUtils.isEmpty(tempUserInput) ? null : tempUserInput);
        if (lines > 1) {
            params.height = -2;//多行输入恢复原高度wrap_content
            editText.setPadding(getScaledInt(16), getScaledInt(8), getScaledInt(16), getScaledInt(8));
        } else {
            editText.setPadding(getScaledInt(16), 0, getScaledInt(16), 0);
        }
        // The font attribute, default "14", goes through parseFloatValue and is applied in pixels.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, parseFloatValue(getStringAttr("font", position, "14", contentMap)));
        editText.setHint(getStringAttr("placeholder", position, "请输入", contentMap));
        // A disabled field shows the L_7 color, and an enabled one gets back the colors captured
        // at inflation.
        if (!isEnabled(contentMap, position)) {
            editText.setTextColor(context.getColor(R.color.L_7));
        } else if (defaultTextColors != null) {
            editText.setTextColor(defaultTextColors);
        }
        return editText;
    }

    @Override
    public boolean isFlutterDC() {
        // Delegates to FlutterWidgetUtil with this widget.
        return FlutterWidgetUtil.isFlutterWidget(this);
    }
}
