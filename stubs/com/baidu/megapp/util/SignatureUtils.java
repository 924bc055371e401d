// Stand-in for com.baidu.megapp.util.SignatureUtils (outside SDK).
package com.baidu.megapp.util;

public class SignatureUtils {
}
