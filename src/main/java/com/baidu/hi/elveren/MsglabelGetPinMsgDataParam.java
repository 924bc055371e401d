/*
 * Carries a chat id, a chat type and an sBasemsgid value in a native record that only sessionJNI
 * touches. Each getter and setter forwards the stored handle and this object to the matching
 * native accessor. Lifetime follows the owner flag: delete frees the record only when this wrapper
 * owns it, then zeroes the handle.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgDataParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgDataParam(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgDataParam_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgDataParam obj) {
                  // Returns 0 for null and also after delete, since delete zeroes swigCPtr.
                  return (obj == null) ? 0 : obj.swigCPtr;
                    }
        
          @Override
        public void finalize() {
                  delete();
                    }
        
          @Override
        public synchronized void delete() {
                  // A zero handle means the record was already released or never held, so only the
                  // base-class delete runs.
                  if (swigCPtr != 0) {
                            if (swigCMemOwn) {
                                        swigCMemOwn = false;
                                                sessionJNI.delete_MsglabelGetPinMsgDataParam(swigCPtr);
                                                    }
                                // Zeroed even when the record was not owned, so this wrapper stops
                                // referring to memory it does not own.
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetPinMsgDataParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetPinMsgDataParam_chatType_get(swigCPtr, this);
                      }

          public long getSBasemsgid() {
                    return sessionJNI.MsglabelGetPinMsgDataParam_sBasemsgid_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetPinMsgDataParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetPinMsgDataParam_chatType_set(swigCPtr, this, value);
                      }

          public void setSBasemsgid(long value) {
                    sessionJNI.MsglabelGetPinMsgDataParam_sBasemsgid_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgDataParam() {
                    this(sessionJNI.new_MsglabelGetPinMsgDataParam(), true);
                      }

        }
