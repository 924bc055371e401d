/*
 * A single callback carrying an id, a conference id and the topic name.
 */
package com.baidu.hi.voice.interactor;

public interface TopicListener {
    void onTopicUpdated(long id, long confId, String topicName);
}
