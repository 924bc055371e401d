/*
 * Wraps one SearchResultData record for a remote device and adds local state: retry and success
 * flags and a sortIndex used for ordering. Identity follows the record's code, because equals and
 * hashCode both key on getCode, so wrappers of the same code count as one in sets and maps. Status
 * text from the record is mapped to the STATUS enum. When no record is set, the getters return
 * empty text or OFFLINE.
 */
package com.baidu.hi.wireless.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.meetkitlib.bean.SearchResultData;

import java.util.ArrayList;
import java.util.List;

public class HiDevice implements Comparable<HiDevice> {
    public SearchResultData searchResult;
    public boolean success = false;
    public boolean retry   = true;

    public int sortIndex = 0;

    public HiDevice(@NonNull SearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Builds one wrapper per entry, in input order, in a list presized to the input size.
     */
    public static List<HiDevice> fromSearchResults(@NonNull List<SearchResultData> data) {
        List<HiDevice> item = new ArrayList<>(data.size());
        for (SearchResultData searchResultData : data) {
            item.add(new HiDevice(searchResultData));
        }
        return item;
    }

    /**
     * Maps status text to STATUS: "1" and "3" give OFFLINE, "4" and "5" give BUSY, "2" gives
     * READY, and any other text falls back to OFFLINE. The argument must be non-null, since a
     * switch on a null String throws NullPointerException.
     */
    public static STATUS parseStatus(String status) {
        switch (status) {
            case "1":
            case "3":
                return HiDevice.STATUS.OFFLINE;
            case "4":
            case "5":
                return HiDevice.STATUS.BUSY;
            case "2":
                return HiDevice.STATUS.READY;
            default:
                //未知情况，默认为不在线，不能连接
                return HiDevice.STATUS.OFFLINE;
        }
    }

    @NonNull
    public String getCode() {
        if (searchResult != null) {
            return searchResult.getTp_code();
        } else {
            return "";
        }
    }

    public String getOfficeName() {
        if (searchResult != null) {
            return searchResult.getOffice_name();
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HiDevice) {
            HiDevice device = (HiDevice) obj;
            if (device.getSearchResult() == null) {
                return false;
            }

            if (TextUtils.isEmpty(getCode())) {
                return false;
            }

            return getCode().equals(device.getCode());
        }
        return false;
    }

    public STATUS getStatus() {
        return searchResult != null ? parseStatus(searchResult.getBox_status()) : STATUS.OFFLINE;
    }

    @NonNull
    public String getName() {
        return searchResult != null ? searchResult.getRoom_name() : "";
    }

    //显示的名称为房间名称+公司名称
    public String getDisplayName() {
        String remoteName = getName();
        if (!getOfficeName().isEmpty()) {
            remoteName += " (" + getOfficeName() + ")";
        }
        return remoteName;
    }

    @Override
    public int hashCode() {
        // A non-empty code is hashed so that wrappers equal by code hash alike; an empty code
        // falls back to the identity hash.
        if (TextUtils.isEmpty(getCode())) {
            return super.hashCode();
        }
        return getCode().hashCode();
    }

    @Override
    public int compareTo(HiDevice hiDevice) {
        // Orders by ascending sortIndex. Indexes 2 and 5 give -3, so the device with index 2 sorts
        // first.
        return this.sortIndex - hiDevice.sortIndex;
    }

    public SearchResultData getSearchResult() {
        return searchResult;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean matchesCode(String code) {
        // A null or empty argument never matches, even against a device whose own code is empty.
        return !TextUtils.isEmpty(code) && code.equals(getCode());
    }

    @Override
    public String toString() {
        return "name=" + getName() + ", code=" + getCode() + ", status=" + getStatus()
                + ", retry=" + retry + ", success=" + success;
    }

    public void setSearchResult(SearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public enum STATUS {
        READY,
        OFFLINE,
        BUSY
    }
}
