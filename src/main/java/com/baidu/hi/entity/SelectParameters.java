/*
 * Holds the options for a selection screen as a mutable object with public fields, setters and
 * getters, and as a Parcelable so it can be passed through a Parcel. writeToParcel and the Parcel
 * constructor move only a subset of the fields, in one fixed order that both must share; every
 * other field comes out of a Parcel at its initializer value. Several setters with their own names
 * (setSelectMode, setFilterType and the setOkr* group) store into fields that other setters also
 * write, so the last call wins. The nested ExcludeEntity holds one type-and-id pair, and those
 * pairs are kept in the excludes list.
 */
package com.baidu.hi.entity;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.share.SelectCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选人参数
 */
public class SelectParameters implements Parcelable {
    /**
     * Each flag is a distinct power of two, so flags combine with bitwise OR and are tested with
     * AND; for example FLAG_BIT_1 | FLAG_BIT_8 is 9, and 9 & FLAG_BIT_8 is non-zero while 9 &
     * FLAG_BIT_2 is 0.
     */
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    public static final int FLAG_BIT_16 = 16;
    public static final int FLAG_BIT_32 = 32;
    public static final int FLAG_BIT_64 = 64;
    public static final int FLAG_BIT_128 = 128;
    public static final int FLAG_BIT_256 = 256;

    /**
     * Null after the no-argument constructor until set; after the Parcel constructor, selectedIds
     * and preselectedIds are always new lists, because that constructor creates them before
     * filling them.
     */
    public List<Long> selectedIds;
    public List<Long> preselectedIds;
    /**
     * Starts as an empty list in both constructors, so addExclude and addExcludes can append
     * without a null check.
     */
    public List<ExcludeEntity> excludes = new ArrayList<>();
    /**
     * Suppresses the Android lint hint to replace a Long-keyed HashMap with a SparseArray; the
     * Parcel constructor fills it as a fresh HashMap.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Long, String> nameMap;
    public String title;
    /**
     * Also written by setOkrQuarter, which replaces any value given to setHint.
     */
    public String hint;
    /**
     * Also written by setOkrQuery; whichever of it and setSearchKey runs later wins.
     */
    public String searchKey;
    /**
     * Parcelled as a long, so its full 64-bit value survives the round trip.
     */
    public long timestamp;
    /**
     * 搜索关键字
     */
    public String keyword;
    /**
     * Defaults to true, and writeToParcel sends true as byte 1, which the reader compares with 1;
     * any other byte reads as false.
     */
    public boolean enabled = true;
    /**
     * 是否允许多选
     */
    public boolean multiSelect = false;
    /**
     * 是否显示标题栏
     */
    public boolean showHeader = false;
    /**
     * 是否显示底部栏
     */
    public boolean showFooter = false;
    /**
     * Defaults to true on a new object; the Parcel constructor replaces it with whatever was sent
     * as int 1 or 0.
     */
    public boolean showAll = true;
    /**
     * 是否单选
     */
    public boolean singleChoice = false;
    public boolean showDisabled;
    /**
     * 是否允许空选
     */
    public boolean allowEmpty;
    public boolean confirmOnExit;
    /**
     * 选择人员最大数量
     */
    public int maxCount = 9;
    /**
     * Also written by setOkrMode, so the offset and the OKR mode share this one int.
     */
    public int offset;
    /**
     * 翻页时的每页大小
     */
    public int pageSize;
    /**
     * 页面索引
     */
    public int pageIndex;
    /**
     * 选择类型
     */
    public int selectType = 1;
    /**
     * 组类型
     */
    public int groupType;
    /**
     * 排序方式
     */
    public int sortType;
    /**
     * Also written by setSelectMode, so setLimit and setSelectMode overwrite each other.
     */
    public int limit;
    /**
     * 扩展标志
     */
    public int extraFlags;
    public int sourceType;
    /**
     * Also written by setFilterType; setSourceId and setFilterType share this int.
     */
    public int sourceId;
    /**
     * Maps an int key to lists of Long ids; sent with writeMap and rebuilt as a new HashMap by
     * readHashMap.
     */
    public Map<Integer, List<Long>> groupIds;
    /**
     * 指定需要排除的分组
     */
    public Map<Integer, List<Long>> excludedGroups;
    /**
     * 选人回调
     */
    public SelectCallback callback;
    /**
     * No field from here to the end of the field list is written by writeToParcel, so on a copy
     * rebuilt from a Parcel each of them holds its Java default of 0, false or null.
     */
    public int recentHistory;
    public boolean gotoChat;
    public boolean showCorp;
    public boolean corpOnly;
    public boolean checkable;
    public int publisherMode;
    public String publisherKey;
    public int publisherType;
    public String publisherExtra;
    public int publisherFlag;
    public int searchType;
    public boolean showRecent;
    public boolean forwardMode;
    public boolean showSearchBar;
    public int defaultTab;
    public int resultType;
    public List<Long> disableIds;
    public int hasSelected;
    public boolean shareFlag;
    public int departmentSelectable;
    public boolean subDepartmentSelectable;
    public boolean selfCanDisabled;
    public boolean supportFileHelper;
    public String vipPersonTitle;
    public List<Long> vipPersonIds;
    public Map<Long, String> vipPersonInfos;
    public boolean showGroup;
    public boolean showPerson;
    public String confirmText;
    public boolean canMembersListSelectGroup;
    // Picking a public account asks for a confirmation first (kept on the caller's copy only)
    public boolean publicAccountCheck;

