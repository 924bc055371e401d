package app.response;

public class PlainXmlResponse extends BaseResponse2 {

    public PlainXmlResponse(BaseResponse2 res) {
        super(res);
        // Keeps only the raw XML; the receivers read the code.
        this.xml = res.getXml();
    }
}
