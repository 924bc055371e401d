/*
 * Names the cloud_file table, its metadata name and its ten columns; CloudFileDBUtil reads all ten
 * and writes every one except _id.
 */
package app.db;

public final class CloudFileTable {
    public static final String tableName = "cloud_file";
    public static final String metaDataName = "CloudFileMetaData";

    public static final String idColumn = "_id";
    public static final String fileIdColumn = "file_id";
    public static final String filePathColumn = "file_path";
    public static final String fileNameColumn = "file_name";
    public static final String fileTypeColumn = "file_type";
    public static final String fileSizeColumn = "file_size";
    public static final String fileCpathColumn = "file_cpath";
    public static final String thumbDataColumn = "thumb_data";
    public static final String fileDescColumn = "file_desc";
    public static final String fileLocalColumn = "file_local";
}