    /**
     * Restores the fields in exactly the order writeToParcel wrote them; Parcel data carries no
     * field names, so adding, removing or reordering one read without the matching write shifts
     * every later value. Fields it does not read keep their initializer values, for example
     * showFooter stays false, recentHistory 0 and callback null.
     */
    @SuppressLint("UseSparseArrays")
    public SelectParameters(Parcel in) {
        sourceType = in.readInt();
        sourceId = in.readInt();
        // readHashMap builds a new HashMap and uses the given class loader to load the values it
        // reads.
        groupIds = in.readHashMap(Map.class.getClassLoader());
        excludedGroups = in.readHashMap(Map.class.getClassLoader());
        limit = in.readInt();
        pageSize = in.readInt();
        title = in.readString();
        // 这三个布尔值以不同的字节值写入，读取时与写入的取值比较
        enabled = in.readByte() == 1;
        // Example: multiSelect true was written as byte 2 and reads back true; false was written
        // as 3, which is not 2, so it reads false. The constant here must stay equal to the
        // writer's value for true.
        multiSelect = in.readByte() == 2;
        showHeader = in.readByte() == 4;
        timestamp = in.readLong();
        excludes = new ArrayList<>();
        // Pairs with writeTypedList and uses ExcludeEntity.CREATOR to rebuild each element.
        in.readTypedList(excludes, ExcludeEntity.CREATOR);
        keyword = in.readString();
        selectedIds = new ArrayList<>();
        // Created here because readMap fills a map it is given instead of returning one; the map
        // is filled later, after sortType, to match the write order.
        nameMap = new HashMap<>();
        // readList appends into the given list, which is why selectedIds was replaced by a new
        // ArrayList first.
        in.readList(selectedIds, Long.class.getClassLoader());
        offset = in.readInt();
        pageIndex = in.readInt();
        searchKey = in.readString();
        hint = in.readString();
        sortType = in.readInt();
        in.readMap(nameMap, HashMap.class.getClassLoader());
        // The remaining booleans travel as int 1 or 0, unlike the byte-coded ones above; each read
        // must use the same width as its write, an int here and a byte there.
        showAll = in.readInt() == 1;
        singleChoice = in.readInt() == 1;
        maxCount = in.readInt();
        selectType = in.readInt();
        groupType = in.readInt();
        extraFlags = in.readInt();
        preselectedIds = new ArrayList<>();
        in.readList(preselectedIds, Long.class.getClassLoader());
        showDisabled = in.readInt() == 1;
        allowEmpty = in.readInt() == 1;
        confirmOnExit = in.readInt() == 1;
    }

    /**
     * Appends every entry of the given list to excludes; a null or empty argument changes nothing,
     * and entries already present are added again, not merged.
     */
    public void addExcludes(List<ExcludeEntity> excludeEntities) {
        if (excludeEntities != null && excludeEntities.size() > 0) {
            excludes.addAll(excludeEntities);
        }
    }

