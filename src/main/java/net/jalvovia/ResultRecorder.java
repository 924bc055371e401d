package net.jalvovia;

import app.bos.http.HttpHeader;

/**
 * HTTP 请求结果记录回调接口。
 *
 * <p>请求完成且结果已回调给处理器后调用此接口。</p>
 *
 * @see ResponseParser#setResultRecorder(ResultRecorder)
 */
public interface ResultRecorder {

    /**
     * 记录单次请求的结果。
     *
     * @param url     请求的完整 URL
     * @param code    HTTP 状态码或内部错误码（-1 超时、-2 取消、-3 异常）
     * @param headers 响应头数组，可能为 null
     * @param resBody 响应体，可能为 null
     */
    void record(String url, int code, HttpHeader[] headers, String resBody);
}
