package app.response;

/**
 * Reply to hchat set_card: its receiver reads only the code; the XML body is kept as it is.
 */
public class SimpleXmlResponse extends BaseResponse2 {
    public SimpleXmlResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
    }
}
