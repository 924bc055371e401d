/*
 * Callback that receives an integer result code together with its toast text.
 */
package ui.listener;

public interface OnResultListener {
    void onResult(int code, String toast);
}
