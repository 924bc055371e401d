/*
 * Reads code and msg from a reply's JSON. A missing code becomes -1, so only an explicit 0 counts
 * as success.
 */
package sign;

import org.json.JSONObject;

/**
 * A reply of the sign-in server: {"code":0,"msg":"..."}; code 0 is success.
 */
public class ImageMessage {

    public int code;
    public String msg;

    /**
     * Leaves code at 0, which isSuccess reads as success.
     */
    public ImageMessage() {
    }

    public ImageMessage(JSONObject object) throws Exception {
        code = object.optInt("code", -1);
        msg = object.optString("msg");
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
