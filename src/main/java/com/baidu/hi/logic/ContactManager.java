package com.baidu.hi.logic;

import com.baidu.hi.eapp.entity.json.MedalsEntity;

import java.util.List;

/**
 * Older name of FriendLogic: the callers that still use it reach the same single instance and
 * its static helpers.
 */
public final class ContactManager {

    private ContactManager() {
    }

    public static FriendLogic getInstance() {
        return FriendLogic.getInstance();
    }

    public static int getStatusIconRes(boolean isIdentityBlocked, int friendStatus, int friendClientStatus) {
        return FriendLogic.resolveStatusIcon(isIdentityBlocked, friendStatus, friendClientStatus);
    }

    public static List<String> getMedalIcons(List<MedalsEntity> medalsEntityList) {
        return FriendLogic.getMedalIcons(medalsEntityList);
    }
}
