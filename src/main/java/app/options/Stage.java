/*
 * Orders stages as a level plus an enabled flag, stepping through the LEVELS table.
 */
package app.options;

public class Stage {
    public static final Stage LEVEL_0 = new Stage(0, false);
    public static final Stage LEVEL_1 = new Stage(1, true);

    public static final Stage LEVEL_2 = new Stage(2, false);
    public static final Stage LEVEL_3 = new Stage(3, true);

    public static final Stage LEVEL_4 = new Stage(4, false);
    public static final Stage LEVEL_5 = new Stage(5, true);

    public static final Stage LEVEL_6 = new Stage(6, false);
    public static final Stage LEVEL_7 = new Stage(7, true);

    public static final Stage LEVEL_8 = new Stage(8, false);
    public static final Stage LEVEL_9 = new Stage(9, true);

    public static final Stage LEVEL_10_OFF = new Stage(10, false);
    public static final Stage LEVEL_10_ON = new Stage(10, true);

    public static final Stage[] LEVELS = new Stage[]{
            LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7, LEVEL_8, LEVEL_9, LEVEL_10_OFF, LEVEL_10_ON
    };

    public final int level;
    public final boolean enabled;

    public Stage(int level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }

    /**
     * An enabled stage steps back to the disabled entry one level below. If that entry is enabled,
     * it falls back to LEVEL_0, as for LEVEL_10_ON, whose LEVELS[9] is the enabled LEVEL_9.
     */
    public Stage previous() {
        if (enabled) {
            Stage stage = LEVELS[this.level - 1];
            if (!stage.enabled) {
                return stage;
            }
            return LEVEL_0;
        }
        return this;
    }

    /**
     * A disabled stage steps to the next slot, so LEVEL_10_OFF moves to LEVELS[11], which is
     * LEVEL_10_ON; enabled stages stay put.
     */
    public Stage next() {
        if (!enabled) {
            return LEVELS[this.level + 1];
        }
        return this;
    }

    /**
     * Stages at the same level count as before only when this one is disabled or is LEVEL_9, so
     * LEVEL_10_OFF is before LEVEL_10_ON but not the reverse.
     */
    public boolean isBefore(Stage stage) {
        return level < stage.level || ((!enabled || LEVEL_9 == this) && level == stage.level);
    }
}
