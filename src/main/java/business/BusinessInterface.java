package business;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.webapp.core.flutterwebview.FlutterWebViewMethodHandler;

import app.webapp2.JsResponse;
import io.flutter.plugin.common.MethodChannel;
import member.MemberInfo;

/**
 * The business interface of a web page hosted in a Flutter web view: JS bridge calls that change
 * the page's chrome (title, tabs, menu, background) are handed to the Flutter side over the
 * view's method channel, and Flutter's answer goes back to the call's callbacks. With Flutter
 * navigation the Flutter page draws that chrome itself.
 */
public class BusinessInterface implements MemberInfo {

    public final FlutterWebViewMethodHandler channel;
    private boolean useFlutterNav;

    public BusinessInterface(FlutterWebViewMethodHandler channel) {
        this.channel = channel;
    }

    public void setUseFlutterNav(boolean useFlutterNav) {
        this.useFlutterNav = useFlutterNav;
    }

    /**
     * True when the Flutter page draws the title and tabs.
     */
    public boolean isFlutterPage() {
        return useFlutterNav;
    }

    public boolean isDelegating() {
        return useFlutterNav;
    }

    public boolean isIntercepting() {
        return useFlutterNav;
    }

    /**
     * Always true: this interface is only added by the Flutter web view.
     */
    public boolean isFlutterWebView() {
        return true;
    }

    /**
     * Calls the named handler on the Flutter side with the call's data.
     */
    public void dispatch(String handlerName, JsResponse response) {
        channel.invokeMethod(handlerName, response.getDataString(), answerTo(response));
    }

    public void callFlutter(String handlerName, JsResponse response) {
        dispatch(handlerName, response);
    }

    public void callJs(String handlerName, JsResponse response) {
        dispatch(handlerName, response);
    }

    public void handleJsCall(String handlerName, JsResponse response) {
        dispatch(handlerName, response);
    }

    /**
     * The JSON names the handler ("JSName") and carries its parameters ("param").
     */
    public void callJsWithParam(String json, JsResponse response) {
        JSONObject call = JSON.parseObject(json);
        Object param = call.get("param");
        channel.invokeMethod(call.getString("JSName"), param == null ? null : JSON.toJSONString(param),
                answerTo(response));
    }

    public void notifyJs(String handlerName) {
        channel.sendSimpleEvent(handlerName);
    }

    public void sendToFlutter(String method, String value) {
        channel.sendEvent(method, value);
    }

    /**
     * Routes a common JS SDK request to the Flutter side, which answers through the route
     * listener the page registered.
     */
    public void routeCommonJsSdk(JsResponse response) {
        dispatch("BdHiJs.service.clientBot.APIRoute", response);
    }

    @NonNull
    private static MethodChannel.Result answerTo(final JsResponse response) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                response.callSuccessWith(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                response.callFail(errorMessage);
            }

            @Override
            public void notImplemented() {
                response.failDefault();
            }
        };
    }
}
