/*
 * Wraps a native parameter object with one long gid, read and written through sessionJNI using the
 * stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupDiscoverParam extends ChannelParam {
    private transient long swigCPtr;

    public GroupDiscoverParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.GroupDiscoverParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /**
     * Returns 0 for a null wrapper, so callers have a pointer value for native calls without a
     * separate null check; it returns this class's pointer, not the upcast one held by the base
     * class.
     */
    public static long getCPtr(GroupDiscoverParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDiscoverParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getGid() {
        return sessionJNI.GroupDiscoverParam_gid_get(swigCPtr, this);
    }

    public void setGid(long value) {
        sessionJNI.GroupDiscoverParam_gid_set(swigCPtr, this, value);
    }

    public GroupDiscoverParam() {
        this(sessionJNI.new_GroupDiscoverParam(), true);
    }

}
