package com.baidu.hi.voice.otto;

import com.baidu.hi.ArHolderB;

public class ReplaceCameraCloseEvent extends ArHolderB {

    private final int topMargin;

    /**
     * The margin is fixed at construction and cannot change later.
     */
    public ReplaceCameraCloseEvent(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
