package hidns;

import android.content.Context;

import com.baidu.hi.env.HiDnsChangeBean;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.utils.LogUtil;

/**
 * The values of the current server environment that sign-in and the network code need (EAP
 * public key and its URI, DNS URL, AES key); values are empty while no environment is set.
 */
public final class HiDnsFacade {
    private static final HiDnsFacade INSTANCE = new HiDnsFacade();

    private static final String TAG = "HiDnsFacade";

    private HiDnsFacade() {
    }

    public static HiDnsFacade getInstance() {
        return INSTANCE;
    }

    public String getEapPubKey() {
        HiDnsChangeBean env = current();
        return env == null || env.getEapPubKey() == null ? "" : env.getEapPubKey();
    }

    public String getEapPubKey2() {
        return getEapPubKey();
    }

    public String getEapPubKeyUri() {
        HiDnsChangeBean env = current();
        return env == null || env.getEapPubKeyUri() == null ? "" : env.getEapPubKeyUri();
    }

    public String getEapPubKeyUri2() {
        return getEapPubKeyUri();
    }

    public String getHiDnsUrl2() {
        HiDnsChangeBean env = current();
        return env == null || env.getHiDnsUrl() == null ? "" : env.getHiDnsUrl();
    }

    public String getAesKey2() {
        HiDnsChangeBean env = current();
        return env == null || env.getAesKey() == null ? "" : env.getAesKey();
    }

    /**
     * Asks for fresh endpoints for the current network.
     */
    public void refresh(Context context) {
        HiDnsLogic.getInstance().startRefresh();
    }

    /**
     * Told by HiDnsLogic when a refresh ends.
     */
    public void notifyRefreshed(boolean success) {
        LogUtil.i(TAG, "endpoint refresh " + (success ? "succeeded" : "failed")
                + " for " + getHiDnsUrl2());
    }

    private static HiDnsChangeBean current() {
        return HiDnsManager.getInstance().getCurrentHiDns();
    }
}
