/*
 * Wraps a native record with a long imid and a string lid. It has no base class, so it tracks
 * ownership in its own field, and its delete stops after freeing its own object.
 */
package com.baidu.hi.elveren;

public class GroupDiffCorpMemberInfo {
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native object; taken from the constructor argument, and
     * set to true by the no-argument constructor.
     */
    protected transient boolean swigCMemOwn;

    public GroupDiffCorpMemberInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(GroupDiffCorpMemberInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_GroupDiffCorpMemberInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getImid() {
        return sessionJNI.GroupDiffCorpMemberInfo_imid_get(swigCPtr, this);
    }

    public String getLid() {
        return sessionJNI.GroupDiffCorpMemberInfo_lid_get(swigCPtr, this);
    }

    public void setImid(long value) {
        sessionJNI.GroupDiffCorpMemberInfo_imid_set(swigCPtr, this, value);
    }

    public void setLid(String value) {
        sessionJNI.GroupDiffCorpMemberInfo_lid_set(swigCPtr, this, value);
    }

    public GroupDiffCorpMemberInfo() {
        this(sessionJNI.new_GroupDiffCorpMemberInfo(), true);
    }

}
