/*
 * Base for card widgets built from XML tags: the constructor records common layout, state, version
 * and event attributes, and getView turns them into an Android view. getView checks version
 * limits, sizes and margins the layout params, delegates creation to a subclass's generateView,
 * then applies visibility, enabled state, id tag and fallback click handlers. String attributes
 * pass through parseDotMethodWithTheme, which renders the raw value and, when it has no dot
 * method, lets a named theme override it. onAppear fires appear events and a report only after an
 * idle interval, and setClickEventListener wires the click event to reporting. Clones drop view
 * references so each copy renders its own view.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCEventForward;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import app.dc.report.DcUtils;

import syribex.ability.AbilityConfig;
import syribex.ability.AbilityConfigUtil;
import syribex.ability.AppearListener;
import ability.AttrResolver;

/**
 * 指令生成的动态卡控件
 */

public abstract class DCWidget<V extends View> extends DCDifferedAttrBasis
        implements AppearListener, AttrResolver, AbilityConfig {

    /**
     * One-element holder passed to render; parseDotMethodWithTheme reads slot 0 right after
     * rendering to tell whether the raw value used a dot method. All calls on this widget share
     * it.
     */
    private final boolean[] containDotMethod = new boolean[]{false};

    private int chatType = 1;

    private static final String TAG = "DCBaseWidget";

    private static final long serialVersionUID = 2137716705965684471L;

    private String appearEventId;

    /**
     * Milliseconds; onAppear compares the gap since its previous call against this value.
     */
    private int appearEventInterval = 1000 * 30; // 默认 30s 内不允许重复触发

    /**
     * Starts at 0, so on the first onAppear the gap is the whole current clock value, which
     * exceeds the interval and lets the first appearance fire.
     */
    private long lastAppearEventTime;


    /**
     * Forwards a click to the parent view so a child without its own handler acts as part of its
     * container.
     */
    private static final View.OnClickListener DEFAULT_ON_CLICK_LISTENER = v -> {
        if (v.getParent() instanceof View) {
            ((View)v.getParent()).performClick();
        }
    };

    /**
     * A long-click is consumed only when a parent view exists to receive it; otherwise false lets
     * the system handle it.
     */
    private static final View.OnLongClickListener DEFAULT_ON_LONG_CLICK_LISTENER = v -> {
        if (v.getParent() instanceof View) {
            ((View)v.getParent()).performLongClick();
            return true;
        }
        return false;
    };

    @Dimension
    private int containerMarginLeftRight;

    private DCWidget dcFlexCell;

    /**
     * Set by getView on every render, also to null when generateView returns null, and read by
     * subclasses to reuse the previous view.
     */
    public transient V generatedView;

    public DCWidget(XmlPullParser parser) {
        super(parser.getAttributeValue(null, "id"));

        putAttr(parser, "width");
        putAttr(parser, "height");

        putAttr(parser, "margin_left");
        putAttr(parser, "margin_top");
        putAttr(parser, "margin_right");
        putAttr(parser, "margin_bottom");

        putAttr(parser, "padding");
        putAttr(parser, "background_color");

        putAttr(parser, "install");
        putAttr(parser, "click");

        putAttr(parser, "state");
        putAttr(parser, "v");
        putAttr(parser, "v_max");

        putAttr(parser, "theme");

        // 卡片作用型属性
        putAttr(parser, "keep_input_temp");
        putAttr(parser, "draft");
        // The click attribute is wrapped into an event under the "click" key, which
        // setClickEventListener looks up later.
        addEvent("click",
                DCEventForward.create(parser.getAttributeValue(null, "click")));
    }

    @Override
    public String getStringAttr(String key, int state, String def, @Nullable Map<String, DCContent> allAttributeValues) {
        String rawValue = getRawAttr(key, state);
        // A missing raw value returns def untouched, so defaults here never go through rendering
        // or theming.
        if (rawValue == null) {
            return def;
        }
        return parseDotMethodWithTheme(key, rawValue, state, allAttributeValues);
    }

    @Override
    @Nullable
    public String parsePropertyStateAttr(String state, String key, int adaptState, @Nullable String defaultS, Map<String, DCContent> allAttributeValues) {
        // Unlike getStringAttr, the default here is rendered and themed like any raw value.
        String rawValue = super.getPropertyStateRawAttr(state, key, adaptState, defaultS);
        return parseDotMethodWithTheme(key, rawValue, adaptState, allAttributeValues);
    }

    private String parseDotMethodWithTheme(String key, String rawValue, int state,
                                               @Nullable Map<String, DCContent> attrs) {
        String value = render(rawValue, attrs, containDotMethod).toString();
        // Themes apply only to values without a dot method. The key check matters: looking up
        // "theme" re-enters this method with key "theme", and without the check that lookup would
        // recurse without end.
        if (!containDotMethod[0] && !"theme".equals(key)) {
            String theme = getStringAttr("theme", state, null, attrs);
            if (theme != null) {
                // The theme's value, or rawValue when the theme has none for this key, is rendered
                // again with renderSimple.
                value = renderSimple(resolveAttr(theme, getWidgetType(), key, rawValue), attrs).toString();
            }
        }
        return value;
    }

    /**
     * The value a theme (SyriBexEngine.THEME_MAP: widget type -> key -> value) gives this widget's
     * key, or rawValue when the theme or the entry is missing.
     */
    private static String resolveAttr(String theme, String widgetType, String key, String rawValue) {
        JSONObject themeJson = SyriBexEngine.THEME_MAP.get(theme);
        JSONObject widgetJson = themeJson == null ? null : themeJson.getJSONObject(widgetType);
        String value = widgetJson == null ? null : widgetJson.getString(key);
        return value == null ? rawValue : value;
    }

    /**
     * The int default is turned into a string so it flows through the same rendering and theming
     * as a raw value before parseDpInt converts the result.
     */
    public int parsePropertyStateAttr(String state, String key, int state2, int def, Map<String, DCContent> attrs) {
        String rawValue = super.getPropertyStateRawAttr(state, key, state2, Integer.toString(def));
        String value = parseDotMethodWithTheme(key, rawValue, state2, attrs);
        return parseDpInt(value);
    }

    /**
     * 设置默认的点击和长按监听
     */
    public static void setDefaultClickListener(@NonNull View view) {
        setDefaultClickListener(view, true, true);
    }

    public static void setDefaultClickListener(@NonNull View view, boolean listenClick, boolean listenLongClick) {
        // An existing click listener, such as one a subclass set in generateView, is kept; the
        // long-click listener is replaced whenever requested.
        if (!view.hasOnClickListeners() && listenClick) {
            view.setOnClickListener(DEFAULT_ON_CLICK_LISTENER);
        }
        if (listenLongClick) {
            view.setOnLongClickListener(DEFAULT_ON_LONG_CLICK_LISTENER);
        }
    }

    /**
     * 获取生成控件的类型
     */
    @NonNull
    public abstract String getWidgetType();

    /**
     * 由子类控件生成控件
     */
    @Nullable
    public abstract <T extends ViewGroup.MarginLayoutParams> V generateView(@NonNull Context context,
                                                                            @NonNull T lp,
                                                                            Map<String, DCContent> theWholeAttrs,
                                                                            @NonNull ChatInfo chatInfo,
                                                                            int adaptedState,
                                                                            boolean clearInput);

    /**
     * 根据条件生成控件
     */
    @Nullable
    public <T extends ViewGroup.MarginLayoutParams> V getView(@NonNull Context context, @NonNull T lp,
                                                              @NonNull Map<String, DCContent> theWholeAttributes,
                                                              @NonNull ChatInfo chatInfo,
                                                              int adaptedState,
                                                              boolean clearInput) {

        // 判断版本
        int versionMax = getIntAttr("v_max", adaptedState, Integer.MAX_VALUE,
                theWholeAttributes);
        // Version checks run first, so a widget outside the supported range returns null before lp
        // is changed; v_max defaults to Integer.MAX_VALUE and v to "1".
        if (SyriBexEngine.deprecatedVersion(versionMax)) {
            return null;
        }

        String versionMin = getStringAttr("v", adaptedState, "1",
                theWholeAttributes);
        if (!SyriBexEngine.supportedVersion(versionMin)) {
            return null;
        }

        // 视图布局
        int viewW = getScaledInt(getIntAttr("width", adaptedState, 0, theWholeAttributes));
        // A width or height of 0, the default, leaves lp's value as passed in, so a subclass can
        // still see WRAP_CONTENT.
        if (viewW != 0) {
            lp.width = viewW;
        }
        int viewH = getScaledInt(getIntAttr("height", adaptedState, 0, theWholeAttributes));
        if (viewH != 0) {
            lp.height = viewH;
        }

        // 判断控件是否显示在聊天窗
        boolean install = !DcUtils.isZeroString(getStringAttr("install", adaptedState, "1",
                theWholeAttributes));

        // 设置margin
        if (install) {
            // install is false only when DcUtils.isZeroString accepts the value; such a widget is
            // still generated but set to GONE with zero margins.
            lp.setMargins(getScaledInt(getIntAttr("margin_left", adaptedState, 0,
                    theWholeAttributes)),
                    getScaledInt(getIntAttr("margin_top", adaptedState, 0,
                            theWholeAttributes)),
                    getScaledInt(getIntAttr("margin_right", adaptedState, 0,
                            theWholeAttributes)),
                    getScaledInt(getIntAttr("margin_bottom", adaptedState, 0,
                            theWholeAttributes)));
        } else { // 不允许出现在聊天窗，则margin均为0
            lp.setMargins(0, 0, 0, 0);
        }


        // 生成控件
        generatedView = generateView(context, lp, theWholeAttributes, chatInfo, adaptedState, clearInput);

        // 设置控件参数，状态，tag
        if (generatedView != null) {
            // Layout params, visibility and enabled state are applied after generateView, so they
            // override whatever the subclass set on the same properties.
            generatedView.setLayoutParams(lp);
            generatedView.setVisibility(install ? View.VISIBLE : View.GONE);
            generatedView.setEnabled(isEnabled(theWholeAttributes, adaptedState));
            // The plain tag holds the widget id; keyed tags, such as the R.id ones subclasses use
            // to stash data, are left alone by this call.
            generatedView.setTag(getId());

            // Runs after generateView so a subclass's own click listener survives; subclasses opt
            // out by overriding the two use-parent methods.
            setDefaultClickListener(generatedView, useParentWidgetClickListener(), useParentWidgetLongClickListener());
        }

        return generatedView;
    }


    /**
     * 符合以下条件，则被判定为出现在屏幕上
     * 1. 控件可见
     * 2. 控件大小不等于0x0
     * 3. 控件在屏幕内（与待判定的矩形存在相交）
     * @return true被判定为出现在屏幕内
     */
    public boolean isVisibleOnScreen() {
        // isShown also requires every ancestor to be visible and attached, which the visibility
        // test alone does not check.
        if (generatedView == null || generatedView.getVisibility() != View.VISIBLE
                || !generatedView.isShown())
            return false;
        Rect viewRect = new Rect();
        // getGlobalVisibleRect fills the clipped on-screen bounds; intersect then checks overlap
        // with the full display rectangle from system metrics.
        generatedView.getGlobalVisibleRect(viewRect);
        // 简化版本，未兼容平板多屏，小窗口等情况
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        Rect rect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        return viewRect.intersect(rect);
    }

    /**
     * appear事件被命中，触发`appear`对应的事件
     */
    @Override
    public void onAppear(Context context, SyriBexEngine engine, ChatInfo info, int adaptedState) {
        long currentMills = System.currentTimeMillis();
        // lastAppearEventTime is updated on every call, fired or not, so appearances closer
        // together than the interval keep pushing the window. With 30000 ms, a call at 0 after a
        // long pause fires, one at 20000 does not, and one at 45000 is only 25000 after the last
        // and also does not.
        long deltaMills = currentMills - lastAppearEventTime;
        lastAppearEventTime = currentMills;
        if (appearEventId != null && deltaMills > appearEventInterval) {
            // appearEventId may list several comma-separated ids; ids the engine does not know are
            // skipped.
            final String[] eventIds = appearEventId.split(",");
            for (String eventId : eventIds) {
                DCEvent event = engine.getEvent(eventId);
                if (event == null) continue;
                event.onEvent(context, engine.getWholeContents(),
                        info,
                        adaptedState,
                        null, null);
            }
        }
        //发送卡片数据包，标记定制模板展示
        if (deltaMills > appearEventInterval) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("agent_id", engine.getTagValue("agent_id"));
                jsonObject.put("template", engine.getN() + "_" + engine.getVersion());
                jsonObject.put("chat_id", info.getChatId());
                jsonObject.put("chat_type", info.getMsgType());
                jsonObject.put("render_by_flutter", engine.isRenderByFlutter() ? "1" : "0");
                String url = engine.getUrl();
                if(!TextUtils.isEmpty(url)){
                    jsonObject.put("url", url);
                }
                // The message body is attached only when the hub reports the network as ready; any
                // exception while building or sending the report is logged and not rethrown.
                if (SyriBexHub.getInstance().isNetworkReady()) {
                    String msgBody = info.getMsgBody();
                    if (!TextUtils.isEmpty(msgBody)) {
                        jsonObject.put("msgBody", msgBody);
                    }
                }
                SyriBexHub.getInstance().removeCardObject("16001.1.6", jsonObject);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    public void setClickEventListener(View view,
                                      String gesture,
                                      Context context,
                                      Map<String, DCContent> theWholeAttrs,
                                      ChatInfo chatInfo,
                                      int adaptedState,
                                      boolean deliverDCEventId) {
        // Values from the engine are read once here and captured by the listener, so later changes
        // to its tags are not seen on click; without a click event no listener is set.
        DCEvent event = getEvent("click", (SyriBexEngine)chatInfo.getMsgEngine());
        if (event == null) return;
        String apns = chatInfo.getMsgEngine().getApns();
        String agentid = chatInfo.getMsgEngine().getTagValue("agent_id");
        String logJson = chatInfo.getMsgEngine().getTagValue("log_json");
        // With deliverDCEventId the event's id is reported as the gesture instead of the passed
        // gesture.
        String trueGesture = deliverDCEventId ? event.getId() : gesture;
        view.setOnClickListener(view1 -> {
            // The event runs before the report is sent and receives this widget's dcFlexCell as
            // its last argument.
            event.onEvent(context, theWholeAttrs, chatInfo, adaptedState, null, dcFlexCell);
            // 发送卡片数据包
            SyriBexHub.getInstance().sendCardMessage(
                    apns,
                    agentid,
                    event.getId(),
                    event.getEventParamForReport(adaptedState, theWholeAttrs),
                    trueGesture,
                    chatInfo.getMsgKeyOne(),
                    chatInfo.getMsgid2(),
                    logJson
                    );
            if (chatInfo.isSyriBexContain() && !chatInfo.isSyriBexMsgFlag()) {
                int value;
                int msgType = chatInfo.getMsgType();
                // The message type maps to a chat type: 1 gives 2, 2 gives 1, any other value
                // gives 3.
                if (msgType == 1) {
                    value = 2;
                } else if (msgType == 2) {
                    value = 1;
                } else {
                    value = 3;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("messageType", String.valueOf(1));
                jsonObject.put("chatType", String.valueOf(value));
                jsonObject.put("type", String.valueOf(2));
                jsonObject.put("url", chatInfo.displayMsg);
                SyriBexHub.getInstance().saveCardObject("10008.2.11", jsonObject);
            }
        });


    }

    /**
     * 控件组中遍历子集设置flexCell
     */
    public void setDcFlexCell(DCWidget dcFlexCell) {
        // Groups do not keep the cell themselves; they hand it to each child, recursing through
        // nested groups so only non-group widgets store it.
        if (this instanceof DCWidgetGroup) {
            Iterator<DCWidget> it = ((DCWidgetGroup)this).childList.iterator();
            while (it.hasNext()) {
                DCWidget viewDynamicCompose = it.next();
                viewDynamicCompose.setDcFlexCell(dcFlexCell);
            }
        } else {
            this.dcFlexCell = dcFlexCell;
        }
    }

    /**
     * 控件是否可用
     */
    public boolean isEnabled(@NonNull Map<String, DCContent> attrValues, int adaptedState) {
        // Any state other than "disabled", including a missing one, counts as enabled.
        return !"disabled".equals(getStringAttr("state", adaptedState, "normal", attrValues));
    }

    /**
     * Subclasses return false to keep getView from installing the parent-forwarding click
     * listener.
     */
    public boolean useParentWidgetClickListener() {
        return true;
    }

    public boolean useParentWidgetLongClickListener() {
        return true;
    }

    @Override
    public String getId() {
        return super.getId();
    }

    public int getChatType() {
        return chatType;
    }

    public int getContainerMarginLeftRight() {
        return containerMarginLeftRight;
    }

    public void setAppearEventId(String eventId) {
        this.appearEventId = eventId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setAppearEventInterval(int appearEventInterval) {
        this.appearEventInterval = appearEventInterval;
    }

    public void setContainerMarginLeftRight(@Dimension int containerMarginLeftRight) {
        this.containerMarginLeftRight = containerMarginLeftRight;
    }

    @NonNull
    @Override
    public DCWidget<V> clone() throws CloneNotSupportedException {
        // The copy drops the view and flex-cell references so it renders its own view and does not
        // act on another widget's cell.
        DCWidget<V> dcWidget = (DCWidget)super.clone();
        dcWidget.generatedView = null;
        dcWidget.dcFlexCell = null;
        return dcWidget;
    }

    /**
     * drawable 选择器
     */
    public Drawable getSelector(float radius, @Dimension int strokeWidth, @ColorInt int normal, @ColorInt int stroke) {
        // Single-state shape: one corner radius, fill and stroke for every state.
        GradientDrawable n = new GradientDrawable();
        n.setCornerRadius(radius);
        n.setColor(normal);
        n.setStroke(strokeWidth, stroke);
        return n;
    }

    /**
     * colors 选择器
     */
    public ColorStateList getColorStateList(int normal, int pressedAndSelected, int disabled) {
        return new ColorStateList(new int[][] {
                new int[] {-android.R.attr.state_enabled},
                new int [] {android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_pressed}
        }, new int[]{normal, pressedAndSelected, disabled});
    }

    /**
     * color states selector
     */
    public Drawable getSelector(@Dimension int normalRadius, @Dimension int pressedAndSelectedRadius, @Dimension int disabledRadius,
                                @Dimension int normalStrokeWidth, @Dimension int pressedAndSelectedStrokeWidth, @Dimension int disabledStrokeWidth,
                                @ColorInt int normal, @ColorInt int normalStroke, @ColorInt int pressedAndSelected,
                                @ColorInt int pressedAndSelectedStroke, @ColorInt int disabled, @ColorInt int disabledStroke) {

        GradientDrawable n = new GradientDrawable();
        n.setCornerRadius(normalRadius);
        n.setColor(normal);
        n.setStroke(normalStrokeWidth, normalStroke);

        GradientDrawable p = new GradientDrawable();
        p.setCornerRadius(pressedAndSelectedRadius);
        p.setColor(pressedAndSelected);
        p.setStroke(pressedAndSelectedStrokeWidth, pressedAndSelectedStroke);

        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(disabledRadius);
        d.setColor(disabled);
        d.setStroke(disabledStrokeWidth, disabledStroke);

        StateListDrawable screenDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so disabled is checked before
        // pressed and the last entry catches every enabled, unpressed state.
        screenDrawable.addState(new int[] {-android.R.attr.state_enabled}, d);
        screenDrawable.addState(new int[]{android.R.attr.state_pressed}, p);
        screenDrawable.addState(new int[]{-android.R.attr.state_pressed}, n);
        return screenDrawable;
    }

    @Override
    public boolean matchesWhiteList(@NonNull String configKey, String subKey, String url) {
        // Delegates to AbilityConfigUtil with this widget as the config source.
        return AbilityConfigUtil.matchesWhiteList(this, configKey, subKey, url);
    }

    @Override
    public boolean isRenderByFlutter2(@NonNull String name, @NonNull String version, int templateConfigVersion) {
        return AbilityConfigUtil.isRenderedByFlutter(this, name, version, templateConfigVersion);
    }
}
