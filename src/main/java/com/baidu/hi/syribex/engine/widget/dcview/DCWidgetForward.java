/*
 * Stands in for another widget in the tree: once a target is attached with setForwardWidget,
 * attribute reads, raw and state lookups, event lookup and view building go to that target, and
 * before then most of them fall back to the inherited behaviour. Attribute writes and differ
 * registrations go to both the target and the proxy, so the proxy keeps its own record of them.
 * The proxy reports the XML "view" attribute as its id, while getItemId exposes the inherited id,
 * so a parent group can match it either way. Attaching needs a non-null widget, and cloning copies
 * the target too.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCAttrEventBasic;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.utils.LogUtil;

import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.UserInputProvider;

import input.UserInputItem;

/**
 * DCWidget的一个代理容器，将属性、事件和视图的生成转发给真实的DCWidget。
 */
public abstract class DCWidgetForward<V extends View> extends DCGroupAttrWidget<V> implements UserInputProvider {
    private static final long serialVersionUID = -9116957986092907882L;

    private static final String TAG = "DCWidgetForward";

    /**
     * Read from the "view" attribute with no namespace; it is null when the tag lacks that
     * attribute, and getId then returns null.
     */
    private final String viewId;
    /**
     * 真实的widget标签
     */
    @Nullable private DCWidget<V> forwardWidget;

    public DCWidgetForward(XmlPullParser xmlPullParser) {
        super(xmlPullParser);
        viewId = xmlPullParser.getAttributeValue(null, "view");
    }

    @Override
    public void addDifferBasic(int diffId, @Nullable final DCAttrEventBasic differBasic) {
        // Registered on both the target and the proxy itself, so the proxy's own record is
        // complete whether or not a target exists yet.
        if (forwardWidget != null) {
            forwardWidget.addDifferBasic(diffId, differBasic);
        }
        super.addDifferBasic(diffId, differBasic);
    }

    // 视图由forwardWidget在getView中生成
    @Nullable
    @Override
    public final <T extends ViewGroup.MarginLayoutParams> V generateView(@NonNull Context context,
                                                                         @NonNull T layoutParam,
                                                                         Map<String, DCContent> dataTree,
                                                                         @NonNull ChatInfo chatInfo,
                                                                         int requestCode,
                                                                         boolean isFromChat) {
        // Final and always null, so no subclass can build a view through this path.
        return null;
    }

    @Nullable
    public DCWidget<V> getForwardWidget() {
        return forwardWidget;
    }

    /**
     * Returns the "view" attribute rather than the inherited id, so lookups by id match the
     * referenced view name.
     */
    @Override
    public String getId() {
        return viewId;
    }

    /**
     * Exposes the inherited id that getId hides; DCWidgetGroup.findChildWidgetByViewId tries it as
     * a second match.
     */
    public String getItemId() {
        return super.getId();
    }

