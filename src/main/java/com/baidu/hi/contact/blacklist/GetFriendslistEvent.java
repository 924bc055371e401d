/*
 * Event that hands a list of Friend entities to subscribers; the list is set once and returned as
 * the same reference.
 */
package com.baidu.hi.contact.blacklist;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.entity.Friend;

import java.util.List;

/**
 * 获取好友列表的event
 */
public class GetFriendslistEvent extends OttoEvent {
    private final List<Friend> friendsList;

    public GetFriendslistEvent(List<Friend> friendsList) {
        this.friendsList = friendsList;
    }

    public List<Friend> getFriendsList() {
        return friendsList;
    }
}
