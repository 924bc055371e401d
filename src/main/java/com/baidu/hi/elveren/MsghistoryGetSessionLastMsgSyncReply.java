/*
 * Wraps a native reply record holding two long ids, sBasemsgid and sMsgid2, and no code field,
 * with all reads and writes passing through sessionJNI on the object at swigCPtr. delete frees the
 * record if owned, clears this level's address, and then hands off to ChannelParam.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetSessionLastMsgSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetSessionLastMsgSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryGetSessionLastMsgSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetSessionLastMsgSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetSessionLastMsgSyncReply(swigCPtr);
      }
      // The address is zeroed whether or not the record was owned, so a non-owning wrapper also
      // stops reaching the record after delete.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgSyncReply_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsghistoryGetSessionLastMsgSyncReply_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MsghistoryGetSessionLastMsgSyncReply_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MsghistoryGetSessionLastMsgSyncReply_sMsgid2_get(swigCPtr, this);
  }

  public MsghistoryGetSessionLastMsgSyncReply() {
    this(sessionJNI.new_MsghistoryGetSessionLastMsgSyncReply(), true);
  }

}
