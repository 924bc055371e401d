/*
 * Builds a single-line, centered text button from a "button" XML element and reports its current
 * text as user input. The constructor reads the element's "font" attribute, then walks the parser
 * until the matching end tag, storing the attributes of each normal, highlight and disabled child
 * element as a per-state map. generateView later resolves text color, corner radius, border width
 * and border and background colors for each of those states, using built-in defaults for anything
 * not given. It reuses an already generated view when one exists, and shows the title of whichever
 * state the "state" attribute names.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.ability.UserInputProvider;

import input.UserInputItem;

public class DCButton extends DCWidget<AppCompatTextView> implements UserInputProvider {

    private static final String TAG = "DCButton";

    private static final long serialVersionUID = -4227523275583633036L;

    public DCButton(XmlPullParser parser) throws XmlPullParserException, IOException {
        super(parser);

        // "font" is read from the start tag the parser is on before the loop advances it;
        // generateView applies that value as a text size in raw pixels.
        putAttr(parser, "font");

        int eventType = parser.getEventType();
        String attrName;
        String attrValue;
        // The loop starts at the parser's current event, the button's own start tag, which matches
        // no inner case. It returns at the first "button" end tag without calling next, so the
        // parser is left on that tag for the caller. If no such end tag appears, the loop runs to
        // the end of the document.
        while (eventType != XmlPullParser.END_DOCUMENT) {

            String tagName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    switch (tagName) {
                        case "normal":
                        case "highlight":
                        case "disabled":
                            // Every attribute of the state element is copied as-is, so any key,
                            // such as color, title or border_corner, can differ per state and is
                            // looked up later through parsePropertyStateAttr.
                            AttrStateMap state = new AttrStateMap();
                            for (int ii = 0; ii < parser.getAttributeCount(); ii++) {
                                attrName = parser.getAttributeName(ii);
                                attrValue = parser.getAttributeValue(ii);
                                state.setValue(attrName, attrValue);
                            }
                            addState(tagName, state);
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("button".equals(tagName)) {
                        return;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        List<UserInputItem> params = new ArrayList<>();
        // Before generateView has run there is no view, so an empty list is returned and no item
        // is added.
        if (generatedView != null && generatedView.getText() != null) {
            params.add(new UserInputItem(getId(), generatedView.getText().toString()));
        }
        LogUtil.w("DCButton[DC_EVENT]", "getUserInput() id->" + getId() + " content->" + params);
        return params;
    }

    @NonNull
    @Override
    public <T extends ViewGroup.MarginLayoutParams> AppCompatTextView generateView(@NonNull Context context,
                                                                                   @NonNull T generateLayoutParams,
                                                                                   Map<String, DCContent> contents,
                                                                                   @NonNull ChatInfo chatInfo,
                                                                                   int parentPosition, boolean isDraft) {

        // A WRAP_CONTENT height is replaced by a scaled 36 so that the default corner value below,
        // half the height, has a concrete number to start from.
        if (generateLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            generateLayoutParams.height = getScaledInt(36);
        }

        // One-time setup (single line, end ellipsis, centering, no font padding, scaled horizontal
        // padding of 8) is applied only to a newly created view. Colors, background, text and size
        // are reapplied on every call, so a rebound view picks up changed attributes.
        AppCompatTextView textView = generatedView != null ? generatedView : new AppCompatTextView(context);

        if (generatedView == null) {
            textView.setMinimumWidth(0);
            textView.setMinWidth(0);

            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setPadding(getScaledInt(8), 0, getScaledInt(8), 0);
        }

        // The arguments are ordered disabled, highlight, normal here, while getSelector below
        // takes normal, highlight, disabled; keep each call's own order when editing. Highlight
        // and normal share the same default text color.
        textView.setTextColor(getColorStateList(
                parseColor(parsePropertyStateAttr("disabled", "color", parentPosition, "#C8C9CC", contents)),
                parseColor(parsePropertyStateAttr("highlight", "color", parentPosition, "#1C1D1F", contents)),
                parseColor(parsePropertyStateAttr("normal", "color", parentPosition, "#1C1D1F", contents))
        ));

        // The default corner is half the final layout height, which is already in pixels, and it
        // still passes through getScaledInt like an explicit value. For example, a height of 72
        // gives a default of 36 before scaling.
        int defValue = generateLayoutParams.height / 2;
        textView.setBackgroundDrawable(getSelector(
                getScaledInt(parsePropertyStateAttr("normal", "border_corner", parentPosition, defValue, contents)),
                getScaledInt(parsePropertyStateAttr("highlight", "border_corner", parentPosition, defValue, contents)),
                getScaledInt(parsePropertyStateAttr("disabled", "border_corner", parentPosition, defValue, contents)),
                getScaledInt(parsePropertyStateAttr("normal", "border_width", parentPosition, 1, contents)),
                getScaledInt(parsePropertyStateAttr("highlight", "border_width", parentPosition, 1, contents)),
                getScaledInt(parsePropertyStateAttr("disabled", "border_width", parentPosition, 1, contents)),
                parseColor(parsePropertyStateAttr("normal", "background_color", parentPosition, "#FFFFFF", contents)),
                parseColor(parsePropertyStateAttr("normal", "border_color", parentPosition, "#E8E9EB", contents)),
                parseColor(parsePropertyStateAttr("highlight", "background_color", parentPosition, "#F7F8FA", contents)),
                parseColor(parsePropertyStateAttr("highlight", "border_color", parentPosition, "#E8E9EB", contents)),
                parseColor(parsePropertyStateAttr("disabled", "background_color", parentPosition, "#FFFFFF", contents)),
                parseColor(parsePropertyStateAttr("disabled", "border_color", parentPosition, "#E8E9EB", contents))
        ));

        // The "state" attribute picks which state's title is shown, defaulting to "normal". The
        // click listener below is always given the normal-state title, whatever state is
        // displayed.
        String title = parsePropertyStateAttr(getStringAttr("state", parentPosition, "normal", contents), "title", parentPosition, "", contents);
        textView.setText(title);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                parseFloatValue(getStringAttr("font", parentPosition, null, contents)));

        //连动点击事件监听
        setClickEventListener(
                        textView,
                        parsePropertyStateAttr("normal", "title", parentPosition, "", contents),
                        context, contents, chatInfo, parentPosition, false
                        );

        return textView;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        // This matches the end tag name the constructor stops at.
        return "button";
    }
}
