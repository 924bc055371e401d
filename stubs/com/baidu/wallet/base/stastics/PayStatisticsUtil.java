// Stand-in for com.baidu.wallet.base.stastics.PayStatisticsUtil (outside SDK).
package com.baidu.wallet.base.stastics;

public class PayStatisticsUtil {
}
