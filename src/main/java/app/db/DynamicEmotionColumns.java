/*
 * Names the DynamicEmotion table and its eleven columns. DynamicEmotionDbUtil builds its COLUMNS
 * array, its cursor reads and its ContentValues from exactly these strings, so renaming one here
 * changes all three.
 */
package app.db;

public class DynamicEmotionColumns{
    public static final String TABLE_NAME = "DynamicEmotion";

    public static final String ID = "id";

    public static final String KEY = "key";

    public static final String NAME = "name";

    public static final String IDS = "ids";

    public static final String PATH = "path";

    public static final String DELETES = "deletes";

    public static final String STATE = "state";

    public static final String SORT = "sort";

    public static final String CTAG = "ctag";

    public static final String TYPE = "type";

    public static final String ESORT = "esort";
}
