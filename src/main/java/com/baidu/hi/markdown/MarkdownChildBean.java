/*
 * A child item inside a markdown block, mapped by fastjson. It holds a type, a list of integer
 * positions and shared attributes. Its toString builds a readable string by hand instead of using
 * JSON.
 */
package com.baidu.hi.markdown;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseBean;

import java.util.List;

public class MarkdownChildBean extends BaseBean {

    @JSONField(name = "pos")
    private List<Integer> pos;

    @JSONField(name = "type")
    private String type;

    @JSONField(name = "attrs")
    private MarkdownAttrBean attrs;

    public MarkdownAttrBean getAttrs() {
        return attrs;
    }

    public List<Integer> getPos() {
        return pos;
    }

    public String getType() {
        return type;
    }

    public void setAttrs(MarkdownAttrBean attrs) {
        this.attrs = attrs;
    }

    public void setPos(List<Integer> pos) {
        this.pos = pos;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {

        // Unlike the sibling beans, this is not JSON: attrs is printed through its own toString.
        return "MarkdownChildBean{" +
                "pos=" + pos +
                ", type='" + type + '\'' +
                ", attrs=" + attrs +
                '}';
    }
}
