/*
 * Connects the wallet SDK's host callbacks to this app. login reports the stored user id back when
 * allowed, startPage opens a URL in the SDK's web activity, and callShare builds a web-link share
 * message and hands it to the app's share flow. getCurrentLocation feeds a shared location client
 * whose fixes go to every pending callback. Location state is static, so one client and one
 * callback set serve all instances: the first request configures the client, and later requests
 * only add callbacks and start it again if it has stopped. lightappInvoke answers only the one
 * method name that getMethodList advertises.
 */
package com.baidu.hi.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 默认实现了一个钱包支持的通用函数的Handler
 */
public class WalletLoginListener implements IWalletListener {

    /**
     * Not assigned anywhere in this class, so it stays null until outside code sets it.
     */
    public static volatile WalletLoginListener instance = null;

    /**
     * Pending location requests. As a set, it keeps one entry if the same callback is added twice,
     * so that callback is answered once. As a copy-on-write set, it lets the receiver remove
     * entries while iterating over it.
     */
    private static final CopyOnWriteArraySet<ILocationCallback> locationCallbacks = new CopyOnWriteArraySet<ILocationCallback>();
    /**
     * Created by the first getCurrentLocation call and shared by all instances together with
     * locationReceiver. Both are checked together, so if either is missing the pair is rebuilt.
     */
    private static LocationClient mLocationClient;
    private static LocationReceiver locationReceiver;

    /**
     * Used to start the web page activity and to show the share toast. callShare also casts it to
     * SelectActivity, so the share path expects this context to be one.
     */
    private Context mContext;

    public WalletLoginListener(Context context) {
        mContext = context;
    }

