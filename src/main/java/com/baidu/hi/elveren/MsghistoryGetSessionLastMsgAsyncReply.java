/*
 * Wraps a native reply record with an int code and two long ids, sBasemsgid and sMsgid2, each
 * mapped to a sessionJNI getter and setter on the object at swigCPtr. The values live only in
 * native memory, so they can be read only until delete runs. After that, swigCPtr is 0 and
 * ownership has been given up.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionLastMsgAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionLastMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionLastMsgAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the record. For example, one built by the no-argument
      // constructor has swigCMemOwn true, frees the record on its first delete, and has the flag
      // cleared so no later call frees it again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionLastMsgAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_code_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryGetSessionLastMsgAsyncReply_sMsgid2_get(swigCPtr, this);
  }

  public MsghistoryGetSessionLastMsgAsyncReply() {
    this(sessionJNI.new_MsghistoryGetSessionLastMsgAsyncReply(), true);
  }

}
