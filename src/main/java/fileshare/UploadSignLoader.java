/*
 * Builds a POST request to the xcloud base URL at "/usercloudfile/GetUploadSign" asking for an
 * upload sign. The JSON body holds the file's name, size, category, both MD5 values and the host
 * without its scheme. The constructor copies these from an FShareFile, then calls buildParams last
 * so every final field is set first.
 */
package fileshare;

import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

import app.net.UploadConfig;

import fileshare.loader.FShareBaseLoader;

public class UploadSignLoader extends FShareBaseLoader {

    public static final String TAG = "UploadGetSignLoader";

    public final String fileName;
    public final long fileSize;
    public final int category;
    public final String md5;
    /**
     * Copied from FShareFile.bosMd5 and sent under the key "bmd5", next to the plain md5.
     */
    public final String bmd5;
    public final String host;

    public UploadSignLoader(FShareFile fFile) {
        relativeUrl = "/usercloudfile/GetUploadSign";
        baseUrl = ServerUrls.getInstance().xcloudUrl;
        host = UploadConfig.getHostWithoutScheme();
        fileName = fFile.fileName;
        md5 = fFile.md5;
        bmd5 = fFile.bosMd5;
        fileSize = fFile.fileSize;
        category = fFile.category;
        setMethod(FShareMethodType.POST);
        // This must stay after all field assignments, since buildParams reads every one of them.
        buildParams();
    }

    @Override
    public boolean buildParams() {
        // Keys are short: "fn" is fileName and "fs" is fileSize. String fields that are null are
        // left out of the body by org.json. The numeric fields are always written.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fn", fileName);
            jsonObject.put("fs", fileSize);
            jsonObject.put("category", category);
            jsonObject.put("md5", md5);
            jsonObject.put("bmd5", bmd5);
            jsonObject.put("host", host);
            setParams(jsonObject.toString());
            return true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // On JSONException the error is logged, params stay unset and false is returned.
        return false;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "UploadGetSignLoader [baseUrl=" + baseUrl
                + ", relativeUrl=" + relativeUrl
                + ", method=" + method
                + ", params=" + params + "]";
    }
}
