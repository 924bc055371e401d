/*
 * Wraps two HTTP queries, live statistics and user auth status, so callers receive results through
 * a QueryCallback on the main thread. The transport callback only decides which outcome to deliver
 * and posts it with ThreadDispatcher.postMain. For statistics it can also show a failure toast.
 * Success delivers the response data, and every failure path ends in onError with a code.
 */
package app.live.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.channel.http.entity.BaseResponse;
import com.baidu.hi.videolive.channel.http.entity.LiveStatQueryResult;
import com.baidu.hi.videolive.channel.http.entity.UserAuthStatusResponse;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ThreadDispatcher;
import app.live.LiveHttpChannel;

public class LiveStatusQueryHelper {

    public static void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.postToastTextShort(message);
        }
    }

    /**
     * For each query, exactly one of the two methods is called, on the main thread.
     */
    public interface QueryCallback<T> {

        void onSuccess(T result);

        void onError(int errorCode);
    }

    /**
     * Public entry with error toasts turned on; queryLiveStatInternal with showError false stays
     * silent.
     */
    public static void queryLiveStat(String liveId, String cid, QueryCallback<LiveStatQueryResult> callback) {
        queryLiveStatInternal(liveId, cid, callback, true);
    }

    public static void queryLiveStatInternal(String liveId, String cid, QueryCallback<LiveStatQueryResult> callback, boolean showError) {
        LiveHttpChannel.queryLiveStats(liveId, cid, new LiveHttpChannel.LiveCallback<BaseResponse<LiveStatQueryResult>>() {
            @Override
            public void onSuccess(@NonNull BaseResponse<LiveStatQueryResult> result) {
                // A server-side error delivers the server code to onError. The toast then shows
                // the localized server message, or the generic failure text when that message is
                // empty.
                if (result.success()) {
                    ThreadDispatcher.getInstance().postMain(() -> deliverSuccess(callback, result));
                } else {
                    ThreadDispatcher.getInstance().postMain(() -> deliverFailure(callback, result));
                    if (showError) {
                        String failMsg = VoipContext.isChineseLocale() ? result.getMsg() : result.getMsgEn();
                        if (TextUtils.isEmpty(failMsg)) {
                            showOperationFailed();
                        } else {
                            showToast(failMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errCode) {
                // A transport failure passes its error code through and, with showError, shows
                // only the generic text.
                ThreadDispatcher.getInstance().postMain(() -> deliverError(callback, errCode));
                if (showError) {
                    showOperationFailed();
                }
            }
        });
    }

    private static void deliverError(QueryCallback<LiveStatQueryResult> callback, int errCode) {
        callback.onError(errCode);
    }

    private static void deliverFailure(QueryCallback<LiveStatQueryResult> callback, BaseResponse<LiveStatQueryResult> result) {
        callback.onError(result.getCode());
    }

    private static void deliverSuccess(QueryCallback<LiveStatQueryResult> callback, BaseResponse<LiveStatQueryResult> result) {
        callback.onSuccess(result.getData());
    }

    public static void showOperationFailed() {
        showToast(VoipContext.application.getString(R.string.common_operation_failed));
    }

    public static void queryUserAuthStatus(QueryCallback<UserAuthStatusResponse> callback) {
        LiveHttpChannel.queryAuthStatus(new LiveHttpChannel.LiveCallback<UserAuthStatusResponse>() {
            @Override
            public void onSuccess(UserAuthStatusResponse response) {
                // A null body is reported as onError(0), so onSuccess never receives a null
                // response here.
                if (response == null) {
                    ThreadDispatcher.getInstance().postMain(() -> deliverEmpty(callback));
                } else {
                    ThreadDispatcher.getInstance().postMain(() -> deliverResult(callback, response));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ThreadDispatcher.getInstance().postMain(() -> deliverAuthError(callback, errorCode));
            }
        });
    }

    private static void deliverResult(QueryCallback<UserAuthStatusResponse> callback, UserAuthStatusResponse result) {
        callback.onSuccess(result);
    }

    private static void deliverEmpty(QueryCallback<UserAuthStatusResponse> callback) {
        callback.onError(0);
    }

    private static void deliverAuthError(QueryCallback<UserAuthStatusResponse> callback, int errorCode) {
        callback.onError(errorCode);
    }
}
