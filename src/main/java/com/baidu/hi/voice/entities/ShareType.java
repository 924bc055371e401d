/*
 * Enumerates the three kinds of sharing content a session can show.
 */
package com.baidu.hi.voice.entities;

public enum ShareType {
    SHARE_SCREEN,
    SHARE_KU,
    SHARE_WHITEBOARD
}
