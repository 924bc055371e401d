/*
 * Holds five string values read from a JSON object keyed "0" to "4", with equality and hashing
 * based only on the third, fourth and fifth values. parse builds an instance, and optString gives
 * an empty string for an absent key. Malformed JSON is handed to ErrorHandler and parse returns
 * null.
 */
package app.model4;

import cache.ErrorHandler;

import org.json.JSONObject;

public class DeviceInfo2 {

    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;

    public static DeviceInfo2 parse(String jsonData) {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        try {
            JSONObject json = new JSONObject(jsonData);
            deviceInfo.firstValue = json.optString("0");
            deviceInfo.secondValue = json.optString("1");
            deviceInfo.thirdValue = json.optString("2");
            deviceInfo.fourthValue = json.optString("3");
            deviceInfo.fifthValue = json.optString("4");
            return deviceInfo;
        } catch (Throwable e) {
            ErrorHandler.handle(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        try {
            // Exact class match, so an instance of a subclass never equals a DeviceInfo2.
            if (getClass() != obj.getClass()) {
                return false;
            }
            DeviceInfo2 other = (DeviceInfo2) obj;
            // Null-safe field comparison: two nulls match, and null against non-null does not.
            // firstValue and secondValue are never compared, so objects that differ only there are
            // equal.
            if (thirdValue == null) {
                if (other.thirdValue != null) {
                    return false;
                }
            } else if (!thirdValue.equals(other.thirdValue)) {
                return false;
            }

            if (fourthValue == null) {
                if (other.fourthValue != null) {
                    return false;
                }
            } else if (!fourthValue.equals(other.fourthValue)) {
                return false;
            }

            if (fifthValue == null) {
                if (other.fifthValue != null) {
                    return false;
                }
            } else if (!fifthValue.equals(other.fifthValue)) {
                return false;
            }

            return true;
        } catch (Throwable e) {
            ErrorHandler.handle(e);
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hashResult = 1;
        try {
            final int hashConstant = 31;
            // Combines the same three fields that equals compares, so equal objects hash alike.
            // For example, all three null gives 31, then 31*31 = 961, then 31*961 = 29791.
            hashResult = hashConstant + ((thirdValue == null) ? 0 : thirdValue.hashCode());
            hashResult = hashConstant * hashResult + ((fourthValue == null) ? 0 : fourthValue.hashCode());
            hashResult = hashConstant * hashResult + ((fifthValue == null) ? 0 : fifthValue.hashCode());
        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }
        return hashResult;
    }
}
