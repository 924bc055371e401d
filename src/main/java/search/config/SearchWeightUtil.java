/*
 * Maps menu keys to the SearchWeight used for that menu's search ranking; four keys share one
 * DefaultSearchWeight and "workbench" has its own WorkbenchSearchWeight.
 */
package search.config;

import androidx.collection.SimpleArrayMap;

import com.baidu.hi.utils.LogUtil;

public class SearchWeightUtil {

    public static volatile String currentMenuKey = "message";

    public static final SimpleArrayMap<String, SearchWeight> weightMap = new SimpleArrayMap<>();

    static {
        DefaultSearchWeight d = new DefaultSearchWeight();
        weightMap.put("message", d);
        weightMap.put("meeting", d);
        weightMap.put("knowledge", d);
        weightMap.put("workbench", new WorkbenchSearchWeight());
        weightMap.put("document", d);
    }

    public static SearchWeight getWeight(String menuKey) {
        SearchWeight weight = weightMap.get(menuKey);
        // An unknown key is logged and gets a new DefaultSearchWeight on each call rather than a
        // stored one.
        if (weight == null) {
            LogUtil.e("SearchWeightUtil", "Unknown Search Weight MenuKey found : " + menuKey);
            return new DefaultSearchWeight();
        }

        return weight;
    }

    public static SearchWeight getCurrentWeight() {
        // Reads the volatile currentMenuKey, which starts as "message".
        return getWeight(currentMenuKey);
    }

    public static boolean containsMenuKey(String menuKey) {
        return weightMap.containsKey(menuKey);
    }
}
