/*
 * Names the dynamic-content table and its five columns as shared string constants.
 */
package app.syribex.db;

public interface DynamicContentColumns {

    String TABLE_NAME = "dc_contents";

    String COL_CONTENT_ID = "content_id";
    String COL_TYPE = "type";
    String COL_VERSION = "version";
    String COL_AGENT_ID = "agent_id";
    String COL_CONTENTS = "contents";
}
