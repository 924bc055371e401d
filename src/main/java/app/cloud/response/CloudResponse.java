package app.cloud.response;

import com.baidu.hi.file.fileshare.FShareRespCode;

import org.json.JSONObject;

/**
 * A cloud-disk server reply: the result code, and what each subclass reads from the JSON body.
 */
public class CloudResponse {
    public FShareRespCode code = FShareRespCode.UNKNOWN;

    public void parse(JSONObject json) {
        code = FShareRespCode.parse(json.optInt("code", FShareRespCode.ERROR.getCode()));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [code=" + code + "]";
    }
}
