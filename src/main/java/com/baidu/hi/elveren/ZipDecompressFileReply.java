/*
 * Wraps a native reply record holding an integer code for zip decompression. It follows the same
 * ownership rules as its parameter counterpart: only an owning instance frees the record, and
 * delete clears ownership before freeing.
 */
package com.baidu.hi.elveren;

public class ZipDecompressFileReply extends ChannelParam {
    private transient long swigCPtr;

    public ZipDecompressFileReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.ZipDecompressFileReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(ZipDecompressFileReply obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    @Override
    public synchronized void delete() {
        // A zero pointer means the record was already released or never set, so only the parent's
        // delete runs.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_ZipDecompressFileReply(this.swigCPtr);
            }
            // The pointer is zeroed even when this object does not own the record.
            this.swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        this.delete();
    }

    public int getCode() {
        return sessionJNI.ZipDecompressFileReply_code_get(this.swigCPtr, this);
    }

    public void setCode(int value) {
        sessionJNI.ZipDecompressFileReply_code_set(this.swigCPtr, this, value);
    }

    public ZipDecompressFileReply() {
        this(sessionJNI.new_ZipDecompressFileReply(), true);
    }

}
