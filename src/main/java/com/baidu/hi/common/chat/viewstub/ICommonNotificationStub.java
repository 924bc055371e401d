/*
 * Declares the contract for a notification strip, whose kinds are the TYPE_ constants from network
 * error to default. It can be shown from string and drawable resources or from a banner entity. It
 * can also be asked whether it is visible or showing a given type, and it can be hidden or
 * dismissed.
 */
package com.baidu.hi.common.chat.viewstub;

import app.banner.OpBannerEntity;
import app.chat.overlay.TitleBarListener;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ICommonNotificationStub {

    /**
     * Source-only marker for int parameters that take the TYPE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NotificationStubType {

    }

    int TYPE_NETWORK_ERROR = 0;
    int TYPE_LOADING = 1;
    int TYPE_EMPTY = 2;
    int TYPE_STAFF = 3;
    int TYPE_BANNER = 4;
    int TYPE_WARNING = 5;
    int TYPE_DEFAULT = 6;

    void showWithResources(View rootView, @NotificationStubType int type, @StringRes int msgResId,
                           @DrawableRes int iconResId, TitleBarListener titleBarListener);

    void dismiss();

    boolean isVisible();

    boolean isShowingType(@NotificationStubType int type);

    void hide();

    void showWithListener(View view, @NonNull OpBannerEntity entity);
}
