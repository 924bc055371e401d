// Stand-in for com.baidu.ufosdk.util.DrawableLoader (outside SDK).
package com.baidu.ufosdk.util;

public class DrawableLoader {
}
