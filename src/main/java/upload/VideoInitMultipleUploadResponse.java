/*
 * Reads the reply that starts a multipart upload: first the common CloudResponse fields, then fu,
 * fid, upid, url, version and authority from the same JSON object.
 */
package upload;

import com.baidu.hi.file.fileshare.FShareFuCode;

import org.json.JSONObject;

import app.cloud.response.CloudResponse;

/**
 * Reply to the start of a multipart upload: fast-upload flag, file id, upload id, url path,
 * version and authority.
 */
public class VideoInitMultipleUploadResponse extends CloudResponse {
    public FShareFuCode fuCode = FShareFuCode.FALSE;
    public String fileId;
    public String uploadId;
    public String urlPath;
    public String version;
    public int authority;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // A missing fu is read as 0 before FShareFuCode.parse maps it.
        fuCode = FShareFuCode.parse(json.optInt("fu", 0));
        // With a null fallback, absent string fields stay null rather than becoming empty strings.
        fileId = json.optString("fid", null);
        uploadId = json.optString("upid", null);
        urlPath = json.optString("url", null);
        version = json.optString("version", null);
        // An absent authority keeps the field's current value, which is 0 on a new object.
        authority = json.optInt("authority", authority);
    }

    @Override
    public String toString() {
        return "VideoInitMultipleUploadResponse [code=" + code + ", fu=" + fuCode + ", fileId=" + fileId
                + ", uploadId=" + uploadId + ", version=" + version + "]";
    }
}
