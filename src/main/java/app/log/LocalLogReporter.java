/*
 * Uploads log text to a stat endpoint and reports the outcome through ReportCallback. reportAsync
 * moves the database read onto TaskExecutor, and that read feeds uploadReport. uploadReport
 * encodes the bytes with the localreport helper, sends them as a single URL-encoded "p" parameter,
 * then decodes and checks the reply. The enabled flag, fixed at construction from the environment,
 * turns both entry points into no-ops.
 */
package app.log;

import app.bos.client.HttpClient;

import android.text.TextUtils;

import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends log content, encoded by app.localreport.LocalLogReporter, to the stat URL. Results arrive through
 * ReportCallback.
 */
public class LocalLogReporter {
	public static final String TAG = "LocalLogReporterUtil";
    public boolean enabled = true;
	public static volatile LocalLogReporter instance;

	public LocalLogReporter() {
		String env = Constant.ENV;
        // 只在 gray 和 online 环境上报本地日志
        if (!env.equals("online") && !"gray".equals(env)) {
            enabled = false;
        }
    }

    public static LocalLogReporter getInstance() {
        if(instance == null) {
            synchronized (LocalLogReporter.class) {
                if(instance == null) {
                    instance = new LocalLogReporter();
                }
            }
        }

        return instance;
    }

	private void reportFromDb(LocalLog i_log, ReportCallback i_callback) {
		i_log.prepare4Report();
		String content = i_log.getContentFromDb();
		LogUtil.d(TAG, content);
		if (TextUtils.isEmpty(content)) {
			// Empty content ends the report without calling either callback method.
			return;
		}

		uploadReport(content, i_callback);
	}

	public void uploadReport(String content, final ReportCallback callback) {
        if (!enabled || content == null || callback == null) {
            return;
        }

        byte[] bytesToReport = content.getBytes(StandardCharsets.UTF_8);
        String p = app.localreport.LocalLogReporter
                .getInstance()
                .encodeRequest(bytesToReport);

		// This exit, like the disabled and null checks above and the encoding exception below,
		// returns without calling the callback.
		if (TextUtils.isEmpty(p)) {
			return;
        }

        Map<String, String> params = new HashMap<>();
        try {
            params.put("p", URLEncoder.encode(p, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, "", e);

            return;
        }

		HttpClient.getInstance().request(
				app.localreport.LocalLogReporter.getStatUrl(),
				params, null, new HttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, HttpHeader[] headers,
							String responseBody) {
						LogUtil.d(TAG, "uploadJsonReport onSuccess" + responseBody);
						if(responseBody == null) {
							callback.onFailure();

						} else {
                            // The reply is decoded with the same helper that encoded the request,
                            // and only then parsed as JSON.
                            String jsonStr = app.localreport.LocalLogReporter.getInstance().decodeResponse(responseBody.getBytes(StandardCharsets.UTF_8));
							if (TextUtils.isEmpty(jsonStr)) {
                                callback.onFailure();
                                return;
                            }

                            JSONObject respObject;
                            try {
                                respObject = JSON.parseObject(jsonStr);
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "", e);
                                callback.onFailure();
                                return;
                            }
							if (respObject == null) {
                                callback.onFailure();
                                return;
                            }

							// getString turns a numeric errno into text, so 200 sent as a number
							// or a string counts as success; any other value or a missing errno is
							// a failure.
							String errno = respObject.getString("errno");
							if ("200".equals(errno)) {
								callback.onSuccess();
							} else {
								callback.onFailure();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, HttpHeader[] headers,
							String responseBody) {
						LogUtil.d(TAG, "uploadJsonReport onFailure" + responseBody);
						callback.onFailure();
					}
				});
    }

	public void reportAsync(final LocalLog i_log, final ReportCallback i_reportCallback) {
        if (!enabled || i_log == null || i_reportCallback == null) {
            return;
        }

		// The database read, encoding and request start run on the executor thread, so callers
		// return at once.
		TaskExecutor.getInstance().execute(() -> reportFromDb(i_log, i_reportCallback));
    }

	/**
	 * Each branch of the reply handlers calls exactly one of these methods.
	 */
	public interface ReportCallback {
		void onSuccess();
		void onFailure();
	}
}
