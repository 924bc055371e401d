// Stand-in for com.baidu.wallet.base.camera.util.ImageFileUtils (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.base.camera.util;

public class ImageFileUtils {
}
