/*
 * Holds a static configuration fetch: the ctag and env headers plus the xml payload, copied
 * unchanged.
 */
package app.response;

/**
 * 后台配表信息拉取
 */
public class StaticConfigResponse extends BaseResponse2 {
    public static final String TAG = "ConfigGetStaticConfigResponse";

    public final String ctag;
    public final String env;

    public StaticConfigResponse(BaseResponse2 response) {
        super(response);
        ctag = response.getHeaderString("ctag");
        env = response.getHeaderString("env");
        this.xml = response.getXml();
    }
}
