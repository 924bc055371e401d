/*
 * Builds and sends meeting-search requests to one server path and turns the JSON replies into
 * callback results. A single shared instance holds pendingSearchUrl: both search methods set it
 * before sending, and cancel() uses it to abort the request and then clears it. Both search
 * methods fill the same query map. It holds the query text and paging, a time window in seconds
 * that ends at tomorrow's midnight, optional content-type and participant filters named in a
 * comma-joined filter key, and a short-highlight flag on screens under eight inches.
 * searchMeetings wraps the reply as a one-section mixed result, while searchMeetingItems parses a
 * page of items, sorts it and reports the page counts.
 */
package search;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.search.entity.json.ConferenceItemsJsonEntity;
import com.baidu.hi.search.entity.json.ConferenceSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceSearchLogic {
	public static final String LOG_TAG = "ConferenceSearchLogic";

	public static final int DEFAULT_PAGE_SIZE_MEETING = 30;

	public static final String SEARCH_PATH = "/meeting/search";

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	public volatile static ConferenceSearchLogic instance = null;
	/**
	 * Both search methods write the same value here, base search URL plus SEARCH_PATH, so cancel()
	 * targets whatever request the HTTP client holds under that URL; it is null only before the
	 * first search or after cancel().
	 */
	public String pendingSearchUrl;

	/**
	 * The unsynchronized read skips the lock once the instance exists; the second check inside the
	 * lock stops two threads that both saw null from creating two instances.
	 */
	public static ConferenceSearchLogic getInstance() {
		if (instance == null) {
			synchronized (ConferenceSearchLogic.class) {
				if (instance == null) {
					instance = new ConferenceSearchLogic();
				}
			}
		}
		return instance;
	}

	/**
	 * Does nothing when no search has been sent since the last cancel. The field is not cleared
	 * when a search completes, so a later cancel() still asks the client to drop requests for that
	 * URL.
	 */
	public void cancel() {
		if (!TextUtils.isEmpty(pendingSearchUrl)) {
			HttpClient.getInstance().cancelRequest(pendingSearchUrl);
			pendingSearchUrl = null;
		}
	}

	//匹配到的会议详情转为参数表
	public HashMap<String, String> buildEntityParams(ConferenceItemsJsonEntity conferenceItemsJsonEntity, String query) {
		// Non-string getters pass through String.valueOf, string getters are stored as returned
		// (HashMap accepts null values), and the search text plus a fixed type marker are added
		// under match_keywords and match_TYPE.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("eventId", conferenceItemsJsonEntity.getEventId());
		hashMap.put("calendarId", conferenceItemsJsonEntity.getCalendarId());
		hashMap.put("meetingType", String.valueOf(conferenceItemsJsonEntity.getMeetingType()));
		hashMap.put("title", conferenceItemsJsonEntity.getTitle());
		hashMap.put("summary", conferenceItemsJsonEntity.getSummary());
		hashMap.put("record", conferenceItemsJsonEntity.getRecord());
		hashMap.put("docCount", String.valueOf(conferenceItemsJsonEntity.getDocCount()));
		hashMap.put("recordExists", String.valueOf(conferenceItemsJsonEntity.getRecordExists()));
		hashMap.put("participantsHit", conferenceItemsJsonEntity.getParticipantsHit());
		hashMap.put("organizerName", conferenceItemsJsonEntity.getOrganizerName());
		hashMap.put("docTitle", conferenceItemsJsonEntity.getDocTitle());
		hashMap.put("participants", conferenceItemsJsonEntity.getParticipants());
		hashMap.put("location", conferenceItemsJsonEntity.getLocation());
		hashMap.put("startTime", String.valueOf(conferenceItemsJsonEntity.getStartTime()));
		hashMap.put("endTime", String.valueOf(conferenceItemsJsonEntity.getEndTime()));
		hashMap.put("match_keywords", query);
		hashMap.put("match_TYPE", "type_conference");

		return hashMap;
	}

	/**
	 * Diagonal in inches from pixels divided by per-axis dpi. Example: 1080 x 1920 px at 480 dpi
	 * gives 2.25 and 4.0 inches, sqrt(5.0625 + 16) ≈ 4.59, so false; 8.0 or more returns true.
	 * With no window service it reports a small screen.
	 */
	public final boolean isLargeScreen() {
		//获取当前的尺寸
		WindowManager manager = (WindowManager) HiApplication.context.getSystemService(Context.WINDOW_SERVICE);
		if (null != manager) {
			Display display = manager.getDefaultDisplay();
			//获取像素尺寸
			DisplayMetrics dm = new DisplayMetrics();
			//获取寸尺寸
			display.getMetrics(dm);
			//计算出屏幕的寸尺寸
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			double screenInches = Math.sqrt(x + y);// 屏幕尺寸
			return screenInches >= 8.0;
		}
		return false;
	}


	/**
	 * search meetings
	 */
	public void searchMeetings(String query, int pageNo, int pageSize,
							   long startTime,
							   String group, String corpUser,
							   final MixerSearchCallback callback) {
		final String qt = query;
		// This map matches the one searchMeetingItems builds key for key, so a change to keys or
		// to the time window has to be made in both.
		Map<String, String> params = new HashMap<>();
		params.put("q", query);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		// The filter value always starts with "time," because a time window is always sent. Each
		// optional filter appends its name and a comma, and the trailing comma is cut before
		// sending, e.g. "time,contentType,participants".
		StringBuilder filter = new StringBuilder();
		filter.append("time");
		filter.append(",");
		// End of window: today plus one day with all time fields zeroed, i.e. the start of
		// tomorrow in the device time zone, sent as whole seconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int endDay = calendar.get(Calendar.DAY_OF_YEAR);
		params.put("endTime", String.valueOf(calendar.getTimeInMillis() / 1000));
		// A positive caller value is sent as given, without unit conversion; zero or negative
		// selects the default start.
		if (startTime > 0) {
			params.put("startTime", String.valueOf(startTime));
		} else {
			// Default start is 31 * 6 - 5 = 181 days before the end day, at the same midnight.
			// Calendar is lenient by default, so a zero or negative day of year rolls into the
			// previous year: end day 40 gives -141, which lands 181 days earlier in last year.
			calendar.set(Calendar.DAY_OF_YEAR, endDay - 31 * 6 + 5);
			long sTime = calendar.getTimeInMillis() / 1000;
			params.put("startTime", String.valueOf(sTime));
		}
		if (!TextUtils.isEmpty(group)) {
			filter.append("contentType");
			filter.append(",");
			params.put("contentType", group);
		}
		if (!TextUtils.isEmpty(corpUser)) {
			filter.append("participants");
			filter.append(",");
			params.put("participants", corpUser);
		}
		if (filter.length() > 0) {
			params.put("filter", filter.substring(0, filter.length() - 1));
		}

		// Only screens below eight inches ask for the short highlight style; on large screens the
		// key is left out.
		if (!isLargeScreen()) {
			params.put("hightLightType", "short");
		}

		// Recorded before sending so that cancel() can abort this request while it is in flight.
		pendingSearchUrl = ServerUrls.getInstance().searchUrl + SEARCH_PATH;
		LogUtil.d(LOG_TAG, "params->" + params);
		HttpClient.getInstance().sendRequest(ServerUrls.getInstance().searchUrl + SEARCH_PATH, params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, HttpHeader[] headers, String content) {
				LogUtil.e(LOG_TAG, "onFailure:" + statusCode + " " + content);
				// Reports the query as it was sent, not as echoed by the server, along with the
				// HTTP status.
				callback.onSearchFail(qt, null, statusCode);
			}

			@Override
			public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
				if (!TextUtils.isEmpty(content)) {
					// The body is parsed twice: as a generic object for code, query and the
					// searchInfo ids, and directly into the vertical entity for its own fields.
					JSONObject jsonObject = JSON.parseObject(content);
					LogUtil.d(LOG_TAG, "searchConference response:" + content);
					MixerSearchJsonEntity mixerSearchJsonEntity = new MixerSearchJsonEntity();
					mixerSearchJsonEntity.setCode(jsonObject.getString("code"));
					mixerSearchJsonEntity.setQuery(jsonObject.getString("query"));
					MixerSearchVerticalJsonEntity mixerSearchVerticalJsonEntity = JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					if (dataJsonObject != null) {
						JSONObject searchInfoJsonObject = dataJsonObject.getJSONObject("searchInfo");
						if (searchInfoJsonObject != null) {
							// The log id is the two ids joined by a comma, e.g. "q1,q0"; it stays
							// unset when searchInfo is absent.
							mixerSearchJsonEntity.setLogId(searchInfoJsonObject.getString("queryId")
									+ "," + searchInfoJsonObject.getString("parentQueryId"));
						}
						mixerSearchVerticalJsonEntity.setPage(dataJsonObject.getIntValue("pageNo"));
					}
					// Presents the reply as one section with no header or load-more row, an end
					// row, unlimited visible count and vertical type 10.
					mixerSearchVerticalJsonEntity.setShowHead(false);
					mixerSearchVerticalJsonEntity.setShowLoadMore(false);
					mixerSearchVerticalJsonEntity.setShowEndItem(true);
					mixerSearchVerticalJsonEntity.setVerticalType(10);
					mixerSearchVerticalJsonEntity.setShowCount(Integer.MAX_VALUE);
					List<MixerSearchVerticalJsonEntity> verticalItemsJsonEntityList = new ArrayList<>();
					verticalItemsJsonEntityList.add(mixerSearchVerticalJsonEntity);
					mixerSearchJsonEntity.setItems(verticalItemsJsonEntityList);

					// Only HTTP 200 with code "0" counts as success; an empty body, another status
					// or another code falls through to onFailure below.
					if (statusCode == 200 && "0".equals(mixerSearchJsonEntity.getCode())) {
						callback.onSearchSuccess(mixerSearchJsonEntity.getQuery(),
								mixerSearchJsonEntity.getLogId(), mixerSearchJsonEntity.getCallbackId(), mixerSearchJsonEntity);
						return;
					}
				}
				onFailure(statusCode, headers, content);
			}
		});
	}

	/**
	 * search meeting
	 */
	public void searchMeetingItems(String query, int pageNo, int pageSize,
						  long startTime,
		                  String group, String corpUser,
						  final SearchCallback<ConferenceItemsJsonEntity> callback) {
		final String qt = query;
		// Kept for the handler: failure and empty-data results report these request values rather
		// than anything from the response.
		final int cp = pageNo;
		Map<String, String> params = new HashMap<>();
		params.put("q", query);
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		StringBuilder filter = new StringBuilder();
		filter.append("time");
		filter.append(",");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int endDay = calendar.get(Calendar.DAY_OF_YEAR);
		params.put("endTime", String.valueOf(calendar.getTimeInMillis() / 1000));
		if (startTime > 0) {
			params.put("startTime", String.valueOf(startTime));
		} else {
			calendar.set(Calendar.DAY_OF_YEAR, endDay - 31 * 6 + 5);
			long sTime = calendar.getTimeInMillis() / 1000;
			params.put("startTime", String.valueOf(sTime));
		}
		if (!TextUtils.isEmpty(group)) {
			filter.append("contentType");
			filter.append(",");
			params.put("contentType", group);
		}
		if (!TextUtils.isEmpty(corpUser)) {
			filter.append("participants");
			filter.append(",");
			params.put("participants", corpUser);
		}
		if (filter.length() > 0) {
			params.put("filter", filter.substring(0, filter.length() - 1));
		}

		if (!isLargeScreen()) {
			params.put("hightLightType", "short");
		}

		pendingSearchUrl = ServerUrls.getInstance().searchUrl + SEARCH_PATH;
		HttpClient.getInstance().sendRequest(ServerUrls.getInstance().searchUrl + SEARCH_PATH, params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
				LogUtil.d(LOG_TAG, "response->" + content);
				// Checks run in order: HTTP status, parseable JSON, then code. Each failure goes
				// to onFailure, which reports errorType as the HTTP status, pageSize 0, the
				// requested page and totalPage 0.
				if (statusCode != 200) {
					onFailure(statusCode, headers, content);
					return;
				}
				JSONObject jsonObject = JSON.parseObject(content);
				if (jsonObject == null) {
					onFailure(statusCode, headers, content);
					return;
				}
				int code = jsonObject.getIntValue("code");
				// The server's echoed query is preferred; an empty one falls back to the text that
				// was sent.
				String query = jsonObject.getString("query");
				if (TextUtils.isEmpty(query)) {
					query = qt;
				}
				if (code != 0) {
					onFailure(statusCode, headers, content);
					return;
				}
				String data = jsonObject.getString("data");
				// Missing or empty data is a successful search with no results: a null list and
				// id, the requested page and totalPage 0.
				if (TextUtils.isEmpty(data)) {
					callback.onSuccess(query, null, null, cp, 0);
					return;
				}
				ConferenceSearchJsonEntity conferenceSearchJsonEntity =
						JSON.parseObject(jsonObject.getString("data"),
								ConferenceSearchJsonEntity.class);
				if (conferenceSearchJsonEntity == null) {
					callback.onSuccess(query, null, null, cp, 0);
					return;
				}
				// Items are sorted newest first by start time before reporting; Long.compare
				// avoids the overflow a subtraction of two longs could hit.
				if (conferenceSearchJsonEntity.getItems() != null) {
					Collections.sort(conferenceSearchJsonEntity.getItems(),
							(o1, o2) -> Long.compare(o2.getStartTime(), o1.getStartTime()));
				}

				String queryId = conferenceSearchJsonEntity.getQueryId() + "," + conferenceSearchJsonEntity.getParentQueryId();
				// Page number and total come from the response here, unlike the empty-data paths
				// that echo the requested page.
				callback.onSuccess(query, queryId, conferenceSearchJsonEntity.getItems(),
						conferenceSearchJsonEntity.getPageNo(),
						conferenceSearchJsonEntity.getTotalPage());
			}

			@Override
			public void onFailure(int statusCode, HttpHeader[] headers, String content) {
				LogUtil.e(LOG_TAG, "onFailure:" + statusCode + " " + content);
				callback.onFail(qt, statusCode, 0, cp, 0);
			}
		});
	}

	/**
	 * search meeting
	 */
	public void searchMeetingsAllTime(String query, int pageNo, int pageSize,
						   final SearchCallback<ConferenceItemsJsonEntity> callback) {
		// Passes startTime 0, so the default window of 181 days ending tomorrow applies, with no
		// content-type or participant filter.
		searchMeetingItems(query, pageNo, pageSize,
				0, null, null, callback);
	}
}
