/*
 * Wraps a connection state as a single int code, which getState maps to state_enum, and moves it
 * across Android parcels as that one int.
 */
package com.baidu.hi.push.elveren.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.elveren.LoginState_T;

/**
 * 登录状态实体类
 */
public class LocalLoginState implements Parcelable {

    /**
     * LocalLoginState的状态值的枚举类
     */
    public enum state_enum {
        LS_UNLOGIN, // 没有登录
        LS_LOGGEDIN, // 处于登录成功状态
        LS_RETRYING, // 正在尝试登录
        LS_RETRYCOUNTING, // 正在等待（计时器）重新登录
        LS_OFFLINE,
        LS_NULL,
        LS_LOGGING
    }

    // 该状态值代表和服务器的连接状态
    public int stateCode = 0;

    /**
     * @return 状态的枚举值（state_enum）
     */
    public state_enum getState() {
        // Codes 0 to 6 follow the enum's declaration order. Any other code, such as -1 or 9, falls
        // back to LS_UNLOGIN, the same as 0.
        switch (stateCode) {
            case 0:
                return state_enum.LS_UNLOGIN;
            case 1:
                return state_enum.LS_LOGGEDIN;
            case 2:
                return state_enum.LS_RETRYING;
            case 3:
                return state_enum.LS_RETRYCOUNTING;
            case 4:
                return state_enum.LS_OFFLINE;
            case 5:
                return state_enum.LS_NULL;
            case 6:
                return state_enum.LS_LOGGING;
            default:
                return state_enum.LS_UNLOGIN;
        }
    }

    public LocalLoginState() {
    }

    /**
     * The value is stored unchecked. Out-of-range codes survive parcelling, and only getState maps
     * them to LS_UNLOGIN.
     */
    public LocalLoginState(int value) {
        stateCode = value;
    }

    public LocalLoginState(Parcel in) {
        stateCode = in.readInt();
    }

    public LocalLoginState(LoginState_T state_T) {
        // Takes the number from state_T.swigValue(), so it must use the same 0 to 6 numbering that
        // getState expects.
        if (state_T != null) {
            // With a null source, state stays 0, which getState reads as LS_UNLOGIN.
            stateCode = state_T.swigValue();
        }
    }

    @Override
    public int describeContents() {
        // do nothing
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole state is this one int, which the Parcel constructor reads back.
        dest.writeInt(stateCode);
    }

    /**
     * Parcelable 接口使用
     */
    public static final Parcelable.Creator<LocalLoginState> CREATOR = new LocalLoginStateCreator();

}
