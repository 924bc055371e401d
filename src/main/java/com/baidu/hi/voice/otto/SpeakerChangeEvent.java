package com.baidu.hi.voice.otto;

import com.baidu.hi.OttoEvent;

/**
 * 扬声器状态变化事件
 */

public class SpeakerChangeEvent extends OttoEvent {
}
