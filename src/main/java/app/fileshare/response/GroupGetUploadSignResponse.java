/*
 * Adds the upload-sign fields of a chat file to the code read by CloudResponse.parse.
 */
package app.fileshare.response;

import com.baidu.hi.file.fileshare.FShareFuCode;

import org.json.JSONObject;

import app.cloud.response.CloudResponse;

/**
 * The upload sign of a chat file: fast-upload flag, sign, file id, url path, version and authority.
 */
public class GroupGetUploadSignResponse extends CloudResponse {
    public FShareFuCode fastUploadCode = FShareFuCode.FALSE;
    public String sign;
    public String fileId;
    public String urlPath;
    public String version;
    public int authority;

    @Override
    public void parse(JSONObject json) {
        // The base parse runs first, so the reply's code is set before the sign fields are read.
        super.parse(json);
        // A reply without "fu" is parsed as 0.
        fastUploadCode = FShareFuCode.parse(json.optInt("fu", 0));
        sign = json.optString("sign", null);
        fileId = json.optString("fid", null);
        urlPath = json.optString("url", null);
        version = json.optString("version", null);
        // A missing authority keeps its current value, which is 0 on a fresh response.
        authority = json.optInt("authority", authority);
    }

    @Override
    public String toString() {
        return "GroupGetUploadSignResponse [code=" + code + ", fu=" + fastUploadCode + ", fileId=" + fileId + "]";
    }
}
