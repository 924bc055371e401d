/*
 * Holds a native record that pairs one bot's base info with an array of child bots, addressed
 * through swigCPtr. Getters wrap the native field addresses in objects built with ownership false,
 * so those objects do not free memory that stays tied to this record. Setters pass the wrapper's
 * native address instead.
 */
package com.baidu.hi.elveren;

public class ImBaseBotInfo {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ImBaseBotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ImBaseBotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImBotInfo getBaseInfo() {
    long cPtr = sessionJNI.ImBaseBotInfo_baseInfo_get(swigCPtr, this);
    // A zero address gives null rather than a wrapper around 0.
    return (cPtr == 0) ? null : new ImBotInfo(cPtr, false);
  }

  public ArrayOfImBotInfo getBotChildren() {
    long cPtr = sessionJNI.ImBaseBotInfo_botChildren_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfImBotInfo(cPtr, false);
  }

  public ImBaseBotInfo() {
    this(sessionJNI.new_ImBaseBotInfo(), true);
  }

  public static long getCPtr(ImBaseBotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * getCPtr maps a null value to address 0.
   */
  public void setBaseInfo(ImBotInfo value) {
    sessionJNI.ImBaseBotInfo_baseInfo_set(swigCPtr, this, ImBotInfo.getCPtr(value), value);
  }

  public void setBotChildren(ArrayOfImBotInfo value) {
    sessionJNI.ImBaseBotInfo_botChildren_set(swigCPtr, this, ArrayOfImBotInfo.getCPtr(value), value);
  }

}
