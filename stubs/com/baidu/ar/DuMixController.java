// Stand-in for com.baidu.ar.DuMixController (outside SDK).
package com.baidu.ar;

public class DuMixController {
}
