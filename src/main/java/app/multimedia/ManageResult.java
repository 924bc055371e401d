/*
 * Plain holder for the outcome of a manage request: each field has a public getter and setter, and
 * nothing checks or links the values, so they stay as set. The fields are also public, so callers
 * may set them directly. A fresh object holds null for message, callType and entities, 0 for the
 * ints and false for the flags.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Call.CallType;
import com.baidu.hi.voice.entities.ManageEntity;

import java.util.List;

/**
 * Outcome of a manage request (see CallProtocolChannel.buildManageResult): success and pending
 * from the status, the members it concerns, the action as message and the raw status as index.
 */
public class ManageResult {
    public String message;
    public int level;
    public int status;
    public int index;
    public CallType callType;
    public boolean success;
    public boolean pending;
    /**
     * The list is stored as given, not copied, so changes made through either reference show in
     * both.
     */
    public List<ManageEntity> entities;
    public int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public List<ManageEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<ManageEntity> entities) {
        this.entities = entities;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
