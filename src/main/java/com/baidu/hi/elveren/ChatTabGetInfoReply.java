/*
 * Returns the tab list for a chat as an array of ChatTabItemT held in native memory; getTabs and
 * setTabs are its only data accessors.
 */
package com.baidu.hi.elveren;

public class ChatTabGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatTabGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabGetInfoReply obj) {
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
        sessionJNI.delete_ChatTabGetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTabs(ArrayOfChatTabItemT value) {
    // Passes both the array's pointer and the array object, so the array stays reachable for the
    // length of the native call.
    sessionJNI.ChatTabGetInfoReply_tabs_set(swigCPtr, this, ArrayOfChatTabItemT.getCPtr(value), value);
  }

  public ArrayOfChatTabItemT getTabs() {
    long cPtr = sessionJNI.ChatTabGetInfoReply_tabs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatTabItemT(cPtr, false);
  }

  public ChatTabGetInfoReply() {
    this(sessionJNI.new_ChatTabGetInfoReply(), true);
  }

}
