/*
 * Carries one notification's sender uid, money id, message text, chat id and chat type. fromJson
 * builds it from a JSON object whose real payload sits as a JSON string under "des". The
 * Parcelable members let the same five fields cross Android component boundaries, written and read
 * back in one fixed order.
 */
package com.baidu.hi.luckymoney;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyMoneyNotify implements Parcelable {
    public static final String TAG = "LuckyMoneyNotify";

    public static final String KEY_SENDER_UID = "sender_uid";
    public static final String KEY_MONEY_ID = "moneyid";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_CHAT_TYPE = "chat_type";

    public String senderUid;
    public String moneyId;
    public String msg;
    public long chatId;
    public int chatType;

    public LuckyMoneyNotify() {

    }

    /**
     * Parses twice: "des" is read as a string and then parsed as its own JSON object. A null
     * argument gives null. A missing "des" yields an empty string, whose parse throws
     * JSONException, so the result is also null. Missing inner keys do not fail; they become ""
     * for the strings and 0 for chat id and chat type.
     */
    public static LuckyMoneyNotify fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }

        try {
            String des = jsonObject.optString("des");
            final JSONObject lmJson = new JSONObject(des);

            final LuckyMoneyNotify notify = new LuckyMoneyNotify();
            notify.setSenderUid(lmJson.optString(KEY_SENDER_UID));
            notify.setMoneyId(lmJson.optString(KEY_MONEY_ID));
            notify.setMsg(lmJson.optString(KEY_MSG));
            notify.setChatId(lmJson.optLong(KEY_CHAT_ID));
            notify.setChatType(lmJson.optInt(KEY_CHAT_TYPE));

            return notify;
        } catch (JSONException e) {
            LogUtil.d(TAG, "LuckyMoneyNotify::JSONException");
            return null;
        }
    }

    /**
     * 以下代码用来支持Parcelable接口
     */
    public final void readFromParcel(Parcel in) {
        // Field order here must match writeToParcel exactly: three strings, then the long, then
        // the int. A Parcel carries no field names, so reordering on one side shifts every later
        // value.
        senderUid = in.readString();
        moneyId = in.readString();
        msg = in.readString();

        chatId = in.readLong();
        chatType = in.readInt();
    }

    public LuckyMoneyNotify(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel goes through the
     * Parcel constructor and so through readFromParcel.
     */
    public static final Creator<LuckyMoneyNotify> CREATOR =
            new Creator<LuckyMoneyNotify>() {
                public LuckyMoneyNotify createFromParcel(Parcel parcel) {
                    return new LuckyMoneyNotify(parcel);
                }

                public LuckyMoneyNotify[] newArray(int size) {
                    return new LuckyMoneyNotify[size];
                }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(senderUid);
        out.writeString(moneyId);
        out.writeString(msg);

        out.writeLong(chatId);
        out.writeInt(chatType);
    }

    // setters

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    // getters

    public String getSenderUid() {
        return this.senderUid;
    }

    public String getMoneyId() {
        return this.moneyId;
    }

    public String getMsg() {
        return this.msg;
    }

    public long getChatId() {
        return this.chatId;
    }

    public int getChatType() {
        return this.chatType;
    }

    @Override
    public String toString() {
        return "mSenderUid: "+ this.senderUid + " mMoneyId: " + this.moneyId
                + " mMessage: " + this.msg + " mChatId: " + this.chatId
                + " mChatType: " + this.chatType;
    }

}
