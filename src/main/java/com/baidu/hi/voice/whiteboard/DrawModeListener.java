package com.baidu.hi.voice.whiteboard;

import whiteboard2.WhiteBoardControlItem;

/**
 * The whiteboard toolbar's actions: a drawing tool picked, the toolbar left, undo and redo.
 */
public interface DrawModeListener {
    void onClickDrawMode(WhiteBoardControlItem item);

    void onToolbarChanged();

    void onUndo();

    void onRedo();
}
