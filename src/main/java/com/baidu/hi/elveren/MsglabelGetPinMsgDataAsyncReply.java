/*
 * Wraps a native reply record holding a replyCode integer and a nested MsglabelPinMsgData, read
 * and written through sessionJNI with the stored handle. getData hands back a view of the nested
 * record rather than an independent object, and setData passes the replacement's handle down to
 * native code. Memory is released by delete, called directly or from finalize. The default
 * constructor is the one path that allocates a fresh record and owns it.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgDataAsyncReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgDataAsyncReply(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgDataAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgDataAsyncReply obj) {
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
                                                sessionJNI.delete_MsglabelGetPinMsgDataAsyncReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public MsglabelPinMsgData getData() {
                  long cPtr = sessionJNI.MsglabelGetPinMsgDataAsyncReply_data_get(swigCPtr, this);
                    // A zero handle yields null; otherwise the wrapper is built with ownership
                    // false, so it does not claim the nested memory it points into.
                    return (cPtr == 0) ? null : new MsglabelPinMsgData(cPtr, false);
                      }

          public int getReplyCode() {
                    return sessionJNI.MsglabelGetPinMsgDataAsyncReply_replyCode_get(swigCPtr, this);
                      }

          public void setData(MsglabelPinMsgData value) {
                    // A null value goes down as handle 0 through getCPtr, and passing the Java
                    // object too keeps it reachable for the length of the native call.
                    sessionJNI.MsglabelGetPinMsgDataAsyncReply_data_set(swigCPtr, this, MsglabelPinMsgData.getCPtr(value), value);
                      }

          public void setReplyCode(int value) {
                    sessionJNI.MsglabelGetPinMsgDataAsyncReply_replyCode_set(swigCPtr, this, value);
                      }

          public MsglabelGetPinMsgDataAsyncReply() {
                    this(sessionJNI.new_MsglabelGetPinMsgDataAsyncReply(), true);
                      }

        }
