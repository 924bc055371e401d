/*
 * Abstract IHttpRequest base that adds shared constants: JSON content type, UTF-8 charset, a 15000
 * ms timeout and an app key.
 */
package cloud.jalvovia;

import com.baidu.helios.clouds.cuidstore.http.IHttpRequest;

public abstract class HttpConfig implements IHttpRequest {

    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CHARSET_UTF8 = "utf-8";
    public static final boolean DEBUG = false;
    public static final int TIMEOUT_MS = 15000;
    public static final String APP_KEY = "AxeC3";
}
