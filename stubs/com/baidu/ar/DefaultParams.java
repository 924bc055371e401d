// Stand-in for com.baidu.ar.DefaultParams (outside SDK).
package com.baidu.ar;

public class DefaultParams {
}
