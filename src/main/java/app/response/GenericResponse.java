/*
 * Copies the wrapped response and its XML body, parsing nothing.
 */
package app.response;

/**
 * 对Response的一个无脑包装。
 */
public class GenericResponse extends BaseResponse2 {

    public GenericResponse(final BaseResponse2 response) {
        super(response);
        xml = response.getXml();
    }
}
