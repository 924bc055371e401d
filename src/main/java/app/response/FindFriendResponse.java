/*
 * Keeps the raw body of a base response and reads the imid header as a long into imId, with no XML
 * parsing.
 */
package app.response;

public class FindFriendResponse extends BaseResponse2 {

    public static final String TAG = "FindFriendResponse";

    public final long imId;

    public FindFriendResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
        this.imId = baseResponse.getHeaderLong("imid");
    }
}
