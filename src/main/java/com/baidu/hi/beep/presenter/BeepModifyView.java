/*
 * Callback for showing or hiding the gesture modify entry.
 */
package com.baidu.hi.beep.presenter;

public interface BeepModifyView {

    /**
     * 展示次要功能
     */
    void showBeepModify();

    /**
     * 隐藏次要功能
     */
    void hintBeepModify();

}
