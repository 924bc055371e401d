// Stand-in for com.baidu.wallet.paysdk.datamodel.SdkInitResponse (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class SdkInitResponse {

    public static class ScreenShotConfig {
    }
}
