/*
 * Builds a POST request to "get/uploadsign" that asks for an upload signature for a whole file.
 * The constructor assigns the fields and calls buildParams, which writes container, file name,
 * size, md5, host, bmd5, optional base_fid and version, and category into the JSON body. For
 * target type 7 the constructor also adds the account-id header. The container comes from this
 * class's own getContainer rather than the inherited buildContainer.
 */
package fileshare.loader;

import android.text.TextUtils;

import com.baidu.hi.entity.User;
import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * 获取文件上传签名 loader
 *
 */
public class GetChatFileUploadSignLoader extends FShareBaseLoader {

    public final static String TAG = "GetChatFileUploadSignLoader";

    /**
     * Not sent in the request; kept on the loader and shown by toString.
     */
    public final long fsDBId;
    public final int targetType;
    public final long targetId;

    public final String fileName;
    public final long fileSize;
    public final String fileMd5;
    public final String bosHost;
    public final String httpMd5;
    public final String baseFid;
    public final String version;
    public final int category;

    public GetChatFileUploadSignLoader(final long fsDBId,
                                        final int targetType,
                                        final long targetId,
                                        final String fileName,
                                        final long fileSize,
                                        final String fileMd5,
                                        final String bosHost,
                                        final String httpMd5,
                                        final String baseFid,
                                        final String version,
                                        final int category) {
        super();
        this.relativeUrl = "get/uploadsign";
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.fsDBId = fsDBId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.bosHost = bosHost;
        this.httpMd5 = httpMd5;
        this.baseFid = baseFid;
        this.version = version;
        this.category = category;
        setMethod(FShareMethodType.POST);
        // Must follow all field assignments, since getContainer reads targetType and targetId and
        // the body reads the remaining fields.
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
            // getContainer repeats the mapping in buildContainer, so changing one without the
            // other would make this request's container differ from the other chat-session
            // loaders.
            data.put("container", getContainer());
            data.put("fn", fileName);
            data.put("fs", fileSize);
            data.put("md5", fileMd5);
            data.put("host", bosHost);
            // httpMd5 goes under "bmd5" and fileMd5 under "md5"; the "host" value is bosHost.
            data.put("bmd5", httpMd5);
            // base_fid and version are omitted when null or empty; the other keys are always
            // written.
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
        // false only when a JSONException is thrown, leaving params unset.
        return isOK;
    }

    /**
     * Target type 2 or 6 with targetId 42 gives "42". Type 1 or 7 with current imid 200 and
     * targetId 100 gives "100:200", smaller id first. The result is null for other types or when
     * there is no current user.
     */
    public final String getContainer() {
        String container = null;
        switch (targetType) {
            case 2:
            case 6:
                container = String.valueOf(targetId);
                break;
            case 7:
            case 1:
                final User myUser = AccountManager2.getInstance().getNowUser();
                if (myUser != null) {
                    final long my = myUser.imid;
                    final long his = targetId;
                    container = Math.min(my, his) + ":" + Math.max(my, his);
                }
                break;
        }
        return container;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "GetChatFileUploadSignLoader{" +
                "fsDBId=" + fsDBId +
                ", targetType=" + targetType +
                ", targetId=" + targetId +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileMd5='" + fileMd5 + '\'' +
                ", bosHost='" + bosHost + '\'' +
                ", httpMd5='" + httpMd5 + '\'' +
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
