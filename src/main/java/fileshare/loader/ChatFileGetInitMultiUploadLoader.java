/*
 * Builds a POST request to the chat-session "get/initmultiupload" endpoint, which opens a
 * multipart upload for one file. The constructor stores the file and target fields, then calls
 * buildParams, which serializes them into a JSON body through setParams. FShareBaseLoader.load
 * later sends that body to baseUrl + relativeUrl. For target type 7 the constructor also adds the
 * account-id header carrying targetId.
 */
package fileshare.loader;

import android.text.TextUtils;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;

/**
 * 获取文件上传句柄 loader
 *
 */
public class ChatFileGetInitMultiUploadLoader extends FShareBaseLoader {

    public final static String TAG = "ChatFileGetInitMultiUploadLoader";

    public final int targetType;
    public final long targetId;
    public final String fileName;
    public final long fileSize;
    public final String fileMd5;
    public final String baseFid;
    public final String version;
    public final int category;

    public ChatFileGetInitMultiUploadLoader(final int targetType,
                                            final long targetId,
                                            final String fileName,
                                            final long fileSize,
                                            final String fileMd5,
                                            final String baseFid,
                                            final String version,
                                            final int category) {
        super();
        this.relativeUrl = "get/initmultiupload";
        // baseUrl ends with a slash and relativeUrl starts without one, so load's plain
        // concatenation gives ".../v5/chat-session/get/initmultiupload".
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.targetType = targetType;
        this.targetId = targetId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.baseFid = baseFid;
        this.version = version;
        this.category = category;
        setMethod(FShareMethodType.POST);
        // buildParams reads the fields, so it must run after every assignment above; moving it
        // earlier would serialize nulls and zeros into the body.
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
        // Returns false only when a JSONException is thrown. In that case setParams is never
        // reached and params keeps its previous value, which is null for a new loader.
        boolean isOK = false;
        try {
            JSONObject data = new JSONObject();
            data.put("container", buildContainer(targetType, targetId));
            data.put("fn", fileName);
            data.put("fs", fileSize);
            data.put("md5", fileMd5);
            // base_fid and version are optional and are left out when null or empty, while fn, fs,
            // md5 and category are always written.
            if (!TextUtils.isEmpty(baseFid)) {
                data.put("base_fid", baseFid);
            }
            if (!TextUtils.isEmpty(version)) {
                data.put("version", version);
            }
            data.put("category", category);
            setParams(data.toString());

            isOK = true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return isOK;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "ChatFileGetInitMultiUploadLoader{" +
                ", targetType=" + targetType +
                ", targetId=" + targetId +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileMd5='" + fileMd5 + '\'' +
                ", baseFid='" + baseFid + '\'' +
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
