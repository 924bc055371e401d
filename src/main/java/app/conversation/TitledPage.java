/*
 * Scroll-aware page that supplies a title and can be refreshed on request.
 */
package app.conversation;

public interface TitledPage extends ScrollStateListener {

    String getTitle();

    void refresh();
}
