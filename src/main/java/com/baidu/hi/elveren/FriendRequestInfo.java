/*
 * Wraps a native friend-request record held by a raw pointer. The account, imid, monicker, note
 * and team fields are read and written by passing that pointer to static sessionJNI methods. The
 * no-argument constructor allocates a native record that this wrapper owns. The two-argument
 * constructor adopts an existing pointer with the ownership it is given. delete, which finalize
 * also calls, frees the record only when it is owned, then zeroes the pointer.
 */
package com.baidu.hi.elveren;

public class FriendRequestInfo {
  /**
   * True only while this wrapper must free the native record; delete clears it before freeing, so
   * a second call cannot free twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public FriendRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendRequestInfo obj) {
    // Gives 0 for a null wrapper, which is how setters elsewhere send an empty value.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getAccount() {
    return sessionJNI.FriendRequestInfo_account_get(swigCPtr, this);
  }

  public long getImid() {
    return sessionJNI.FriendRequestInfo_imid_get(swigCPtr, this);
  }

  public String getMonicker() {
    return sessionJNI.FriendRequestInfo_monicker_get(swigCPtr, this);
  }

  public String getNote() {
    return sessionJNI.FriendRequestInfo_note_get(swigCPtr, this);
  }

  public int getTeam() {
    return sessionJNI.FriendRequestInfo_team_get(swigCPtr, this);
  }

  public void setAccount(String value) {
    sessionJNI.FriendRequestInfo_account_set(swigCPtr, this, value);
  }

  public void setImid(long value) {
    sessionJNI.FriendRequestInfo_imid_set(swigCPtr, this, value);
  }

  public void setMonicker(String value) {
    sessionJNI.FriendRequestInfo_monicker_set(swigCPtr, this, value);
  }

  public void setNote(String value) {
    sessionJNI.FriendRequestInfo_note_set(swigCPtr, this, value);
  }

  public void setTeam(int value) {
    sessionJNI.FriendRequestInfo_team_set(swigCPtr, this, value);
  }

  public FriendRequestInfo() {
    this(sessionJNI.new_FriendRequestInfo(), true);
  }

}
