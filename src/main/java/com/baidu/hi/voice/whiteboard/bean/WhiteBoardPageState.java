/*
 * Undo and redo stack depths for the current page, read from JSON. They can be used to decide
 * whether undo or redo is available.
 */
package com.baidu.hi.voice.whiteboard.bean;

import com.alibaba.fastjson.annotation.JSONField;

import whiteboard2.WhiteBoardStub;

public class WhiteBoardPageState extends WhiteBoardStub {

    /**
     * The JSON keys contain spaces, for example "undo stack size", and the incoming JSON must
     * match them exactly. If a key is absent, the size stays 0.
     */
    @JSONField(name = "undo stack size")
    private int undoSize;

    @JSONField(name = "redo stack size")
    private int redoSize;

    public int getRedoSize() {
        return redoSize;
    }

    public int getUndoSize() {
        return undoSize;
    }

    public void setRedoSize(int redoSize) {
        this.redoSize = redoSize;
    }

    public void setUndoSize(int undoSize) {
        this.undoSize = undoSize;
    }

    @Override
    public String toString() {
        return "WhiteBoardPageState{" +
                "undoSize=" + undoSize +
                ", redoSize=" + redoSize +
                '}';
    }
}
