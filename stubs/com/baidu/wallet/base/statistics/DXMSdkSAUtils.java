// Stand-in for com.baidu.wallet.base.statistics.DXMSdkSAUtils (outside SDK).
package com.baidu.wallet.base.statistics;

public class DXMSdkSAUtils {
}
