/*
 * Wraps a native reply record whose one exposed field is a nested MsglabelPinMsgData, unlike the
 * Async reply, which also has a replyCode. Reads build a non-owning view through sessionJNI,
 * writes send the new value's handle down, and nothing is cached on the Java side. delete and
 * finalize release the record when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MsglabelGetPinMsgDataReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetPinMsgDataReply(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetPinMsgDataReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetPinMsgDataReply obj) {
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
                                                sessionJNI.delete_MsglabelGetPinMsgDataReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public MsglabelPinMsgData getData() {
                  long cPtr = sessionJNI.MsglabelGetPinMsgDataReply_data_get(swigCPtr, this);
                    // Returns null when native code reports handle 0; each call builds a fresh
                    // non-owning wrapper, so two calls give two distinct Java objects.
                    return (cPtr == 0) ? null : new MsglabelPinMsgData(cPtr, false);
                      }

          public void setData(MsglabelPinMsgData value) {
                    sessionJNI.MsglabelGetPinMsgDataReply_data_set(swigCPtr, this, MsglabelPinMsgData.getCPtr(value), value);
                      }

          public MsglabelGetPinMsgDataReply() {
                    this(sessionJNI.new_MsglabelGetPinMsgDataReply(), true);
                      }

        }
