package com.baidu.hi.common.editor;

import com.baidu.hi.OttoEvent;

/**
 * 关闭富文本编辑器的事件
 */
public class CloseEditorPanelEvent extends OttoEvent {

}
