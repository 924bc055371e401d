/*
 * Holds one draft: an id, named TextItem entries and a timestamp. The constructor copies the map
 * it is given, so later changes to the caller's map don't reach the card. setTextItems keeps the
 * reference it receives, and toJson serializes only the text items with fastjson.
 */
package app.card;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.parser.TextItem;

import java.util.HashMap;
import java.util.Map;

public class DraftCard {
    public String draftId;
    public Map<String, TextItem> textItems;
    public long timestamp;

    public DraftCard(String draftId, @NonNull HashMap<String, TextItem> origin, long timestamp) {
        this.draftId = draftId;
        this.textItems = new HashMap<>(origin);
        this.timestamp = timestamp;
    }

    public String getDraftId() {
        return draftId;
    }

    public Map<String, TextItem> getTextItems() {
        return textItems;
    }

    public String toJson() {
        return JSON.toJSONString(textItems);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setTextItems(Map<String, TextItem> textItems) {
        this.textItems = textItems;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
