/*
 * Keeps a chat id and a chat type in a native record and reads or writes each through sessionJNI
 * by the stored handle. Its layout matches MsglabelGetSessionAllPinMsgAsyncParam. Ownership
 * decides cleanup: a wrapper built by the default constructor owns its record, and delete frees it
 * once and zeroes the handle. A wrapper over a handle it does not own only zeroes it.
 */
package com.baidu.hi.elveren;

/**
 * Extends ChannelParam, so after this class's native delete the base class's delete runs as well.
 */
public class MsglabelGetSessionAllPinMsgParam extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetSessionAllPinMsgParam(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetSessionAllPinMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetSessionAllPinMsgParam obj) {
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
                                                sessionJNI.delete_MsglabelGetSessionAllPinMsgParam(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getChatId() {
                  return sessionJNI.MsglabelGetSessionAllPinMsgParam_chatId_get(swigCPtr, this);
                    }

          public int getChatType() {
                    return sessionJNI.MsglabelGetSessionAllPinMsgParam_chatType_get(swigCPtr, this);
                      }

          public void setChatId(long value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgParam_chatId_set(swigCPtr, this, value);
                      }

          public void setChatType(int value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgParam_chatType_set(swigCPtr, this, value);
                      }

          public MsglabelGetSessionAllPinMsgParam() {
                    // Allocation happens in sessionJNI before this wrapper exists, and true marks
                    // the new record as owned.
                    this(sessionJNI.new_MsglabelGetSessionAllPinMsgParam(), true);
                      }

        }
