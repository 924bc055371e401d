/*
 * Builds a POST request to "get/downloadsign" for a file identified by fid and host within a chat
 * container. buildParams writes container, fid, host, fixed version and wmVersion values, an
 * optional auth_token and category into the JSON body. For target type 7 the constructor adds the
 * account-id header.
 */
package fileshare.loader;

import android.text.TextUtils;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

/**
 * 获取下载签名 loader
 */
public class ChatGetDownloadSignLoader extends FShareBaseLoader {

    public final static String TAG = "ChatGetDownloadSignLoader";
    public final int targetType;
    public final long targetId;
    public final String fid;
    public final String host;
    /**
     * Kept for toString; buildParams does not read it.
     */
    public final String version;
    public final String authToken;
    public final int category;

    public ChatGetDownloadSignLoader(final int targetType,
                                     final long targetId,
                                     final String fid,
                                     final String host,
                                     final String version,
                                     final String authToken,
                                     final int category) {
        super();
        this.relativeUrl = "get/downloadsign";
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.targetType = targetType;
        this.targetId = targetId;
        this.fid = fid;
        this.host = host;
        this.version = version;
        this.authToken = authToken;
        this.category = category;
        setMethod(FShareMethodType.POST);
        buildParams();
        if (targetType == 7) {//多身份参数
            addHeader(FShareBaseLoader.ACCOUNT_ID_HEADER, targetId);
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
            data.put("host", host);
            // The body always carries the literal "NEWEST" and wmVersion 1, whatever version was
            // passed to the constructor.
            data.put("version", "NEWEST");
            data.put("wmVersion", 1);
            // auth_token is sent only when authToken is non-empty; category is always written.
            if (!TextUtils.isEmpty(authToken)) {
                data.put("auth_token", authToken);
            }
            data.put("category", category);
            setParams(data.toString());

            isOK = true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // false only when a JSONException is thrown, leaving params unset.
        return isOK;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "ChatGetDownloadSignLoader{" +
                ", targetType=" + targetType +
                ", targetId=" + targetId +
                ", fid='" + fid + '\'' +
                ", host='" + host + '\'' +
                ", version='" + version + '\'' +
                ", authToken='" + authToken + '\'' +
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
