/*
 * Holds a dynamic card's template descriptor, its dynamic contents and its tags, and turns them
 * into a SyriBexEngine ready for rendering. transferToDCEngine looks up an engine from the
 * template's "n", "v", "url" and "ts" fields, then merges this item's contents and tags into it.
 * clone gives the copy its own template JSON and fresh, empty contents and tags.
 */
package com.baidu.hi.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DCWorkflowCardItem extends MixDataItem implements Cloneable {

    private static final String TAG = "DCWorkflowCard";

    // 动态小卡的模板
    JSONObject engine;
    // 动态小卡的动态内容
    Map<String, DCContent> contents;
    Set<Tag> tags;

    public DCWorkflowCardItem(final String json, final String traceId, final JSONObject originObject) {
        super(json, traceId, originObject);
    }


    public @Nullable SyriBexEngine transferToDCEngine() {
        // The lookup is keyed only by the four template fields; contents and tags play no part in
        // choosing the engine.
        SyriBexEngine engine =
                SyriBexEngine.findEngine(this.engine.getString("n"), this.engine.getString("v"),
                        this.engine.getString("url"), this.engine.getString("ts"), true);
        if (engine == null) {
            LogUtil.w(TAG, "小卡version过高，不兼容");
            return null;
        }
        // A stub result means the template is still downloading, so null is returned and rendering
        // waits.
        if (engine instanceof SyriBexEngineStub) {
            LogUtil.w(TAG, "小卡模板下载中，等待下载结束后渲染");
            return null;
        }
        LogUtil.w(TAG, "得到克隆的小卡模板实体");
        // Entries from contents replace any engine entries with the same key.
        engine.getWholeContents().putAll(contents);
        engine.addTags(new ArrayList<>(tags));
        return engine;
    }


    @Override
    public void createFromJsonObj(JSONObject jsonObj) {

    }


    @NonNull
    @Override
    public DCWorkflowCardItem clone() throws CloneNotSupportedException {
        DCWorkflowCardItem workflowCardItem = (DCWorkflowCardItem) super.clone();
        // contents and tags are not copied but reset to empty collections, so the clone starts
        // without this item's dynamic data.
        workflowCardItem.contents = new HashMap<>();
        workflowCardItem.engine = this.engine.clone();
        workflowCardItem.tags = new HashSet<>();
        return workflowCardItem;
    }
}
