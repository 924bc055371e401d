// Stand-in for com.baidu.wallet.paysdk.storage.PayDataCache (wallet SDK): the payment session's data:
// the user's wallet as answered in this session (none here: there is no wallet server), the cashier
// data, and whether a pay password is set.
package com.baidu.wallet.paysdk.storage;

public class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();
    private com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse payResponse;
    private Object sessionData;
    private boolean hasPwd;
    private boolean ppHome;

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse getPayResponse() {
        return payResponse;
    }


    public synchronized void setSessionData(Object data) {
        sessionData = data;
    }

    /** Marks that the user has set a pay password. */
    public synchronized void setHasPwd() {
        hasPwd = true;
    }

    /** Whether a pay password is set: marked, or said by the wallet answer of this session. */
    public synchronized boolean hasMobilePwd() {
        return hasPwd || (payResponse != null && payResponse.user != null && payResponse.user.hasMobilePwd());
    }

    /** Whether payments start from the wallet's home. */
    public synchronized void setmPpHome(boolean fromHome) {
        ppHome = fromHome;
    }
}
