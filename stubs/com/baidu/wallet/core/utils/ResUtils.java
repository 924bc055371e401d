// Stand-in for com.baidu.wallet.core.utils.ResUtils (wallet SDK: resource lookup by name, the same as the base SDK's).
package com.baidu.wallet.core.utils;

public class ResUtils extends com.baidu.apollon.utils.ResUtils {
}
