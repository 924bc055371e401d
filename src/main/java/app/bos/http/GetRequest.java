/*
 * Sends a GET to the given url, with params appended as a query string whose keys and values are
 * each URL-encoded as UTF-8.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Request;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

public class GetRequest extends BaseRequest {
	public final Map<String, String> params;

	public GetRequest(@NonNull String url,
	                  @Nullable HttpHeader[] headers,
	                  @Nullable ProgressListener progressListener,
	                  @NonNull ResponseParser responseParser,
	                  @Nullable RetryPolicy retryPolicy,
	                  Map<String, String> params) {
		super(url, headers, progressListener, responseParser, retryPolicy);
		this.params = params;
	}

	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) throws Exception {
		StringBuilder urlBuilder = new StringBuilder(url);
		// Each pair is written as key=value& and the last & is removed afterwards, in the map's
		// iteration order; for example, params {a=1, b=x y} yields url?a=1&b=x+y. A null or empty
		// map leaves url unchanged, with no ?.
		if (params != null && !params.isEmpty()) {
			urlBuilder.append("?");

			for (Map.Entry<String, String> entry : params.entrySet()) {

				urlBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
				urlBuilder.append("=");
				urlBuilder.append(URLEncoder.encode(entry.getValue(), "utf-8"));
				urlBuilder.append("&");

			}
			//去点最后一个&
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}

		return builder.url(urlBuilder.toString())
				.get();

	}
}
