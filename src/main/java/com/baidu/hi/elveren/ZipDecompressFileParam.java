/*
 * Wraps a native zip-decompression parameter record for JNI, holding only its pointer; the file,
 * key and output-directory values live in native memory and are read or written through sessionJNI
 * calls. A new instance either allocates and owns a native record or wraps a given pointer, and
 * delete frees an owned record once.
 */
package com.baidu.hi.elveren;

public class ZipDecompressFileParam extends ChannelParam {
    private transient long swigCPtr;

    public ZipDecompressFileParam(long cPtr, boolean cMemoryOwn) {
        // The parent gets the upcast pointer for its base part, while this class keeps the
        // original pointer for its own fields.
        super(sessionJNI.ZipDecompressFileParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(ZipDecompressFileParam obj) {
        // A null wrapper yields 0.
        return obj == null ? 0 : obj.swigCPtr;
    }

    @Override
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Ownership is cleared before freeing, so a repeated delete or a later finalize
                // cannot free the record twice.
                this.swigCMemOwn = false;
                sessionJNI.delete_ZipDecompressFileParam(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        this.delete();
    }

    public String getFile() {
        return sessionJNI.ZipDecompressFileParam_file_get(this.swigCPtr, this);
    }

    public String getKey() {
        return sessionJNI.ZipDecompressFileParam_key_get(this.swigCPtr, this);
    }

    public String getOutDir() {
        return sessionJNI.ZipDecompressFileParam_outDir_get(this.swigCPtr, this);
    }

    public void setFile(String value) {
        sessionJNI.ZipDecompressFileParam_file_set(this.swigCPtr, this, value);
    }

    public void setKey(String value) {
        sessionJNI.ZipDecompressFileParam_key_set(this.swigCPtr, this, value);
    }

    public void setOutDir(String value) {
        sessionJNI.ZipDecompressFileParam_outDir_set(this.swigCPtr, this, value);
    }

    public ZipDecompressFileParam() {
        // The native record is allocated here and owned, so delete will free it.
        this(sessionJNI.new_ZipDecompressFileParam(), true);
    }

}
