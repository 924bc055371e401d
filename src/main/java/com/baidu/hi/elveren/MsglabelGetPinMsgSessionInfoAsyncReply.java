/*
 * Wraps a native reply record with three scalar fields: a replyCode, an unreadCount int and a
 * lastReadTimestamp long. Each is read and written through sessionJNI using the stored handle.
 * Values live only in the native record, so every getter makes a native call. The wrapper owns
 * that record when built by the no-argument constructor, and delete, called directly or from
 * finalize, frees an owned record once.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgSessionInfoAsyncReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgSessionInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
                  // super takes the upcast handle; swigCPtr keeps the handle as given.
                  super(sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgSessionInfoAsyncReply obj) {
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
                                                sessionJNI.delete_MsglabelGetPinMsgSessionInfoAsyncReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public long getLastReadTimestamp() {
                  // Passes this along with the handle so the wrapper stays reachable, and cannot
                  // be finalized, while the native read runs.
                  return sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_lastReadTimestamp_get(swigCPtr, this);
                    }

          public int getReplyCode() {
                    return sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_replyCode_get(swigCPtr, this);
                      }

          public int getUnreadCount() {
                    return sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_unreadCount_get(swigCPtr, this);
                      }

          public void setLastReadTimestamp(long value) {
                    // The long value goes to native code unchanged, with no range check on the
                    // Java side.
                    sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_lastReadTimestamp_set(swigCPtr, this, value);
                      }

          public void setReplyCode(int value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_replyCode_set(swigCPtr, this, value);
                      }

          public void setUnreadCount(int value) {
                    sessionJNI.MsglabelGetPinMsgSessionInfoAsyncReply_unreadCount_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgSessionInfoAsyncReply() {
                    this(sessionJNI.new_MsglabelGetPinMsgSessionInfoAsyncReply(), true);
                      }

        }
