// Stand-in for com.baidu.ar.bean.RotationType (outside SDK).
package com.baidu.ar.bean;

public class RotationType {
}
