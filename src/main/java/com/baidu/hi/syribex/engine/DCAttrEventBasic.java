/*
 * Base for card elements that carry raw string attributes, named attribute states and events.
 * Attributes are stored unrendered as read from XML. On each read they are rendered against a
 * content map through DotMethodUtil, then converted by the parse helpers inherited from
 * SyriBexBasic. A missing or empty attribute yields the caller's default, and an event missing
 * locally is resolved through the engine using the id held in the attribute with the same key.
 */
package com.baidu.hi.syribex.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import syribex.ability.DotMethod;
import syribex.ability.DotMethodUtil;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.event.DCEventForward;
import com.baidu.hi.syribex.engine.widget.dcview.AttrStateMap;
import com.baidu.hi.parser.SyriBexEngine;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 支持属性及EVENT的组件基类
 */
public class DCAttrEventBasic extends SyriBexBasic implements Cloneable, DotMethod {

    private static final long serialVersionUID = -2261554078204165757L;

    /**
     * Transient, so it is not kept through Java serialization. It is null until the first addState
     * call.
     */
    public transient HashMap<String, AttrStateMap> stateMap;

    /**
     * Maps attribute names to raw, unrendered values; putAttr never stores null.
     */
    public final Map<String, String> attrMap = new HashMap<>();
    /**
     * Keyed by event type, not by event id; findEvent is the lookup by id.
     */
    public final Map<String, DCEvent> eventMap = new HashMap<>();

    public DCAttrEventBasic(String id) {
        super(id);
    }

    public void addState(String stateName, AttrStateMap stateAttr) {
        if (stateMap == null) {
            stateMap = new HashMap<>();
        }
        stateMap.put(stateName, stateAttr);
    }

    /**
     * Linear scan over all events. If two events share an id, which one is returned depends on
     * HashMap iteration order.
     */
    @Nullable
    public DCEvent findEvent(@NonNull String id) {
        for (DCEvent dcEvent : eventMap.values()) {
            if (id.equals(dcEvent.getId())) {
                return dcEvent;
            }
        }
        return null;
    }

    public CharSequence getCharSequenceAttr(String key, String defValue, @Nullable Map<String, DCContent> contents) {
        String rawAttr = getRawAttr(key);
        // Missing and empty attributes both yield defValue, which is returned without rendering.
        if (TextUtils.isEmpty(rawAttr)) {
            return defValue;
        }
        return renderSimple(rawAttr, contents);
    }

    @Nullable
    public DCEvent getEvent(String key, SyriBexEngine engine) {
        final DCEvent dcEvent = eventMap.get(key);
        // 本地没有事件或转发事件缺少目标时，按属性中绑定的id到引擎中查找
        if (dcEvent == null
                || (dcEvent instanceof DCEventForward
                && ((DCEventForward) dcEvent).getForwardEvent() == null)) {
            // The attribute under the same key is rendered against the engine's whole content map,
            // and the result is used as the event id. With no attribute, the empty default is
            // passed as the id instead.
            return engine.getEvent(getStringAttr(key, "", engine.getWholeContents()));
        }
        return dcEvent;
    }

    @Nullable
    public AttrStateMap getState(String stateName) {
        if (stateMap == null) {
            return null;
        }
        return stateMap.get(stateName);
    }

    public String getStringAttr(String key, String defValue, @Nullable Map<String, DCContent> contents) {
        String rawAttr = getRawAttr(key);
        if (TextUtils.isEmpty(rawAttr)) {
            return defValue;
        }
        return renderSimple(rawAttr, contents).toString();
    }

    public void putAttr(XmlPullParser parser, String attrName) {
        // The null namespace looks the attribute up by bare name. An absent attribute gives null,
        // which putAttr ignores, so any earlier value is kept.
        final String attrValue = parser.getAttributeValue(null, attrName);
        putAttr(attrName, attrValue);
    }

    public void putAttr(String attrName, String attrValue) {
        if (attrValue != null) {
            attrMap.put(attrName, attrValue);
        }
    }

    @Override
    public CharSequence render(CharSequence raw, Map contents, boolean[] errorFlag) {
        return DotMethodUtil.replaceContentPlaceholders(this, raw, contents, errorFlag);
    }

    @Override
    public CharSequence renderSimple(CharSequence raw, Map contents) {
        return DotMethodUtil.renderText(this, raw, contents);
    }

    @Override
    public DCContent lookupContent(String key, Map contents) {
        return DotMethodUtil.findContent(this, key, contents);
    }

    public void addEvent(String eventType, @Nullable DCEvent event) {
        if (event != null) {
            eventMap.put(eventType, event);
        }
    }

    public boolean getBooleanAttr(String key, boolean defValue, @Nullable Map<String, DCContent> contents) {
        // The default is parsed the same way as a real value: defValue false becomes "false"
        // before isTrue decides.
        String attrVal = getStringAttr(key, String.valueOf(defValue), contents);
        return isTrue(attrVal);
    }

    @Nullable
    public DCContent getDCContentAttrByName(String propertyName, @Nullable Map<String, DCContent> contents) {
        // The raw attribute is used as a content name without rendering, and a missing attribute
        // passes null to lookupContent.
        String contentName = getRawAttr(propertyName);
        return lookupContent(contentName, contents);
    }

    public float getFloatAttr(String key, float defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, String.valueOf(defValue), contents);
        return parseDimension(attrVal);
    }

    public int getIntAttr(String key, int defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, String.valueOf(defValue), contents);
        // Example: with no attribute, getIntAttr(key, 12, contents) parses "12" through
        // parseDpInt; an attribute that renders to "8" is parsed instead.
        return parseDpInt(attrVal);
    }

    public String getRawAttr(String key) {
        return attrMap.get(key);
    }

    public void putAllAttr(DCAttrEventBasic other) {
        if (other != null) {
            // Copies attributes only, leaving events and states behind. Keys already present are
            // overwritten with other's values.
            attrMap.putAll(other.attrMap);
        }
    }
}
