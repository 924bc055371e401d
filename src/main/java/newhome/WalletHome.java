package newhome;

import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWalletDelegate;

/** Wallet home resources and link checks, read through the wallet's application context. */
public final class WalletHome {

    private WalletHome() {
    }

    public static final class Utils {

        private Utils() {
        }

        /** A dimension resource in pixels. */
        public static float getDimension(int dimenRes) {
            return BaiduWalletDelegate.getInstance().getAppContext().getResources().getDimension(dimenRes);
        }

        /** A string resource. */
        public static String getString(int stringRes) {
            return BaiduWalletDelegate.getInstance().getAppContext().getString(stringRes);
        }

        /** Whether an item's link can be opened: it has a kind of link and an address. */
        public static boolean canOpenLink(String linkType, String linkAddr) {
            return !TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(linkAddr);
        }
    }
}
