package caltanex;

import androidx.annotation.NonNull;

import app.response.BaseResponse2;

/**
 * Answer to one light chat request sent through CaltaNexLogic.sendWithCallback.
 */
public interface LightCallback {
    void onResult(@NonNull BaseResponse2 response);

    void onError(int errorCode);

    void onCancel();
}
