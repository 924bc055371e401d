/*
 * Holds a report request mapped from rep_id, rep_params and rep_type; every getter returns null
 * when its key was missing.
 */
package com.baidu.hi.flutter.bean;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

import java.util.Map;

public class ReportData extends ArHolderA {

	@JSONField(name = "rep_id")
	private String repId;
	/**
	 * rep_params is an arbitrary JSON object, so its values stay untyped as Object.
	 */
	@JSONField(name = "rep_params")
	private Map<String,Object> repParams;//是个对象
	@JSONField(name = "rep_type")
	public String repType;



	public @Nullable String getRepId() {
		return repId;
	}

	public @Nullable Map<String, Object> getRepParams() {
		return repParams;
	}

	public @Nullable String getRepType() {
		return repType;
	}

	public void setRepId(String repId) {
		this.repId = repId;
	}

	public void setRepParams(Map<String, Object> repParams) {
		this.repParams = repParams;
	}

	public void setRepType(String repType) {
		this.repType = repType;
	}

	/**
	 * Debug text built from all three fields; null values appear as the text null.
	 */
	@Override
	public String toString() {
		return "ReportData{" +
				"repId='" + repId + '\'' +
				", rep_params=" + repParams +
				", repType='" + repType + '\'' +
				'}';
	}
}
