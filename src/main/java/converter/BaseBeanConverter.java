package converter;

import com.baidu.meetkitlib.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A casting result as the map the Dart side of the plugin reads.
 */
public final class BaseBeanConverter {
    private BaseBeanConverter() {
    }

    public static Map<String, Object> convert(BaseBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", bean.getStatus());
        map.put("message", bean.getMessage());
        return map;
    }
}
