/*
 * Wraps a native request record so Java code can read and write its fields through sessionJNI
 * calls, each passing the native address held in swigCPtr. The no-argument constructor allocates a
 * new native record and owns it, while the two-argument constructor adopts an existing address
 * with the ownership it is given. delete, called directly or from finalize, frees the native
 * record at most once and only when owned. The two array getters return non-owning views into this
 * record.
 */
package com.baidu.hi.elveren;

public class DyncardSendInteractivityMsgReq {
  /**
   * Native address of the wrapped record; 0 means there is no record, either from a null handle or
   * after delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native record; getRequest in DyncardSendUserDataSubmitParam builds
   * wrappers with false, so the enclosing record keeps ownership.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address without allocating; cMemoryOwn decides whether this wrapper
   * will free it.
   */
  public DyncardSendInteractivityMsgReq(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to address 0, so callers can pass null into native setters such as
   * setRequest.
   */
  public static long getCPtr(DyncardSendInteractivityMsgReq obj)
  {
    if (obj == null) {
      return 0L;
    }
    return obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release an owned record that was never deleted; the guards in
   * delete keep a later explicit call harmless.
   */
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that a direct call and the finalizer cannot both free the record.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        // The flag is cleared before the native free, so a repeated delete cannot free twice.
        this.swigCMemOwn = false;
        sessionJNI.delete_DyncardSendInteractivityMsgReq(this.swigCPtr);
      }
      // Zeroed even when the record was not owned, so a second delete does nothing.
      this.swigCPtr = 0L;
    }
  }

  public void setBusinessType(String value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_businessType_set(this.swigCPtr, this, value);
  }

  public String getBusinessType()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_businessType_get(this.swigCPtr, this);
  }

  public void setCardId(String value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_cardId_set(this.swigCPtr, this, value);
  }

  public String getCardId()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_cardId_get(this.swigCPtr, this);
  }

  public void setChatId(long value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_chatId_set(this.swigCPtr, this, value);
  }

  public long getChatId()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_chatId_get(this.swigCPtr, this);
  }

  public void setChatType(int value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_chatType_set(this.swigCPtr, this, value);
  }

  public int getChatType()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_chatType_get(this.swigCPtr, this);
  }

  public void setCurrentDataArray(ArrayOfDyncardCurrentDataItem items)
  {
    // Passes the array's address to the native setter, 0 when items is null, together with the
    // wrapper itself.
    sessionJNI.DyncardSendInteractivityMsgReq_currentDataArray_set(this.swigCPtr, this, ArrayOfDyncardCurrentDataItem.getCPtr(items), items);
  }

  public ArrayOfDyncardCurrentDataItem getCurrentDataArray()
  {
    long l = sessionJNI.DyncardSendInteractivityMsgReq_currentDataArray_get(this.swigCPtr, this);
    // A 0 address becomes null; otherwise the returned wrapper does not own the array, so deleting
    // it leaves the native array in place.
    return l == 0L ? null : new ArrayOfDyncardCurrentDataItem(l, false);
  }

  public void setFieldArray(ArrayOfDyncardFieldItem items)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_fieldArray_set(this.swigCPtr, this, ArrayOfDyncardFieldItem.getCPtr(items), items);
  }

  public ArrayOfDyncardFieldItem getFieldArray()
  {
    long l = sessionJNI.DyncardSendInteractivityMsgReq_fieldArray_get(this.swigCPtr, this);
    return l == 0L ? null : new ArrayOfDyncardFieldItem(l, false);
  }

  public void setInteractivityId(String value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_interactivityId_set(this.swigCPtr, this, value);
  }

  public String getInteractivityId()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_interactivityId_get(this.swigCPtr, this);
  }

  public void setInteractivityToken(String value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_interactivityToken_set(this.swigCPtr, this, value);
  }

  public String getInteractivityToken()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_interactivityToken_get(this.swigCPtr, this);
  }

  public void setMethod(String value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_method_set(this.swigCPtr, this, value);
  }

  public String getMethod()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_method_get(this.swigCPtr, this);
  }

  public void setSBasemsgid(long value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_sBasemsgid_set(this.swigCPtr, this, value);
  }

  public long getSBasemsgid()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_sBasemsgid_get(this.swigCPtr, this);
  }

  public void setSMsgid2(long value)
  {
    sessionJNI.DyncardSendInteractivityMsgReq_sMsgid2_set(this.swigCPtr, this, value);
  }

  public long getSMsgid2()
  {
    return sessionJNI.DyncardSendInteractivityMsgReq_sMsgid2_get(this.swigCPtr, this);
  }

  public DyncardSendInteractivityMsgReq() {
    // Allocates a fresh native record and takes ownership, so delete or finalization frees it.
    this(sessionJNI.new_DyncardSendInteractivityMsgReq(), true);
  }
}
