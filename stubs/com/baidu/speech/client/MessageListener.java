// Stand-in for com.baidu.speech.client.MessageListener (speech SDK: messages read from the local audio socket).
package com.baidu.speech.client;

public interface MessageListener {
    void Message(String message);
}
