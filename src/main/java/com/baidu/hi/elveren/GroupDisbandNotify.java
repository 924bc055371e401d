/*
 * Wraps a native notification object that carries an int disbandType and a long gid, each accessed
 * through sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class GroupDisbandNotify extends ChannelParam {
    private transient long swigCPtr;

    public GroupDisbandNotify(long cPtr, boolean cMemoryOwn) {
        // The upcast pointer goes to the base class and the original goes to swigCPtr, so the base
        // class and this class's accessors each use their own pointer form.
        super(sessionJNI.GroupDisbandNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDisbandNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Synchronized, so two threads cannot both pass the ownership check; clearing the flag before
     * the native free makes a second call skip it.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDisbandNotify(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public int getDisbandType() {
        return sessionJNI.GroupDisbandNotify_disbandType_get(swigCPtr, this);
    }

    public long getGid() {
        return sessionJNI.GroupDisbandNotify_gid_get(swigCPtr, this);
    }

    public void setDisbandType(int value) {
        sessionJNI.GroupDisbandNotify_disbandType_set(swigCPtr, this, value);
    }

    public void setGid(long value) {
        sessionJNI.GroupDisbandNotify_gid_set(swigCPtr, this, value);
    }

    public GroupDisbandNotify() {
        this(sessionJNI.new_GroupDisbandNotify(), true);
    }

}
