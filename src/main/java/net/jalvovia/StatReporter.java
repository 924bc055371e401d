package net.jalvovia;

import okhttp3.Request;

/**
 * HTTP 请求统计回调接口。
 *
 * <p>SDK 在每次请求结束（成功或失败）时调用此接口，
 * 上报请求的详细信息。</p>
 *
 * @see ResponseParser#setStatReporter(StatReporter)
 */
public interface StatReporter {

    /**
     * 上报单次请求的统计信息。
     *
     * @param request         本次请求对应的 OkHttp Request 对象，可能为 null
     * @param stepFlag        结果标记：0 成功，2 取消，3 超时，4 HTTP 失败，5 异常
     * @param msg             响应消息或错误描述
     * @param costTime        自请求创建起的耗时，单位：毫秒
     * @param url             请求 URL
     * @param socketRetryTimes Socket 重试计数
     * @param retryTimes      重试标识
     * @param proxy           代理地址，可能为 null
     * @param hiLogId         请求头中的 HILOGID，可能为 null
     * @param localIp         本机主机名，可能为 null
     * @param localAddr       本机 IP 地址，可能为 null
     * @param serverIp        服务端 IP 地址，可能为 null
     * @param res             响应内容，可能为 null
     * @param socketErrorCode HTTP 状态码或内部错误码（-1 超时、-2 取消、-3 异常）
     */
    void report(Request request, int stepFlag, String msg, int costTime, String url, int socketRetryTimes, int retryTimes, String proxy, String hiLogId, String localIp, String localAddr, String serverIp, String res, int socketErrorCode);
}
