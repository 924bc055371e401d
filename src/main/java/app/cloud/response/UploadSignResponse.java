package app.cloud.response;

import org.json.JSONObject;

/**
 * The upload sign of a cloud file: sign and url for the upload, fileId for the notify.
 */
public class UploadSignResponse extends CloudResponse {
    public String sign;
    public String fileId;
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        sign = json.optString("sign", null);
        fileId = json.optString("fid", null);
        url = json.optString("url", null);
    }

    @Override
    public String toString() {
        return "UploadSignResponse [code=" + code + ", fileId=" + fileId + ", url=" + url + "]";
    }
}
