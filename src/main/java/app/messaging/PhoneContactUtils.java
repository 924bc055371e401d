/*
 * Derives placeholder avatar pieces for phone contacts: a background color resource chosen from
 * the last decimal digit of an id, and the short text drawn on the avatar.
 */
package app.messaging;

import com.baidu.hi.R;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

public class PhoneContactUtils {
    public static final String TAG = "PhoneContactUtils";

    /**
     * 根据id的个位数，获取头像背景色
     *
     * @param id id
     */
    public static int getBackgroundColorRes(long id) {
        int colorRes;
        try {
            // Each last digit maps to one fixed color, e.g. id 1234 gives remainder 4 and C_9. A
            // negative id gives a negative remainder, e.g. -13 % 10 = -3, which falls to the
            // default C_10, as does 0.
            long remainder = id % 10;
            switch ((int) remainder) {
                case 1:
                    colorRes = R.color.C_3;
                    break;
                case 2:
                    colorRes = R.color.C_5;
                    break;
                case 3:
                    colorRes = R.color.C_7;
                    break;
                case 4:
                    colorRes = R.color.C_9;
                    break;
                case 5:
                    colorRes = R.color.C_2;
                    break;
                case 6:
                    colorRes = R.color.C_1;
                    break;
                case 7:
                    colorRes = R.color.C_6;
                    break;
                case 8:
                    colorRes = R.color.C_8;
                    break;
                case 9:
                    colorRes = R.color.C_4;
                    break;
                case 0:
                default:
                    colorRes = R.color.C_10;
                    break;
            }
            return colorRes;
        } catch (final Exception ex) {
            Logger2.error(TAG, "getPhoneContactBackgroundColor cid:" + id, ex);
            return R.color.C_10;
        }
    }

    /**
     * 获取头像显示文字。 如果为人名，显示后两个字。 如果为号码，显示后四位
     *
     * @param displayName 显示名称
     * @return 头像显示文字
     */
    public static String getShortDisplayName(String displayName) {
        // Blank input yields an empty string. For digits only, the last four are kept, e.g.
        // 13800001234 gives 1234 and 123 stays 123. For all-CJK names, the last two characters are
        // kept. Anything else keeps only the first char, e.g. Alice gives A.
        if (StringCheckUtils.isNonBlankString(displayName)) {
            if (Utils.isDigitsOnly(displayName)) {
                return displayName.length() >= 4 ? displayName.substring(displayName.length() - 4) : displayName;
            } else {
                if (Utils.isAllCjk(displayName)) {
                    return displayName.length() >= 2 ? displayName.substring(displayName.length() - 2) : displayName;
                } else {
                    return displayName.substring(0, 1);
                }

            }
        }
        return "";
    }
}
