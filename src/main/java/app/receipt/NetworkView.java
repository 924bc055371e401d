/*
 * View contract a Presenter drives: connectivity checks and short user messages.
 */
package app.receipt;

public interface NetworkView {
	
	boolean isOnline();
	boolean isNetworkConnected();	
	
    void showToast(String info);
    
}
