/*
 * Reads type, masterID, recurrenceID and eventID from the intent and routes on them while a
 * loading view is shown. Type 0 opens a meeting's detail and type 1 the meeting calendar, each
 * through a JssdkBridge API call that is reported to SoBigDataReport before the activity finishes.
 * Whenever LoginLogic reports that auto-login is possible, type is forced to 2, which shows the
 * login UI and finishes. With the Flutter main gate on, routing waits for a login callback instead
 * of running at once.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import jsbridge.JssdkBridge;

public class WidgetOpenAppActivity extends DialogActivity {
    private static final String TAG = "WidgetOpenAppActivity";

    Loading loading;

    String eventID;
    long masterID;
    long recurrenceID;
    int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_widget_open_app;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
        LogUtil.d(TAG, "initParam");

        loading.setVisibility(View.VISIBLE);
        // The loading description is switched to wrap its content in both directions.
        loading.getTxtDesc().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loading.getTxtDesc().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        checkIsLogin();
    }

    @Override
    public void initView(Context context) {
        loading = findViewById(R.id.loading);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSwipeBackEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void checkIsLogin(){
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to -1 for type and 0 for both ids; eventID may be null.
            type = intent.getIntExtra("type", -1);
            masterID = intent.getLongExtra("masterID", 0L);
            recurrenceID = intent.getLongExtra("recurrenceID", 0L);
            eventID = intent.getStringExtra("eventID");

            // Under the Flutter gate, open runs only when the registered callback fires;
            // onUserAlreadyFlutterLogin runs the same open call for a user who is already logged
            // in.
            if(FeatureGatesLogic.useFlutterMain){
                LogUtil.w(TAG, "Flutter登录场景，注册登录回调等待登录结果");
                registerFlutterGetUserCallback(()->{
                    LogUtil.w(TAG, "Flutter登录场景，登录成功回调");
                    open(type, this, masterID, recurrenceID, eventID);
                });
            }else{
                open(type, this, masterID, recurrenceID, eventID);
            }
        }
    }

    @Override
    public void onUserAlreadyFlutterLogin(){
        open(type, this, masterID, recurrenceID, eventID);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent " + intent.getIntExtra("type", 1000));
        super.onNewIntent(intent);
    }

    private void open(int type, Context context, long masterID, long recurrenceID, String eventID) {
        LogUtil.d(TAG, "open() called with: type = [" + type + "], masterID = [" + masterID + "], recurrenceID = [" + recurrenceID + "], eventID = [" + eventID + "]");
        //判断是否需要登录
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            // A true canAutoLogin(false) overrides whatever type the intent carried, so the login
            // branch below runs instead of a meeting page.
            type = 2;
        }
        // Only 0, 1 and 2 are handled; any other value, including the -1 default, leaves the
        // activity open with its loading view.
        if (type == 0) {
            //日程
            try {
                JSONObject paramData = new JSONObject();
                paramData.put("masterID", masterID);
                paramData.put("recurrenceID", recurrenceID);
                paramData.put("eventID", eventID);
                // The API payload uses source 3, while the report below sends source 5.
                paramData.put("source", 3);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("APIName", "BdHiJs.service.meeting.detail");
                jsonObject.put("data", JSON.toJSON(paramData));
                LogUtil.d(TAG, "onReceive paramData:" + jsonObject.toJSONString());
                // The JSON is built only to be split again into the API name and a data string for
                // invokeApi.
                new JssdkBridge(context, 5).invokeApi(jsonObject.getString("APIName"), jsonObject.getString("data"));

                SoBigDataReport.repId("20005.5.1").action("click").param("source", "5").report();
                // finish is reached only if building the payload, invoking the bridge and
                // reporting all succeed; an exception is logged and the activity stays open.
                finish();
            } catch (Exception e) {
                LogUtil.w(TAG, "Type SCHEDULE onReceive exception:" + e.getMessage());
            }
        } else if (type == 1) {
            //空白
            try {
                JSONObject paramData = new JSONObject();
                paramData.put("source", 3);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("APIName", "BdHiJs.service.meeting.calendar");
                jsonObject.put("data", JSON.toJSON(paramData));
                LogUtil.d(TAG, "onReceive paramData:" + jsonObject.toJSONString());
                new JssdkBridge(context, 5).invokeApi(jsonObject.getString("APIName"), jsonObject.getString("data"));
                SoBigDataReport.repId("60001.2.49").action("click").report();
                finish();
            } catch (Exception e) {
                LogUtil.w(TAG, "Type EMPTY onReceive exception:" + e.getMessage());
            }
        } else if (type == 2) {
            // canAutoLogin is asked again here. If it is now false, the activity just closes;
            // otherwise the login delegate is shown first and then the activity finishes.
            if (!LoginLogic.getInstance().canAutoLogin(false)) {
                finish();
            } else {
                EacLoginDelegate delegate = new EacLoginDelegate();
                delegate.showLogin(this);
                finish();
            }
        }
    }
}
