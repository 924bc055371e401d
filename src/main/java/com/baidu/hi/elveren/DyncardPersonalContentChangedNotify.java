/*
 * Wraps a native notification about changed personal card content, built on ChannelParam, carrying
 * a card id, chat id and chat type, content text and two message ids. The constructor hands the
 * base class an upcast address obtained from sessionJNI and keeps the derived address here, which
 * every accessor uses. delete frees the derived record when this wrapper owns it, then always
 * calls the base class delete.
 */
package com.baidu.hi.elveren;

public class DyncardPersonalContentChangedNotify extends ChannelParam {
    /**
     * Derived-type address, kept apart from the one given to the base class, which came through
     * the upcast call.
     */
    private transient long swigCPtr;

    public DyncardPersonalContentChangedNotify(long cPtr, boolean cMemoryOwn) {
        // The base constructor receives the address converted to the ChannelParam view, together
        // with the same ownership flag.
        super(sessionJNI.DyncardPersonalContentChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardPersonalContentChangedNotify obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            // swigCMemOwn is the inherited base-class field; clearing it before super.delete()
            // means the base class sees it as false once the derived record has been freed.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardPersonalContentChangedNotify(swigCPtr);
            }
            swigCPtr = 0;
        }
        // Runs even when the derived address is already zero, so every call to delete also reaches
        // the base class.
        super.delete();
    }

    public void setCardId(String value) {
        sessionJNI.DyncardPersonalContentChangedNotify_cardId_set(swigCPtr, this, value);
    }

    public String getCardId() {
        return sessionJNI.DyncardPersonalContentChangedNotify_cardId_get(swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.DyncardPersonalContentChangedNotify_chatId_set(swigCPtr, this, value);
    }

    public long getChatId() {
        return sessionJNI.DyncardPersonalContentChangedNotify_chatId_get(swigCPtr, this);
    }

    public void setChatType(int value) {
        sessionJNI.DyncardPersonalContentChangedNotify_chatType_set(swigCPtr, this, value);
    }

    public int getChatType() {
        return sessionJNI.DyncardPersonalContentChangedNotify_chatType_get(swigCPtr, this);
    }

    public void setContent(String value) {
        sessionJNI.DyncardPersonalContentChangedNotify_content_set(swigCPtr, this, value);
    }

    public String getContent() {
        return sessionJNI.DyncardPersonalContentChangedNotify_content_get(swigCPtr, this);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.DyncardPersonalContentChangedNotify_sBasemsgid_set(swigCPtr, this, value);
    }

    public long getSBasemsgid() {
        return sessionJNI.DyncardPersonalContentChangedNotify_sBasemsgid_get(swigCPtr, this);
    }

    public void setSMsgid2(long value) {
        sessionJNI.DyncardPersonalContentChangedNotify_sMsgid2_set(swigCPtr, this, value);
    }

    public long getSMsgid2() {
        return sessionJNI.DyncardPersonalContentChangedNotify_sMsgid2_get(swigCPtr, this);
    }

    public DyncardPersonalContentChangedNotify() {
        // Allocates a new native notification and owns it.
        this(sessionJNI.new_DyncardPersonalContentChangedNotify(), true);
    }
}
