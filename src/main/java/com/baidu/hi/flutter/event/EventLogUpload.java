/*
 * Turns a Flutter log event into a LocalLog subclass chosen by its numeric type, prepares it and
 * passes it to ReportManager. The result is true unless parsing or reporting throws.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.bean.FVoipFeedbackReport;
import com.baidu.hi.flutter.bean.FVoipTraceData;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

/**
 * flutter上报接口
 */
public class EventLogUpload implements FlutterEventHandler {
	public static final String TAG = "EventLogUpload";
	@Override
	public @Nullable Object handleSync(@Nullable String flutterParams) {
		try {
			JSONObject params = JSON.parseObject(flutterParams);
			int type = params.getIntValue("type");
			String msg = params.getString("msg");
			JSONObject info = params.getJSONObject("info");
			String body_event = params.getString("body_event");

			LocalLog localLog = null;
			// NORMAL and unknown types build no report; only the local warning line below is
			// written.
			HILogType hiLogType = HILogType.fromInt(type);
			switch (hiLogType) {
				case MEETING_FEEDBACK: {
					localLog = new FVoipFeedbackReport(info);
				}break;
				case CONFERENCE: {
					localLog = new FVoipTraceData("voip_trace",info);
				}break;
				case COMMON_EVENT: {
					// Overrides buildParams so the event body is exactly the info object sent by
					// Flutter.
					localLog = new CommonEventReport(body_event, 0L) {
						@Override
						public JSONObject buildParams() {
							return info;
						}
					};
				}break;
				case CONFERENCE_FLUTTER: {
					// Takes its action name from body_event instead of the fixed voip_trace used
					// by CONFERENCE.
					localLog = new FVoipTraceData(body_event,info);

				}break;
				case NORMAL:
				default:
			}

			if (localLog != null) {
				// Prepared here, on the calling thread, before the log is handed to ReportManager.
				localLog.prepare4Report();
				ReportManager.getInstance().reportLog(localLog);
			}

			LogUtil.w(TAG, "handleEvent: msg==" + msg+ "localLog " +localLog);
		} catch (Exception e) {
			LogUtil.e(TAG, "handleEvent: " + e.getMessage());
			// Any failure, including a null or malformed parameter string, is reported back as
			// false.
			return false;
		}
		return true;
	}


	@Override
	public boolean handleAsync(String flutterParams, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,flutterParams,result);
	}

	public enum HILogType {
		NORMAL(0),
		MEETING_FEEDBACK(1),
		CONFERENCE(2),
		COMMON_EVENT(3),
		CONFERENCE_FLUTTER(4);
		private final int value;
		HILogType(int value) {
			this.value = value;
		}
		/**
		 * Linear search over the values; for example, 4 gives CONFERENCE_FLUTTER and 7 gives
		 * NORMAL.
		 */
		public static HILogType fromInt(int value) {
			for (HILogType logType : HILogType.values()) {
				if (logType.value == value) {
					return logType;
				}
			}
			return NORMAL; // 默认返回 NORMAL
		}
	}
}
