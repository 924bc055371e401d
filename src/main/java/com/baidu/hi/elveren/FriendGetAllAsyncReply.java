/*
 * Carries a reply in native memory made of an int code and an ArrayOfLong of friend ids. The list
 * is passed by native pointer in both directions.
 */
package com.baidu.hi.elveren;

public class FriendGetAllAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendGetAllAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendGetAllAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendGetAllAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendGetAllAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendGetAllAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendGetAllAsyncReply_code_get(swigCPtr, this);
  }

  public void setFriends(ArrayOfLong value) {
    // A null list becomes pointer 0 through ArrayOfLong.getCPtr, and the Java object is passed
    // along with its pointer.
    sessionJNI.FriendGetAllAsyncReply_friends_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getFriends() {
    long cPtr = sessionJNI.FriendGetAllAsyncReply_friends_get(swigCPtr, this);
    // A 0 pointer returns null; otherwise the pointer is wrapped without taking ownership (false).
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public FriendGetAllAsyncReply() {
    this(sessionJNI.new_FriendGetAllAsyncReply(), true);
  }

}
