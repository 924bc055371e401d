// Stand-in for com.baidu.wallet.core.utils.JsonUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class JsonUtils {
}
