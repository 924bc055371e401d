/*
 * Chat screen variant that adds nothing to Chat.
 */
package com.baidu.hi.activities;

public class ChatSplitFull extends Chat {
}
