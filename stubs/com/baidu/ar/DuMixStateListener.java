// Stand-in for com.baidu.ar.DuMixStateListener (outside SDK).
package com.baidu.ar;

public class DuMixStateListener {
}
