/*
 * Retrofit interface that posts a token map as the JSON body to the player license endpoint and
 * returns a cancellable TextValue call.
 */
package app.license;

import app.http.CancellableCall;
import app.model2.TextValue;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LicenseApi {
    String CACHE_NEED_REQ_YES = "cache_need_req:y";
    String CACHE_NEED_REQ_NO = "cache_need_req:n";

    @POST("/v1/sdk/license/player?valid")
    CancellableCall<TextValue> requestLicense(@Body Map<String, Object> token);
}
