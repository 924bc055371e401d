/*
 * Shows one group-transfer system message and lets the user agree to it or reject it. onCreate
 * takes the message id from the intent, and searchFriendInfo loads the SysMessage from
 * SysMessageDao. It then posts 36882 to the handler, which copies the sequence id, name and group
 * id into fields and views. sendGroupSysMsg replies with those fields, so a reply is only
 * meaningful after that update has run. Result codes arriving at the same handler remove the
 * stored message, close the screen and show a toast.
 */
package com.baidu.hi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.bean.response.FriendVerifyResponse;
import com.baidu.hi.database.SysMessageDao;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.logic.SysMessageLogic;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

public class TransferGroup extends BaseActivity {



    private static final String TAG = "AddFriendRequest";


    SysMessageDao sysMessageDBUtil = SysMessageDao.getInstance();
    /**
     * 应对用户的请求内容标号。
     */
    private int reqSeqId;

    private TextView tvName;
    private TextView tvBaiduId;
    private RelativeLayout userInfo;
    Button sendSysMsg;
    private RadioButton agree;
    private RadioButton reject;
    private String name;
    /**
     * Group id taken from the message's getToUid. It stays 0 if no message was loaded, and both
     * the group-info jump and the agree or reject call still use it.
     */
    private long gid;
    EditText verifyCodeTxt;
    ImageView verifyCodeImg;
    /**
     * Key of the stored system message. It is read once in onCreate and used again to remove the
     * message after a result.
     */
    private int msgId;
    Intent intent;
    private ImageView loginLoading;
    SysMessage sysMessage;
    FriendVerifyResponse verifyResponse;
    Dialog vDialog;

    /**
     * Shared with the base activity through initHandler. It handles both this screen's own refresh
     * and the result codes of the agree or reject calls.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Codes 769 and 772 take the same path: remove the message, finish, and show the
                // sent toast.
                case 769:
                    SysMessageLogic.getInstance().removeSysMessage(msgId);
                    finish();
                    Utils.showToast(R.string.sendok);
                    break;
                case 772:
                    SysMessageLogic.getInstance().removeSysMessage(msgId);
                    finish();
                    Utils.showToast(R.string.sendok);
                    break;
                // Codes 770 and 771 also remove the message and finish, but show the msgoff toast
                // instead.
                case 770:
                    SysMessageLogic.getInstance().removeSysMessage(msgId);
                    finish();
                    Utils.showToast(R.string.msgoff);
                    break;
                case 771:
                    SysMessageLogic.getInstance().removeSysMessage(msgId);
                    finish();
                    Utils.showToast(R.string.msgoff);
                    break;
                // 系统消息已读取，刷新界面
                case 36882:
                    updateGroupInfo();
                    break;
                default:
                    break;
            }
        }

        //更新群信息
        private void updateGroupInfo() {

            // The sequence id is kept so that the reply can name the exact request being answered.
            reqSeqId = sysMessage.getSeqId();
            name = sysMessage.getToName();
            gid = sysMessage.getToUid();
            tvName.setText(name);
            tvBaiduId.setText(gid + "");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        intent = getIntent();
        // If the "index" extra is missing, the default id 0 is what gets looked up.
        msgId = intent.getIntExtra("index", 0);
        searchFriendInfo(msgId);


    }



    @Override
    protected int getLayoutId() {
        return R.layout.transfer_group_request;
    }

    @Override
    protected void initView(Context context) {

        tvName = (TextView) findViewById(R.id.addcontact_user_name);
        tvBaiduId = (TextView) findViewById(R.id.addcontact_baiduid);
        userInfo = (RelativeLayout) findViewById(R.id.user_info);
        agree = (RadioButton) findViewById(R.id.agree);
        reject = (RadioButton) findViewById(R.id.reject);
        sendSysMsg = (Button) findViewById(R.id.send);
        loginLoading = (ImageView) findViewById(R.id.login_loading);
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到群信息
                Intent intent = new Intent(TransferGroup.this,GroupInfo.class);
                // The group id is handed to GroupInfo under the key "chat_intent_chatId".
                intent.putExtra("chat_intent_chatId",gid);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int fling_direction) {
        // Only a rightward fling closes the screen; other directions are ignored.
        if(fling_direction == GESTURE_FLING_RIGHT){
            finish();
        }
    }



    private void searchFriendInfo(final int msgId) {

        // When get returns null, nothing is posted, so every field keeps its default and the views
        // keep their layout text.
        sysMessage = (SysMessage)sysMessageDBUtil.get(msgId);
        if(sysMessage!=null){
            // The message is queued rather than handled here. The view update therefore runs on a
            // later pass of the handler's looper, not inside onCreate.
            handler.sendEmptyMessage(36882);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the spinner and puts the button label back from its "sending" state.
        dismissLoginLoading();
        sendSysMsg.setText(R.string.send);
    }


    public void sendGroupSysMsg(View v) {
        // When offline, only a toast is shown; the spinner and button label stay unchanged.
        if (!NetworkUtil2.isConnected()) {
            Utils.showToast(R.string.chat_net_fail);
        } else {
            showLoginLoading();
            sendSysMsg.setText(R.string.sendon);
            // Each checked option sends its own request, using the gid and reqSeqId filled in by
            // updateGroupInfo.
            if(agree.isChecked()){
                SysMessageLogic.getInstance().agreeGroupRequest(gid,reqSeqId);
            }
            if(reject.isChecked()){
                SysMessageLogic.getInstance().rejectGroupRequest(gid,reqSeqId);
            }
        }
    }


    private void showLoginLoading() {
        // The spinner stays visible until onDestroy hides it; the result codes finish the activity
        // rather than hiding it directly.
        loginLoading.setVisibility(View.VISIBLE);
    }

    private void dismissLoginLoading() {
        loginLoading.setVisibility(View.GONE);
    }


}
