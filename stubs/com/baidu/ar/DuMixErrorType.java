// Stand-in for com.baidu.ar.DuMixErrorType (outside SDK).
package com.baidu.ar;

public class DuMixErrorType {
}
