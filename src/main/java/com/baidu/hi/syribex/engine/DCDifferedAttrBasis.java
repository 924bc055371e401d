/*
 * Extends the attribute element with per-differ overlays. Each differ id maps to a merged
 * DCAttrEventBasic whose attributes, states and events are checked before the element's own. Every
 * lookup that takes a differId tries the overlay first, falls back to the inherited lookup, and
 * then renders and parses the result the way the base class does. addDifferBasic builds the
 * overlays by merging attributes across calls.
 */
package com.baidu.hi.syribex.engine;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.widget.dcview.AttrStateMap;
import com.baidu.hi.parser.SyriBexEngine;

import java.util.Map;

/**
 * 支持differ比较的组件基类
 */
public class DCDifferedAttrBasis extends DCAttrEventBasic {

    private static final long serialVersionUID = 6205441661505039224L;

    /**
     * Transient and lazily created. Keys are differ ids, and values hold the merged overlay
     * attributes.
     */
    public transient SparseArray<DCAttrEventBasic> differBasicMap;

    public void addDifferBasic(int differId, @Nullable DCAttrEventBasic differBasic) {
        if (differBasic == null) {
            return;
        }
        if (differBasicMap == null) {
            differBasicMap = new SparseArray<>();
        }
        // Calls with the same differId merge into one overlay, with later values overwriting
        // earlier ones. For example, adding color red and then color blue with width 2 leaves
        // color blue and width 2.
        DCAttrEventBasic mergeBasic = differBasicMap.get(differId);
        if (mergeBasic == null) {
            mergeBasic = new DCAttrEventBasic(getId() + "-differ");
            differBasicMap.put(differId, mergeBasic);
        }
        // putAllAttr copies attributes only, so an overlay built here has no events or states of
        // its own. Its getEvent therefore resolves through the engine, using the overlay's
        // attribute as the id.
        mergeBasic.putAllAttr(differBasic);
    }

    public CharSequence getCharSequenceAttr(String key, int differId, String defValue, @Nullable Map<String, DCContent> contents) {
        String rawAttr = getRawAttr(key, differId);
        if (TextUtils.isEmpty(rawAttr)) {
            return defValue;
        }
        return renderSimple(rawAttr, contents);
    }

    @Nullable
    public DCEvent getEvent(String key, int differId, SyriBexEngine engine) {
        if (differBasicMap != null) {
            DCAttrEventBasic basic = differBasicMap.get(differId);
            if (basic != null) {
                DCEvent dcEvent = basic.getEvent(key, engine);
                if (dcEvent != null) {
                    return dcEvent;
                }
            }
        }
        // Used when there is no overlay for this differId or the overlay lookup returns null.
        return getEvent(key, engine);
    }

    @Nullable
    public final String getPropertyStateRawAttr(String propertyState, String key, int differId, @Nullable String defValue) {
        // Lookup order: the requested state for this differ (overlay first, then the element's
        // own), then the element's own normal state with overlays ignored, then defValue. For
        // example, asking highlight for color when highlight lacks color returns normal's color.
        String result = null;
        AttrStateMap stateMap = getState(propertyState, differId);
        if (stateMap != null) {
            result = stateMap.getValue(key);
        }
        if (result == null) {
            stateMap = getState("normal");
            if (stateMap != null) {
                result = stateMap.getValue(key);
            }
        }
        return result != null ? result : defValue;
    }

    public String getRawAttr(String key, int differId) {
        if (differBasicMap != null) {
            DCAttrEventBasic basic = differBasicMap.get(differId);
            if (basic != null) {
                String rawAttr = basic.getRawAttr(key);
                // Any non-null overlay value wins, even an empty one: an overlay color "" over an
                // own color "#fff" makes getStringAttr return its default rather than "#fff".
                if (rawAttr != null) {
                    return rawAttr;
                }
            }
        }
        return super.getRawAttr(key);
    }

    @Nullable
    public AttrStateMap getState(String stateName, int differId) {
        if (differBasicMap != null) {
            DCAttrEventBasic basic = differBasicMap.get(differId);
            if (basic != null) {
                AttrStateMap attrStateMap = basic.getState(stateName);
                if (attrStateMap != null) {
                    return attrStateMap;
                }
            }
        }
        // Falls back to the inherited one-argument getState, which reads only this element's own
        // states.
        return getState(stateName);
    }

    public String getStringAttr(String key, int differId, String defValue, @Nullable Map<String, DCContent> contents) {
        String rawAttr = getRawAttr(key, differId);
        if (TextUtils.isEmpty(rawAttr)) {
            return defValue;
        }
        return renderSimple(rawAttr, contents).toString();
    }

    @Nullable
    public String parsePropertyStateAttr(String propertyState, String key, int differId, @Nullable String defValue, Map<String, DCContent> contents) {
        // Unlike getStringAttr, which returns its default unrendered, this also renders defValue
        // when no state supplies the key.
        String rawAttr = getPropertyStateRawAttr(propertyState, key, differId, defValue);
        return renderSimple(rawAttr, contents).toString();
    }

    public DCDifferedAttrBasis(String id) {
        super(id);
    }

    public String getActionContent(Map<String, DCContent> contents, int differId, String content) {
        // Reads the attribute whose name equals DCConstant.ACTION_CONTENT, using content as the
        // default.
        return getStringAttr("action_content", differId, content, contents);
    }

    public boolean getBooleanAttr(String key, int differId, boolean defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, differId, String.valueOf(defValue), contents);
        return isTrue(attrVal);
    }

    public float getFloatAttr(String key, int differId, float defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, differId, String.valueOf(defValue), contents);
        return parseDimension(attrVal);
    }

    public int getIntAttr(String key, int differId, int defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, differId, String.valueOf(defValue), contents);
        return parseDpInt(attrVal);
    }

    public long getLongAttr(String key, int differId, long defValue, @Nullable Map<String, DCContent> contents) {
        String attrVal = getStringAttr(key, differId, String.valueOf(defValue), contents);
        // Same path as the other typed getters: the default becomes a string, then parseLong
        // parses it, e.g. 0 becomes "0".
        return parseLong(attrVal);
    }
}
