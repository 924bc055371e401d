/*
 * Defines the integer constants 0, 2 and 0xFF (255).
 */
package com.baidu.turbonet.net;

public class ProtocolFlags {
  public static final int VALUE_ZERO = 0;
  public static final int VALUE_TWO = 2;
  public static final int MAX_BYTE = 0xFF;
}
