// Stand-in for com.baidu.wallet.newbindcard.NewBindCardEntry (wallet SDK: the entry of the new card
// binding flow). Binding a card needs the wallet server, which is not here, so no flow is running:
// there is no request, and a flow that ends with an error closes the wallet's screens.
package com.baidu.wallet.newbindcard;

public class NewBindCardEntry {
    private static final NewBindCardEntry INSTANCE = new NewBindCardEntry();
    private com.baidu.wallet.paysdk.datamodel.BindFastRequest bindReq;
    private String lastCode;
    private String lastMsg;

    public static NewBindCardEntry getInstance() {
        return INSTANCE;
    }

    public synchronized com.baidu.wallet.paysdk.datamodel.BindFastRequest getBindReq() {
        return bindReq;
    }

    /** Ends the flow with a code ("0" bound) and message. */
    public void newBindCardCallback(String code, String msg, boolean fromSdk) {
        synchronized (this) {
            lastCode = code;
            lastMsg = msg;
            bindReq = null;
        }
        android.util.Log.i("NewBindCardEntry", "card flow ended: " + code + " " + msg);
        if (!"0".equals(code)) {
            com.baidu.wallet.core.BaseActivity.exitEbpay();
        }
    }
}
