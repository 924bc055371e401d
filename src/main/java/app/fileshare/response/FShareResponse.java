package app.fileshare.response;

import org.json.JSONObject;

/**
 * A web-app file task reply: its code (the HTTP status when the body has none), task id, file id,
 * and where and with which sign to upload.
 */
public class FShareResponse {
    public int code;
    public long taskId;
    public String fid;
    public String uploadUrl;
    public String sign;

    public FShareResponse(int statusCode) {
        code = statusCode;
    }

    public void parse(JSONObject json) {
        code = json.optInt("code", code);
        taskId = json.optLong("task_id", taskId);
        fid = json.optString("fid", null);
        uploadUrl = json.optString("upload_url", null);
        sign = json.optString("sign", null);
    }

    public int getCode() {
        return code;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getFid() {
        return fid;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        return "FShareResponse [code=" + code + ", taskId=" + taskId + ", fid=" + fid + "]";
    }
}
