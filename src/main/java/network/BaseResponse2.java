/*
 * Parses a JSON response body into a business status code, a data string and a message, with
 * helpers that compare that code against fixed values; the code comes from the JSON body, not the
 * HTTP status.
 */
package network;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse2 {

    public String data;

    public int code;

    public String message;

    /**
     * Returns null for null, empty or malformed input. Absent keys yield code 0 and empty strings,
     * and the message is read from the "msg" key.
     */
    public static BaseResponse2 parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            BaseResponse2 baseResponse = new BaseResponse2();
            baseResponse.code = jsonObject.optInt("code");
            baseResponse.data = jsonObject.optString("data");
            baseResponse.message = jsonObject.optString("msg");
            return baseResponse;
        } catch (JSONException e) {
            LogUtil.e("BaseResponse", "", e);
        }
        return null;
    }

    public boolean isCode1411() {
        return code == 1411;
    }

    public boolean isCode1404() {
        return code == 1404;
    }

    public boolean isCode1412() {
        return code == 1412;
    }

    public boolean isCode2404() {
        return code == 2404;
    }

    public boolean isCode1200() {
        return code == 1200;
    }

    public boolean isCode1498Or1499() {
        return code == 1499 || code == 1498;
    }
}
