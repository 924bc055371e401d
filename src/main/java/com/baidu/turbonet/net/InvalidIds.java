/*
 * Holds the shared sentinel integer -1 under the name INVALID.
 */
package com.baidu.turbonet.net;

public class InvalidIds {
  public static final int INVALID = -1;
}
