/*
 * Sets up a GET download of one object into a local file path. The constructor builds the headers
 * in a fixed order: Host, Date from server time, Authorization, an optional Range, and
 * X_BCE_REQUEST_ID when a user is logged in. Because the constructor does all of this, a new
 * instance only needs a loader listener before load.
 */
package app.bos.loader;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.BosHeaderType;
import com.baidu.hi.file.bos.loader.BosMethodType;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.bos.http.HttpHeader;
import app.file.util.HttpDateUtil;
import app.net.UploadConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BosDownloadLoader extends BosBaseLoader {
    public static final String LOG_TAG = "BOSDownloadLoader";

    /**
     * bos下载loader
     *
     * @param localPath 要存放的文件路径
     * @param baseUrl BOS对应的文件地址
     * @param fileSize Range的起始位置，如果从开头开始是0，为-1时不带Range
     * @param fileOffset Range的长度
     * @param partAuth Request Header中的Authorization
     */
    public BosDownloadLoader(String localPath, String baseUrl, long fileSize, long fileOffset, String partAuth) {
        setBaseUrl(baseUrl);
        setMethodType(BosMethodType.GET);

        List<HttpHeader> baseHeaders = new ArrayList<>();
        baseHeaders.add(new HttpHeader(BosHeaderType.HOST.getName(), UploadConfig.getHostWithoutScheme()));
        // Date is formatted from ServerTimeSync's server time, not from the device clock.
        baseHeaders.add(new HttpHeader(BosHeaderType.DATE.getName(), HttpDateUtil.formatHttpDateMillis(ServerTimeSync.getInstance().getServerTime())));
        // The check runs after Host and Date are in the list; a missing partAuth throws before
        // setHeaders, so no headers are stored.
        if (partAuth == null || partAuth.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: partAuth is null.");
        }
        baseHeaders.add(new HttpHeader(BosHeaderType.AUTHORIZATION.getName(), partAuth));
        // The Range is inclusive at both ends: fileSize=100 and fileOffset=50 give
        // "bytes=100-149". No Range header is sent when fileSize is -1 or fileOffset is 0 or less.
        if (fileSize != -1 && fileOffset > 0) {
            baseHeaders.add(new HttpHeader(BosHeaderType.RANGE.getName(), "bytes=" + fileSize + "-" + (fileSize + fileOffset - 1)));
        } else {
            LogUtil.e(LOG_TAG, " Construtor: range is null");
        }
        // The request id header is added only for a logged-in user, and in that case
        // HiApplication.context must be non-null or the constructor throws.
        if (AccountManager2.getInstance().getNowUser() != null) {
            if (HiApplication.context == null) {
                throw new BOSNullPointerException(getTag() + " Construtor: context is null.");
            }
            baseHeaders.add(new HttpHeader(BosHeaderType.X_BCE_REQUEST_ID.getName(), PreferenceUtil.getBceRequestId()));
        }
        HttpHeader[] headers = new HttpHeader[baseHeaders.size()];
        baseHeaders.toArray(headers);
        setHeaders(headers);
        // The path is split into its parent directory and its name. A bare file name has a null
        // parent, which setDestFile rejects.
        File file = new File(localPath);
        setDestFile(file.getParent(), file.getName());
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    @Override
    public String toString() {
        return "BOSDownloadLoader{} " + super.toString();
    }
}
