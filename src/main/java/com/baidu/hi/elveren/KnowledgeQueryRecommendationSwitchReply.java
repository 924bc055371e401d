/*
 * Wraps a native reply that reports success and a switch state, with the same two boolean fields
 * as the modify reply but its own native accessors. Its delete() clears the inherited ownership
 * flag before the native free and always finishes with super.delete(), even when the address was
 * already 0.
 */
package com.baidu.hi.elveren;

public class KnowledgeQueryRecommendationSwitchReply extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeQueryRecommendationSwitchReply(long cPtr, boolean cMemoryOwn) {
        // The upcast address goes to ChannelParam; this class keeps the unconverted one for its
        // accessors.
        super(sessionJNI.KnowledgeQueryRecommendationSwitchReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeQueryRecommendationSwitchReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_KnowledgeQueryRecommendationSwitchReply(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public boolean getSuccess() {
        return sessionJNI.KnowledgeQueryRecommendationSwitchReply_success_get(swigCPtr, this);
    }

    public boolean getSwitchOn() {
        return sessionJNI.KnowledgeQueryRecommendationSwitchReply_switchOn_get(swigCPtr, this);
    }

    public void setSuccess(boolean value) {
        sessionJNI.KnowledgeQueryRecommendationSwitchReply_success_set(swigCPtr, this, value);
    }

    public void setSwitchOn(boolean value) {
        sessionJNI.KnowledgeQueryRecommendationSwitchReply_switchOn_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native reply and owns it.
     */
    public KnowledgeQueryRecommendationSwitchReply() {
        this(sessionJNI.new_KnowledgeQueryRecommendationSwitchReply(), true);
    }

}
