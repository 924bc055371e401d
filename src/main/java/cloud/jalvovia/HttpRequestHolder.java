/*
 * Abstract supplier whose subclasses return the IHttpRequest to use.
 */
package cloud.jalvovia;

import com.baidu.helios.clouds.cuidstore.http.IHttpRequest;

public abstract class HttpRequestHolder {
   public abstract IHttpRequest getHttpRequest();
}
