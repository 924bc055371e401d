/*
 * Holds one pull of incremental note changes, with added, modified and deleted notes kept in
 * separate lists so each kind can be applied on its own. Deleted notes arrive only as ids, while
 * added and modified notes arrive as full detail beans. Any of the three lists is null when unset.
 */
package com.baidu.hi.notes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的笔记增量列表：新增、修改的笔记与删除的noteId，以及下一次拉取用的sessionId、beginId。
 * code为200时拉取完毕，201表示还有更多。
 */
public class NotesListResponseEntity implements Serializable {

    private int code;
    /**
     * Both ids default to 0 until set, and nothing here ties them to code, so a caller checks code
     * before reusing them.
     */
    private long sessionId;
    private long beginId;
    private List<NoteDetailsEntity> addItems;
    private List<NoteDetailsEntity> modifyItems;
    private List<Long> deleteItems;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getBeginId() {
        return beginId;
    }

    public void setBeginId(long beginId) {
        this.beginId = beginId;
    }

    public List<NoteDetailsEntity> getAddItems() {
        return addItems;
    }

    public void setAddItems(List<NoteDetailsEntity> addItems) {
        this.addItems = addItems;
    }

    public List<NoteDetailsEntity> getModifyItems() {
        return modifyItems;
    }

    public void setModifyItems(List<NoteDetailsEntity> modifyItems) {
        this.modifyItems = modifyItems;
    }

    public List<Long> getDeleteItems() {
        return deleteItems;
    }

    public void setDeleteItems(List<Long> deleteItems) {
        this.deleteItems = deleteItems;
    }
}
