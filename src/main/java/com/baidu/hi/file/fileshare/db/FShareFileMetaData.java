/*
 * Maps each bosfile column to its position and name, so queries and cursor reads take both from
 * one place. Codes run 0 to 22 in declaration order and so equal ordinal(); adding, removing or
 * reordering a column means keeping code, order and the column list the codes index in step.
 */
package com.baidu.hi.file.fileshare.db;

/**
 * bosfile表的列：code是列在BosFileDbHelper.COLUMNS中的下标，name是列名
 */
public enum FShareFileMetaData {
    FILE_DB_ID(0, "_id"),
    FILE_ID(1, "file_id"),
    TARGET_ID(2, "target_id"),
    TARGET_TYPE(3, "target_type"),
    FILE_NAME(4, "file_name"),
    FILE_PATH(5, "file_path"),
    FILE_MD5(6, "file_md5"),
    FILE_BMD5(7, "file_bmd5"),
    FILE_LENGTH(8, "file_length"),
    FILE_STATUS(9, "file_status"),
    FILE_LOAD_TYPE(10, "load_type"),
    FILE_TYPE(11, "file_type"),
    BUCKET_NAME(12, "bucket_name"),
    OBJECT_NAME(13, "object_name"),
    UPLOADER_UID(14, "uploader_uid"),
    UPLOADER_BAIDUID(15, "uploader_baiduid"),
    UPLOAD_TIME(16, "upload_time"),
    UPDATE_TIME(17, "update_time"),
    FROM_SRC(18, "from_src"),
    FROM_TYPE(19, "from_type"),
    DOWNLOAD_TIMES(20, "download_times"),
    UPLOAD_ID(21, "upload_id"),
    URL(22, "url");

    /**
     * Index into the column list; a wrong value reads the wrong cursor column.
     */
    private final int code;

    private final String name;

    FShareFileMetaData(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
