// Stand-in for com.baidu.ufosdk.task.FeedbackThread (outside SDK).
package com.baidu.ufosdk.task;

public class FeedbackThread {
}
