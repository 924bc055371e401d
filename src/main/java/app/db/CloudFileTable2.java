/*
 * Holds SQL name constants for the CloudFileMetaData and movie_play tables plus a set of column
 * names; the class does not say which columns belong to which table.
 */
package app.db;

public final class CloudFileTable2 {

    public static final String CLOUD_FILE_META_DATA_TABLE = "CloudFileMetaData";

    public static final String MOVIE_PLAY_TABLE = "movie_play";

    public static final String ID = "_id";

    public static final String MOVIE_ID = "movie_id";

    public static final String POSITION = "position";

    public static final String PATH = "path";

    public static final String URL = "url";

    public static final String IS_CLOUD = "is_cloud";

    public static final String CLOUD_URL = "cloud_url";
}
