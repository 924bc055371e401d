/*
 * Builds a POST request to the xcloud base URL at "/usercloudfile/SetUploadSuccess" reporting that
 * a file upload finished. The JSON body holds only the file id. The constructor assigns the id
 * before calling buildParams, so the body reflects it.
 */
package fileshare;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

import fileshare.loader.FShareBaseLoader;

public class UploadNotifyLoader extends FShareBaseLoader {

    public static final String TAG = "UploadSendNotifyLoader";

    public final String fileId;

    public UploadNotifyLoader(String fid) {
        relativeUrl = "/usercloudfile/SetUploadSuccess";
        baseUrl = ServerUrls.getInstance().xcloudUrl;
        fileId = fid;
        setMethod(FShareMethodType.POST);
        buildParams();
    }

    @Override
    public boolean buildParams() {
        // Example body: {"fid":"f1"}. org.json leaves out a key whose value is null, so a null id
        // sends an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fid", fileId);
            setParams(jsonObject.toString());
            return true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // If building the JSON fails, the error is logged, no params are set and false is
        // returned.
        return false;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "UploadSendNotifyLoader [baseUrl=" + baseUrl
                + ", relativeUrl=" + relativeUrl
                + ", method=" + method
                + ", params=" + params + "]";
    }
}
