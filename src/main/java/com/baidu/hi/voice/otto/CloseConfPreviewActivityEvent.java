/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;

public class CloseConfPreviewActivityEvent extends OttoEvent {

}
