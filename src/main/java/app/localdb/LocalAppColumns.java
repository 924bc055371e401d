/*
 * Names the local_app table and its columns as string constants. LocalAppDbUtil uses them for
 * queries, ContentValues keys and cursor reads.
 */
package app.localdb;

public final class LocalAppColumns {
	public static final String TABLE_NAME = "local_app";
	
	/**
	 * Filled from the entity's row id on every write by LocalAppDbUtil.entityToValues.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_APP_KEY = "app_key";
	public static final String COLUMN_UPGRADE_URL = "upgrade_url";
	public static final String COLUMN_DOWNLOAD_URL = "download_url";
	public static final String COLUMN_DOWNLOAD_FROM = "download_from";
	public static final String COLUMN_THUMBNAIL_URL = "thumbnail_url";
	public static final String COLUMN_DETAIL_SCREENSHOT_URL = "detail_screenshot_url";
	public static final String COLUMN_PACKAGE = "package";
	public static final String COLUMN_DISPLAY_NAME = "display_name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_TOTAL_SIZE = "total_size";
	public static final String COLUMN_MIME_TYPE = "mime_type";
	/**
	 * Stored as 1 or 0 from the entity's insider flag, and read back as true only when the value
	 * equals 1.
	 */
	public static final String COLUMN_BAIDUER = "baiduer";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_VERSION_CODE = "version_code";
	public static final String COLUMN_GOTO_URL = "goto_url";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_NEXT_VERSION = "next_version";
	public static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";
	public static final String COLUMN_DOWNLOAD_PATH = "download_path";
	public static final String COLUMN_POINT_COUNT = "point_count";
	public static final String COLUMN_RANK = "rank";
	public static final String COLUMN_SHORTCUT_FILE_PATH = "shortcut_file_path";
	/**
	 * Also a 1-or-0 flag, converted the same way as the insider column.
	 */
	public static final String COLUMN_VISIBLE_DOWNLOAD_UI = "visible_download_ui";
	public static final String COLUMN_MIN_API_LEVEL = "min_api_level";
	/**
	 * Written as the text form of the rating and parsed back as a float when read.
	 */
	public static final String COLUMN_RATING = "rating";
	public static final String COLUMN_RATING_COUNT = "rating_count";

}
