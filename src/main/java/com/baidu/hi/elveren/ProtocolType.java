/*
 * Typesafe enum with two constants, Protocol_Double as 0 and Protocol_Single as 1, that maps
 * native int values to Java objects by value and name.
 */
package com.baidu.hi.elveren;

public final class ProtocolType {
  public final static ProtocolType Protocol_Double = new ProtocolType("Protocol_Double", 0);
  public final static ProtocolType Protocol_Single = new ProtocolType("Protocol_Single", 1);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, then scans every entry. For example, 1 hits index 1
   * directly, while 5 misses both checks and throws.
   */
  public static ProtocolType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ProtocolType.class + " with value " + swigValue);
  }

  private ProtocolType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets swigNext to one past this value, so a later constructor without an explicit value would
   * number itself one higher.
   */
  private ProtocolType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ProtocolType(String swigName, ProtocolType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static ProtocolType[] swigValues = { Protocol_Double, Protocol_Single };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
