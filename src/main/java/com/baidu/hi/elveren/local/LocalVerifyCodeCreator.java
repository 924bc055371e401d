/*
 * Rebuilds LocalVerifyCode objects from a parcel through their Parcel constructor, and allocates
 * arrays whose slots all start null.
 */
package com.baidu.hi.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地验证码相关数据对象控制器
 */
final class LocalVerifyCodeCreator implements Parcelable.Creator<LocalVerifyCode> {

    public LocalVerifyCode createFromParcel(Parcel in) {
        return new LocalVerifyCode(in);
    }

    public LocalVerifyCode[] newArray(int size) {
        return new LocalVerifyCode[size];
    }
}
