package com.baidu.hi.logic;

/**
 * The dialog button callback under the top-level name its callers import: both buttons close the
 * dialog and do nothing else unless a subclass overrides them (see DialogHelper.DialogCallback).
 */
public class DialogCallback extends DialogHelper.DialogCallback {
}
