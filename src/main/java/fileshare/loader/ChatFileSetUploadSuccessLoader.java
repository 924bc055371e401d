/*
 * Builds a POST request to "set/uploadsuccess" that marks an uploaded file, identified by fid
 * within the chat container, as complete. The constructor assigns the fields, then buildParams
 * serializes container, fid, an optional version and category. For target type 7 the constructor
 * adds the account-id header. fsDBId is not sent; it stays on the loader and is shown by toString.
 */
package fileshare.loader;

import android.text.TextUtils;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

/**
 * 上传文件完成 loader
 */
public class ChatFileSetUploadSuccessLoader extends FShareBaseLoader {

    public final static String TAG = "ChatFileSetUploadSuccessLoader";

    public final long fsDBId;
    public final int targetType;
    public final long targetId;

    public final String fid;
    public final String version;
    public final int category;


    public ChatFileSetUploadSuccessLoader(final long fsDBId,
                                          final int targetType,
                                          final long targetId,
                                          final String fid,
                                          final String version,
                                          final int category) {
        super();
        this.relativeUrl = "set/uploadsuccess";
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.fsDBId = fsDBId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.fid = fid;
        this.version = version;
        this.category = category;
        setMethod(FShareMethodType.POST);
        buildParams();
        if (targetType == 7) {//多身份参数
            // The unqualified ACCOUNT_ID_HEADER resolves to the inherited FShareBaseLoader
            // constant, the same header the other chat-session loaders add.
            addHeader(ACCOUNT_ID_HEADER, targetId);
        }
    }

    /**
     * 构造请求参数
     */
    @Override
    public boolean buildParams() {
        boolean isOK = false;
        try {
            JSONObject data = new JSONObject();
            data.put("container", buildContainer(targetType, targetId));
            data.put("fid", fid);
            // A null or empty version is omitted, while fid and category are written
            // unconditionally.
            if (!TextUtils.isEmpty(version)) {
                data.put("version", version);
            }
            data.put("category", category);
            setParams(data.toString());

            isOK = true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // false only after a JSONException, in which case params is left unset.
        return isOK;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "ChatFileSetUploadSuccessLoader{" +
                "fsDBId=" + fsDBId +
                ", targetType=" + targetType +
                ", targetId=" + targetId +
                ", fid='" + fid + '\'' +
                ", version='" + version + '\'' +
                ", category=" + category +
                ", isReady=false" +
                ", baseUrl='" + baseUrl + '\'' +
                ", relativeUrl='" + relativeUrl + '\'' +
                ", method=" + method +
                ", params='" + params + '\'' +
                ", fShareLoaderListener=" + listener +
                ", isRequestCancel=" + requestCancelled +
                ", reportProxy='" + reportProxy + '\'' +
                ", reportCookie='" + reportCookie + '\'' +
                '}';
    }

}
