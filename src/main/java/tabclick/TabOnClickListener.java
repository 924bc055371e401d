package tabclick;

import app.mainnav.MainNaviView;

/**
 * What a tap on a bottom navigator tab does: the menu panel closes and the tab's page is shown.
 */
public class TabOnClickListener {

    public final MainNaviView navigator;
    public final String key;

    public TabOnClickListener(MainNaviView navigator, String key) {
        this.navigator = navigator;
        this.key = key;
    }

    /** fromUser is true for a tap, false when the app selects the tab itself. */
    public void onTabClick(boolean fromUser) {
        if (navigator.isMenuExpanded()) {
            navigator.dismissMenu();
        }
        navigator.changeFragment(key);
        if (fromUser) {
            navigator.scrollToMenu(key);
        }
    }

    public void onDoubleClick() {
        onTabClick(false);
    }
}
