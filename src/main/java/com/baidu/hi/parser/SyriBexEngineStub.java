/*
 * Placeholder SyriBex engine with no content: isStub reports true, each overridden content, menu,
 * event, widget and reply accessor returns either null or an empty map, and the only state is a
 * load-timeout flag that callers set and read.
 */
package com.baidu.hi.parser;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.DCDifferedAttrBasis;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 临时占位 空数据
 */
@SuppressWarnings({"all"})
public class SyriBexEngineStub extends SyriBexEngine {

    // Set from outside through setLoadTimeout; false until then, since nothing in this class
    // changes it.
    private boolean loadTimeout;

    public SyriBexEngineStub(String TAG, String en) {
        super(TAG, en);
    }

    @Override
    public boolean isStub() {
        return true;
    }

    public boolean isLoadTimeout() {
        return loadTimeout;
    }

    public void setLoadTimeout(boolean loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    @Override
    @NonNull
    public Map<String, DCContent> getWholeContents() {
        // Collections.emptyMap is shared and immutable, so callers can iterate the result without
        // a null check but cannot add contents to it.
        return Collections.emptyMap();
    }

    @Nullable
    @Override
    public DCDifferedAttrBasis getMsgMenu(@NonNull String matchId) {
        return null;
    }

    @Nullable
    @Override
    public List<DCDifferedAttrBasis> getMsgMenus() {
        return null;
    }

    @Nullable
    @Override
    public DynamicContentTuple getDynamicContentTuple() {
        return null;
    }

    @Nullable
    @Override
    public DCEvent getEvent(@NonNull String eventId) {
        return null;
    }

    @Nullable
    @Override
    public <T extends DCDifferedAttrBasis> String getDCMenuActionContent(@NonNull Class<T> clazz, int value,
                                                                         @Nullable String purePhoneNumber) {
        return null;
    }

    @Nullable
    @Override
    public DCWidget getWidget(@NonNull String id) {
        return null;
    }

    // Unlike the other overrides this one carries no @Nullable mark, yet it returns null as well,
    // so callers still need a null check.
    @Override
    public String getReplyContent(@NonNull Context context) {
        return null;
    }

    @Nullable
    @Override
    public DCWidgetGroup getRootWidget() {
        return null;
    }
}
