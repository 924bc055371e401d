/*
 * Names the three integer values 0, 1 and 2 as constants.
 */
package com.baidu.turbonet.net;

public class NetModes {
  public static final int NONE = 0;
  public static final int ONE = 1;
  public static final int TWO = 2;
}