    /**
     * This and the following attribute getters ask the target when one is attached, and otherwise
     * read the proxy's own attributes through the inherited implementation.
     */
    @Override
    public boolean getBooleanAttr(String key, int requestCode, boolean defaultValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getBooleanAttr(key, requestCode, defaultValue, dataTree);
        }
        return super.getBooleanAttr(key, requestCode, defaultValue, dataTree);
    }

    @Override
    public float getFloatAttr(String key, float defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getFloatAttr(key, defValue, dataTree);
        }
        return super.getFloatAttr(key, defValue, dataTree);
    }

    @Override
    public float getFloatAttr(String key, int requestCode, float defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getFloatAttr(key, requestCode, defValue, dataTree);
        }
        return super.getFloatAttr(key, requestCode, defValue, dataTree);
    }

    @Override
    public int getIntAttr(String key, int defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getIntAttr(key, defValue, dataTree);
        }
        return super.getIntAttr(key, defValue, dataTree);
    }

    @Override
    public int getIntAttr(String key, int requestCode, int defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getIntAttr(key, requestCode, defValue, dataTree);
        }
        return super.getIntAttr(key, requestCode, defValue, dataTree);
    }

    @Override
    public String getStringAttr(String key, int requestCode, String defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getStringAttr(key, requestCode, defValue, dataTree);
        }
        return super.getStringAttr(key, requestCode, defValue, dataTree);
    }

    @Override
    public String getStringAttr(String key, String defValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getStringAttr(key, defValue, dataTree);
        }
        return super.getStringAttr(key, defValue, dataTree);
    }

    @Override
    public CharSequence getCharSequenceAttr(String key, int requestCode, String defaultValue, @Nullable Map<String, DCContent> dataTree) {
        if (forwardWidget != null) {
            return forwardWidget.getCharSequenceAttr(key, requestCode, defaultValue, dataTree);
        }
        return super.getCharSequenceAttr(key, requestCode, defaultValue, dataTree);
    }

    @Nullable
    @Override
    public DCEvent findEvent(@NonNull String eventId) {
        // Unlike the getters there is no inherited fallback: without a target no event is found,
        // which matches addEvent never storing events on the proxy.
        if (forwardWidget != null) {
            return forwardWidget.findEvent(eventId);
        }
        return null;
    }

    @Override
    public String getRawAttr(String key, int diffId) {
        if (forwardWidget != null) {
            return forwardWidget.getRawAttr(key, diffId);
        }
        return super.getRawAttr(key, diffId);
    }

    @Override
    public AttrStateMap getState(String prefix, int requestCode) {
        if (forwardWidget != null) {
            return forwardWidget.getState(prefix, requestCode);
        }
        return super.getState(prefix, requestCode);
    }

    @Override
    public void putAttr(XmlPullParser xmlPullParser, String prefix) {
        // Written to the target first and then to the proxy, keeping both copies in step.
        if (forwardWidget != null) {
            forwardWidget.putAttr(xmlPullParser, prefix);
        }
        super.putAttr(xmlPullParser, prefix);
    }

    @Override
    public void addEvent(String eventId, @Nullable DCEvent event) {
        if (forwardWidget != null) {
            // Events are kept only on the target; an event added before setForwardWidget is logged
            // and dropped.
            forwardWidget.addEvent(eventId, event);
        } else {
            LogUtil.i(TAG, "addEvent error: forwardWidget null!");
        }
    }

    @Override
    public void setId(String id) {
        // Sets the inherited id first, then mirrors it onto the target so both carry the same id.
        super.setId(id);
        if (forwardWidget != null) {
            forwardWidget.setId(id);
        }
    }

    public void setForwardWidget(DCWidget<V> forwardWidget) {
        // The argument must not be null, since putAllAttr is called on it directly; the proxy,
        // which has been recording putAttr and addDifferBasic calls, is handed to the new target's
        // putAllAttr right after attaching.
        this.forwardWidget = forwardWidget;
        forwardWidget.putAllAttr(this);
    }

    @Nullable
    @Override
    public final <T extends ViewGroup.MarginLayoutParams> V getView(@NonNull Context context,
                                                           @NonNull T layoutParam,
                                                           @NonNull Map<String, DCContent> dataTree,
                                                           @NonNull ChatInfo chatInfo,
                                                           int requestCode,
                                                           boolean isFromChat) {
        if (forwardWidget != null) {
            // The proxy's parent-specific layout settings go onto layoutParam before the target
            // builds its view, and a second pass runs once the view exists; keep this order so the
            // target builds with the adjusted params.
            setLpForParentSpecAttr(layoutParam, dataTree, requestCode);
            final V view = forwardWidget.getView(context, layoutParam, dataTree, chatInfo, requestCode, isFromChat);
            setLpForParentSpecAttrAfterGenerateView(view, layoutParam, dataTree, requestCode);
            return view;
        }
        // With no target the inherited path builds the view, and the layout params are not
        // pre-adjusted here.
        return super.getView(context, layoutParam, dataTree, chatInfo, requestCode, isFromChat);
    }

    @Override
    public void setDcFlexCell(DCWidget dcWidget) {
        // Only passed on to the target; with no target the call has no effect and nothing is
        // stored.
        if (forwardWidget != null) {
            forwardWidget.setDcFlexCell(dcWidget);
        }
    }

    @NonNull
    @Override
    public DCWidgetForward<V> clone() throws CloneNotSupportedException {
        DCWidgetForward<V> dcWidgetForward = (DCWidgetForward<V>) super.clone();
        // The target reference is replaced with its own clone, so original and copy do not share
        // one target widget; a null target stays null.
        dcWidgetForward.forwardWidget = (forwardWidget == null ? null : forwardWidget.clone());
        return dcWidgetForward;
    }

    @Nullable
    @Override
    public String parsePropertyStateAttr(String styleName, String styleState, int requestCode, @Nullable String defaultValue, Map<String, DCContent> data) {
        // Same target-first rule as the getters, for state-specific style values.
        if (forwardWidget != null) {
            return forwardWidget.parsePropertyStateAttr(styleName, styleState, requestCode, defaultValue, data);
        }
        return super.parsePropertyStateAttr(styleName, styleState, requestCode, defaultValue, data);
    }

    @Nullable
    @Override
    public List<UserInputItem> getUserInput() {
        // instanceof is false for a null target, so both a missing target and one that does not
        // supply input give null.
        if (forwardWidget instanceof UserInputProvider) {
            return ((UserInputProvider) forwardWidget).getUserInput();
        }
        return null;
    }
}
