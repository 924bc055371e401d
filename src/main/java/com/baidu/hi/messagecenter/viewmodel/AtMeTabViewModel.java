/*
 * Splits a message list into at-mention and notify sub-tabs on top of the parent's all-messages
 * tab. updateSubTabData lets the parent reset dataMap, then stores two lists filtered by
 * filterData. In group mode, entities are chosen by their group-level state flags, and otherwise
 * by their per-message flags.
 */
package com.baidu.hi.messagecenter.viewmodel;

import com.baidu.hi.messagecenter.entity.MessageCenterEntity;

import java.util.ArrayList;
import java.util.List;

public class AtMeTabViewModel extends MessageCenterViewModel {

    @Override
    public synchronized List<MessageCenterEntity> filterData(List<MessageCenterEntity> filterEntities, int selectedTab) {
        // The all tab gets the caller's own list instance back, not a copy, so edits to either are
        // shared.
        if (selectedTab == TYPE_TAB_ALL) {
            return filterEntities;
        }
        if (filterEntities == null || filterEntities.isEmpty()) {
            return new ArrayList<>();
        }
        List<MessageCenterEntity> data = new ArrayList<>();
        for (MessageCenterEntity entity : filterEntities) {
            // With the else-if, isAtMe is still checked in group mode when hasAtState is false, so
            // an entity is kept if either test passes. Any tab value other than AT or TOP yields
            // an empty list.
            if (selectedTab == TYPE_TAB_AT) {
                if (groupMode && entity.hasAtState()) {
                    data.add(entity);
                } else if (entity.isAtMe()) {
                    data.add(entity);
                }
            } else if (selectedTab == TYPE_TAB_TOP) {
                if (groupMode && entity.hasNotifyState()) {
                    data.add(entity);
                } else if (entity.isNotifyOn()) {
                    data.add(entity);
                }
            }
        }
        return data;
    }

    @Override
    public void updateSubTabData(List<MessageCenterEntity> entities) {
        // Must run first: the parent clears dataMap, so entries put before this call would be
        // lost.
        super.updateSubTabData(entities);
        dataMap.put(TYPE_TAB_AT, filterData(entities, TYPE_TAB_AT));
        dataMap.put(TYPE_TAB_TOP, filterData(entities, TYPE_TAB_TOP));
    }
}
