// Stand-in for com.baidu.wallet.BaiduWalletServiceController (wallet SDK): opens wallet services. The
// services belong to the payment service, which is not here; a service that needs sign-in asks for
// it first.
package com.baidu.wallet;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;

public class BaiduWalletServiceController {
    private static final BaiduWalletServiceController INSTANCE = new BaiduWalletServiceController();

    public static BaiduWalletServiceController getInstance() {
        return INSTANCE;
    }

    public void gotoWalletService(Context context, String serviceCode, String options) {
        BaiduWallet.getInstance().gotoWalletService(context, serviceCode, options);
    }

    public void doScanCode(Context context) {
        BaiduWallet.getInstance().gotoWalletService(context, "scan_code", null);
    }

    /** Starts the intent once the wallet is signed in, asking the host app to sign in if needed. */
    public static void loginFirst(final Context context, final Intent intent, boolean withAnim) {
        if (BaiduWallet.getInstance().isLogin()) {
            context.startActivity(intent);
            return;
        }
        BaiduWallet.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int loginType, String token) {
                context.startActivity(intent);
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }
}
