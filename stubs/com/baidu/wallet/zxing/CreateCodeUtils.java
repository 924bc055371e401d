// Stand-in for com.baidu.wallet.zxing.CreateCodeUtils (outside SDK).
package com.baidu.wallet.zxing;

public class CreateCodeUtils {
}
