// Stand-in for com.baidu.wallet.base.nopassauth.OtpTokenUtils (outside SDK).
package com.baidu.wallet.base.nopassauth;

public class OtpTokenUtils {
}
