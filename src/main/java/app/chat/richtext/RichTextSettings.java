/*
 * Holds two rich-text setting strings in memory. Writes go both to the fields and to
 * PreferenceUtil, and reads fall back to PreferenceUtil whenever the field is null or empty. One
 * shared instance is exposed through a holder class, which the JVM initializes on first access. A
 * static helper reads the current clipboard text.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;

/**
 * 富文本设置，内存中缓存并保存到 PreferenceUtil
 */
public class RichTextSettings {

	public static final String TAG = "RichTextLogic";

	public static String readClipboardText(Context mContext) {
		String clipboardStr = null;

		ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clip != null) {
			try {
				// If getText fails or returns null, the exception is caught and logged and null is
				// returned.
				clipboardStr = clip.getText().toString();
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			}
		}
		return clipboardStr;
	}

	public String secondarySetting;

	public String primarySetting;

	public String getPrimarySetting() {
		// A null or empty field reads through to PreferenceUtil on every call, because the
		// preference value is never copied into the field.
		return (TextUtils.isEmpty(primarySetting)) ? PreferenceUtil.getRichTextPrimarySetting() : primarySetting;
	}

	public String getSecondarySetting() {
		return (TextUtils.isEmpty(secondarySetting)) ? PreferenceUtil.getRichTextSecondarySetting() : secondarySetting;
	}

	public void setPrimarySetting(String primarySetting) {
		this.primarySetting = primarySetting;
		PreferenceUtil.setRichTextPrimarySetting(primarySetting);

	}

	public void setSecondarySetting(String secondarySetting) {
		this.secondarySetting = secondarySetting;
		PreferenceUtil.setRichTextSecondarySetting(secondarySetting);
	}

	public static final class SettingsHolder {
		/**
		 * Created when getInstance first touches the holder class, and shared by every caller
		 * afterwards.
		 */
		public static final RichTextSettings INSTANCE = new RichTextSettings();
	}

	public static RichTextSettings getInstance() {
		return SettingsHolder.INSTANCE;
	}
}
