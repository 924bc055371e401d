/*
 * Rebuilds LocalLoginResult objects through their Parcel constructor, and allocates arrays whose
 * slots all start null.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地登录返回结果对象控制器
 */
final class LocalLoginResultCreator implements Parcelable.Creator<LocalLoginResult> {

    public LocalLoginResult createFromParcel(Parcel in) {
        return new LocalLoginResult(in);
    }

    public LocalLoginResult[] newArray(int size) {
        return new LocalLoginResult[size];
    }
}
