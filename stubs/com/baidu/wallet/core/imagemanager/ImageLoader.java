// Stand-in for com.baidu.wallet.core.imagemanager.ImageLoader (outside SDK).
package com.baidu.wallet.core.imagemanager;

public class ImageLoader {
}
