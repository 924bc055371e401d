/*
 * Wraps a native reply record holding a replyCode and an ArrayOfMsglabelPinMsgData collection,
 * each reached through sessionJNI with the stored handle. getPinMsgVec returns a non-owning view
 * of the collection inside the record, while setPinMsgVec hands the new collection's handle down
 * to native code. Freeing goes through delete, from finalize or by hand, and touches native memory
 * only when this wrapper owns the record.
 */
package com.baidu.hi.elveren;

public class MsglabelGetSessionAllPinMsgAsyncReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetSessionAllPinMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetSessionAllPinMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetSessionAllPinMsgAsyncReply obj) {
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
                                                sessionJNI.delete_MsglabelGetSessionAllPinMsgAsyncReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public ArrayOfMsglabelPinMsgData getPinMsgVec() {
                  long cPtr = sessionJNI.MsglabelGetSessionAllPinMsgAsyncReply_pinMsgVec_get(swigCPtr, this);
                    // Zero from native code becomes null; a nonzero handle is wrapped with
                    // ownership false, so the view is not created as owner of the collection's
                    // memory.
                    return (cPtr == 0) ? null : new ArrayOfMsglabelPinMsgData(cPtr, false);
                      }

          public int getReplyCode() {
                    return sessionJNI.MsglabelGetSessionAllPinMsgAsyncReply_replyCode_get(swigCPtr, this);
                      }

          public void setPinMsgVec(ArrayOfMsglabelPinMsgData value) {
                    // getCPtr turns a null argument into handle 0, and the Java object is passed
                    // alongside so it stays reachable during the call.
                    sessionJNI.MsglabelGetSessionAllPinMsgAsyncReply_pinMsgVec_set(swigCPtr, this, ArrayOfMsglabelPinMsgData.getCPtr(value), value);
                      }

          public void setReplyCode(int value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgAsyncReply_replyCode_set(swigCPtr, this, value);
                      }

          public MsglabelGetSessionAllPinMsgAsyncReply() {
                    this(sessionJNI.new_MsglabelGetSessionAllPinMsgAsyncReply(), true);
                      }

        }
