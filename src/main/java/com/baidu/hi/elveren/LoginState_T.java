/*
 * Type-safe enum over ints: each constant holds a name and a value, and swigToEnum maps an int
 * from native code back to its constant. Values count up from the explicit 0 of LS_UNLOGIN, so
 * LS_LOGGEDIN is 1 and LS_LOGGING is 6.
 */
package com.baidu.hi.elveren;

/**
 * Login states the native core reports to ILoginCallback, mapped to ints through swigValue.
 * LocalLoginState numbers its states the same way.
 */
public final class LoginState_T {
  public final static LoginState_T LS_UNLOGIN = new LoginState_T("LS_UNLOGIN", 0);
  public final static LoginState_T LS_LOGGEDIN = new LoginState_T("LS_LOGGEDIN");
  public final static LoginState_T LS_RETRYING = new LoginState_T("LS_RETRYING");
  public final static LoginState_T LS_RETRYCOUNTING = new LoginState_T("LS_RETRYCOUNTING");
  public final static LoginState_T LS_OFFLINE = new LoginState_T("LS_OFFLINE");
  public final static LoginState_T LS_NULL = new LoginState_T("LS_NULL");
  public final static LoginState_T LS_LOGGING = new LoginState_T("LS_LOGGING");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Fast path for value 3 returns swigValues[3], LS_RETRYCOUNTING; the scan covers arrays with
   * gaps, and an unknown value such as 7 throws.
   */
  public static LoginState_T swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + LoginState_T.class + " with value " + swigValue);
  }

  /**
   * Takes swigNext and bumps it, so declaration order sets each number.
   */
  private LoginState_T(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private LoginState_T(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private LoginState_T(String swigName, LoginState_T swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after the constants so it holds them rather than nulls.
   */
  private static LoginState_T[] swigValues = { LS_UNLOGIN, LS_LOGGEDIN, LS_RETRYING, LS_RETRYCOUNTING, LS_OFFLINE, LS_NULL, LS_LOGGING };
  /**
   * Its initializer runs after every constant is built, so resetting to 0 changes no value already
   * assigned.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