    /**
     * Writes the parcelled subset of fields in the order the Parcel constructor reads them; the
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(sourceType);
        dest.writeInt(sourceId);
        dest.writeMap(groupIds);
        dest.writeMap(excludedGroups);
        dest.writeInt(limit);
        dest.writeInt(pageSize);
        dest.writeString(title);
        // enabled is sent as 1/0, multiSelect as 2/3 and showHeader as 4/5, one byte each; the
        // reader checks only the value for true in each pair.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 2 : 3));
        dest.writeByte((byte) (showHeader ? 4 : 5));
        dest.writeLong(timestamp);
        // writeTypedList calls each ExcludeEntity's writeToParcel, so that class's int-then-long
        // layout becomes part of this parcel.
        dest.writeTypedList(excludes);
        dest.writeString(keyword);
        dest.writeList(selectedIds);
        dest.writeInt(offset);
        dest.writeInt(pageIndex);
        dest.writeString(searchKey);
        dest.writeString(hint);
        dest.writeInt(sortType);
        dest.writeMap(nameMap);
        dest.writeInt(showAll ? 1 : 0);
        dest.writeInt(singleChoice ? 1 : 0);
        dest.writeInt(maxCount);
        dest.writeInt(selectType);
        dest.writeInt(groupType);
        dest.writeInt(extraFlags);
        dest.writeList(preselectedIds);
        dest.writeInt(showDisabled ? 1 : 0);
        dest.writeInt(allowEmpty ? 1 : 0);
        dest.writeInt(confirmOnExit ? 1 : 0);
    }

    /**
     * Parcelable requires this static field so the platform can rebuild objects; createFromParcel
     * hands the Parcel to the Parcel constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<SelectParameters> CREATOR = new Creator<SelectParameters>() {
        @Override
        public SelectParameters createFromParcel(Parcel in) {
            return new SelectParameters(in);
        }

        @Override
        public SelectParameters[] newArray(int size) {
            return new SelectParameters[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives excludes a fresh list; every other field keeps its initializer value, so the other
     * lists and maps stay null until set.
     */
    public SelectParameters() {
        excludes = new ArrayList<>();
    }

