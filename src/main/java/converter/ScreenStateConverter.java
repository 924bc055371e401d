package converter;

import com.baidu.meetkitlib.bean.ScreenStateBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A cast state as the map the Dart side of the plugin reads, keyed like the bean's fields.
 */
public final class ScreenStateConverter {
    private ScreenStateConverter() {
    }

    public static Map<String, Object> convert(ScreenStateBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", bean.getStatus());
        map.put("message", bean.getMessage());
        map.put("room_name", bean.getRoom_name());
        map.put("tp_code", bean.getTp_code());
        return map;
    }
}
