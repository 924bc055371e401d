package com.baidu.hi.common.editor;

import com.baidu.hi.OttoEvent;

/**
 * 保存草稿事件
 */
public class RichTextSaveDraftEvent extends OttoEvent {
}
