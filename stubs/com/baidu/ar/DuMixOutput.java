// Stand-in for com.baidu.ar.DuMixOutput (outside SDK).
package com.baidu.ar;

public class DuMixOutput {
}
