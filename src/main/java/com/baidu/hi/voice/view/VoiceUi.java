/*
 * Marker type bounding the views a VoiceBaseActivity attaches to its presenter; it declares no
 * methods.
 */
package com.baidu.hi.voice.view;

public interface VoiceUi {
}
