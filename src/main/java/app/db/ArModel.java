/*
 * Holds the table and column names of the EmotionPackage table. EmotionPackageDBUtil uses them for
 * its COLUMNS and for its cursor and ContentValues mapping, and its raw SQL spells the same names
 * out literally, so a changed constant must still match those strings.
 */
package app.db;

public final class ArModel {

    public static final String TABLE = "EmotionPackage";
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String AMOUNT = "amount";
    public static final String SIZE = "size";
    public static final String DESCRIPTION = "description";
    public static final String IS_RECOMMENDATION = "isRecommendation";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String THUMBNAIL_MD5 = "thumbnail_md5";
    public static final String PRICE = "price";
    public static final String RANK = "rank";
    public static final String ORDER_NUM = "order_num";

}
