// Stand-in for com.baidu.speech.net.QuicEngine (outside SDK).
package com.baidu.speech.net;

public class QuicEngine {
}
