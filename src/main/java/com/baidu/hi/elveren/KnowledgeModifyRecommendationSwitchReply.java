/*
 * Wraps a native reply with a success flag and a switch state, both booleans read and written
 * through sessionJNI. It follows the same ownership pattern as the other ChannelParam subtypes:
 * the constructor shares the flag with the superclass through an upcast address, and delete()
 * frees this record at most once before calling super.delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeModifyRecommendationSwitchReply extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeModifyRecommendationSwitchReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeModifyRecommendationSwitchReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeModifyRecommendationSwitchReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    /**
     * After this runs, the address is 0 even for non-owning wrappers, and the getters then pass 0
     * to the native calls.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_KnowledgeModifyRecommendationSwitchReply(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public boolean getSuccess() {
        return sessionJNI.KnowledgeModifyRecommendationSwitchReply_success_get(swigCPtr, this);
    }

    public boolean getSwitchOn() {
        return sessionJNI.KnowledgeModifyRecommendationSwitchReply_switchOn_get(swigCPtr, this);
    }

    public void setSuccess(boolean value) {
        sessionJNI.KnowledgeModifyRecommendationSwitchReply_success_set(swigCPtr, this, value);
    }

    public void setSwitchOn(boolean value) {
        sessionJNI.KnowledgeModifyRecommendationSwitchReply_switchOn_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native reply and owns it.
     */
    public KnowledgeModifyRecommendationSwitchReply() {
        this(sessionJNI.new_KnowledgeModifyRecommendationSwitchReply(), true);
    }

}
