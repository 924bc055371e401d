// Stand-in for com.baidu.wallet.core.utils.FileCopyUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class FileCopyUtils {
}
