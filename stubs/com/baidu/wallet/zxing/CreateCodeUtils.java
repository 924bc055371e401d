// Stand-in for com.baidu.wallet.zxing.CreateCodeUtils (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.zxing;

public class CreateCodeUtils {
}
