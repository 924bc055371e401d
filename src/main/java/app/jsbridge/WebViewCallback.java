package app.jsbridge;

/**
 * Base class with a common set of callback methods to interact with the webview.
 * All methods have empty default implementations.
 */
public abstract class WebViewCallback {

  /**
   * Notify the host application that a page state changed.
   * @param newStatus The new state.
   * @param isMainFrame Whether it's from the main frame.
   */
  public void onStateChanged(int newStatus, boolean isMainFrame) {
  }

  /**
   * Notify the host application that the loading progress changed.
   * @param now Current value
   * @param max Max value
   */
  public void onProgressChanged(int now, int max) {
  }

  /**
   * @return True if enabled; false by default.
   */
  public boolean isEnabled() {
    // The base callback reports itself disabled. A subclass must override this to return true.
    return false;
  }
}
