/*
 * Holds one native bot record with ids, a type, several texts and an in-use flag. Each field is
 * exposed as a getter and setter pair that reads or writes the native memory through swigCPtr on
 * every call, so nothing is cached on the Java side. An instance made with the no-argument
 * constructor owns its record and frees it in delete. One returned by ImBaseBotInfo.getBaseInfo is
 * built with ownership false and does not free it.
 */
package com.baidu.hi.elveren;

public class ImBotInfo {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ImBotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Synchronized so an explicit delete and the finalizer cannot both pass the pointer check and
   * free the record twice. After delete, swigCPtr is 0 and later accessor calls pass address 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ImBotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ImBotInfo() {
    this(sessionJNI.new_ImBotInfo(), true);
  }

  public static long getCPtr(ImBotInfo obj) {
    // Returns 0 for null, so callers can pass an absent record as a null native pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public String getBotContent() {
    return sessionJNI.ImBotInfo_botContent_get(swigCPtr, this);
  }

  public String getBotDesp() {
    return sessionJNI.ImBotInfo_botDesp_get(swigCPtr, this);
  }

  public String getBotDisplayName() {
    return sessionJNI.ImBotInfo_botDisplayName_get(swigCPtr, this);
  }

  public String getBotIconName() {
    return sessionJNI.ImBotInfo_botIconName_get(swigCPtr, this);
  }

  public int getBotId() {
    return sessionJNI.ImBotInfo_botId_get(swigCPtr, this);
  }

  public String getBotLogo() {
    return sessionJNI.ImBotInfo_botLogo_get(swigCPtr, this);
  }

  public String getBotName() {
    return sessionJNI.ImBotInfo_botName_get(swigCPtr, this);
  }

  public int getBotType() {
    return sessionJNI.ImBotInfo_botType_get(swigCPtr, this);
  }

  public boolean getIsUsed() {
    return sessionJNI.ImBotInfo_isUsed_get(swigCPtr, this);
  }

  public int getParentBotId() {
    return sessionJNI.ImBotInfo_parentBotId_get(swigCPtr, this);
  }

  public void setBotContent(String value) {
    sessionJNI.ImBotInfo_botContent_set(swigCPtr, this, value);
  }

  public void setBotDesp(String value) {
    sessionJNI.ImBotInfo_botDesp_set(swigCPtr, this, value);
  }

  public void setBotDisplayName(String value) {
    sessionJNI.ImBotInfo_botDisplayName_set(swigCPtr, this, value);
  }

  public void setBotIconName(String value) {
    sessionJNI.ImBotInfo_botIconName_set(swigCPtr, this, value);
  }

  public void setBotId(int value) {
    sessionJNI.ImBotInfo_botId_set(swigCPtr, this, value);
  }

  public void setBotLogo(String value) {
    sessionJNI.ImBotInfo_botLogo_set(swigCPtr, this, value);
  }

  public void setBotName(String value) {
    sessionJNI.ImBotInfo_botName_set(swigCPtr, this, value);
  }

  public void setBotType(int value) {
    sessionJNI.ImBotInfo_botType_set(swigCPtr, this, value);
  }

  public void setIsUsed(boolean value) {
    sessionJNI.ImBotInfo_isUsed_set(swigCPtr, this, value);
  }

  public void setParentBotId(int value) {
    sessionJNI.ImBotInfo_parentBotId_set(swigCPtr, this, value);
  }

}
