/*
 * Defines a fixed set of flag options, each an index with separate visible and hidden booleans
 * that are not derived from each other. FLAGS holds all five in index order, so FLAGS[i].index
 * equals i.
 */
package app.options;

public class FlagOption {

    public static final FlagOption FLAG_0 = new FlagOption(0, true, false);
    @Deprecated
    public static final FlagOption FLAG_1 = new FlagOption(1, true, true);
    public static final FlagOption FLAG_2 = new FlagOption(2, false, false);
    public static final FlagOption FLAG_3 = new FlagOption(3, true, false);
    public static final FlagOption FLAG_4 = new FlagOption(4, true, false);

    public static final FlagOption[] FLAGS = new FlagOption[]{
            FLAG_0, FLAG_1, FLAG_2, FLAG_3, FLAG_4
    };

    public final int index;
    public final boolean visible;
    public final boolean hidden;

    public FlagOption(int index, boolean visible, boolean hidden) {
        this.index = index;
        this.visible = visible;
        this.hidden = hidden;
    }
}
