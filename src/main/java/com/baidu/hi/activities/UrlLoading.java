/*
 * Looks up an app by its agent_id and opens its detail page. initParam posts one request to the
 * app server. The response is parsed, saved, read back from the local database and posted as a
 * UrlLoadedEvent on the event bus. onGetUrlLoadedEvent is registered for the activity's lifetime:
 * it either opens EappDetailActivity with that app set as current or, when the app is null, shows
 * a no-permission dialog. Network errors and empty responses show a toast and finish instead.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EappAndPublicComplexJsonEntity;
import com.baidu.hi.eapp.event.UrlLoadedEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.entity.ActiveEappManager;
import app.entity.EappDetail;
import account2.AccountManager2;
import app.dns.ServerUrls;
import eapp.db.EappDao;
import net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据 agent_id 拉取轻应用详情并跳转到详情页。
 */
public class UrlLoading extends BaseActivity {

    public static final String TAG = "UrlLoading";
    /**
     * onFailure treats this HTTP status as not authorised and tries to send the user to an auth
     * page.
     */
    private static final int CODE_NOT_AUTHORISED = 413;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means onGetUrlLoadedEvent can already receive the
        // event that initParam's beep branch posts at once.
        HiApplication.getInstance().ottoEventRegister(UrlLoading.this);
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        setSwipeBackEnable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.url_loading;
    }

    @Override
    public void initParam(Context mContext) {
        long agentId = getIntent().getLongExtra("agent_id", -1L);
        // With a signed-in user and the beep flag set, no request is made. A null event is posted
        // immediately, which ends in the no-permission dialog.
        if (AccountManager2.getInstance().getNowUser() != null && getIntent().getBooleanExtra("beep", false)) {
            HiApplication.getInstance().ottoEventPost(new UrlLoadedEvent(null));
            return;
        }
        // Without an agent_id, which defaults to -1, nothing is requested and the screen stays on
        // its loading layout.
        if (agentId == -1) {
            return;
        }
        // Builds a body such as {"param":[{"agent_id":42,"ims":0}],"client_ver":<app version>}. A
        // JSONException is only logged, and whatever was built so far is still sent.
        JSONObject requestJson = new JSONObject();
        JSONArray param = new JSONArray();
        JSONObject everyApp = new JSONObject();
        try {
            everyApp.put("agent_id", agentId);
            everyApp.put("ims", 0L);
            param.put(everyApp);
            requestJson.put("param", param);
            requestJson.put("client_ver", DeviceInfo2.AppVersionInfo.getAppVersionName(HiApplication.context));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "v3/app/get", requestJson.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                // An empty body counts as failure, and the toast and finish run on the UI thread.
                // A non-empty body is parsed on the thread that calls onSuccess.
                if (TextUtils.isEmpty(response)) {
                    HiApplication.getInstance().runOnUIThread(() -> showFailureAndFinish());
                    return;
                }
                processEappFromResponse(response);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                // If gotoAuthPageFromContext returns true, the screen simply closes; otherwise a
                // null event is posted on the UI thread and leads to the no-permission dialog. Any
                // other status shows the network error toast and closes the screen.
                if (statusCode == CODE_NOT_AUTHORISED) {
                    LogUtil.e(TAG, "onFailure--->unauthorized");
                    if (CorpLogic.getInstance().gotoAuthPageFromContext(UrlLoading.this)) {
                        finish();
                    } else {
                        HiApplication.getInstance().runOnUIThread(() -> postUrlLoadedEvent());
                    }
                } else {
                    Utils.showErrorToastRes(R.string.url_start_eapp_network_error);
                    finish();
                }
            }

            private void showFailureAndFinish() {
                Toast.makeText(HiApplication.context, R.string.eapp_get_detail_fail, Toast.LENGTH_LONG).show();
                UrlLoading.this.finish();
            }

            private void postUrlLoadedEvent() {
                HiApplication.getInstance().ottoEventPost(new UrlLoadedEvent(null));
            }
        });
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public void initListener(Context context) {
    }

    @Override
    public void checkFling(int direction) {
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onGetUrlLoadedEvent(UrlLoadedEvent event) {
        // Every failure path that does not finish the screen directly arrives here with a null
        // app.
        EappDetail eappEntity = event.eappEntity;
        if (eappEntity != null) {
            ActiveEappManager.getInstance().setCurrentEapp(eappEntity);
            Intent homepageIntent = new Intent(UrlLoading.this, EappDetailActivity.class);
            startActivity(homepageIntent);
            finish();
        } else {
            LogUtil.e("urlloading", "dialog");
            DialogLogic.getInstance().showResTitleDialog(R.string.url_start_eapp_no_permission_dialog_title,
                    R.string.url_start_eapp_no_permission_dialog_content,
                    R.string.url_start_eapp_no_permission_dialog_button_txt, new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            finish();
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // The right button does nothing and returns false; only the left
                            // button closes the screen.
                            return false;

                        }
                    }).show();
        }
    }

    /**
     * Only the first entry of the apps array is used. A null list or a null first entry posts a
     * null event, and an empty array makes get(0) throw, which the catch turns into the same null
     * event. The built app is saved and then read back from EappDao by agent id and current user
     * id, so the event carries the stored copy.
     */
    public void processEappFromResponse(String response) {
        try {
            com.alibaba.fastjson.JSONObject responseJson = JSON.parseObject(response);
            String appArray = responseJson.getString("apps");
            List<EappAndPublicComplexJsonEntity> appDetailEntities =
                    JSON.parseArray(appArray, EappAndPublicComplexJsonEntity.class);
            if (appDetailEntities == null || appDetailEntities.get(0) == null) {
                HiApplication.getInstance().ottoEventPost(new UrlLoadedEvent(null));
                return;
            }
            List<EappDetail> ListEapps = new ArrayList<>();
            EappDetail eappDetail = EappLogic.getInstance().buildEappFromEntity(appDetailEntities.get(0));
            ListEapps.add(eappDetail);
            EappLogic.getInstance().saveEapps(ListEapps);
            eappDetail = EappDao.getInstance().getEapp(
                    ListEapps.get(0).getAgentId(),
                    AccountManager2.getInstance().getUserId());
            HiApplication.getInstance().ottoEventPost(new UrlLoadedEvent(eappDetail));
        } catch (Exception e) {
            LogUtil.e("UrlLoading", "", e);
            HiApplication.getInstance().ottoEventPost(new UrlLoadedEvent(null));
        }
    }
}
