/*
 * Holds one option of an editor toolbar as a plain mutable bean: its name, an optional list of
 * color values, an optional two-level list of choices and a Base64 flag. Each getter and setter
 * reads or writes its public field directly.
 */
package com.baidu.hi.webapp.core.webview.kuedit;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseEntity;

import java.util.List;

/**
 * 编辑工具的每一项的定义
 */
public class EditorOptionEntity extends BaseEntity {

    //选项名称
    public String optionName;

    //工具表示色的色值列表
    @Nullable
    public List<String> colors;

    //表示到二级的选型列表
    @Nullable
    public List<List<String>> list;

    //是否需要进行base64处理
    public boolean needBase64;

    @Nullable
    public List<String> getColors() {
        return colors;
    }

    /**
     * Returns the stored reference, which may be null when no second-level choices exist, so
     * callers must check before iterating.
     */
    @Nullable
    public List<List<String>> getList() {
        return list;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isNeedBase64() {
        return needBase64;
    }

    public void setColors(@Nullable List<String> colors) {
        this.colors = colors;
    }

    public void setList(@Nullable List<List<String>> list) {
        this.list = list;
    }

    public void setNeedBase64(boolean needBase64) {
        this.needBase64 = needBase64;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }
}
