/*
 * Sends web pages to WeChat through its open SDK and reports the outcome to a ShareCallback. The
 * constructor registers the app with the SDK and registers resultReceiver for local broadcasts
 * with WX_RESULT_ACTION. shareWebpage tags each request with a transaction id kept in
 * pendingTransaction. The receiver accepts only results carrying that id, maps the SDK error code
 * to a Sharer code, then calls onFinish. onDestroy must be called to undo both registrations.
 */
package com.baidu.hi.share;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WXShare implements Sharer {
    public static final String TAG = "WXShare";

    public static final String APP_ID = "YOUR_WX_APP_ID";// 微信开放平台 id
    public static final String WX_RESULT_ACTION = "com.baidu.hi.share.wx";


    public static final int SHARE_TYPE_CHAT = 1;// 分享到会话
    public static final int SHARE_TYPE_MOMENTS = 2;// 分享到朋友圈
    public static final int SHARE_TYPE_FAVORITE = 3;// 分享到收藏

    @Retention(RetentionPolicy.SOURCE)
    public @interface WXShareType {
    }

    public final IWXAPI wxApi;
    public final int shareType;
    /**
     * Id of the latest shareWebpage request. Starting a new share replaces it, so a late result
     * for an earlier share is ignored.
     */
    public String pendingTransaction = "";
    public ShareCallback callback;

    public WXShare(@WXShareType int shareType, String appId) {
        this.shareType = shareType;
        // Each instance registers its own receiver and stays registered until onDestroy.
        wxApi = WXAPIFactory.createWXAPI(HiApplication.getInstance(), appId, true);
        wxApi.registerApp(appId);

        IntentFilter intentFilter = new IntentFilter(WX_RESULT_ACTION);
        LocalBroadcastManager.getInstance(HiApplication.getInstance())
                .registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    public Sharer shareWebpage(@NonNull String link, @NonNull String title, @NonNull String desc, @Nullable Object thumb) {
        // When WeChat is missing, the install check shows a toast, no request is sent and the
        // callback is never called.
        if (!isWxInstalled()) {
            return this;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        // A byte[] is used as the thumbnail data as it is, and a Bitmap goes through
        // setThumbImage; other types are ignored.
        if (thumb != null) {
            if (thumb instanceof byte[]) {
                msg.thumbData = (byte[]) thumb;
            } else if (thumb instanceof Bitmap) {
                msg.setThumbImage((Bitmap) thumb);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based id, so that the response broadcast can be matched to this request.
        pendingTransaction = "web:" + System.currentTimeMillis();
        req.transaction = pendingTransaction;
        req.message = msg;
        // The scene comes from the shareType fixed at construction.
        req.scene = getWxScene();

        wxApi.sendReq(req);
        return this;
    }

    /**
     * Shows an error toast as a side effect when WeChat is not installed.
     */
    public final boolean isWxInstalled() {
        if (wxApi.isWXAppInstalled()) {
            return true;
        } else {
            Utils.showErrorToastRes(R.string.wx_not_installed);
            return false;
        }
    }

    // 接收微信分享结果
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback set, results are dropped.
            if (callback == null) {
                return;
            }
            // Without extras, the callback gets nothing, not even onFinish.
            if (intent != null && intent.getExtras() != null) {
                Bundle resp = intent.getExtras();
                String transaction = resp.getString("_wxapi_baseresp_transaction");
                if (!pendingTransaction.equals(transaction)) {
                    return;
                }
                int errCode = resp.getInt("_wxapi_baseresp_errcode");
                String errStr = resp.getString("_wxapi_baseresp_errstr");
                LogUtil.w(TAG, "result:" + errCode + ", msg=" + errStr);
                // Maps SDK codes to Sharer constants: ERR_BAN becomes ERROR_NOT_SUPPORTED, and
                // unlisted codes become ERROR_UNKNOWN. onFinish follows every mapped result.
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        callback.onSuccess(null);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        callback.onError(ERROR_USER_CANCEL, errStr);
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        callback.onError(ERROR_SEND_FAILED, errStr);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        callback.onError(ERROR_AUTH_DENIED, errStr);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        callback.onError(ERROR_UNSUPPORTED, errStr);
                        break;
                    case BaseResp.ErrCode.ERR_BAN:
                        callback.onError(ERROR_NOT_SUPPORTED, errStr);
                        break;
                    default:
                        callback.onError(ERROR_UNKNOWN, errStr);
                        break;
                }
                callback.onFinish();
            }
        }
    };


    @Override
    public void onDestroy() {
        // The local receiver holds this instance, so skipping this call keeps the instance
        // registered and reachable.
        LocalBroadcastManager.getInstance(HiApplication.getInstance())
                .unregisterReceiver(resultReceiver);
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }


    @Override
    public Sharer setThumbnail(@NonNull Bitmap thumb) {
        isWxInstalled();
        return this;
    }


    @Override
    public Sharer setTitle(@NonNull String title) {
        isWxInstalled();
        return this;
    }

    @Override
    public Sharer setCallback(@Nullable ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    @SuppressLint("SwitchIntDef")
    public final int getWxScene() {
        // SHARE_TYPE_CHAT and any unknown value fall through to the session scene.
        switch (shareType) {
            case SHARE_TYPE_MOMENTS:
                return SendMessageToWX.Req.WXSceneTimeline;
            case SHARE_TYPE_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

}
