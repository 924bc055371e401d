/*
 * Holds a chat id, a chat type and an sBasemsgid value in a native record. Each field has a getter
 * and setter that call sessionJNI with the stored handle, so no field is copied into Java. The
 * no-argument constructor has sessionJNI allocate the record and owns it. The other constructor
 * wraps an existing handle with whatever ownership the caller passes. Accessors need the handle to
 * be live, so they belong before delete, which runs on request or from finalize.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgDataAsyncParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgDataAsyncParam(long cPtr, boolean cMemoryOwn) {
                  // The base class gets the upcast handle while swigCPtr keeps cPtr itself, so
                  // each level addresses the record under its own type.
                  super(sessionJNI.MsglabelGetPinMsgDataAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgDataAsyncParam obj) {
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
                                        // Ownership is cleared before the native delete, so a
                                        // repeat call cannot free the record twice.
                                        swigCMemOwn = false;
                                                sessionJNI.delete_MsglabelGetPinMsgDataAsyncParam(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetPinMsgDataAsyncParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetPinMsgDataAsyncParam_chatType_get(swigCPtr, this);
                      }

          public long getSBasemsgid() {
                    return sessionJNI.MsglabelGetPinMsgDataAsyncParam_sBasemsgid_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetPinMsgDataAsyncParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetPinMsgDataAsyncParam_chatType_set(swigCPtr, this, value);
                      }

          public void setSBasemsgid(long value) {
                    sessionJNI.MsglabelGetPinMsgDataAsyncParam_sBasemsgid_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgDataAsyncParam() {
                    this(sessionJNI.new_MsglabelGetPinMsgDataAsyncParam(), true);
                      }

        }
