// Stand-in for com.baidu.ufosdk.util.ImageCompressor (outside SDK).
package com.baidu.ufosdk.util;

public class ImageCompressor {
}
