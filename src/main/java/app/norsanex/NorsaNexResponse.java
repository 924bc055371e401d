/*
 * Container for a list of NorsaNexItem, which toString renders in its fastjson JSON form.
 */
package app.norsanex;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class NorsaNexResponse {

    public List<NorsaNexItem> items;

    public List<NorsaNexItem> getItems() {
        return items;
    }

    public void setItems(List<NorsaNexItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
