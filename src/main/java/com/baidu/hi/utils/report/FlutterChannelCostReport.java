package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.elveren.GetDynamicConfigInt64Reply;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;

import app.channel.CoreChannelApi;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

public class FlutterChannelCostReport extends CommonEventReport {
	public static final String TAG = "FlutterChannelCostReport";

	public final long cost;
	public final String page;
	public final String message;

	public FlutterChannelCostReport(long cost, String page, String message) {
		super("flutter_chn_alarm", NetManager.getInstance().nextLogId());
		this.cost = cost;
		this.page = page;
		this.message = message;
	}

	/**
	 * -1 means not yet loaded. Once it is non-negative, the value is kept for the life of the
	 * process.
	 */
	public static long cachedMaxCost = -1;

	/**
	 * 获取允许的最大耗时
	 */
	public static long getMaxCost() {
		if (cachedMaxCost >= 0) {
			return cachedMaxCost;
		}

		GetDynamicConfigInt64Reply reply = CoreChannelApi.queryDynamicConfigInt64(ElveRenManager.env, ":flutter_chn_monitor/@na_2_f_cost_max");
		if (reply == null) {
			// A missing reply caches 0, so the config is not queried again. A negative reply value
			// is queried again on the next call.
			cachedMaxCost = 0;
		} else {
			cachedMaxCost = reply.getValue();
		}
		return cachedMaxCost;
	}

	public static long lastReportTime = 0;

	/**
	 * 上报
	 */
	public static void report(long cost, String page, String message) {
		long now = System.currentTimeMillis();
		// At most one report per 10 seconds. Calls inside the window are logged and dropped, not
		// queued. lastReportTime starts at 0, so the first call passes.
		if (now - lastReportTime > 10000) {
			lastReportTime = now;
			ReportManager.getInstance().reportLog(new FlutterChannelCostReport(cost, page, message));
		} else {
			LogUtil.w(TAG, "report too frequently, ignore this report::cost:" + cost + ", page:" + page + ", message:" + message);
		}
	}

	@Override
	public JSONObject buildParams() {
		JSONObject content = new JSONObject();
		content.put("reason", 2);
		content.put("cost", cost);
		content.put("page", page);
		content.put("message", message);
		return content;
	}

}
