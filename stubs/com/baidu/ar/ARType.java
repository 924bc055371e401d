// Stand-in for com.baidu.ar.ARType (outside SDK).
package com.baidu.ar;

public enum ARType {
    ;
}