    public boolean needsPublicAccountCheck() {
        return publicAccountCheck;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public boolean isConfirmOnExit() {
        return confirmOnExit;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowDisabled() {
        return showDisabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExcludedGroups(Map<Integer, List<Long>> excludedGroupsParm) {
        excludedGroups = excludedGroupsParm;
    }

    public void setLimit(int limitParam) {
        limit = limitParam;
    }

    public void setSingleChoice(boolean singleChoiceParam) {
        singleChoice = singleChoiceParam;
    }

    public void setAllowEmpty(boolean allowEmptyParam) {
        allowEmpty = allowEmptyParam;
    }

    public void setShowAll(boolean showAllParam) {
        showAll = showAllParam;
    }

    public void setPreselectedIds(List<Long> preselectedIdsParm) {
        preselectedIds = preselectedIdsParm;
    }

    public void setSelectType(int selectTypeParam) {
        selectType = selectTypeParam;
    }

    public void setTimestamp(long timestampParam) {
        timestamp = timestampParam;
    }

    public void setConfirmOnExit(boolean confirmOnExitParam) {
        confirmOnExit = confirmOnExitParam;
    }

    public void setPageSize(int pageSizeParam) {
        pageSize = pageSizeParam;
    }

    public void setMultiSelect(boolean multiSelectParam) {
        multiSelect = multiSelectParam;
    }

    public void setSortType(int sortTypeParam) {
        sortType = sortTypeParam;
    }

    public void setMaxCount(int maxCountParam) {
        maxCount = maxCountParam;
    }

    public void setSourceType(int sourceTypeParam) {
        sourceType = sourceTypeParam;
    }

    public void setShowFooter(boolean showFooterParam) {
        showFooter = showFooterParam;
    }

    public void setShowHeader(boolean showHeaderParam) {
        showHeader = showHeaderParam;
    }

    public void setHint(String hintParam) {
        hint = hintParam;
    }

    public void setSearchKey(String searchKeyParam) {
        searchKey = searchKeyParam;
    }

    public void setOffset(int offsetParam) {
        offset = offsetParam;
    }

    /**
     * Wraps the pair in a new ExcludeEntity, appends it and returns this so calls can chain:
     * p.addExclude(t, 1L).addExclude(t, 2L) adds two entries to excludes. Duplicates are not
     * checked.
     */
    public SelectParameters addExclude(int entityType, long entityId) {
        ExcludeEntity entity = new ExcludeEntity(entityType, entityId);
        excludes.add(entity);
        return this;
    }

    public void setExtraFlags(int extraFlagsParm) {
        extraFlags = extraFlagsParm;
    }

    public Map<Integer, List<Long>> getExcludedGroups() {
        return excludedGroups;
    }

    public void setCallback(SelectCallback selectCallback) {
        callback = selectCallback;
    }

    public int getLimit() {
        return limit;
    }

    public void setSourceId(int sourceIdParam) {
        sourceId = sourceIdParam;
    }

    public List<Long> getPreselectedIds() {
        return preselectedIds;
    }

    public void setGroupIds(Map<Integer, List<Long>> groupIdsParm) {
        groupIds = groupIdsParm;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setShowDisabled(boolean showDisabledParam) {
        showDisabled = showDisabledParam;
    }

    public List<ExcludeEntity> getExcludes() {
        return excludes;
    }

    public void setEnabled(boolean enabledParam) {
        enabled = enabledParam;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String titleParam) {
        title = titleParam;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setGroupType(int groupTypeParam) {
        groupType = groupTypeParam;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSelectedIds(List<Long> selectedIdsParam) {
        selectedIds = selectedIdsParam;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setNameMap(Map<Long, String> nameMapParm) {
        nameMap = nameMapParm;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setKeyword(String keywordParam) {
        keyword = keywordParam;
    }

    public String getHint() {
        return hint;
    }

    public void setPageIndex(int pageIndexParam) {
        pageIndex = pageIndexParam;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public int getOffset() {
        return offset;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public SelectCallback getCallback() {
        return callback;
    }

    public int getSourceId() {
        return sourceId;
    }

    public Map<Integer, List<Long>> getGroupIds() {
        return groupIds;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public Map<Long, String> getNameMap() {
        return nameMap;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    // the select mode is the limit the pickers read (1: a pick is handed back when confirmed)
    public void setSelectMode(int selectModeParam) {
        // Because limit is the storage, a later setLimit replaces this value and a later
        // setSelectMode replaces a setLimit value; getLimit returns whichever came last.
        limit = selectModeParam;
    }

    // the filter flags are the sourceId the target lists read
    public void setFilterType(int filterTypeParam) {
        // The value lands in sourceId, so setSourceId and setFilterType overwrite each other, and
        // getSourceId reads back this value.
        sourceId = filterTypeParam;
    }

    public void setRecentHistory(int recentHistoryParam) {
        recentHistory = recentHistoryParam;
    }

    public void setGotoChat(boolean gotoChatParam) {
        gotoChat = gotoChatParam;
    }

    public void setShowCorp(boolean showCorpParam) {
        showCorp = showCorpParam;
    }

    public void setCorpOnly(boolean corpOnlyParam) {
        corpOnly = corpOnlyParam;
    }

    public void setCheckable(boolean checkableParam) {
        checkable = checkableParam;
    }

    public void setPublisherMode(int publisherModeParam) {
        publisherMode = publisherModeParam;
    }

    public void setPublisherKey(String publisherKeyParam) {
        publisherKey = publisherKeyParam;
    }

    public void setPublisherType(int publisherTypeParam) {
        publisherType = publisherTypeParam;
    }

    public void setPublisherExtra(String publisherExtraParam) {
        publisherExtra = publisherExtraParam;
    }

    public void setPublisherFlag(int publisherFlagParam) {
        publisherFlag = publisherFlagParam;
    }

    public void setSearchType(int searchTypeParam) {
        searchType = searchTypeParam;
    }

    public void setShowRecent(boolean showRecentParam) {
        showRecent = showRecentParam;
    }

    public void setForwardMode(boolean forwardModeParam) {
        forwardMode = forwardModeParam;
    }

    public void setShowSearchBar(boolean showSearchBarParam) {
        showSearchBar = showSearchBarParam;
    }

    public void setDefaultTab(int defaultTabParam) {
        defaultTab = defaultTabParam;
    }

    public void setResultType(int resultTypeParam) {
        resultType = resultTypeParam;
    }

    public void setDisableIds(List<Long> disableIdsParam) {
        disableIds = disableIdsParam;
    }

    // the OKR search reads its year from pageIndex, its quarter from hint, its query from
    // searchKey, and offset 1 is its mode (ShareMultiTargetSelect)
    public void setOkrYear(int okrYearParam) {
        // All four OKR fields are among the parcelled ones, so they survive a trip through a
        // Parcel; setPageIndex and setOkrYear cannot both hold a value at the same time.
        pageIndex = okrYearParam;
    }

    /**
     * Replaces any text given to setHint, since both write hint.
     */
    public void setOkrQuarter(String okrQuarterParam) {
        hint = okrQuarterParam;
    }

    /**
     * Shares offset with setOffset; the later call wins.
     */
    public void setOkrMode(int okrModeParam) {
        offset = okrModeParam;
    }

    /**
     * Shares searchKey with setSearchKey; the later call wins.
     */
    public void setOkrQuery(String okrQueryParam) {
        searchKey = okrQueryParam;
    }

    public void setHasSelected(int hasSelectedParam) {
        hasSelected = hasSelectedParam;
    }

    public void setShareFlag(boolean shareFlagParam) {
        shareFlag = shareFlagParam;
    }

    public void setDepartmentSelectable(int departmentSelectableParam) {
        departmentSelectable = departmentSelectableParam;
    }

    public void setSubDepartmentSelectable(boolean subDepartmentSelectableParam) {
        subDepartmentSelectable = subDepartmentSelectableParam;
    }

    public void setSelfCanDisabled(boolean selfCanDisabledParam) {
        selfCanDisabled = selfCanDisabledParam;
    }

    public void setSupportFileHelper(boolean supportFileHelperParam) {
        supportFileHelper = supportFileHelperParam;
    }

    public void setVipPersonTitle(String vipPersonTitleParam) {
        vipPersonTitle = vipPersonTitleParam;
    }

    public void setVipPersonIds(List<Long> vipPersonIdsParam) {
        vipPersonIds = vipPersonIdsParam;
    }

    public void setVipPersonInfos(Map<Long, String> vipPersonInfosParam) {
        vipPersonInfos = vipPersonInfosParam;
    }

    public void setShowGroup(boolean showGroupParam) {
        showGroup = showGroupParam;
    }

    public void setShowPerson(boolean showPersonParam) {
        showPerson = showPersonParam;
    }

    public void setConfirmText(String confirmTextParam) {
        confirmText = confirmTextParam;
    }

    public void setCanMembersListSelectGroup(boolean canMembersListSelectGroupParam) {
        canMembersListSelectGroup = canMembersListSelectGroupParam;
    }

    public int getSearchType() {
        return searchType;
    }

    /**
     * Immutable type-and-id pair stored in excludes; it is parcelled as an int and then a long.
     */
    public static class ExcludeEntity implements Parcelable {
        public final int entityType;
        public final long entityId;

        public ExcludeEntity(int entityTypeParam, long entityIdParam) {
            entityType = entityTypeParam;
            entityId = entityIdParam;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeInt(entityType);
            dest.writeLong(entityId);
        }

        /**
         * Must read entityType before entityId to match the order writeToParcel uses.
         */
        public ExcludeEntity(Parcel in) {
            entityType = in.readInt();
            entityId = in.readLong();
        }

        public static final Creator<ExcludeEntity> CREATOR = new Creator<ExcludeEntity>() {
            @Override
            public ExcludeEntity createFromParcel(Parcel in) {
                return new ExcludeEntity(in);
            }

            @Override
            public ExcludeEntity[] newArray(int size) {
                return new ExcludeEntity[size];
            }
        };

        /**
         * True only for another ExcludeEntity with the same type and id; for example (2, 7) equals
         * (2, 7) but not (2, 8) or (3, 7). Null and any other class give false. List methods such
         * as contains and remove therefore match entries by value.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ExcludeEntity) {
                return entityType == (((ExcludeEntity) o).entityType) && entityId == (((ExcludeEntity) o).entityId);
            }
            return false;
        }
    }
}
