/*
 * Column names for the corp table, statically imported by CorpDao. Each value is the literal
 * column name in the database, so changing a value changes the schema that the code reads and
 * writes.
 */
package eapp.db;

public interface CorpColumns {

    String TABLE_NAME = "corp";

    String ID = "_id";

    String NAME = "corp_name";

    String ENTIRE_NAME = "corp_entire_name";

    String LOGO = "corp_logo";

    String IS_MANAGER = "corp_is_manager";

    String APPLICATION_URL = "corp_application_url";

    String MANAGER_INFO = "corp_manager_info";

    String QRCODE = "corp_qrcode";

    String NAVI_MENU = "corp_navi_menu";

    String PLUS_MENU = "corp_plus_menu";

    String COOKIE_DOMAIN = "corp_cookie_domain";

    String JS_DOMAIN = "corp_JS_domain";

    String CODE_PATH = "corp_code_path";

    String AGENT_ID = "corp_agent_id";

    String SEARCH_PLACEHOLDER = "corp_search_placeholder";
}
