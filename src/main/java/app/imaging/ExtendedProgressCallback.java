/*
 * Extends ProgressCallback with a generic event carrying one code and three strings.
 */
package app.imaging;

public interface ExtendedProgressCallback extends ProgressCallback {

    void onEvent(int eventCode, String fileName, String key, String value);
}
