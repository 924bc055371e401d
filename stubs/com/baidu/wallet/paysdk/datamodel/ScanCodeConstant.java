// Stand-in for com.baidu.wallet.paysdk.datamodel.ScanCodeConstant (wallet SDK): the pay code's help
// page, on the wallet's host (empty in this build, as there is no wallet server).
package com.baidu.wallet.paysdk.datamodel;

public class ScanCodeConstant {
    public static String getScancodeHelpUrl(android.content.Context context) {
        return com.baidu.wallet.core.DebugConfig.getInstance(context).getWalletHttpsHost() + "/static/scancode/help.html";
    }
}
