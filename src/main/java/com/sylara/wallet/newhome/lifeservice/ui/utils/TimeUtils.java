/*
 * Formats a remaining time in seconds as countdown text and posts a refresh event. The range
 * checks pick a format, and the cal methods split the total into days, hours, minutes and seconds.
 * The builders wrap every number in DXM_CHARACTER markers before its unit, for example "^5^分".
 * calculateTimes and calculateQuotaTimes differ only in which units each range shows.
 */
package com.sylara.wallet.newhome.lifeservice.ui.utils;

import com.baidu.apollon.eventbus.EventBus;

public class TimeUtils {
	public static final Long COUNT_DOWN_INTERVAL = 1000L;
	public static final Long SECOND = 1L;
	/**
	 * Units are in seconds: 60, 3600 and 86400.
	 */
	public static final Long MINUTE = SECOND * 60;
	public static final Long HOUR = MINUTE * 60;
	public static final Long DAY = HOUR * 24;
	public static final String DXM_CHARACTER = "^";
	public static final String DAY_STRING = "天";
	public static final String HOUR_STRING = "时";
	public static final String MINUTE_STRING = "分";
	public static final String SECOND_STRING = "秒";

	public static boolean isMoreThanSecondAndLessMinute(long remaining) {
		// Lower bounds are inclusive and upper bounds exclusive, so any value of at least one
		// second fits exactly one of the four ranges.
		return remaining >= SECOND && remaining < MINUTE;
	}

	public static boolean isMoreThanMinuteAndLessHour(long remaining) {
		return remaining >= MINUTE && remaining < HOUR;
	}

	public static boolean isMoreThanHourAndLessDay(long remaining) {
		return remaining >= HOUR && remaining < DAY;
	}

	public static boolean isMoreThanDay(long remaining) {
		return remaining >= DAY;
	}

	/**
	 * True only strictly above 100 days, 8,640,000 seconds; exactly 100 days gives false.
	 */
	public static boolean isMoreThan100Days(long remaining) {
		return remaining > DAY * 100;
	}

	public static long calDays(long time) {
		return time / DAY;
	}

	public static long calHours(long time) {
		// Whole days are removed first so the hours stay below 24: 90061 leaves 3661, which is 1
		// hour.
		time %= DAY;
		return time / HOUR;
	}

	public static long calMinute(long time) {
		// Likewise 90061 % 3600 = 61, which is 1 minute.
		time %= HOUR;
		return time / MINUTE;
	}

	public static long calSecond(long time) {
		// Seconds left within the current minute: 90061 gives 1.
		return time % 60;
	}

	public static String getDaysString(long time) {
		StringBuilder sb = new StringBuilder();
		long day = calDays(time);
		long hour = calHours(time);
		long minute = calMinute(time);
		// Seconds are left out at this scale: 90061 yields "^1^天^1^时^1^分".
		return sb.append(DXM_CHARACTER).append(day).append(DXM_CHARACTER + DAY_STRING)
				.append(DXM_CHARACTER).append(hour).append(DXM_CHARACTER + HOUR_STRING)
				.append(DXM_CHARACTER).append(minute).append(DXM_CHARACTER + MINUTE_STRING).toString();
	}

	public static String getHourString(long time) {
		StringBuilder sb = new StringBuilder();
		long hour = calHours(time);
		long minute = calMinute(time);
		long second = calSecond(time);
		return sb.append(DXM_CHARACTER).append(hour).append(DXM_CHARACTER + HOUR_STRING)
				.append(DXM_CHARACTER).append(minute).append(DXM_CHARACTER + MINUTE_STRING)
				.append(DXM_CHARACTER).append(second).append(DXM_CHARACTER + SECOND_STRING).toString();
	}

	public static String getMinuteString(long time) {
		StringBuilder sb = new StringBuilder();
		long minute = calMinute(time);
		long second = calSecond(time);
		return sb.append(DXM_CHARACTER).append(minute).append(DXM_CHARACTER + MINUTE_STRING)
				.append(DXM_CHARACTER).append(second).append(DXM_CHARACTER + SECOND_STRING).toString();
	}

	public static String getSecondString(long time) {
		StringBuilder sb = new StringBuilder();
		long second = calSecond(time);
		return sb.append(DXM_CHARACTER).append(second).append(DXM_CHARACTER + SECOND_STRING).toString();
	}

	public static String getHourAndMinuteString(long time) {
		StringBuilder sb = new StringBuilder();
		long hour = calHours(time);
		long minute = calMinute(time);
		return sb.append(DXM_CHARACTER).append(hour).append(DXM_CHARACTER + HOUR_STRING)
				.append(DXM_CHARACTER).append(minute).append(DXM_CHARACTER + MINUTE_STRING).toString();
	}

	public static String getPureDayString(long time) {
		StringBuilder sb = new StringBuilder();
		long day = calDays(time);
		return sb.append(DXM_CHARACTER).append(day).append(DXM_CHARACTER + DAY_STRING).toString();
	}

	public static String getMinuteAndSecondString(long time) {
		StringBuilder sb = new StringBuilder();
		long minute = calMinute(time);
		long second = calSecond(time);
		return sb.append(DXM_CHARACTER).append(minute).append(DXM_CHARACTER + MINUTE_STRING)
				.append(DXM_CHARACTER).append(second).append(DXM_CHARACTER + SECOND_STRING).toString();
	}

	public static String calculateTimes(long time) {
		// Checks run from the largest unit down; a value below one second, including zero or a
		// negative value, matches none and gives an empty string.
		if (isMoreThanDay(time)) {
			return getDaysString(time);
		} else if (isMoreThanHourAndLessDay(time)) {
			return getHourString(time);
		} else if (isMoreThanMinuteAndLessHour(time)) {
			return getMinuteString(time);
		} else if (isMoreThanSecondAndLessMinute(time)) {
			return getSecondString(time);
		}
		return "";
	}

	/**
	 * 额度剩余时间计算需求
	 */
	public static String calculateQuotaTimes(long time) {
		// Same ranges as calculateTimes, but each range shows at most two units: 90061 gives only
		// "^1^天", and 3661 gives "^1^时^1^分".
		if (isMoreThanDay(time)) {
			//大于一天才显示具体天数
			return getPureDayString(time);
		} else if (isMoreThanHourAndLessDay(time)) {
			return getHourAndMinuteString(time);
		} else if (isMoreThanMinuteAndLessHour(time)) {
			return getMinuteAndSecondString(time);
		} else if (isMoreThanSecondAndLessMinute(time)) {
			return getSecondString(time);
		}
		return "";
	}

	public static void sendEventRefresh() {
		EventBus bus = EventBus.getInstance();
		if (null != bus) {
			// Posts an event named "life_request" with the value true, and only when the EventBus
			// instance is present.
			EventBus.Event e = bus.new Event("life_request", true);
			bus.post(e);
		}
	}
}
