/*
 * Builds a device identifier from the MAC address, a '|', and the reversed Android ID. getDeviceId
 * stores it under "device_id" in the preference store and returns the stored value on later calls.
 */
package app.codec3;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.DeviceUuidUtils;

public final class DeviceIdHelper2 {

	public static final String TAG = "Device";

	
	/**
	 * 原始设备ID
	 */
	public static String buildDeviceId(Context context) {
		String macAddr = DeviceInfo2.MacAddressInfo.getMacAddress(context);
		String androidId = DeviceUuidUtils.getAndroidId(context);

		// An empty ID becomes "0", so the text after '|' is never empty; an ID "abc123" would
		// appear as "321cba".
		if (TextUtils.isEmpty(androidId)) {
			androidId = "0";
		}

		return macAddr + "|" + (new StringBuffer(androidId).reverse()
				.toString());
	}

	/**
	 * 读取已保存的设备ID，没有则生成并保存
	 */
	public static String getDeviceId(Context context) {
		String key = "device_id";

		String deviceId = PreferenceUtil.getString(key, "");

		// Only an empty stored value triggers a rebuild, so a saved ID outlasts later changes to
		// either source.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = buildDeviceId(context);

			PreferenceUtil.putString(key, deviceId);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("read deviceID:");
			sb.append(deviceId);

		}

		return deviceId;
	}
}
