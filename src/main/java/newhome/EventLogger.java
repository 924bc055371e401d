package newhome;

import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.sylara.wallet.newhome.middleground.common.datamodel.Stat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the wallet home's card statistics: a Stat's name is the event and its value the first
 * value; the newer stat carries its own event name and parameters.
 */
public final class EventLogger {

    private EventLogger() {
    }

    private static List<String> values(Stat stat, String[] labels) {
        List<String> list = new ArrayList<>();
        if (stat.value != null) {
            list.add(stat.value);
        }
        if (labels != null) {
            list.addAll(Arrays.asList(labels));
        }
        return list;
    }

    private static String eventOf(Stat stat) {
        return stat.event_name != null ? stat.event_name : stat.name;
    }

    /** The card (or its button) came into view. */
    public static void logShow(Stat stat) {
        if (stat == null || eventOf(stat) == null) {
            return;
        }
        DXMSdkSAUtils.onNewShowEvent(eventOf(stat), values(stat, null), stat.new_values);
    }

    /** A tap: the stat's click record when it has one, else the stat itself. */
    public static void logClick(Stat stat) {
        logClickLabel(stat, null);
    }

    public static void logClickLabel(Stat stat, String[] labels) {
        if (stat == null) {
            return;
        }
        Stat click = stat.click_stat != null ? stat.click_stat : stat;
        if (eventOf(click) == null) {
            return;
        }
        DXMSdkSAUtils.onClickEvent(eventOf(click), values(click, labels));
    }

    /** A pop-up closed. */
    public static void logDismiss(Stat stat) {
        if (stat == null || eventOf(stat) == null) {
            return;
        }
        DXMSdkSAUtils.onEventWithValues(eventOf(stat), values(stat, null), "dismiss ");
    }

    public static void logEvent(String event, String[] values) {
        DXMSdkSAUtils.onEventWithValues(event, values == null ? new ArrayList<String>() : Arrays.asList(values), "");
    }
}
