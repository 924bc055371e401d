/*
 * Bridge module under service and app. Its static showShareTargetSelect opens the share-target
 * picker with the given people and groups ticked. The picker's result goes through a select
 * callback to ServiceCharacterModule.selectFinish, which answers the page's JsResponse.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.SparseArray;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.ArrayList;
import java.util.List;

import app.webapp2.JsResponse;

/**
 * service.app：应用打开的选人页，选中结果回给页面
 */
public class ServiceAppModule extends HiModule implements ServicePlatform {

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", MODULE_APP};
    }

    /**
     * 打开选人页，已选的人和群预先勾上；选完由ServiceCharacterModule.selectFinish回给页面
     */
    public static void showShareTargetSelect(final JsResponse jsResponse, Context context, boolean isMultiple,
                                             List<String> chooseUid, List<Long> chooseImid, List<Long> chooseGid,
                                             SelectParameters entity) {
        // Imids, group ids and numeric uids go into one list in that order; for example, imids
        // [5], gids [7] and uids ["123", "abc"] give [5, 7, 123].
        List<Long> preselected = new ArrayList<>();
        if (chooseImid != null) {
            preselected.addAll(chooseImid);
        }
        if (chooseGid != null) {
            preselected.addAll(chooseGid);
        }
        if (chooseUid != null) {
            for (String uid : chooseUid) {
                // Uids containing any non-digit character are skipped rather than parsed.
                if (StringCheckUtils.isAllDigits(uid)) {
                    preselected.add(Long.parseLong(uid));
                }
            }
        }
        entity.setPreselectedIds(preselected);
        entity.setMultiSelect(isMultiple);

        SelectResultListener listener;
        if (context instanceof SelectResultListener) {
            listener = (SelectResultListener) context;
        } else {
            // Falls back to the top activity when the given context cannot take a select callback.
            listener = BaseActivity.getTopActivity();
        }
        if (listener == null) {
            // There is no place to show the picker, so the page gets a failure and nothing opens.
            jsResponse.callFail("context is null");
            return;
        }
        listener.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> mapList) {
                ServiceCharacterModule.selectFinish(activities, mapList, jsResponse);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // 回调只在本进程内使用，不写入内容
            }
        });
        // The callback is set before the picker starts, so its result has somewhere to go; the
        // listener then serves as the context that launches the picker.
        IntentUtil.startShareTargetSelect((Context) listener, entity, null);
    }
}
