/*
 * Wraps a native parameter that carries one boolean switch state, as a ChannelParam subtype whose
 * accessors use this class's own address. Construction passes the upcast address and ownership to
 * the superclass, and delete() frees the record once when owned and then runs super.delete().
 */
package com.baidu.hi.elveren;

public class KnowledgeModifyRecommendationSwitchParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeModifyRecommendationSwitchParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeModifyRecommendationSwitchParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeModifyRecommendationSwitchParam obj) {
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

                sessionJNI.delete_KnowledgeModifyRecommendationSwitchParam(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public boolean getSwitchOn() {
        return sessionJNI.KnowledgeModifyRecommendationSwitchParam_switchOn_get(swigCPtr, this);
    }

    public void setSwitchOn(boolean value) {
        sessionJNI.KnowledgeModifyRecommendationSwitchParam_switchOn_set(swigCPtr, this, value);
    }

    /**
     * Allocates and owns a new record; until setSwitchOn() is called, getSwitchOn() returns
     * whatever value the native allocation holds.
     */
    public KnowledgeModifyRecommendationSwitchParam() {
        this(sessionJNI.new_KnowledgeModifyRecommendationSwitchParam(), true);
    }

}
