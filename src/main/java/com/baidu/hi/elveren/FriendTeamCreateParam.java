/*
 * Wraps a native request to create a friend team, with a single name field that is read and
 * written through sessionJNI using the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamCreateParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamCreateParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamCreateParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamCreateParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamCreateParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after this class's own release so the base ChannelParam part is handled last, even when
    // this object never owned the record.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public String getName() {
    return sessionJNI.FriendTeamCreateParam_name_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.FriendTeamCreateParam_name_set(swigCPtr, this, value);
  }

  public FriendTeamCreateParam() {
    this(sessionJNI.new_FriendTeamCreateParam(), true);
  }

}
