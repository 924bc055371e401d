/*
 * Wraps a native card record with string fields key, source, type and agentId, numeric fields uid,
 * lastMid, basemsgid, sBasemsgid, sMsgid2, from and to, and a nested ArrayOfDyncardAioTextItem.
 * Each accessor forwards the stored handle plus this object to sessionJNI, so values live only in
 * native memory. The text-item array is read back as a borrowed wrapper, while setTextItems passes
 * both the array's handle, 0 for null, and the array object itself.
 */
package com.baidu.hi.elveren;

public class DyncardAioInfo {
  /**
   * Native address of the card record; zero once delete has run or when constructed from a zero
   * handle.
   */
  private transient long swigCPtr;
  /**
   * Set only for records this wrapper allocated or was handed with ownership; decides whether
   * delete frees native memory.
   */
  protected transient boolean swigCMemOwn;

  public DyncardAioInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardAioInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * With no parent class, this releases only the card's own record, unlike the ChannelParam
   * subclasses that go on to call super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardAioInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKey(String value) {
    sessionJNI.DyncardAioInfo_key_set(swigCPtr, this, value);
  }

  public String getKey() {
    return sessionJNI.DyncardAioInfo_key_get(swigCPtr, this);
  }

  public void setUid(long value) {
    sessionJNI.DyncardAioInfo_uid_set(swigCPtr, this, value);
  }

  public long getUid() {
    return sessionJNI.DyncardAioInfo_uid_get(swigCPtr, this);
  }

  public void setSource(String value) {
    sessionJNI.DyncardAioInfo_source_set(swigCPtr, this, value);
  }

  public String getSource() {
    return sessionJNI.DyncardAioInfo_source_get(swigCPtr, this);
  }

  public void setLastMid(long value) {
    sessionJNI.DyncardAioInfo_lastMid_set(swigCPtr, this, value);
  }

  public long getLastMid() {
    return sessionJNI.DyncardAioInfo_lastMid_get(swigCPtr, this);
  }

  public void setBasemsgid(long value) {
    sessionJNI.DyncardAioInfo_basemsgid_set(swigCPtr, this, value);
  }

  public long getBasemsgid() {
    return sessionJNI.DyncardAioInfo_basemsgid_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.DyncardAioInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.DyncardAioInfo_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.DyncardAioInfo_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.DyncardAioInfo_sMsgid2_get(swigCPtr, this);
  }

  public void setFrom(long value) {
    sessionJNI.DyncardAioInfo_from_set(swigCPtr, this, value);
  }

  public long getFrom() {
    return sessionJNI.DyncardAioInfo_from_get(swigCPtr, this);
  }

  public void setTo(long value) {
    sessionJNI.DyncardAioInfo_to_set(swigCPtr, this, value);
  }

  public long getTo() {
    return sessionJNI.DyncardAioInfo_to_get(swigCPtr, this);
  }

  public void setType(String value) {
    sessionJNI.DyncardAioInfo_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return sessionJNI.DyncardAioInfo_type_get(swigCPtr, this);
  }

  public void setTextItems(ArrayOfDyncardAioTextItem value) {
    // ArrayOfDyncardAioTextItem.getCPtr yields 0 for a null argument, so a null array reaches
    // sessionJNI as handle 0.
    sessionJNI.DyncardAioInfo_textItems_set(swigCPtr, this, ArrayOfDyncardAioTextItem.getCPtr(value), value);
  }

  public ArrayOfDyncardAioTextItem getTextItems() {
    long cPtr = sessionJNI.DyncardAioInfo_textItems_get(swigCPtr, this);
    // A zero handle yields null; otherwise the wrapper does not own the array, so deleting it
    // leaves the array intact inside this card.
    return (cPtr == 0) ? null : new ArrayOfDyncardAioTextItem(cPtr, false);
  }

  public void setAgentId(String value) {
    sessionJNI.DyncardAioInfo_agentId_set(swigCPtr, this, value);
  }

  public String getAgentId() {
    return sessionJNI.DyncardAioInfo_agentId_get(swigCPtr, this);
  }

  public DyncardAioInfo() {
    // Allocates a new native card record and owns it, so delete or finalize frees it.
    this(sessionJNI.new_DyncardAioInfo(), true);
  }

}
