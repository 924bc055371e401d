/*
 * Event-name constants for tab list scroll changes and scrolling to top.
 */
package app.events2;

public interface TabEvents {
    //tab列表滑动事件
    public static final String EVENT_TAB_SCROLL_CHANGED = "tab_on_scroll_changed";
    //tab列表滑动回到顶端事件
    public static final String EVENT_TAB_SCROLL_TOP = "tab_scroll_top";
}
