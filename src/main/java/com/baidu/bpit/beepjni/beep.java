/*
 * Hands out the native manager, or null when native code returns pointer 0, wrapped without
 * ownership so that delete never frees it.
 */
package com.baidu.bpit.beepjni;

public class beep implements beepConstants {
  public static IBeepManager getBeepManager() {
    long cPtr = beepJNI.getBeepManager();
    return (cPtr == 0) ? null : new IBeepManager(cPtr, false);
  }

}
