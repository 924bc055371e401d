/*
 * A Parcelable bundle of options for picking members from a group chat: the chat id, limits and
 * counts, display and selection flags, preset member ids, exclusions and a per-id count map.
 * Callers fill it with setters or the public fields, then pass it through a Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order. Booleans travel as the ints 1 and 0,
 * and only a read value of exactly 1 is true.
 */
package com.baidu.hi.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint suggestion to use SparseArray instead of the Long-keyed HashMap built in the
 * Parcel constructor.
 */
@SuppressLint("UseSparseArrays")
public class GroupSelectParameters implements Parcelable {

    public static final Creator<GroupSelectParameters> CREATOR = new Creator<GroupSelectParameters>() {
        @Override
        public GroupSelectParameters createFromParcel(Parcel in) {
            return new GroupSelectParameters(in);
        }

        @Override
        public GroupSelectParameters[] newArray(int size) {
            return new GroupSelectParameters[size];
        }
    };
    public long chatId;
    public int type;
    public int limit;
    public int status;
    public int maxCount;
    public int sortType;
    public boolean showAll; //是否显示全部群成员
    public boolean showSelf;
    public boolean multiSelect; //是否多选
    public boolean includeBots; //是否请求chatbot
    public List<Long> memberIds;
    /**
     * Starts as an empty list so setExcludeEntities always has a list to clear and refill. After
     * unparceling it is replaced by the list that readArrayList returns.
     */
    public List<SelectParameters.ExcludeEntity> excludeEntities = new ArrayList<>();
    public Map<Long, Integer> countMap;
    public int selectMode;
    public int startType;

    public GroupSelectParameters() {

    }

    /**
     * A null argument leaves the current exclusions untouched. Otherwise the owned list is cleared
     * and refilled, so later changes to the caller's list object do not reach this one.
     */
    public void setExcludeEntities(List<SelectParameters.ExcludeEntity> entities) {
        if (entities != null) {
            excludeEntities.clear();
            excludeEntities.addAll(entities);
        }
    }

    /**
     * Always installs a new list, so null ids give an empty list, never null. For example, {5, 9}
     * becomes [5L, 9L].
     */
    public void setMemberIds(long[] ids) {
        memberIds = new ArrayList<>();
        if (ids == null) {
            return;
        }
        for (long id : ids) {
            memberIds.add(id);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is chatId, limit, includeBots, countMap, type, sortType, status,
        // showAll, memberIds, excludeEntities, multiSelect, showSelf, maxCount, selectMode,
        // startType. The constructor reads in exactly this order.
        dest.writeLong(chatId);
        dest.writeInt(limit);
        dest.writeInt(includeBots ? 1 : 0);
        dest.writeMap(countMap);
        dest.writeInt(type);
        dest.writeInt(sortType);
        dest.writeInt(status);
        dest.writeInt(showAll ? 1 : 0);
        dest.writeList(memberIds);
        dest.writeList(excludeEntities);
        dest.writeInt(multiSelect ? 1 : 0);
        dest.writeInt(showSelf ? 1 : 0);
        dest.writeInt(maxCount);
        dest.writeInt(selectMode);
        dest.writeInt(startType);

    }

    public GroupSelectParameters(Parcel in) {
        chatId = in.readLong();
        limit = in.readInt();
        includeBots = in.readInt() == 1;
        countMap = new HashMap<>();
        // readMap fills a map that the caller supplies, so the map is created on the line before.
        in.readMap(countMap, HashMap.class.getClassLoader());
        type = in.readInt();
        sortType = in.readInt();
        status = in.readInt();
        showAll = in.readInt() == 1;
        memberIds = new ArrayList<>();
        memberIds = in.readArrayList(Long.class.getClassLoader());
        excludeEntities = new ArrayList<>();
        // Uses the ExcludeEntity class loader so the list elements can be rebuilt as that type.
        excludeEntities = in.readArrayList(SelectParameters.ExcludeEntity.class.getClassLoader());
        multiSelect = in.readInt() == 1;
        showSelf = in.readInt() == 1;
        maxCount = in.readInt();
        selectMode = in.readInt();
        startType = in.readInt();
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Returns the live list, so changes made through it alter these parameters.
     */
    public List<SelectParameters.ExcludeEntity> getExcludeEntities() {
        return excludeEntities;
    }

    public long getChatId() {
        return chatId;
    }

    public int getType() {
        return type;
    }

    public int getLimit() {
        return limit;
    }

    public int getStatus() {
        return status;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public Map<Long, Integer> getCountMap() {
        return countMap;
    }

    public boolean isShowSelf() {
        return showSelf;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isIncludeBots() {
        return includeBots;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Stores the caller's map reference itself; the map is not copied.
     */
    public void setCountMap(Map<Long, Integer> countMap) {
        this.countMap = countMap;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setIncludeBots(boolean includeBots) {
        this.includeBots = includeBots;
    }

}
