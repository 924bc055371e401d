/*
 * Wraps a native reply record whose exposed field is an ArrayOfMsglabelPinMsgData collection, with
 * no replyCode, unlike the Async reply. The getter builds a fresh non-owning view on each call,
 * and the setter passes the new collection's handle down through sessionJNI. delete, directly or
 * from finalize, frees the record only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MsglabelGetSessionAllPinMsgReply extends ChannelParam {
        private transient long swigCPtr;
        
          public MsglabelGetSessionAllPinMsgReply(long cPtr, boolean cMemoryOwn) {
                  super(sessionJNI.MsglabelGetSessionAllPinMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
                      swigCPtr = cPtr;
                        }
        
          public static long getCPtr(MsglabelGetSessionAllPinMsgReply obj) {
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
                                                sessionJNI.delete_MsglabelGetSessionAllPinMsgReply(swigCPtr);
                                                    }
                                swigCPtr = 0;
                                      }
                    super.delete();
                      }

          public ArrayOfMsglabelPinMsgData getPinMsgVec() {
                  long cPtr = sessionJNI.MsglabelGetSessionAllPinMsgReply_pinMsgVec_get(swigCPtr, this);
                    // Returns null for handle 0; otherwise each call creates a new wrapper, so
                    // identity checks between two results fail even if both view the same
                    // collection.
                    return (cPtr == 0) ? null : new ArrayOfMsglabelPinMsgData(cPtr, false);
                      }

          public void setPinMsgVec(ArrayOfMsglabelPinMsgData value) {
                    sessionJNI.MsglabelGetSessionAllPinMsgReply_pinMsgVec_set(swigCPtr, this, ArrayOfMsglabelPinMsgData.getCPtr(value), value);
                      }

          public MsglabelGetSessionAllPinMsgReply() {
                    this(sessionJNI.new_MsglabelGetSessionAllPinMsgReply(), true);
                      }

        }
