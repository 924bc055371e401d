package hitvfunc;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the TV entrance's function grid: a group of device function ids shown as one
 * button. It is enabled (and so clickable) when the device reported functions for it.
 */
public class HitvFuncItem {
    public final boolean enabled;
    public final boolean clickable;
    /** The group the item stands for; it also picks the button's look. */
    public final int groupType;
    public final int type;
    public final List<Integer> funcList = new ArrayList<>();

    public HitvFuncItem(boolean enabled, int groupType) {
        this.enabled = enabled;
        this.clickable = enabled;
        this.groupType = groupType;
        this.type = groupType;
    }
}
