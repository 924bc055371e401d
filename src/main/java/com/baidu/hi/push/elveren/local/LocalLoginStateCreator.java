/*
 * Rebuilds LocalLoginState objects through their Parcel constructor, and allocates arrays whose
 * slots all start null.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地登录状态对象控制器
 */
final class LocalLoginStateCreator implements Parcelable.Creator<LocalLoginState> {

    public LocalLoginState createFromParcel(Parcel in) {
        return new LocalLoginState(in);
    }

    public LocalLoginState[] newArray(int size) {
        return new LocalLoginState[size];
    }
}
