/*
 * Opaque holder for a native string pointer; it offers no operations and never frees anything.
 */
package com.baidu.bpit.beepjni;

public class SWIGTYPE_p_std__string {
  private transient long swigCPtr;

  /**
   * futureUse is ignored.
   */
  public SWIGTYPE_p_std__string(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_std__string() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
