/*
 * Base for the message responses here: takes the source's XML body and reads its app_info header
 * into a field at construction.
 */
package app.message3;

public abstract class BaseResponse2 extends app.response.BaseResponse2 {

    public final String appInfo;

    public BaseResponse2(final app.response.BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.appInfo = response.getHeaderString("app_info");
    }

    public String getAppInfo() {
        return appInfo;
    }
}
