/*
 * Java handle over a native ChannelParam subtype whose one field is a ChatMsgExtensionData
 * request, set and read through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgExtensionDataParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgExtensionDataParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgExtensionDataParam_SWIGUpcast(cPtr), cMemoryOwn);
    // swigCPtr holds the pointer as given, while the parent holds the upcast form.
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgExtensionDataParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgExtensionDataParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRequest(ChatMsgExtensionData value) {
    // Passes both the native pointer of value, which is 0 when value is null, and value itself.
    sessionJNI.ChatGetMsgExtensionDataParam_request_set(swigCPtr, this, ChatMsgExtensionData.getCPtr(value), value);
  }

  public ChatMsgExtensionData getRequest() {
    long cPtr = sessionJNI.ChatGetMsgExtensionDataParam_request_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgExtensionData(cPtr, false);
  }

  public ChatGetMsgExtensionDataParam() {
    this(sessionJNI.new_ChatGetMsgExtensionDataParam(), true);
  }

}
