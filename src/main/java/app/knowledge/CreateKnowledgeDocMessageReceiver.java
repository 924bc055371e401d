/*
 * Handles a Flutter message by parsing its region string as JSON request parameters and posting
 * them to the document-creation URL. On a reply whose returnCode is 200, it opens the returned
 * docUrl in an in-app web page on the UI thread and sends a report event carrying the docId. Every
 * other outcome shows the same toast. The receiver asks for one event key, and its accumulating
 * and disposable flags come from FlutterRoutePredicates.
 */
package app.knowledge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import flutter.bridge.FlutterRoutePredicates;
import net.HttpResponseHandler;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateKnowledgeDocMessageReceiver implements FlutterReceiver {
    public static final String TAG = "CreateKnowledgeDocMessageReceiver";
    public final Context context;

    public CreateKnowledgeDocMessageReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo message, @NonNull Pigeon.ApiResult<Object> reply) {
        // A message with a null region is ignored: no request is sent and reply is never used
        // here.
        if (message.getRegion() != null) {
            LogUtil.d(TAG, "params:" + message.getRegion());
            // The region string is parsed as a JSON object and posted unchanged as the request
            // body.
            createDocument(JSON.parseObject(message.getRegion()));
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // Capacity 1 because exactly one event key is listed.
        List<String> eventKeys = new ArrayList<>(1);
        eventKeys.add("document_create_title_window");
        return eventKeys;
    }

    @Override
    public boolean isAccumulating() {
        return FlutterRoutePredicates.alwaysFalse(this);
    }

    @Override
    public boolean isDisposable() {
        return FlutterRoutePredicates.alwaysTrue(this);
    }

    public final void createDocument(final JSONObject params) {
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                // An empty or null body is a failure, handled the same way as a non-200
                // returnCode.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject res = JSON.parseObject(response);

                    // Success is judged by returnCode inside the JSON body, not by the HTTP
                    // statusCode; getIntValue gives 0 when the field is missing, so such a body
                    // fails.
                    if (res.getIntValue("returnCode") == 200) {
                        JSONObject data = res.getJSONObject("result");
                        String docUrl = data.getString("docUrl");
                        String docId = data.getString("docId");
                        // docUrl is the page that is opened, and docId is used only in the report
                        // event.
                        openPageOnUi(docUrl, docId);
                    } else {
                        // Calls this handler's own onFailure directly; the placeholder arguments
                        // are ignored there.
                        onFailure(-1, null, "");
                    }
                } else {
                    onFailure(-1, null, "");
                }
            }

            @Override
            public void onFailure(int errorcode, HttpHeader[] headers, String errorMsg) {
                // The error code and message are ignored, and the toast goes through runOnUIThread
                // whichever thread delivers the callback.
                HiApplication.getInstance().runOnUIThread(() -> ToastUtil.show(R.string.group_app_create_robot_failed));
            }
        };
        // The handler above receives the result of this post; the third argument is passed as
        // null.
        HttpClient.getInstance().post(ServerUrls.getInstance().createDocUrl, params.toJSONString(), null, handler);
    }

    /**
     * Switches to the UI thread before launching the page, because it is called from the HTTP
     * success callback.
     */
    public void openPageOnUi(String docUrl, String docId) {
        //开启文档
        HiApplication.getInstance().runOnUIThread(() -> launchHiAppPage(docUrl, docId));

    }

    private void launchHiAppPage(String pageUrl, String mes) {
        HiAppActivity.launchHiAppActivity(context, pageUrl, false); // 打开自定义url
        // After the launch, sends a report event with the document id as page_id and source set to
        // "0".
        SoBigDataReport.e("80001.7.9").putString("page_id", mes).putString("source", "0").send();
    }

}
