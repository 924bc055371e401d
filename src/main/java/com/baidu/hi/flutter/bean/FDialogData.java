/*
 * Holds a dialog description that fastjson fills from the snake_case keys dialog_key, title,
 * content, buttons and cancel_able, and exposes it through plain getters and setters.
 */
package com.baidu.hi.flutter.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.List;

/**
 * flutter层弹窗的数据结构
 */
public class FDialogData extends ArHolderA {

	@JSONField(name = "dialog_key")
	private String dialogKey;
	@JSONField(name = "title")
	private String title;
	@JSONField(name = "content")
	private String content;
	@JSONField(name = "buttons")
	private List<String> buttons;

	@JSONField(name = "cancel_able")
	private boolean cancelAble;

	/**
	 * Returned as stored, so this is null when the JSON had no buttons key, unlike title and
	 * content.
	 */
	public List<String> getButtons() {

		return buttons;
	}

	/**
	 * Returns an empty string instead of null when content was absent, so callers can use it
	 * directly; getTitle follows the same rule.
	 */
	public @NonNull String getContent() {
		return content == null ? "" : content;
	}

	public String getDialogKey() {
		return dialogKey;
	}

	public @NonNull String getTitle() {
		return title == null ? "" : title;
	}


	public boolean isCancelAble() {
		return cancelAble;
	}

	public void setButtons(List<String> buttons) {
		this.buttons = buttons;
	}

	public void setCancelAble(boolean cancelAble) {
		this.cancelAble = cancelAble;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDialogKey(String dialogKey) {
		this.dialogKey = dialogKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
