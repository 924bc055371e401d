/*
 * Builds a POST request to the xcloud base URL at "/usercloudfile/GetDownloadSign" asking for a
 * download sign. The JSON body holds the file id and the upload host without its scheme. The
 * constructor sets the URL, fields and method, then calls buildParams last, so the body is built
 * from the final fields.
 */
package fileshare;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

import app.net.UploadConfig;

import fileshare.loader.FShareBaseLoader;

public class DownloadSignLoader extends FShareBaseLoader {

    public static final String TAG = "DownloadGetSignLoader";

    public final String fileId;
    public final String host;

    public DownloadSignLoader(String fid) {
        relativeUrl = "/usercloudfile/GetDownloadSign";
        baseUrl = ServerUrls.getInstance().xcloudUrl;
        fileId = fid;
        host = UploadConfig.getHostWithoutScheme();
        setMethod(FShareMethodType.POST);
        // This must come after fileId and host are assigned, or the body would be built from
        // nulls.
        buildParams();
    }

    @Override
    public boolean buildParams() {
        // Example body: {"fid":"f1","host":"h"}. org.json drops a key whose value is null, so a
        // null fileId gives a body with no "fid".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fid", fileId);
            jsonObject.put("host", host);
            setParams(jsonObject.toString());
            return true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // On JSONException the error is logged, setParams is never called and false is returned.
        return false;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "DownloadGetSignLoader [baseUrl=" + baseUrl
                + ", relativeUrl=" + relativeUrl
                + ", method=" + method
                + ", params=" + params + "]";
    }
}
