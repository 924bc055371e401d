/*
 * Holds child widgets in insertion order and searches them depth-first, in list order, for events
 * and for widgets by id. Parent links are plain fields: addChildWidget does not set them, so
 * callers set the parent separately. Cloning copies the whole subtree.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.event.DCEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public abstract class DCWidgetGroup<V extends ViewGroup> extends  DCGroupAttrWidget<V> {
    private static final long serialVersionUID = 3391998831576411511L;

    public List<DCWidget> childList = new ArrayList<>();
    @Nullable public DCWidgetGroup parent;

    public DCWidgetGroup(XmlPullParser xmlPullParser) {
        super(xmlPullParser);
    }

    @NonNull
    @Override
    public DCWidgetGroup<V> clone() throws CloneNotSupportedException {
        final DCWidgetGroup<V> dcWidgetGroup = (DCWidgetGroup<V>) super.clone();
        // The copy starts detached, with a fresh child list filled by clones of each child; since
        // a cloned child group also clears its own parent, parent links in the copy stay unset
        // until assigned.
        dcWidgetGroup.parent = null;
        dcWidgetGroup.childList = new ArrayList<>();
        DCWidget childWidget;
        for (DCWidget dcWidget : childList) {
            childWidget = dcWidget.clone();
            dcWidgetGroup.childList.add(childWidget);
        }
        return dcWidgetGroup;
    }

    @Nullable
    @Override
    public DCEvent findEvent(@NonNull String eventId) {
        // The group's own event wins over any child's; children are then searched in list order
        // and the first match returns.
        final DCEvent event = super.findEvent(eventId);
        if (event != null) {
            return event;
        }
        DCEvent childEvent;
        for (DCWidget dcWidget : childList) {
            childEvent = dcWidget.findEvent(eventId);
            if (childEvent != null) {
                return childEvent;
            }
        }
        return null;
    }

    /**
     * 在所有子节点中查找指定的id
     */
    @Nullable
    public DCWidget findChildWidgetByViewId(@NonNull String viewId) {
        // Pre-order, depth-first: each child is checked before its descendants, and with duplicate
        // ids the first one reached wins. A DCWidgetForward matches on its view attribute through
        // getId or on its inherited id through getItemId. The group itself is not compared.
        for (DCWidget dcWidget : childList) {
            if (Objects.equals(viewId, dcWidget.getId())) {
                return dcWidget;
            }
            if (dcWidget instanceof DCWidgetForward) {
                if (Objects.equals(viewId, ((DCWidgetForward) dcWidget).getItemId())) {
                    return dcWidget;
                }
            }
            if (dcWidget instanceof DCWidgetGroup) {
                DCWidget result = ((DCWidgetGroup)dcWidget).findChildWidgetByViewId(viewId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 在自身和所有子节点中查找id并返回对应的节点
     */
    @Nullable
    public DCWidget findWidgetByViewId(@NonNull String viewId) {
        if (Objects.equals(getId(), viewId)) {
            return this;
        } else {
            return findChildWidgetByViewId(viewId);
        }
    }

    public void addChildWidget(DCWidget dcWidget) {
        this.childList.add(dcWidget);
    }

    public DCWidgetGroup getParent() {
        return parent;
    }

    public void setParent(DCWidgetGroup parent) {
        this.parent = parent;
    }
}
