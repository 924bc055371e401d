/*
 * Receives view pager scroll state changes; every page interface here extends it.
 */
package app.conversation;

public interface ScrollStateListener {
    void onViewPagerScrollStateChanged(int state);

}
