/*
 * Checks or requests microphone and camera permission for Flutter and answers through the Pigeon
 * result. handleAsync parses a PermissionData and maps actionIndex to a BIFPermissionAction. It
 * then either reports the current state at once or starts a permission request whose callback
 * reports true or false. Every path returns true, meaning the call was handled, and failure shows
 * only as result.success(false).
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.List;

/**
 * flutter获取权限的EventHandler
 */
public class PermissionEventHandler implements FlutterEventHandler {
	@Override
	public boolean handleAsync(@Nullable String flutterParams, @NonNull Pigeon.ApiResult<Object> result) {
		// Empty parameters, a null parse result or a missing application context each answer false
		// immediately.
		if (TextUtils.isEmpty(flutterParams)) {
			result.success(false);
			return true;
		}
		PermissionData paramsData = JSON.parseObject(flutterParams, PermissionData.class);
		if (paramsData == null) {
			result.success(false);
			return true;
		}

		BIFPermissionAction action = BIFPermissionAction.fromInteger(paramsData.getActionIndex());

		Context context = HiApplication.context;
		if (context == null) {
			result.success(false);
			return true;
		}

		// The top activity is needed only by the request actions; the has checks use the
		// application context.
		Activity activity = com.baidu.hi.ActivityStackManager.getTopActivity();

		switch (action) {
			case hasRecord: {
				// 判断是否已有授权
				result.success(PermissionUtil.hasRecordAudio(context));
			}
			break;
			case requestRecord: {
				// 请求授权
				if (activity == null) {
					// Without a top activity no request can be shown, so the answer is false.
					result.success(false);
					break;
				}

				// The result is answered later from the callback, on grant or denial, so it is not
				// answered here; the camera branch below follows the same shape.
				PermissionUtil.PermissionRequestImpl
						.of(activity)
						.microphone()
						.setCallback(new PermissionCallback() {
							@Override
							public void onPermissionGranted(int i, List<String> list, Object[] objects) {
								result.success(true);
							}

							@Override
							public void onPermissionDenied(int i, List<String> list, Object[] objects, boolean[] booleans) {
								result.success(false);
							}
						})
						.setMainThread(false)
						.check2();

			}
			break;
			case hasCapture: {
				// 判断是否已有授权
				result.success(PermissionUtil.hasCameraPermission(context));
			}
			break;
			case requestCapture: {
				// 请求授权
				if (activity == null) {
					result.success(false);
					break;
				}

				PermissionUtil.PermissionRequestImpl
						.of(activity)
						.camera()
						.setCallback(new PermissionCallback() {
							@Override
							public void onPermissionGranted(int i, List<String> list, Object[] objects) {
								result.success(true);
							}

							@Override
							public void onPermissionDenied(int i, List<String> list, Object[] objects, boolean[] booleans) {
								result.success(false);
							}
						})
						.setMainThread(false)
						.check2();

			}
			break;
			default:
				break;
		}

		return true;
	}

	@Override
	public Object handleSync(String flutterParams) {
		return EventHandlerDefaults.handleSyncDefault(this, flutterParams);
	}


	public enum BIFPermissionAction {
		hasRecord,
		requestRecord,
		hasCapture,
		requestCapture,

		;

		/**
		 * Numbers 0 to 3 map in declaration order. Any other value, such as 7, falls back to
		 * hasRecord, so an unknown action still answers with the microphone check.
		 */
		public static BIFPermissionAction fromInteger(int value) {
			switch (value) {
				case 0:
					return hasRecord;
				case 1:
					return requestRecord;
				case 2:
					return hasCapture;
				case 3:
					return requestCapture;
			}
			return hasRecord;
		}
	}


	/**
	 * Parsed from the actionIndex and showGuide keys; a missing actionIndex reads as 0, which
	 * selects hasRecord.
	 */
	public static class PermissionData extends ArHolderA {
		@JSONField(name = "actionIndex")
		private int actionIndex;
		@JSONField(name = "showGuide")
		private boolean showGuide;



		public int getActionIndex() {
			return actionIndex;
		}

		public boolean isShowGuide() {
			return showGuide;
		}

		public void setActionIndex(int actionIndex) {
			this.actionIndex = actionIndex;
		}

		public void setShowGuide(boolean showGuide) {
			this.showGuide = showGuide;
		}
	}
}
