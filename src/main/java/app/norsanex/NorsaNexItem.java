/*
 * One feature's parsed rules: its name, a fallback JSON string and an ordered list of conditional
 * content entries.
 */
package app.norsanex;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.norsanex.NorsaNexContentEntity;

import java.util.List;

public class NorsaNexItem {

    /**
     * featureName
     */
    public String name;

    public String defaultContent;

    /**
     * The parser checks these in list order. The first entry whose conditions match the client
     * supplies the config; if none matches, defaultContent is parsed instead.
     */
    public List<NorsaNexContentEntity> contents;

    public List<NorsaNexContentEntity> getContents() {
        return contents;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public String getName() {
        return name;
    }

    public void setContents(List<NorsaNexContentEntity> contents) {
        this.contents = contents;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
