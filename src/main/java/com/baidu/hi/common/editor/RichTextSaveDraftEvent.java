package com.baidu.hi.common.editor;

import com.baidu.hi.ArHolderB;

/**
 * 保存草稿事件
 */
public class RichTextSaveDraftEvent extends ArHolderB {
}
