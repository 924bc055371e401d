/*
 * Queries the server for the device bind status over HTTP and turns the numeric code field of the
 * JSON reply into a stored state and Handler messages. queryBindStatus stores the caller's Handler
 * in a field and sends a successful reply to handleBindResponse. checkBindStatus first requires a
 * logged-in user, handles the reply itself and also reports to a BindStatusCallback. Both send
 * messages to the Handler last stored by queryBindStatus, and bindState is a static field shared
 * by all instances. A code of 1 carries device details, which are parsed into a map and put in the
 * message bundle under RESPONSE_KEY.
 */
package com.baidu.hi.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.hi.exception.HiException;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;

import net.HttpResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SecurityAndPrivacyLogic {

    public static final String TAG = "SecurityAndPrivacyLogic";
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static SecurityAndPrivacyLogic instance;

    public static final int STATE_UNBOUND = 1;
    public static final int STATE_BOUND = 2;
    public static final int MSG_BIND_STATUS = 3;
    public static final int MSG_BOUND = 4;
    public static final int MSG_ERROR = 5;
    public static final String RESPONSE_KEY = "response";

    /**
     * Set only by queryBindStatus and kept afterwards. checkBindStatus sends to whatever Handler
     * this holds, or sends nothing if queryBindStatus never ran.
     */
    public Handler handler;

    /**
     * Static, so every instance and every caller of getBindState sees the same value.
     */
    public static int bindState = STATE_UNBOUND;

    public SecurityAndPrivacyLogic() {

    }

    public static synchronized SecurityAndPrivacyLogic getInstance() {
        if (null == instance) {
            instance = new SecurityAndPrivacyLogic();
        }
        return instance;
    }

    /**
     * 获取安全与隐私界面的绑定状态及设备信息
     * @param handler 用于向UI界面发送线程切换消息
     */
    public void queryBindStatus(Handler handler) {
        this.handler = handler;
        // Reset before each request. A failed request, a reply with code 40004, an unknown code or
        // an unparseable reply leaves this value in place.
        bindState = STATE_UNBOUND;
        try {
            String url = ServerUrls.getInstance().eappBindStatusUrl;
            HttpClient.getInstance().get(url, null, null, new HttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, HttpHeader[] header, String response) {
                    //发送线程切换消息
                    handleBindResponse(response);
                }

                @Override
                public void onFailure(int statusCode, HttpHeader[] header, String response) {
                    // Reads the field when the failure arrives, so a Handler stored by a later
                    // queryBindStatus call receives the post.
                    Handler currentHandler = SecurityAndPrivacyLogic.this.handler;
                    if (null != currentHandler) {
                        // Posting runs the toast on the Handler's thread; with no Handler, nothing
                        // is shown.
                        currentHandler.post(() -> showBindStatusError());
                    }
                }

                private void showBindStatusError() {
                    Toast.makeText(HiApplication.context, "获取绑定状态失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (HiException e) {
            // Errors raised while issuing the request are only logged; no toast or state change
            // follows.
            LogUtil.e(TAG, e.getErrName());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 检测设备的绑定状态，并将结果回调给调用者
     */
    public void checkBindStatus(BindStatusCallback callback) {
        User user = AccountManager2.getInstance().getNowUser();
        // With no current user, or with isLogin not equal to 1, the callback fails at once and no
        // request is made.
        if (null == user || 1 != user.isLogin) {
            callback.onFail();
            return;
        }
        try {
            String url = ServerUrls.getInstance().eappBindStatusUrl;
            HttpClient.getInstance().get(url, null, null, new HttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, HttpHeader[] header, String response) {
                    try{
                        // parseErrorCode throws on a non-object reply or a missing code. The catch
                        // below turns that into callback.onFail.
                        int errcode = parseErrorCode(response);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        msg.setData(bundle);
                        switch (errcode) {
                            // Codes -1 and 1 both send device info and store MSG_BIND_STATUS. In
                            // handleBindResponse, by contrast, -1 sends MSG_ERROR.
                            case -1:
                                // handled the same as 1
                            case 1:
                                msg.what = MSG_BIND_STATUS;
                                bundle.putSerializable(RESPONSE_KEY, parseDeviceInfo(response));
                                if (null != handler) {
                                    handler.sendMessage(msg);
                                }
                                setBindState(MSG_BIND_STATUS);
                                if (null != callback) {
                                    callback.onSuccess(errcode);
                                }
                                break;
                            case 0:
                                // Code 0 sends a message whose what is STATE_BOUND (2) and records
                                // STATE_BOUND.
                                msg.what = STATE_BOUND;
                                if (null != handler) {
                                    handler.sendMessage(msg);
                                }
                                bindState = STATE_BOUND;
                                if (null != callback) {
                                    callback.onSuccess(errcode);
                                }
                                break;
                            // 40004 sends no message, leaves the state unchanged and calls no
                            // callback. The default branch also skips the callback, so callers
                            // get no call in those cases.
                            case 40004:
                                break;
                            default:
                                LogUtil.e(TAG,"must login before query device bind status");
                        }
                    }catch (Exception e){
                        LogUtil.e(TAG,"an error happend when parse response errcode");
                        if (null != callback) {
                            callback.onFail();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, HttpHeader[] header, String response) {
                    // An HTTP failure shows a toast and calls callback.onFail.
                    if (null != handler) {
                        handler.post(() -> showBindStatusError());
                    }
                    if (null != callback) {
                        callback.onFail();
                    }
                }

                private void showBindStatusError() {
                    Toast.makeText(HiApplication.context, "获取绑定状态失败", Toast.LENGTH_LONG).show();
                }
            });
        } catch (HiException e) {
            LogUtil.e(TAG, e.getErrName());
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 解析错误码
     */
    public int parseErrorCode(String responseString) throws Exception {
        // After the text is normalised, the top level must be a JSON object. Otherwise the cast
        // throws ClassCastException; a missing code throws JSONException. Both propagate to the
        // caller.
        responseString = CommonUtil.normalizeJson(responseString);
        JSONTokener jsonTokener = new JSONTokener(responseString);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
        return jsonObject.getInt("code");
    }

    /**
     * 解析设备信息
     */
    public HashMap<String,String> parseDeviceInfo(String responseString){
        // Reads only the first element of the result array. A missing field stops parsing with a
        // logged JSONException and returns the entries added so far, so the map can be partial or
        // empty.
        HashMap<String,String> deviceInfo=new HashMap<>();
        try {
            responseString = CommonUtil.normalizeJson(responseString);
            JSONTokener jsonTokener = new JSONTokener(responseString);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int errcode = jsonObject.getInt("code");
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject temp = jsonArray.getJSONObject(0);
            deviceInfo.put("device_id", temp.getString("device_id"));
            deviceInfo.put("device_name", temp.getString("device_name"));
            deviceInfo.put("uid", temp.getString("uid"));
            deviceInfo.put("uuap", temp.getString("uuap"));
            deviceInfo.put("due_time", temp.getString("due_time"));
            deviceInfo.put("bind_md5", temp.getString("bind_md5"));
            deviceInfo.put("bind_status", temp.getString("bind_status"));
        } catch (JSONException e) {
            LogUtil.e("","Exception", e);
        }
        return deviceInfo;
    }

    /**
     * Same decoding as checkBindStatus, but with no callback. Code -1 sends MSG_ERROR and stores
     * STATE_UNBOUND, while 40004 and unknown codes change nothing.
     */
    public void handleBindResponse(String response) {
        try{

            int errcode = parseErrorCode(response);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            switch (errcode) {
                case -1:
                    msg.what = MSG_ERROR;
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                    bindState = STATE_UNBOUND;
                    break;
                case 1:
                    msg.what = MSG_BIND_STATUS;
                    bundle.putSerializable(RESPONSE_KEY, parseDeviceInfo(response));
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                    // Stores MSG_BIND_STATUS, so getBindState then returns 3.
                    setBindState(MSG_BIND_STATUS);
                    break;
                case 0:
                    msg.what = STATE_BOUND;
                    if (null != handler) {
                        handler.sendMessage(msg);
                    }
                    bindState = STATE_BOUND;
                    break;
                case 40004:
                    break;
                default:
                    LogUtil.e(TAG,"must login before query device bind status");
            }
        }catch (Exception e){
            // Parse errors are only logged: no message is sent, and bindState keeps the value
            // reset by queryBindStatus.
            LogUtil.e(TAG,"an error happend when parse response errcode");
        }
    }

    public int getBindState() {
        return bindState;
    }

    /**
     * Writes the static field, so the change is visible through every instance.
     */
    public void setBindState(int bindState) {
        SecurityAndPrivacyLogic.bindState = bindState;
    }

    /**
     * onSuccess receives the raw server code, which is -1, 0 or 1. onFail covers a missing login,
     * an HTTP failure and any exception thrown while handling the reply.
     */
    public interface BindStatusCallback {
        /**
         * 获取绑定状态成功
         * @param bindStatus 绑定状态码
         */
        void onSuccess(int bindStatus);

        /**
         * 获取绑定状态失败
         */
        void onFail();
    }

}
