package com.baidu.hi.entity;

import java.util.List;

/**
 * 通讯录更新类
 */
public class ContactBundle {
    /** 好友列表 */
    public List<Friend> friends;
    /** 组信息 */
    public TeamInfo team;
}
