package events;

/**
 * A main tab's list scrolled: which tab and how far down (px), and whether the search bar is
 * still animating, so the search bar can fade and move with it.
 */
public class SearchScrollEvent {
    public final String tabKey;
    public final int scrollY;
    public boolean animating;

    public SearchScrollEvent(String tabKey, int scrollY) {
        this.tabKey = tabKey;
        this.scrollY = scrollY;
    }

    public SearchScrollEvent(String tabKey, int scrollY, boolean animating) {
        this(tabKey, scrollY);
        this.animating = animating;
    }

    public String getTabKey() {
        return tabKey;
    }

    public int getScrollY() {
        return scrollY;
    }

    public boolean isAnimating() {
        return animating;
    }
}
