/*
 * Immutable set of HTTP details reported when a file transfer fails, filled once by the
 * constructor and read through public final fields: the failing stage, the HTTP and error codes
 * with the message, the header and cookie text, proxy and host, the retry count and the server IP.
 */
package app.transfer;

/**
 * 文件传输失败时上报的http信息
 */
public class HttpFailureInfo {

    public final int failStage;
    public final String httpCode;
    public final String errorCode;
    public final String errorMsg;
    public final String httpHead;
    public final String httpCookies;
    public final String proxy;
    public final String host;
    public final int retryTimes;
    public final String httpIp;

    public HttpFailureInfo(int failStage, String httpCode, String errorCode, String errorMsg, String httpHead,
                           String httpCookies, String proxy, String host, int retryTimes, String httpIp) {
        this.failStage = failStage;
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.httpHead = httpHead;
        this.httpCookies = httpCookies;
        this.proxy = proxy;
        this.host = host;
        this.retryTimes = retryTimes;
        this.httpIp = httpIp;
    }
}
