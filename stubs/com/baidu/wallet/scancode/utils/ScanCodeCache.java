// Stand-in for com.baidu.wallet.scancode.utils.ScanCodeCache (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.scancode.utils;

public class ScanCodeCache {
}
