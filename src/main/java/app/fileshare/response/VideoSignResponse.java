package app.fileshare.response;

import org.json.JSONObject;

import app.cloud.response.CloudResponse;

/**
 * The download sign of a chat file: sign and path of the BOS object, its version, size and authority.
 */
public class VideoSignResponse extends CloudResponse {
    public String sign;
    public String path;
    public String version;
    public long fileSize;
    public int authFlag;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        sign = json.optString("sign", null);
        path = json.optString("path", null);
        version = json.optString("version", null);
        fileSize = json.optLong("fs", fileSize);
        authFlag = json.optInt("authority", authFlag);
    }

    @Override
    public String toString() {
        return "VideoSignResponse [code=" + code + ", path=" + path + ", version=" + version + "]";
    }
}
