// Stand-in for com.baidu.ar.DuMixCallback (outside SDK).
package com.baidu.ar;

public class DuMixCallback {
}
