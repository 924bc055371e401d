package util;

import com.baidu.hi.wireless.model.HiDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Devices picked on one screen and handed to another by their screen code: a device is kept when
 * its code is taken and found again by that code.
 */
public class DeviceRepository {
    private static final DeviceRepository INSTANCE = new DeviceRepository();

    private final Map<String, HiDevice> devicesByCode = new ConcurrentHashMap<>();

    public static DeviceRepository getInstance() {
        return INSTANCE;
    }

    public String getScreenCode(HiDevice device) {
        String code = device.getCode();
        devicesByCode.put(code, device);
        return code;
    }

    public HiDevice findByCode(String code) {
        return code == null ? null : devicesByCode.get(code);
    }
}
