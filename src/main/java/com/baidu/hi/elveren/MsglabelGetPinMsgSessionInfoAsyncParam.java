/*
 * Holds a chat id and a chat type in a native record, reached only through sessionJNI by the
 * handle this object keeps; unlike the pin-message data params, it has no sBasemsgid field. The
 * default constructor allocates and owns the record, while the handle constructor adopts one with
 * the ownership flag given. delete, explicit or from finalize, frees an owned record once and then
 * zeroes the handle.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgSessionInfoAsyncParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgSessionInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgSessionInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
                      // Set after the super call, so during base-class construction this class's
                      // handle is still 0.
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgSessionInfoAsyncParam obj) {
                  return (obj == null) ? 0 : obj.swigCPtr;
                    }
        
          @Override
        public void finalize() {
                  // Relies on delete being repeatable, so finalizing an object already deleted by
                  // hand does no second native delete.
                  delete();
                    }
        
          @Override
        public synchronized void delete() {
                  if (swigCPtr != 0) {
                            if (swigCMemOwn) {
                                        swigCMemOwn = false;
                                                sessionJNI.delete_MsglabelGetPinMsgSessionInfoAsyncParam(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetPinMsgSessionInfoAsyncParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetPinMsgSessionInfoAsyncParam_chatType_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoAsyncParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoAsyncParam_chatType_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgSessionInfoAsyncParam() {
                    this(sessionJNI.new_MsglabelGetPinMsgSessionInfoAsyncParam(), true);
                      }

        }
