/*
 * Screen where the user picks which incoming calls raise the answer alert: all calls, enterprise
 * calls only, or none. initView builds the RecyclerView and adapter. initParam fills three rows
 * with "all" preselected and then asks VoipAnswerSettingLogic for the stored value. initListener
 * sends two SoBigDataReport events and saves the tapped option. Each load or save result arrives
 * inside a posted background task and is moved with runOnUiThread to the adapter's
 * setCallOptionSuccess; failures leave the display as it was. The activity listens on the otto bus
 * and reloads the value on each AppMsgPushEvent until onDestroy unregisters it.
 */
package com.baidu.hi.activities.voipsetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.group.otto.AppMsgPushEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;

import app.messaging.VoipFacade;

import java.util.ArrayList;

public class VoipAnswerAlarmSetting extends BaseActivity {

    private static final String TAG = "VoipAnswerAlarmSetting";

    public VoipAnswerAdapter mVoipAnswerAdapter;
    private VoipAnswerSettingLogic mVoipAnswerSettingLogic;

    public static void setAnswerAlarm(Context context) {
        Intent intent = new Intent(context, VoipAnswerAlarmSetting.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.voip_answer_alarm_setting;
    }

    @Override
    public void initParam(Context context) {
        // Registered here and unregistered in onDestroy, so the @Subscribe handler below gets push
        // events only while the screen exists.
        HiApplication.getInstance().ottoEventRegister(this);
        mVoipAnswerSettingLogic = new VoipAnswerSettingLogic();

        // The third argument is the row's type, later sent as the "button" value. It is separate
        // from the 0–2 number that toType derives from the call option; "all" is type 1 here but
        // toType gives 0.
        VoipAnswerSettingItem all = new VoipAnswerSettingItem(R.string.meeting_accept_note_setting_type_all, VoipAnswerSettingItem.CALL_OPTION_ALL, 1);
        VoipAnswerSettingItem corp = new VoipAnswerSettingItem(R.string.meeting_accept_note_setting_type_enterprise, VoipAnswerSettingItem.CALL_OPTION_CORP, 2);
        VoipAnswerSettingItem forbidden = new VoipAnswerSettingItem(R.string.meeting_accept_note_setting_type_forbidden, VoipAnswerSettingItem.CALL_OPTION_NONE, 3);

        ArrayList<VoipAnswerSettingItem> options = new ArrayList<>();
        options.add(all);
        options.add(corp);
        options.add(forbidden);

        // 设置当前选择的类型
        mVoipAnswerAdapter.setCurrentSelectItem(all.getCallOption());
        // The selection is set before the refresh, so the first bind already checks the "all" row
        // until the server value replaces it.
        mVoipAnswerAdapter.refreshList(options);

        // The result comes back inside the task posted by the logic class; runOnUiThread moves the
        // adapter update onto the main thread.
        mVoipAnswerSettingLogic.loadCallOption(new VoipAnswerSettingLogic.SettingCallback() {

            @Override
            public void onSuccess(String callOption) {
                runOnUiThread(() -> applyCallOption(callOption));
            }

            private void applyCallOption(String option) {
                mVoipAnswerAdapter.setCallOptionSuccess(option);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void initView(Context context) {
        // Lets the layout draw behind the system bars, with a transparent navigation bar.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        RecyclerView recyclerView = findViewById(R.id.answer_alert_setting_recyclerview);
        TextView tvPhone = findViewById(R.id.tv_phone);
        String phone = AccountManager2.getInstance().getPhoneNumber();
        // A masked placeholder is used when the account has no phone number, so the format string
        // always gets a value.
        if (TextUtils.isEmpty(phone)) {
            phone = "******";
        }
        tvPhone.setText(String.format(getString(R.string.meeting_accept_note_phone), phone));
        // Adds a 10 dp gap above every row except the first.
        recyclerView.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(10.0F)));
        mVoipAnswerAdapter = new VoipAnswerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mVoipAnswerAdapter);
    }

    @Override
    public void initListener(Context context) {
        mVoipAnswerAdapter.setOnClickAnswerSettingListener(item -> {
            String userId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
            // The first report carries the row's own type and the user id; tapping the enterprise
            // row reports button "2".
            SoBigDataReport.builder("20003.9.44").putString("button", String.valueOf(item.getType())).putString("id", userId).report();
            // The second report uses the derived number instead: the enterprise option maps to 1,
            // so params becomes {"type":1}.
            int typeValue = VoipAnswerSettingItem.toType(item.getCallOption());
            JSONObject params = new JSONObject();
            params.put("type", typeValue);
            SoBigDataReport.builder("10008.1.29").putString("key", "changeMeetingAccept").putJson("param", params).putInt("source", 1).report();

            // setCallOption writes the value to SettingAPIRouter at once and saves it in a posted
            // task; the check mark moves only when the save reports success.
            mVoipAnswerSettingLogic.setCallOption(item.getCallOption(), new VoipAnswerSettingLogic.SettingCallback() {

                @Override
                public void onSuccess(String callOption) {
                    runOnUiThread(() -> applyCallOption(callOption));
                }

                private void applyCallOption(String option) {
                    mVoipAnswerAdapter.setCallOptionSuccess(option);
                }

                @Override
                public void onFailed() {

                }
            });
        });
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base cleanup, matching the registration in initParam.
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onGetNotificationEvent(AppMsgPushEvent event) {
        // Any non-null push event triggers a reload; the event's content is not inspected.
        if (event == null) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "刷新配置文件");
        mVoipAnswerSettingLogic.loadCallOption(new VoipAnswerSettingLogic.SettingCallback() {

            @Override
            public void onSuccess(String callOption) {
                runOnUiThread(() -> applyCallOption(callOption));
            }

            private void applyCallOption(String option) {
                mVoipAnswerAdapter.setCallOptionSuccess(option);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Position 0 gets no top offset, so the spacing appears between rows and not above the
            // first one.
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.top = spacing;
            }
        }
    }

}
