// Stand-in for com.baidu.speech.IEventListener (outside SDK).
package com.baidu.speech;

public interface IEventListener {
}
