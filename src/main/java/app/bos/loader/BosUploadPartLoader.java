/*
 * Sets up the PUT for one part of a multipart upload. The part number and upload id go into the
 * query string, and the body is partSize bytes starting at partStart of the file. The headers are
 * Host from UploadConfig, Date from server time, Authorization, CONTENT_MD5 of the part and, for a
 * logged-in user, X_BCE_REQUEST_ID. All checks run in the constructor, each with its own
 * BOSNullPointerException message.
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

public class BosUploadPartLoader extends BosBaseLoader {

    public static final String LOG_TAG = "BOSUploadPartLoader";
    // 需要上传的本地磁盘文件地址
    public final File mFile;

    /**
     * bos分片上传到具体的BOS的Loader
     *
     * @param localFile 本地磁盘文件，如果存在
     * @param baseUrl BOS对应的上传地址
     * @param uploadId BOSServer返回的uploadId
     * @param partNumber 分片的序列号
     * @param partSize 分片大小
     * @param partStart 分片开始的位置
     * @param partMd5 分片的MD5
     * @param partAuth Request Header中的Authorization
     */
    public BosUploadPartLoader(File localFile, String baseUrl, String uploadId, long partNumber,
                               long partSize, long partStart, String partMd5, String partAuth) {
        this.mFile = localFile;
        setBaseUrl(baseUrl);
        // For example, partNumber=3 and uploadId=u1 give "?partNumber=3&uploadId=u1", which load
        // appends directly to baseUrl; uploadId is not URL-encoded here.
        setRelativeUrl("?partNumber=" + partNumber + "&uploadId=" + uploadId);
        setMethodType(BosMethodType.PUT);
        setContentType("application/octet-stream");

        List<HttpHeader> baseHeaders = new ArrayList<>();
        baseHeaders.add(new HttpHeader(BosHeaderType.HOST.getName(), UploadConfig.getHostWithoutScheme()));
        baseHeaders.add(new HttpHeader(BosHeaderType.DATE.getName(), HttpDateUtil.formatHttpDateMillis(ServerTimeSync.getInstance().getServerTime())));
        // Both the auth and the MD5 must be non-empty, and each throws before setHeaders if
        // missing.
        if (partAuth == null || partAuth.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: partAuth is null.");
        }
        baseHeaders.add(new HttpHeader(BosHeaderType.AUTHORIZATION.getName(), partAuth));
        if (partMd5 == null || partMd5.length() <= 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: partMd5 is null.");
        }
        baseHeaders.add(new HttpHeader(BosHeaderType.CONTENT_MD5.getName(), partMd5));
        if (AccountManager2.getInstance().getNowUser() != null) {
            // The request id header is added only for a logged-in user, and in that case
            // HiApplication.context must be non-null.
            if (HiApplication.context == null) {
                throw new BOSNullPointerException(getTag() + " Construtor: context is null.");
            }
            baseHeaders.add(new HttpHeader(BosHeaderType.X_BCE_REQUEST_ID.getName(), PreferenceUtil.getBceRequestId()));
        }
        HttpHeader[] headers = new HttpHeader[baseHeaders.size()];
        baseHeaders.toArray(headers);
        setHeaders(headers);

        if (localFile == null || !localFile.exists()) {
            throw new BOSNullPointerException(getTag() + " Construtor: file is null.");
        }
        // A zero size is rejected here and a negative one in setInputStream.
        if (partSize == 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: partSize is zero.");
        }
        // This check is needed because setInputStream does not validate the offset.
        if (partStart < 0) {
            throw new BOSNullPointerException(getTag() + " Construtor: partStart is lower than zero.");
        }
        // For example, partStart=5242880 and partSize=5242880 record offset 5242880 and length
        // 5242880, which is bytes 5242880 to 10485759 of the file.
        setInputStream(mFile.getAbsolutePath(), partStart, partSize);
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    @Override
    public String toString() {
        return "BOSUploadPartLoader{"
                + "file=" + mFile + "} " + super.toString();
    }
}
