/*
 * Email notification model that is filled from a JSON message, passed between Android components
 * as a Parcelable, and turned into a one-line summary for display. fromJson maps JSON keys onto
 * the six string fields, and formatSummary builds sender-plus-subject text with a shortened
 * sender. formatSummaryFromJson chains parsing, mapping and formatting, and returns null when any
 * step fails.
 */
package com.baidu.hi.email.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailMsgNotify implements Parcelable{

	public static final String TAG = "EmailMsgNotify";
	
	public String messageId;
	public String dateSent;
	public String fromAddress;
	public String subject;
	public String folderId;
	public String fromName;
	
	/**
	 * Length limits for the sender in summaries; a longer value keeps its first (limit - 4)
	 * characters and gains "...".
	 */
	public static final int MAX_NAME_LENGTH = 20;
	public static final int MAX_ADDRESS_LENGTH = 30;
	
	public EmailMsgNotify () {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("messgaeId: ").append(messageId);
		builder.append(" dateReceived: ").append(dateSent);
		builder.append(" from: ").append(fromAddress);
		builder.append(" subject: ").append(subject);
		builder.append(" folderId: ").append(folderId);
		builder.append(" fromName: ").append(fromName);
		return builder.toString();
	}
    
	/**
	 * 生成邮件摘要：发件人（fromName或fromAddress，过长时截断）加主题。
	 */
	public static String formatSummary(EmailMsgNotify notify, boolean isChinese) {
		try {
			String from = "";
			// The name wins when non-empty; only an empty or null name falls back to the address.
			if (!TextUtils.isEmpty(notify.getFromName())) {
				// A 25-character name is over 20, so characters 0 to 15 are kept and the result is
				// 16 + 3 = 19 characters.
				if (notify.getFromName().length() > MAX_NAME_LENGTH)
					from = notify.getFromName().substring(0, MAX_NAME_LENGTH-4) + "...";
				else
					from = notify.getFromName();
			} else {
				// With no name and a null address this throws; the catch below logs it and the
				// method returns null.
				if (notify.getFromAddress().length() > MAX_ADDRESS_LENGTH)
					from = notify.getFromAddress().substring(0, MAX_ADDRESS_LENGTH-4) + "...";
				else
					from = notify.getFromAddress();
			}

			// Chinese output uses full-width brackets and other output ASCII brackets, e.g.
			// sender[Subject]; a null subject leaves the brackets empty.
			return from + (isChinese ? "【" : "[")
					+ (notify.getSubject() != null ? notify.getSubject() : "")
					+ (isChinese ? "】" : "]");
		} catch (Exception ex) {
			LogUtil.e(TAG, "", ex);
		}

		return null;
	}

	public static String formatSummaryFromJson(String message, boolean isChinese) {

		JSONObject messageJson = null;
		try {
			messageJson = new JSONObject(message);
	         // Only parse errors are caught here; a null from formatSummary is returned as it is.
	         return EmailMsgNotify.formatSummary(EmailMsgNotify.fromJson(messageJson), isChinese);
		} catch (JSONException je) {
			LogUtil.e(TAG, "", je);
		}

		return null;
	}

	/**
	 * Keys are renamed on the way in: dateTimeSent to dateSent, from to fromAddress and
	 * fromUserName to fromName. optString gives an empty string for a missing key, so an absent
	 * key never leaves a field null.
	 */
	public static EmailMsgNotify fromJson (JSONObject json) {

		EmailMsgNotify result = new EmailMsgNotify();
		result.messageId = json.optString("messageId");
		result.dateSent = json.optString("dateTimeSent");
		result.fromAddress = json.optString("from");
		result.subject = json.optString("subject");
		result.folderId = json.optString("folderId");
		result.fromName = json.optString("fromUserName");
		return result;
	}

	/**
	 * Used by Android to rebuild instances from a Parcel; it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<EmailMsgNotify> CREATOR = new Parcelable.Creator<EmailMsgNotify>() {
		@Override
		public EmailMsgNotify createFromParcel(Parcel source) {
			return new EmailMsgNotify(source);
		}

		@Override
		public EmailMsgNotify[] newArray(int size) {
			return new EmailMsgNotify[size];
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The six strings are written in a fixed order that readFromParcel reads back; both
		// methods must change together.
		parcel.writeString(messageId);
		parcel.writeString(dateSent);
		parcel.writeString(fromAddress);
		parcel.writeString(subject);
		parcel.writeString(folderId);
		parcel.writeString(fromName);
	}

	public EmailMsgNotify(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Called from the Parcel constructor; being final keeps a subclass override from running
	 * during construction.
	 */
	public final void readFromParcel(Parcel parcel) {
		messageId = parcel.readString();
		dateSent = parcel.readString();
		fromAddress = parcel.readString();
		subject = parcel.readString();
		folderId = parcel.readString();
		fromName = parcel.readString();
	}
	/**
	 * @return the dateSent
	 */
	public String getDateSent() {
		return dateSent;
	}

	/**
	 * @return the folderId
	 */
	public String getFolderId() {
		return folderId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the fromAddress
	 */
	public String getFromAddress() {
		return fromAddress;
	}

	/**
	 * @return the fromName
	 */
	public String getFromName() {
		return fromName;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param dateSent
	 *            the dateSent to set
	 */
	public void setDateSent(String dateSent) {
		this.dateSent = dateSent;
	}

	/**
	 * @param folderId
	 *            the folderId to set
	 */
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/**
	 * @param fromAddress
	 *            the fromAddress to set
	 */
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	/**
	 * @param fromName
	 *            the fromName to set
	 */
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * get display name(fromName|fromAddress) of email message.
	 */
	public String getDisplayName() {
		// The literal text "null" is treated like an empty name, so the address is shown instead.
		if(TextUtils.isEmpty(getFromName()) || "null".equals(getFromName())){
			return getFromAddress();
		}
		return getFromName();
	}
}
