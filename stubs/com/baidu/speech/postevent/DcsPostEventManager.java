// Stand-in for com.baidu.speech.postevent.DcsPostEventManager (outside SDK).
package com.baidu.speech.postevent;

public class DcsPostEventManager {
}
