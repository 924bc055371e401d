/*
 * Holds only the result code of a batch person-info update in a native record shared with
 * ChannelParam, read and written through sessionJNI.
 */
package com.baidu.hi.elveren;

public class PersonBatchUpdateInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public PersonBatchUpdateInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonBatchUpdateInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonBatchUpdateInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Once swigCPtr is 0, delete only forwards to super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonBatchUpdateInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.PersonBatchUpdateInfoReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.PersonBatchUpdateInfoReply_code_set(swigCPtr, this, value);
  }

  public PersonBatchUpdateInfoReply() {
    // The object made here owns its native record.
    this(sessionJNI.new_PersonBatchUpdateInfoReply(), true);
  }

}
