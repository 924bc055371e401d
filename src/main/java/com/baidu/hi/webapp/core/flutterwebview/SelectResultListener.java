package com.baidu.hi.webapp.core.flutterwebview;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.share.SelectCallback;

import java.util.List;

/**
 * Callbacks for a contact selection result; the activities passed in are the ones to finish. A
 * bare null as the third argument of onSelectFinish matches both the List and SparseArray
 * overloads and does not compile, so cast it.
 */
public interface SelectResultListener {

    /**
     * 选人完成回调
     *
     * @param activities 需要finish的Activity
     * @param selectIds        选中用户ID
     */
    void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectIds, @Nullable List<ContactsSelectSort> phoneNumSelectSort);

    /**
     * 选人完成回调
     *
     * @param activities 需要finish的Activity
     * @param selectIds        选中用户ID
     * @param groupIds   选中群组ID
     */
    void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectIds, @Nullable SparseArray<List<String>> groupIds);

    /**
     * 选人完成回调
     *
     * @param activities 需要finish的Activity
     * @param phoneNumbers         选中的phoneNumbers
     */
    void onSelectPhoneNumFinish(Activity[] activities, @Nullable SparseArray<List<String>> phoneNumbers);


    /**
     * Two-argument variant; memberIds may be null.
     */
    void onSelectFinish(Activity[] activities, @Nullable SparseArray<List<Long>> memberIds);

    /**
     * Variant telling whether the selection is to create a group; by default the plain result.
     */
    default void onSelectFinish(Activity[] activities, @Nullable SparseArray<List<Long>> memberIds, boolean createGroup) {
        onSelectFinish(activities, memberIds);
    }

    /**
     * 选人回调接口
     *
     * @return 回调接口实例
     */
    SelectCallback getSelectCallback();

    /**
     * 选人回调接口
     */
    void setSelectCallback(SelectCallback callback);
}
