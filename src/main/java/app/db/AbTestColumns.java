/*
 * Holds the table name and column-name strings of the A/B test table as constants, so queries
 * built elsewhere can share one spelling of each name; it keeps no state.
 */
package app.db;

public final class AbTestColumns {

    public static final String TABLE_NAME = "ab_test";
    public static final String NAME = "name";
    public static final String VERSION = "version";
    public static final String SCENE = "scene";
    public static final String START = "start";
    public static final String UNTIL = "until";
    public static final String CONTENT = "content";
    public static final String ENV_TYPE = "env_type";
    public static final String BLACK_LIST_VERSION = "black_list_version";
    public static final String EFFECT_TYPE = "effect_type";
}
