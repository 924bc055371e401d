package app.wireless3;

import com.baidu.hi.wireless.model.HiDevice;

import java.util.List;

/**
 * 无线投屏设备列表查找回调
 */
public interface DeviceSearchCallback {
    /**
     * 无线投屏设备列表查找
     * @param list list
     */
    void onSearchResult(List<HiDevice> list);
}
