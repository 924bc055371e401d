// Stand-in for com.baidu.ufosdk.poll.MessagePoller (outside SDK).
package com.baidu.ufosdk.poll;

public class MessagePoller {
}
