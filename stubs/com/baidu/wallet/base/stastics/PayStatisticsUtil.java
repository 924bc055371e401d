// Stand-in for com.baidu.wallet.base.stastics.PayStatisticsUtil (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.base.stastics;

public class PayStatisticsUtil {
}
