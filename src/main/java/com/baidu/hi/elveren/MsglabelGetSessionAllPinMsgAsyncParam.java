/*
 * Holds a chat id and a chat type in a native record accessed only through sessionJNI. The handle
 * is stored in swigCPtr, and a separately upcast handle is given to the base class. Setters write
 * straight into native memory and getters read from it, so there is no Java-side state beyond the
 * handle. The no-argument constructor allocates an owned record, which delete later frees at most
 * once.
 */
package com.baidu.hi.elveren;

public class MsglabelGetSessionAllPinMsgAsyncParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetSessionAllPinMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetSessionAllPinMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetSessionAllPinMsgAsyncParam obj) {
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
                                        // The flag is cleared before the native call, so repeated
                                        // deletes, already serialized by synchronized, see the
                                        // record as released.
                                        swigCMemOwn = false;
                                                sessionJNI.delete_MsglabelGetSessionAllPinMsgAsyncParam(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetSessionAllPinMsgAsyncParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetSessionAllPinMsgAsyncParam_chatType_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgAsyncParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgAsyncParam_chatType_set(swigCPtr, this, value);
                      }

          public MsglabelGetSessionAllPinMsgAsyncParam() {
                    // Passing true makes this wrapper the owner, so its delete will free the
                    // record.
                    this(sessionJNI.new_MsglabelGetSessionAllPinMsgAsyncParam(), true);
                      }

        }
