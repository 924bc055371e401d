// Stand-in for com.baidu.wallet.base.camera.util.ImageFileUtils (outside SDK).
package com.baidu.wallet.base.camera.util;

public class ImageFileUtils {
}
