package newhome;

import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWalletDelegate;

/** Wallet home resources and link checks, read through the wallet's application context. */
public final class y52 {

    private y52() {
    }

    public static final class a {

        private a() {
        }

        /** A dimension resource in pixels. */
        public static float f(int dimenRes) {
            return BaiduWalletDelegate.getInstance().getAppContext().getResources().getDimension(dimenRes);
        }

        /** A string resource. */
        public static String l(int stringRes) {
            return BaiduWalletDelegate.getInstance().getAppContext().getString(stringRes);
        }

        /** Whether an item's link can be opened: it has a kind of link and an address. */
        public static boolean q(String linkType, String linkAddr) {
            return !TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(linkAddr);
        }
    }
}
