package com.baidu.hi.elveren;

/**
 * Channel notification that the personal message content changed.
 */
public class PersonalMsgContentChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PersonalMsgContentChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PersonalMsgContentChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonalMsgContentChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PersonalMsgContentChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PersonalMsgContentChangedNotify() {
    this(sessionJNI.new_PersonalMsgContentChangedNotify(), true);
  }

  public void setContent(String value) {
    sessionJNI.PersonalMsgContentChangedNotify_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.PersonalMsgContentChangedNotify_content_get(swigCPtr, this);
  }

}
