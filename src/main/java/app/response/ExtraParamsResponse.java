/*
 * Reads the t and q headers into requestType and queryParam and copies the xml payload.
 */
package app.response;

/**
 * 携带请求类型与查询参数的response
 */
public class ExtraParamsResponse extends BaseResponse2 {
    public final int requestType;//请求的类型
    public final long queryParam;//查询的参数

    public ExtraParamsResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        this.xml = baseResponse2.getXml();
        // The second argument is the fallback, so -1 and 0 are what a missing header yields.
        requestType = baseResponse2.getHeaderIntOr("t", -1);
        queryParam = baseResponse2.getHeaderLongOr("q", 0L);
    }
}
