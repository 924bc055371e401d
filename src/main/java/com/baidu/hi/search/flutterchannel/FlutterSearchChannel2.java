/*
 * Chooses between the Flutter and native global-search screens, and relays one kind of server push
 * to the search UI. A lazily created singleton snapshots two feature gates at construction.
 * showSearchModeDialog lets the user pick the two flags by hand; confirming a choice sets
 * modeChosen, and from then on isBothSearchEnabled and isUnifiedSearchEnabled use the chosen
 * flags. As a command receiver for "app:msg_push_notify", it filters each push, Base64-decodes and
 * parses its payload, and posts the result as a SearchPushNotifyEvent on the application event
 * bus.
 */
package com.baidu.hi.search.flutterchannel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.utils.LogUtil;

import push.AppPushMessage;

import app.command.ProtocolRequest;
import app.response.AppMsgPushNotifyResponse;
import app.response.BaseResponse2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlutterSearchChannel2 implements CommandReceiver {

    public static final String TAG = "FlutterSearchLogic";

    public boolean unifiedSearchEnabled;
    public boolean globalSearchEnabled;
    /**
     * Set to true by the first confirmed dialog selection and never cleared here, so later gate
     * changes are ignored for the life of the instance.
     */
    public boolean modeChosen;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile FlutterSearchChannel2 instance = null;

    /**
     * The flags are read once from the feature gates here. Until the dialog chooses a mode,
     * isBothSearchEnabled and isUnifiedSearchEnabled read the gates live; after that, these fields.
     */
    public FlutterSearchChannel2(){
        unifiedSearchEnabled = FeatureGatesLogic.getInstance().isFeatureEnabled("unified_search_202303");
        globalSearchEnabled = FeatureGatesLogic.getInstance().isFeatureEnabled("global_search_flutter");
    }

    public static FlutterSearchChannel2 getInstance() {

        // The unsynchronized check avoids locking once the instance exists; the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FlutterSearchChannel2.class) {
                if (instance == null) {
                    instance = new FlutterSearchChannel2();
                }
            }
        }
        return instance;
    }

    /**
     * Both flags must be on. Before a choice is made the gates are read on every call, so a gate
     * flip takes effect at once.
     */
    public boolean isBothSearchEnabled() {
        if (!modeChosen) {
            return FeatureGatesLogic.getInstance().isFeatureEnabled("unified_search_202303")
                    && FeatureGatesLogic.getInstance().isFeatureEnabled("global_search_flutter");
        }
        return unifiedSearchEnabled && globalSearchEnabled;
    }

    public boolean isUnifiedSearchEnabled() {
        if (!modeChosen) {
            return FeatureGatesLogic.getInstance().isFeatureEnabled("unified_search_202303");
        }
        return unifiedSearchEnabled;
    }

    /** Opens global search: the flutter page when both search switches are on, else the native screen. */
    public void openSearchPage(Activity activity) {
        // A null activity opens nothing.
        if (activity == null) {
            return;
        }
        if (isBothSearchEnabled()) {
            FlutterPageLauncher.openGlobalSearchPage(activity, 0);
        } else if (activity instanceof BaseActivity) {
            GlobalSearchActivity.launch((BaseActivity) activity);
        } else {
            activity.startActivity(new Intent(activity, GlobalSearchActivity.class));
        }
    }

    public void showSearchModeDialog(Activity activity) {
        if (activity == null){
            return;
        }

        String[] selectList = {
                "混排AB(混排ab:综合为flutter界面)",
                "搜索AB(混排ab+搜索ab:全部为flutter界面)"};

        // The header shows the live gate values, while the preselected boxes come from the fields,
        // so after a manual choice the two can differ.
        String msg = "搜索flutter设置\n混排AB:" + FeatureGatesLogic.getInstance().isFeatureEnabled("unified_search_202303")
                + "    ";
        msg += "搜索重构AB:" + FeatureGatesLogic.getInstance().isFeatureEnabled("global_search_flutter");

        int[] currentSelect;
        // Index 0 stands for the unified flag and index 1 for the global flag; for example,
        // unified on and global off preselects {0}.
        if (unifiedSearchEnabled && globalSearchEnabled) {
            currentSelect = new int[]{0, 1};
        } else if (unifiedSearchEnabled){
            currentSelect = new int[]{0};
        } else if (globalSearchEnabled){
            currentSelect = new int[]{1};
        }else{
            currentSelect = new int[]{};
        }


        DialogLogic.getInstance().showCheckDialog(activity, msg, "取消", "确认", selectList, currentSelect,
                new DialogLogic.CheckCallback() {
                    @Override
                    public boolean onSelected(int[] i) {
                        LogUtil.d(TAG, "selected:" + Arrays.toString(i));
                        // Set before the indices are checked, so an unexpected selection such as
                        // {5} still locks the mode with both flags unchanged.
                        modeChosen = true;
                        if (i.length == 0) {
                            unifiedSearchEnabled = false;
                            globalSearchEnabled = false;
                        }else if (i.length == 1){
                            // A single index picks exactly one flag and clears the other: {1}
                            // gives unified false and global true.
                            if (i[0] == 0) {
                                unifiedSearchEnabled = true;
                                globalSearchEnabled = false;
                            }else if (i[0] == 1) {
                                unifiedSearchEnabled = false;
                                globalSearchEnabled = true;
                            }
                        } else if (i.length == 2){
                            unifiedSearchEnabled = true;
                            globalSearchEnabled = true;
                        }
                        return true;
                    }

                    @Override
                    public boolean onDeselected(int[] i) {
                        return true;
                    }
                });
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(1);
        // The only command this receiver subscribes to.
        keys.add("app:msg_push_notify");
        return keys;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 message, @Nullable ProtocolRequest request) {
        // Other response types are ignored.
        if (message instanceof AppMsgPushNotifyResponse) {
            LogUtil.i(TAG, "onReceivedMessage:: msg_push_notify");
            AppMsgPushNotifyResponse response = (AppMsgPushNotifyResponse) message;
            // A platformType of 1 is dropped, and only pushes whose type is 18 go on.
            if (response.platformType == 1) {
                LogUtil.d(TAG, "桌面端的通知，不处理");
                return;
            }
            final AppPushMessage pushMessage = response.appPushMsg;
            //只处理统一搜索的推送
            if (pushMessage.type != 18) {
                LogUtil.d(TAG, "不是统一搜索的通知，不处理");
                return;
            }
            if (TextUtils.isEmpty(pushMessage.data)) {
                LogUtil.w(TAG, "数据异常，不处理");
                return;
            }
            // Android Base64 with DEFAULT flags throws IllegalArgumentException on malformed
            // input; the bytes become a String in the platform default charset.
            String dataStr = new String(android.util.Base64.decode(response.appPushMsg.data, android.util.Base64.DEFAULT));
            if (TextUtils.isEmpty(dataStr)) {
                LogUtil.w(TAG, "数据解析异常，不处理");
                return;
            }

            MixerSearchJsonEntity data = JSON.parseObject(dataStr, MixerSearchJsonEntity.class);
            // The code must equal the string "0"; because equals is called on the literal, a null
            // code is also rejected.
            if (!"0".equals(data.getCode())) {
                LogUtil.w(TAG, "非0返回，不处理:" + data.getCode());
                return;
            }

            // Subscribers to SearchPushNotifyEvent get the parsed entity.
            HiApplication.getInstance().ottoEventPost(new SearchPushNotifyEvent(data));

        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // A timed-out request is handed back to MessageHelper.dispatchMessage together with this
        // receiver.
        MessageHelper.dispatchMessage(this, request);
    }
}
