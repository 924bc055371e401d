/*
 * Carries an error message code and a platform number, both read from the attributes of one XML
 * tag, with a check for each of the three known message codes.
 */
package app.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

public class CorpAuthEntity {

    public static final String DEVICE_BIND_EXPIRED = "device_bind_expired";
    public static final String HISIGN_EXPIRED = "hisign_expired";
    public static final String INVALID_AESKEY = "invalid_aeskey";

    /**
     * 错误状态
     * 可能值: {@link #DEVICE_BIND_EXPIRED}
     * {@link #HISIGN_EXPIRED}
     * {@link #INVALID_AESKEY}
     */
    public final String msg;

    public final int plat;

    public CorpAuthEntity(String msg, int plat) {
        this.msg = msg;
        this.plat = plat;
    }

    /**
     * Reads msg and plat from the parser's current tag without advancing the parser. plat becomes
     * 0 when it is missing, empty or not all digits: "12" gives 12, while "-1" and "1a" give 0. A
     * digit string too large for an int makes parseInt throw NumberFormatException.
     */
    @NonNull
    public static CorpAuthEntity parseXml(@NonNull XmlPullParser parser) {
        String msg = parser.getAttributeValue(null, "msg");
        String plat = parser.getAttributeValue(null, "plat");
        int platValue = 0;
        if (!TextUtils.isEmpty(plat) && TextUtils.isDigitsOnly(plat)) {
            platValue = Integer.parseInt(plat);
        }
        return new CorpAuthEntity(msg, platValue);
    }

    @Nullable
    public String getMsg() {
        return msg;
    }

    public int getPlat() {
        return plat;
    }

    /**
     * Returns false when msg is null, because the constant is the receiver of equals. The two
     * checks below work the same way.
     */
    public boolean isDeviceBindExpired() {
        return DEVICE_BIND_EXPIRED.equals(msg);
    }

    public boolean isHisignExpired() {
        return HISIGN_EXPIRED.equals(msg);
    }

    public boolean isInvalidAeskey() {
        return INVALID_AESKEY.equals(msg);
    }

    @Override
    public String toString() {
        return "CorpAuthEntity{" +
                "msg='" + msg + '\'' +
                ", plat=" + plat +
                '}';
    }
}
