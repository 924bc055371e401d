/*
 * Callback interface with one method for UI being shown and one for it ceasing.
 */
package app.flutterview;

public interface FirstFrameListener {
    void onFlutterUiDisplayed();
    void onFlutterUiNoLongerDisplayed();
}
