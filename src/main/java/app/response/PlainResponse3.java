/*
 * Wraps a response, keeping its fields and copying its XML, without parsing.
 */
package app.response;

public class PlainResponse3 extends BaseResponse2 {

    public PlainResponse3(BaseResponse2 res) {
        super(res);
        this.xml = res.getXml();
    }
}
