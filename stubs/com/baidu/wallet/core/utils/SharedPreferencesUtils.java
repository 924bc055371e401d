// Stand-in for com.baidu.wallet.core.utils.SharedPreferencesUtils (wallet SDK: typed values in a named shared-preferences file, as the base SDK keeps them).
package com.baidu.wallet.core.utils;

public class SharedPreferencesUtils extends com.baidu.apollon.utils.SharedPreferencesUtils {
}
