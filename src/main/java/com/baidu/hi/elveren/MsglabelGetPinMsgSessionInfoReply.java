/*
 * Wraps a native reply record with an unreadCount int and a lastReadTimestamp long, without the
 * replyCode that the Async reply adds. Each accessor forwards the stored handle to sessionJNI. The
 * record belongs to this wrapper when the no-argument constructor made it, and delete frees it
 * once before zeroing the handle.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgSessionInfoReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgSessionInfoReply(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgSessionInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgSessionInfoReply obj) {
                  // Static so a caller gets 0 for a null reference without a null check of its
                  // own.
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
                                                sessionJNI.delete_MsglabelGetPinMsgSessionInfoReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    // Runs on every delete call, including a second one from finalize after an
                    // explicit delete.
                    super.delete();
                      }

          public long getLastReadTimestamp() {
                  return sessionJNI.MsglabelGetPinMsgSessionInfoReply_lastReadTimestamp_get(swigCPtr, this);
                    }

          public int getUnreadCount() {
                    return sessionJNI.MsglabelGetPinMsgSessionInfoReply_unreadCount_get(swigCPtr, this);
                      }

          public void setLastReadTimestamp(long value) {
                    // The value is passed as is; nothing here compares it with the timestamp
                    // already stored.
                    sessionJNI.MsglabelGetPinMsgSessionInfoReply_lastReadTimestamp_set(swigCPtr, this, value);
                      }

          public void setUnreadCount(int value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoReply_unreadCount_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgSessionInfoReply() {
                    this(sessionJNI.new_MsglabelGetPinMsgSessionInfoReply(), true);
                      }

        }
