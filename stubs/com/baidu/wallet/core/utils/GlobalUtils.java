// Stand-in for com.baidu.wallet.core.utils.GlobalUtils (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.core.utils;

public class GlobalUtils {
}
