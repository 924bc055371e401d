/*
 * Fetches the list of country calling codes. The constructor builds a fixed URI from device
 * details and Config values, and CountryCodeResponse turns each entry of the reply's data array
 * into a CountryInfo. The response logs the whole reply before parsing and leaves countries
 * non-null whenever parsing succeeds.
 */
package app.account;

import android.net.Uri;

import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.models.CountryInfo;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sign.FileDownloadCallback;
import sign.ImageMessage;

public class CountryCodeRequest implements FileDownloadCallback<CountryCodeRequest.CountryCodeResponse> {

    public Uri uri;

    public CountryCodeRequest(Config config) {
        uri = Uri.parse("/common/getCountryCode").buildUpon().
                appendQueryParameter("deviceId", ClientInfoHelper.getBaiduDeviceId(config.l()))
                .appendQueryParameter("deviceIdType", ClientInfoHelper.getDeviceType())
                .appendQueryParameter("clientOs", ClientInfoHelper.getClientOs())
                .appendQueryParameter("clientVersion", ClientInfoHelper.getClientVersion())
                .appendQueryParameter("info", "")
                .appendQueryParameter("appKey", config.h())
                .appendQueryParameter("locale", config.o())
                .build();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Class<CountryCodeResponse> getResponseClass() {
        return CountryCodeResponse.class;
    }

    public static class CountryCodeResponse extends ImageMessage {

        public List<CountryInfo> countries;

        public CountryCodeResponse(JSONObject object) throws Exception {
            super(object);
            LogUtil.d("", "ountryInfo:" + object.toString());
            // The list is created before the data check, so a reply without a data array yields an
            // empty list rather than null.
            countries = new ArrayList<>();
            JSONArray dataArray = object.optJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJson = dataArray.getJSONObject(i);
                    // The array position i is passed as the first argument, so each CountryInfo
                    // records its index in the server's order. A missing code or hot becomes 0,
                    // and missing names or ISO3166 become empty strings. A non-object element
                    // makes getJSONObject throw.
                    CountryInfo info = new CountryInfo(i, dataJson.optInt("code"), dataJson.optString("zh-Hans")
                            , dataJson.optString("en"), dataJson.optString("ISO3166")
                            , dataJson.has("hot") ? dataJson.optInt("hot") : 0);
                    countries.add(info);
                }
            }

        }
    }
}
