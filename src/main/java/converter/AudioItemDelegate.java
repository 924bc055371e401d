/*
 * Converts a device search bean into a map of plain values and lists that a platform channel can
 * carry. Each found device becomes its own map of seven fields. The device list sits under
 * "result", beside status and message.
 */
package converter;

import com.baidu.meetkitlib.bean.SearchResultBean;
import com.baidu.meetkitlib.bean.SearchResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A casting device search result as the map the Dart side of the plugin reads: status, message
 * and the found devices, each keyed like SearchResultData's fields.
 */
public final class AudioItemDelegate {
    private AudioItemDelegate() {
    }

    public static Map<String, Object> format(SearchResultBean bean) {
        List<Map<String, Object>> devices = new ArrayList<>();
        // A null result list gives an empty "result" list rather than a missing key, so the reader
        // always finds a list.
        if (bean.getResult() != null) {
            for (SearchResultData data : bean.getResult()) {
                Map<String, Object> device = new HashMap<>();
                device.put("tp_code", data.getTp_code());
                device.put("room_name", data.getRoom_name());
                device.put("area_name", data.getArea_name());
                device.put("office_name", data.getOffice_name());
                device.put("floor_name", data.getFloor_name());
                device.put("box_status", data.getBox_status());
                device.put("lan_ip", data.getLan_ip());
                devices.add(device);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", bean.getStatus());
        map.put("message", bean.getMessage());
        map.put("result", devices);
        return map;
    }
}
