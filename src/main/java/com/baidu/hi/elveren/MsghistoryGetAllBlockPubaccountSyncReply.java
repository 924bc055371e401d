/*
 * Wraps a handle to an object whose only field is a nested ArrayOfLastContactRecord, read and
 * written as a handle through sessionJNI using swigCPtr. The no-argument constructor creates and
 * owns a new object. delete frees an owned object once, zeroes the handle and then calls the
 * superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetAllBlockPubaccountSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetAllBlockPubaccountSyncReply(long cPtr, boolean cMemoryOwn) {
    // The superclass keeps the upcast handle, while this class keeps the raw one.
    super(sessionJNI.MsghistoryGetAllBlockPubaccountSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetAllBlockPubaccountSyncReply obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Dropping ownership before the free means a repeated delete cannot free twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetAllBlockPubaccountSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfLastContactRecord getPubaccountList() {
    long cPtr = sessionJNI.MsghistoryGetAllBlockPubaccountSyncReply_pubaccountList_get(swigCPtr, this);
    // A zero handle yields null. Otherwise a fresh array wrapper with ownership false is returned
    // on each call.
    return (cPtr == 0) ? null : new ArrayOfLastContactRecord(cPtr, false);
  }

  public void setPubaccountList(ArrayOfLastContactRecord value) {
    // The setter passes the array's handle from ArrayOfLastContactRecord.getCPtr together with the
    // wrapper itself.
    sessionJNI.MsghistoryGetAllBlockPubaccountSyncReply_pubaccountList_set(swigCPtr, this, ArrayOfLastContactRecord.getCPtr(value), value);
  }

  public MsghistoryGetAllBlockPubaccountSyncReply() {
    this(sessionJNI.new_MsghistoryGetAllBlockPubaccountSyncReply(), true);
  }

}
