/*
 * Holds a configuration fetch reply: the base header fields plus the xml payload, copied
 * unchanged.
 */
package app.response;

/**
 * 配置拉取的response
 */
public class ConfigResponse extends BaseResponse2 {
    public static final String TAG = "ConfigGetStaticConfigResponse";

    public ConfigResponse(BaseResponse2 baseResponse2) {
        super(baseResponse2);
        this.xml = baseResponse2.getXml();
    }
}
