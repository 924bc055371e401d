// Stand-in for com.baidu.speech.postevent.DcsEvent (outside SDK).
package com.baidu.speech.postevent;

public class DcsEvent {
}
