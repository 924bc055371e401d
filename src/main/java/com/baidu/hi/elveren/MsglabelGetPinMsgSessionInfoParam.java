/*
 * Stores a chat id and a chat type in a native record behind the handle swigCPtr. Every accessor
 * is a single sessionJNI call that passes that handle and this object. Whether delete frees the
 * record depends on the ownership flag: the default constructor sets it, while wrapping a handle
 * uses the caller's choice.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgSessionInfoParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgSessionInfoParam(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgSessionInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgSessionInfoParam obj) {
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
                                                // Only an owning wrapper reaches this call, and the
                                                // flag was cleared just before it, so the record is
                                                // freed at most once through this object.
                                                sessionJNI.delete_MsglabelGetPinMsgSessionInfoParam(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetPinMsgSessionInfoParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetPinMsgSessionInfoParam_chatType_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoParam_chatType_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgSessionInfoParam() {
                    this(sessionJNI.new_MsglabelGetPinMsgSessionInfoParam(), true);
                      }

        }
