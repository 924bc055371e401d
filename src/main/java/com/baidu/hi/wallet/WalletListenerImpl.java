/*
 * Answers wallet SDK requests for sharing, location, login and light-app calls. callShare builds a
 * web ShareMessage and sends it from the top activity, with handler showing a toast on the main
 * thread. getCurrentLocation builds one static location client on first use and queues callbacks
 * in a static set. LocationReceiver hands each queued callback the next fix, empties the set and
 * stops the client.
 */
package com.baidu.hi.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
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

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class WalletListenerImpl implements IWalletListener {
    public static final String LOG_TAG = "WalletLoginListener";
    public final Context context;
    /**
     * Static, so callbacks from every instance share one queue; as a set, adding the same callback
     * twice still yields a single reply. Its iterators read a snapshot, which lets
     * LocationReceiver remove entries while looping.
     */
    public static final CopyOnWriteArraySet<ILocationCallback> locationCallbacks = new CopyOnWriteArraySet<>();

    public WalletListenerImpl(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    public static LocationClient locationClient;
    public static LocationReceiver locationListener;

    /**
     * Bound to the main looper, so the toast is shown on the UI thread whichever thread posts; it
     * is passed to selectAndSend in callShare and acts only on what 200.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // share sent
                case 200:
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.sendok), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean callShare(Activity activity, Map<String, String> args, ILightappInvokerCallback lightappInvokerCallback) {
        // Returns false without sharing when the activity or args are null, the link is empty, or
        // no activity is on top.
        if (activity == null || args == null) {
            return false;
        }
        final String title = args.get("key_share_title");
        final String body = args.get("key_share_content");
        final String url = args.get("key_share_link");
        final String iconUrl = args.get("key_share_icon");

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ShareMessage share = new ShareMessage();
        share.setSrc("android");
        // Gaps are filled: no title uses the share_link string, a null body becomes empty, and an
        // empty icon becomes the literal text "null".
        share.setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.share_link) : title);
        share.setDigest(body == null ? "" : body);
        share.setThumbUrl(TextUtils.isEmpty(iconUrl) ? "null" : iconUrl);
        share.setContentUrl(TextUtils.isEmpty(url) ? "null" : url);
        share.setContentType(ContentType.WEB);
        // The activity argument only supplies the default title; the share starts from whichever
        // activity is on top.
        if (BaseActivity.getTopActivity() != null) {
            ShareLogic.getInstance().selectAndSend(BaseActivity.getTopActivity(), share, handler, null, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean getCurrentLocation(ILocationCallback callback) {
        if (callback == null) {
            return false;
        }
        try {
            // Built when either the client or the listener is missing; the options ask for address
            // data, GPS, a 5000 ms scan span and a 10000 ms timeout.
            if (locationClient == null || locationListener == null) {
                locationClient = new LocationClient(HiApplication.context);
                locationListener = new LocationReceiver();
                locationClient.registerLocationListener(locationListener);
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
                locationClient.setLocOption(option);
            }
            locationCallbacks.add(callback);
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            return true;
        } catch (Exception ex) {
            LogUtil.e("BDMapSDKInit", LOG_TAG, ex);
        }
        return false;
    }

    @Override
    public Set<String> getMethodList() {
        // Names the light-app methods this listener serves; "toast" is the only one lightappInvoke
        // answers.
        final Set<String> methodSet = new HashSet<>();
        methodSet.add("toast");
        return methodSet;
    }

    @Override
    public void lightappInvoke(Context context, String params, ILightappInvokerCallback lightappInvokerCallback) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            // params is JSON text; getString throws when method_name is absent, and the catch
            // below logs it without replying.
            JSONObject json = new JSONObject(params);
            String methodName = json.getString("method_name");
            if (TextUtils.isEmpty(methodName)) {
                return;
            }

            if ("toast".equals(methodName)) {
                // Replies with status 0 and text "1" without showing any toast itself.
                lightappInvokerCallback.onResult(0, "1");
            }
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    @Override
    public void login(final ILoginBackListener callback) {
        // The id is offered only when canAutoLogin(false) is false and getUserId finds a non-empty
        // value; every other case falls through to onFail(-1, "").
        if (!LoginLogic.getInstance().canAutoLogin(false)) {
            String bduss = WalletManager.getUserId();
            if (!TextUtils.isEmpty(bduss)) {
                try {
                    WalletLog.logInfo("IWalletListener--- login success");
                    callback.onSuccess(0, bduss);
                } catch (Exception ex) {
                    LogUtil.e(LOG_TAG, "", ex);
                }
                return;
            }
        }

        try {
            WalletLog.logInfo("IWalletListener--- login failed");
            callback.onFail(-1, "");
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    @Override
    public boolean startPage(String page) {
        WalletLog.logInfo("IWalletListener--- startPage: " + page);
        // Handles no page: it answers false after logging.
        return false;
    }

    /**
     * Registered as locationListener on the static client; it fans each fix out to
     * locationCallbacks.
     */
    public static class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each pending callback gets one fix and is dropped. Once none remain the client is
            // stopped, so the next request starts it again instead of the 5000 ms scan continuing.
            // A callback added meanwhile waits for the next fix.
            if (location == null) {
                // A null fix keeps every callback queued for the next one.
                return;
            }
            LogUtil.d(LOG_TAG, "WebApp::onSuccessLocation Longitude: " + location.getLongitude() + " Latitude: " + location.getLatitude());
            final LightAppLocationModel model = new LightAppLocationModel();
            model.result = 0;
            model.coords = new LightAppLocationModel.Coords();
            model.coords.accuracy = location.getRadius();
            model.coords.latitude = location.getLatitude();
            model.coords.longitude = location.getLongitude();
            if (locationCallbacks.isEmpty()) {
                return;
            }
            for (ILocationCallback tempCallback : locationCallbacks) {
                if (tempCallback != null) {
                    tempCallback.onReceiveLocation(model);
                }
                locationCallbacks.remove(tempCallback);
            }
            if (locationCallbacks.isEmpty() && locationClient != null) {
                locationClient.stop();
            }
        }
    }
}
