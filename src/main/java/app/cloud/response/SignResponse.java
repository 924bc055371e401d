package app.cloud.response;

import org.json.JSONObject;

/**
 * The download sign of a cloud file: the sign every part sends and the path under the upload host.
 */
public class SignResponse extends CloudResponse {
    public String sign;
    public String path;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        sign = json.optString("sign", null);
        path = json.optString("path", null);
    }

    @Override
    public String toString() {
        return "SignResponse [code=" + code + ", path=" + path + "]";
    }
}
