package com.baidu.hi.plugin.logcenter.transaction;

import android.content.Context;

import com.baidu.hi.plugin.logcenter.log.FileLog;
import com.baidu.hi.plugin.logcenter.log.LogClient;

import java.util.List;

/**
 * The type Base transaction.
 */
public abstract class BaseTransaction {

	/**
	 * The Log client.
	 */
	public LogClient logClient;

	private Context context;

	/**
	 * Instantiates a new Base transaction.
	 *
	 * @param context  the context
	 */
	public BaseTransaction(Context context) {
		this.context = context;
	}

	abstract void clear();

	/**
	 * Gets context.
	 *
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Write task done log.
	 */
	public void writeTaskDoneLog(String TAG, String string) {
		// Writes a warning-level entry to the first file log only. It does nothing without a
		// client or a file log, and swallows any exception from the write.
		if (logClient != null) {
			List<FileLog> fileLogs = logClient.fileLogList;
			if (!fileLogs.isEmpty() && fileLogs.get(0) != null) {
				try {
					fileLogs.get(0).w(TAG, string);
				} catch (Exception e) {
				}
			}
		}
	}
}
