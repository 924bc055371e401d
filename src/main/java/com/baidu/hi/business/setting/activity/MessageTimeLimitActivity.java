/*
 * Shows the selectable auto-destroy periods for history messages in a vertical list and changes
 * the setting after the user confirms. The options come from MessageTimeLimitManager. Tapping an
 * option whose day count differs from the current one opens a confirm dialog, and its right button
 * sends the new value through SettingAPIRouter and reports the click. The list is redrawn only
 * when the handler returned by initHandler delivers message 2097283. initView must run before
 * initParam, because initParam attaches the adapter to the RecyclerView that initView looks up; in
 * the other order it would dereference null.
 */
package com.baidu.hi.business.setting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.business.setting.adapter.MessageTimeLimitAdapter;
import com.baidu.hi.business.setting.bean.MessageTimeLimitBean;
import com.baidu.hi.logic.DialogHelper;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.lang.ref.WeakReference;

import newhome.MessageTimeLimitManager;

/**
 * 历史消息自动销毁时间
 */
public class MessageTimeLimitActivity extends BaseActivity {
    
    private RecyclerView mRvTimeLimitList;

    private MessageTimeLimitAdapter adapter;

    //避免内存泄露
    private final Handler mUIHandler = new WeakHandler(this);

    public static void invoke(Context context) {
        IntentUtil.startActivitySimple(context, MessageTimeLimitActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_history_message;
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
        adapter = new MessageTimeLimitAdapter(this, MessageTimeLimitManager.getInstance().getOptions());
        adapter.setOnItemClickListener(this::changeTimeLimitForSure);
        mRvTimeLimitList.setAdapter(adapter);
    }

    @Override
    public void initView(Context context) {
        mRvTimeLimitList = findViewById(R.id.rv_history_message_time_limit);
        mRvTimeLimitList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * Picking the option equal to the current day count returns early and shows no dialog.
     */
    private void changeTimeLimitForSure(MessageTimeLimitBean bean) {
        if (MessageTimeLimitManager.getInstance().getTimeLimitDays() == bean.getDays()) {
            return;
        }
        DialogHelper.getInstance().showConfirmDialog(this,
                getString(R.string.time_limit_notification),
                getString(R.string.time_limit_content),
                getString(R.string.time_limit_cancel),
                getString(R.string.time_limit_confirm),
                new DialogHelper.ButtonCallback() {
                    @Override
                    public boolean leftLogic() {
                        // Cancel does nothing beyond returning true; no setting is sent.
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // The list is not redrawn here; it changes only when the refresh message
                        // later reaches handleMessage.
                        SettingAPIRouter.getInstance().setMessageTimeLimit(bean.getDays());
                        // The click is reported only after the setting request has been sent, and
                        // carries the option's name.
                        SoBigDataReport.repId("10008.7.1").type("click").put("name", bean.getName()).send();
                        return true;
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshMsgTimeLimitStatus() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by WeakHandler for every message it receives; any code other than 2097283 is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2097283:
                refreshMsgTimeLimitStatus();
                break;
        }
    }

    public static class WeakHandler extends Handler {
        public final WeakReference<MessageTimeLimitActivity> activityRef;

        public WeakHandler(MessageTimeLimitActivity activity) {
            activityRef = new WeakReference<MessageTimeLimitActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MessageTimeLimitActivity activity = activityRef.get();
            // The activity may already have been collected, in which case the message is dropped.
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
