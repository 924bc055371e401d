/*
 * Wraps a handle-addressed object that holds a user's profile fields: one long imid, several
 * strings and several ints. It has no base class and keeps its own ownership flag. Each getter and
 * setter forwards swigCPtr to sessionJNI on every call, so no field is cached in Java. The getInfo
 * methods in this package return non-owning instances, while one made with the no-argument
 * constructor owns its object until delete runs, either directly or from finalize.
 */
package com.baidu.hi.elveren;

public class UserInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public UserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both release the object.
   * Clearing the flag before the release and zeroing the handle afterwards makes any later call do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setImid(long value) {
    sessionJNI.UserInfo_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.UserInfo_imid_get(swigCPtr, this);
  }

  public void setBaiduid(String value) {
    sessionJNI.UserInfo_baiduid_set(swigCPtr, this, value);
  }

  public String getBaiduid() {
    return sessionJNI.UserInfo_baiduid_get(swigCPtr, this);
  }

  public void setKey(String value) {
    sessionJNI.UserInfo_key_set(swigCPtr, this, value);
  }

  public String getKey() {
    return sessionJNI.UserInfo_key_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.UserInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.UserInfo_name_get(swigCPtr, this);
  }

  public void setNickname(String value) {
    sessionJNI.UserInfo_nickname_set(swigCPtr, this, value);
  }

  public String getNickname() {
    return sessionJNI.UserInfo_nickname_get(swigCPtr, this);
  }

  public void setMonicker(String value) {
    sessionJNI.UserInfo_monicker_set(swigCPtr, this, value);
  }

  public String getMonicker() {
    return sessionJNI.UserInfo_monicker_get(swigCPtr, this);
  }

  public void setTmsgPolicy(int value) {
    sessionJNI.UserInfo_tmsgPolicy_set(swigCPtr, this, value);
  }

  public int getTmsgPolicy() {
    return sessionJNI.UserInfo_tmsgPolicy_get(swigCPtr, this);
  }

  public void setSex(int value) {
    sessionJNI.UserInfo_sex_set(swigCPtr, this, value);
  }

  public int getSex() {
    return sessionJNI.UserInfo_sex_get(swigCPtr, this);
  }

  public void setBirthday(String value) {
    sessionJNI.UserInfo_birthday_set(swigCPtr, this, value);
  }

  public String getBirthday() {
    return sessionJNI.UserInfo_birthday_get(swigCPtr, this);
  }

  public void setFriendlyLevel(int value) {
    sessionJNI.UserInfo_friendlyLevel_set(swigCPtr, this, value);
  }

  public int getFriendlyLevel() {
    return sessionJNI.UserInfo_friendlyLevel_get(swigCPtr, this);
  }

  public void setAvatar(String value) {
    sessionJNI.UserInfo_avatar_set(swigCPtr, this, value);
  }

  public String getAvatar() {
    return sessionJNI.UserInfo_avatar_get(swigCPtr, this);
  }

  public void setPersonalComment(String value) {
    sessionJNI.UserInfo_personalComment_set(swigCPtr, this, value);
  }

  public String getPersonalComment() {
    return sessionJNI.UserInfo_personalComment_get(swigCPtr, this);
  }

  public void setStatus(String value) {
    sessionJNI.UserInfo_status_set(swigCPtr, this, value);
  }

  public String getStatus() {
    return sessionJNI.UserInfo_status_get(swigCPtr, this);
  }

  public void setInfoOpenLevel(int value) {
    sessionJNI.UserInfo_infoOpenLevel_set(swigCPtr, this, value);
  }

  public int getInfoOpenLevel() {
    return sessionJNI.UserInfo_infoOpenLevel_get(swigCPtr, this);
  }
  
  /**
   * Like the other int fields, opMask is passed to sessionJNI unchanged, with no range or bit
   * check made here.
   */
  public void setOpMask(int value) {
      sessionJNI.UserInfo_opMask_set(swigCPtr, this, value);
    }
    
  public int getOpMask() {
      return sessionJNI.UserInfo_opMask_get(swigCPtr, this);
    }

  /**
   * Creates a new object through sessionJNI and owns it, unlike the wrappers returned from the
   * getInfo methods.
   */
  public UserInfo() {
    this(sessionJNI.new_UserInfo(), true);
  }

}
