/*
 * Describes the outcome of one HTTP request as a log of type 13 with the action "http_req".
 * Callers fill the public fields directly or through setters, then report() hands the object to
 * ReportManager. prepareContent copies every field into the body under snake_case keys.
 */
package com.baidu.hi.utils.report;

import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.ReportManager;

/**
 * Http请求上报
 */
public class HttpReport extends LocalLog {

    //event名称
    public static final String EVENT_NAME = "http_req";

    public int errCode;
    public String errMsg;
    public int costTime;
    public String url;
    public String urlProxy;
    public int retryCount;
    /**
     * Sent as is_final; its setter is setFinal, not setIsFinal.
     */
    public int isFinal;
    public String host;
    public String proxy;
    public String httpIp;
    /**
     * A String sent under the key logid; the setter's note says it normally holds a sequence
     * number from NetManager.
     */
    public String logId;
    public String bzData;
    public int statusCode;

    /**
     * 构造方法
     */
    public HttpReport() {
        // Sets the log type in the constructor so every instance carries type 13.
        setLogType(13);
    }

    @Override
    public void prepareContent() {
        // The action header is set before the base preparation runs and the body fields after it,
        // so these puts replace any base values under the same body keys.
        headObject.put("action", EVENT_NAME);
        super.prepareContent();
        // Null strings are put as they are, and unset ints are 0, so an unset status code is
        // reported as 0.
        bodyObject.put("err_code", errCode);
        bodyObject.put("err_msg", errMsg);
        bodyObject.put("status_code", statusCode);
        bodyObject.put("cost_time", costTime);
        bodyObject.put("url", url);
        bodyObject.put("url_proxy", urlProxy);
        bodyObject.put("retry_count", retryCount);
        bodyObject.put("is_final", isFinal);
        bodyObject.put("host", host);
        bodyObject.put("proxy", proxy);
        bodyObject.put("http_ip", httpIp);
        bodyObject.put("logid", logId);
        bodyObject.put("bz_data", bzData);
    }

    /**
     * 设置重试次数
     * @param retryCount
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 设置状态码
     * @param statusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 设置URL
     * @param url 请求打点
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置URL的代理
     * @param urlProxy url的代理地址
     */
    public void setUrlProxy(String urlProxy) {
        this.urlProxy = urlProxy;
    }

    /**
     * 获取请求的BzData
     * @return Bzdata
     */
    public String getBzData() {
        return bzData;
    }

    /**
     * 获取请求的时间
     * @return 耗时
     */
    public int getCostTime() {
        return costTime;
    }

    /**
     * 获取错误码
     * @return 错误码
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * 获取错误信息
     * @return 错误信息
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 获取URL的Host
     * @return Host
     */
    public String getHost() {
        return host;
    }

    /**
     * 获取HttpIp
     * @return HttpIp
     */
    public String getHttpIp() {
        return httpIp;
    }

    /**
     * 获取是否为最终请求
     * @return 1:咱终值 0:非最终值
     */
    public int getIsFinal() {
        return isFinal;
    }

    /**
     * 获取logId
     * @return logId
     */
    public String getLogId() {
        return logId;
    }

    /**
     * 获取Proxy代理
     * @return Proxy
     */
    public String getProxy() {
        return proxy;
    }

    /**
     * 获取重试次数
     * @return 重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获取状态码error number
     * @return 状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 获取URL
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取URL的代理地址
     * @return 代理地址
     */
    public String getUrlProxy() {
        return urlProxy;
    }

    /**
     * 设置请求的BzData
     * @param bzData BzData
     */
    public void setBzData(String bzData) {
        this.bzData = bzData;
    }

    /**
     * 设置请求耗时
     * @param costTime 耗时
     */
    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    /**
     * Fields are not reset after submission, so a reused object reports its old values unless they
     * are overwritten.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }

    /**
     * 设置错误码
     * @param errCode 错误码
     */
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * 设置错误信息
     * @param errMsg 错误信息
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Used only for display; prepareContent, not this method, decides what is sent.
     */
    @Override
    public String toString() {
        return "HttpReport{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", costTime=" + costTime +
                ", url='" + url + '\'' +
                ", urlProxy='" + urlProxy + '\'' +
                ", retryCount=" + retryCount +
                ", isFinal=" + isFinal +
                ", host='" + host + '\'' +
                ", proxy='" + proxy + '\'' +
                ", httpIp='" + httpIp + '\'' +
                ", logId='" + logId + '\'' +
                ", bzData='" + bzData + '\'' +
                '}';
    }

    /**
     * 设置URL的host
     * @param host url完整路径
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置请求的IP
     * @param httpIp IP
     */
    public void setHttpIp(String httpIp) {
        this.httpIp = httpIp;
    }

    /**
     * 设置是否咱值请求
     * @param aFinal
     */
    public void setFinal(int aFinal) {
        isFinal = aFinal;
    }

    /**
     * 此处建议传入NetManager中得到的Seq号
     * @param logId
     */
    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * 设置代理
     * @param proxy
     */
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }
}
