// Stand-in for com.baidu.ar.DuMixInput (outside SDK).
package com.baidu.ar;

public class DuMixInput {
}
