// Stand-in for com.baidu.speech.postevent.DcsPostEventTask (outside SDK).
package com.baidu.speech.postevent;

public class DcsPostEventTask {
}