    /**
     * 已登录且有bduss时直接回调登录成功
     */
    @Override
    public void login(ILoginBackListener callback) {
        // The value WalletManager returns as the user id is what the SDK receives as the second
        // onSuccess argument.
        String bduss = WalletManager.getUserId();
        // Success is reported only when canAutoLogin(false) is false and the id is non-empty. In
        // every other case the callback is not invoked at all.
        if (LoginLogic.getInstance().canAutoLogin(false) || TextUtils.isEmpty(bduss)) {
            LogUtil.d("WalletLoginListener", "IWalletListener--- login failed");
        } else {
            // An exception thrown by the SDK callback is caught and printed, so it does not
            // propagate out of login.
            try {
                LogUtil.d("WalletLoginListener", "IWalletListener--- login success");
                callback.onSuccess(0, bduss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开页面接口，当钱包SDK需要打开页面时，会调用此方法。
     *
     * @param url 打开页面的url
     */
    @Override
    public boolean startPage(String url) {
        LogUtil.d("WalletLoginListener", "IWalletListener--- startPage: " + url);
        // Returning false tells the SDK the page was not opened.
        if (mContext == null) {
            return false;
        }
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("jump_url", url);
        // NEW_TASK lets the activity start from a context that is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * 分享实现
     */
    @Override
    public boolean callShare(Activity activity, Map<String, String> args, ILightappInvokerCallback callback) {
        // A null activity, a null argument map, or a missing or empty link returns false and
        // nothing is shared.
        if (activity != null && args != null) {
            String shareTitle = args.get("key_share_title");
            String shareContent = args.get("key_share_content");
            String shareLink = args.get("key_share_link");
            String shareIcon = args.get("key_share_icon");
            if (!TextUtils.isEmpty(shareLink)) {
                ShareMessage shareMessage = new ShareMessage();
                shareMessage.setSrc("android");
                // An empty title falls back to the app's share_link string. A null content becomes
                // an empty string, and an empty icon becomes the literal text "null".
                if (shareTitle == null || shareTitle.length() == 0) {
                    shareTitle = HiApplication.context.getResources().getString(R.string.share_link);
                }
                shareMessage.setTitle(shareTitle);
                if (shareContent == null) {
                    shareContent = "";
                }
                shareMessage.setDigest(shareContent);
                if (shareIcon == null || shareIcon.length() == 0) {
                    shareIcon = "null";
                }
                shareMessage.setThumbUrl(shareIcon);
                if (shareLink == null || shareLink.length() == 0) {
                    shareLink = "null";
                }
                shareMessage.setContentUrl(shareLink);
                shareMessage.setContentType(ContentType.WEB);
                // When sharing from a public account page whose id is not -1, the id is attached
                // as text, so 42 becomes "42".
                if (activity instanceof PublicAccountDetail && ((PublicAccountDetail) activity).publicAccountId != -1) {
                    shareMessage.setPubid(((PublicAccountDetail) activity).publicAccountId + "");
                }
                // The handler receives the share outcome. True is returned once the selection flow
                // has started, not once sending succeeds.
                ShareLogic.getInstance().selectAndSendInActivity((SelectActivity) mContext, shareMessage, shareSuccessHandler, null, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Bound to the main looper so the toast is shown on the UI thread whichever thread posts the
     * result. Only message code 200 produces the sendok toast.
     */
    private Handler shareSuccessHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.sendok),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * 定位实现
     */
    @Override
    public boolean getCurrentLocation(ILocationCallback callback) {
        // A null callback returns false without touching the client.
        if (callback != null) {
            // First use configures the client: bd09ll coordinates with address, GPS on,
            // high-accuracy mode, a new fix every 5000 ms and a 10000 ms timeout.
            if (mLocationClient == null || locationReceiver == null) {
                mLocationClient = new LocationClient(HiApplication.context);
                locationReceiver = new LocationReceiver();
                mLocationClient.registerLocationListener(locationReceiver);
                LocationClientOption option = new LocationClientOption();
                option.setCoorType("bd09ll");
                option.SetIgnoreCacheException(false);
                option.setIgnoreKillProcess(false);
                option.setIsNeedAddress(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setLocationNotify(false);
                option.setOpenGps(true);
                option.setScanSpan(5000);
                option.setTimeOut(10000);
                mLocationClient.setLocOption(option);
            }
            // The callback is registered before start, so the first fix after starting finds it. A
            // client that is already running is not restarted, and the callback is answered by its
            // next fix.
            locationCallbacks.add(callback);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            return true;
        }
        return false;
    }

    /*
     * 将本地的toast函数加入lightapp，可以被H5所使用
     */
    @Override
    public Set<String> getMethodList() {
        // The returned names tell the SDK which methods it may route to lightappInvoke.
        Set<String> hashSet = new HashSet<String>();
        hashSet.add("toast");
        return hashSet;
    }

    /*
     * 处理lightapp相关的调用，目前只处理toast函数
     */
    @Override
    public void lightappInvoke(Context context, String param, ILightappInvokerCallback callback) {
        // Empty input, a missing or empty method_name, or malformed JSON returns without calling
        // back.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        String methodName = null;
        try {
            JSONObject json = new JSONObject(param);
            methodName = json.getString("method_name");
            if (TextUtils.isEmpty(methodName)) {
                return;
            }

            // The absence of from_url is printed and does not stop handling.
            try {
                json.getString("from_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only "toast" answers the callback, with code 0 and result "1". Any other method name
            // gets no reply.
            if ("toast".equals(methodName)) {
                callback.onResult(0, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it holds no reference to a listener instance and works only on the static
     * callback set and client.
     */
    private static class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                LogUtil.d("WalletLoginListener", "WebApp::onSuccessLocation"
                        + " Longitude: " + location.getLongitude() + " Latitude: " + location.getLatitude());
                // Builds the SDK's location model with result 0 and the fix's coordinates, using
                // the fix radius as the accuracy.
                LightAppLocationModel model = new LightAppLocationModel();
                model.result = 0;
                model.coords = new LightAppLocationModel.Coords();
                model.coords.accuracy = location.getRadius();
                model.coords.latitude = location.getLatitude();
                model.coords.longitude = location.getLongitude();

                // One delivery answers and drops each pending callback, and stops the client once
                // none remain, so each request is one-shot. A callback added meanwhile waits for
                // the next fix. A null fix, or a fix with nothing pending, leaves the client
                // polling every 5000 ms.
                if (!locationCallbacks.isEmpty()) {
                    for (ILocationCallback callback : locationCallbacks) {
                        if (callback != null) {
                            callback.onReceiveLocation(model);
                        }
                        locationCallbacks.remove(callback);
                    }
                    if (locationCallbacks.isEmpty()) {
                        mLocationClient.stop();
                    }
                }
            }
        }
    }
}
