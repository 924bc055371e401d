/*
 * Sets up a single PUT that uploads a whole local file as application/octet-stream. Its headers
 * are Host, Date, Authorization, CONTENT_MD5 and, for a logged-in user, X_BCE_REQUEST_ID. The
 * short constructor takes Host from UploadConfig, while the long one takes any host. Every check
 * runs in the constructor, so a constructed instance already has its headers and input range set
 * and still needs a loader listener before load.
 */
package app.bos.loader;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.BosHeaderType;
import com.baidu.hi.file.bos.loader.BosMethodType;
import com.baidu.hi.logic.ServerTimeSync;

import account2.AccountManager2;
import app.bos.http.HttpHeader;
import app.file.util.HttpDateUtil;
import app.net.UploadConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BosFileUploadLoader extends BosBaseLoader {
    public static final String LOG_TAG = "BOSUploadLoader";
    // 需要上传的本地磁盘文件地址
    public final File mFile;

    public BosFileUploadLoader(File localFile, String baseUrl, long fileSize,
                              String fileMd5, String auth) {
        // Delegates with UploadConfig's host, the same host the download and part loaders use.
        this(localFile, baseUrl, fileSize, fileMd5, auth, UploadConfig.getHostWithoutScheme());
    }
    /**
     * bos上传loader
     *
     * @param localFile 本地磁盘文件，如果存在
     * @param baseUrl BOS对应的上传地址
     * @param fileSize 文件长度
     * @param fileMd5 文件的MD5
     * @param auth Request Header中的Authorization
     * @param host Request Header中的Host
     */
    public BosFileUploadLoader(File localFile, String baseUrl, long fileSize,
                           String fileMd5, String auth, String host) {
        this.mFile = localFile;
        setBaseUrl(baseUrl);
        setMethodType(BosMethodType.PUT);
        setContentType("application/octet-stream");

        List<HttpHeader> baseHeaders = new ArrayList<>();
        // Host is the caller-supplied value here, not read from UploadConfig.
        baseHeaders.add(new HttpHeader(BosHeaderType.HOST.getName(), host));
        baseHeaders.add(new HttpHeader(BosHeaderType.DATE.getName(), HttpDateUtil.formatHttpDateMillis(ServerTimeSync.getInstance().getServerTime())));
        if (auth == null || auth.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: auth is null.");
        }
        baseHeaders.add(new HttpHeader(BosHeaderType.AUTHORIZATION.getName(), auth));
        // fileMd5 goes into the header exactly as given; nothing here encodes or checks its
        // format.
        if (fileMd5 == null || fileMd5.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: fileMd5 is null.");
        }
        baseHeaders.add(new HttpHeader(BosHeaderType.CONTENT_MD5.getName(), fileMd5));
        if (AccountManager2.getInstance().getNowUser() != null) {
            if (HiApplication.context == null) {
                throw new BOSNullPointerException(getTag() + " Construtor: context is null.");
            }
            baseHeaders.add(new HttpHeader(BosHeaderType.X_BCE_REQUEST_ID.getName(), PreferenceUtil.getBceRequestId()));
        }
        HttpHeader[] headers = new HttpHeader[baseHeaders.size()];
        baseHeaders.toArray(headers);
        setHeaders(headers);

        // A file that is missing at construction throws; it is not checked again at load.
        if (localFile == null || !localFile.exists()) {
            throw new BOSNullPointerException(getTag() + " Construtor: file is null.");
        }
        // Only zero is rejected here; a negative fileSize then fails in setInputStream, which
        // requires a positive length.
        if (fileSize == 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: fileLength is zero.");
        }
        // Uploads from offset 0 for fileSize bytes, so fileSize=4096 covers bytes 0 to 4095.
        // fileSize is not compared with the file's actual length.
        setInputStream(mFile.getAbsolutePath(), 0, fileSize);
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    @Override
    public String toString() {
        return "BOSUploadLoader{"
                + "file=" + mFile + "} " + super.toString();
    }
}
