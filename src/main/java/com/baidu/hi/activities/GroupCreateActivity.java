/*
 * Collects a group name and an optional introduction, then passes both to the contact picker so
 * the user can choose members. The base activity's setup hooks must run initView before initParam
 * and initListener, because those later hooks use the views that initView looks up. The forward
 * button starts disabled and is turned on by afterTextChanged once the name has visible content. A
 * successful result from the picker, or a handler message with what 4124, closes this screen.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.HiEditText;
import com.baidu.hi.widget.NaviBar;

/**
 * group创建的主Activity
 */
public class GroupCreateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public static final String KEY_GROUP_DESC = "KEY_GROUP_DESC";
    public static final String KEY_GROUP_NAME = "KEY_GROUP_NAME";
    public static final int REQ_GROUP_ADD_MEMBER = 101;

    /**
     * This handler is handed to the base class through initHandler; a 4124 message finishes the
     * activity unless it is already finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4124:
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
            }
        }
    };

    private NaviBar naviBar;

    private TextView agreementView;

    private View progressLayout;

    private HiEditText groupName;

    private HiEditText groupIntro;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(android.view.View.VISIBLE);
        naviBar.setForwardListener(this);
        agreementView = (TextView) findViewById(R.id.agree_agreement);
        progressLayout = findViewById(R.id.container_loading);
        String text = agreementView.getText().toString();
        // The span runs from the first "《" to the end of the text, so only the bracketed title is
        // colored. A mark at position 0, or no mark at all (-1), leaves the text plain.
        int index = text.indexOf("《");
        if (index > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(agreementView.getText().toString());
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_1)), index, agreementView
                .getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementView.setText(builder);
        }
        groupName = (HiEditText) findViewById(R.id.et_group_name);
        groupIntro = (HiEditText) findViewById(R.id.et_group_intro);

    }

    @Override
    protected void initParam(Context context) {
        // Forward stays disabled until the name watcher sees a non-blank name.
        naviBar.setForwardEnable(false);
    }

    @Override
    protected void initListener(Context context) {
        // Only the name field is watched, so the introduction never changes whether forward is
        // enabled.
        groupName.getEditText().addTextChangedListener(this);
        agreementView.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(agreementView)) {
            startCreateGroupProtocol(this);
        } else if (v.getId() == R.id.forward_btn) {// 下一步
            // The name is checked again here, and the network must be available; if either check
            // fails, the tap does nothing. The name is sent trimmed and without newlines, while
            // the introduction is sent as typed.
            if (!TextUtils.isEmpty(groupName.getText().trim()) && NetworkUtil2.isNetworkAvailable()) {
                new IntentUtil.ContactsSelectBuilder(GroupCreateActivity.this).startFrom(
                    "start_from_create_group").putString(KEY_GROUP_NAME,
                    groupName.getText().trim().replace("\n", "")).putString(KEY_GROUP_DESC, groupIntro.getText()).startForResult(
                    REQ_GROUP_ADD_MEMBER);
            }
        }
    }

    public void startCreateGroupProtocol(Context context) {
        // The keyboard is hidden first so it does not stay over the protocol page that opens next.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(groupName);
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", "https://im.example/contract/group.html");
        intent.putExtra("is_root", true);
        intent.putExtra("title", getString(R.string.hi_group_protrol));
        intent.putExtra("type", 0);
        intent.putExtra("no_swipeback", false);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the member picker means the group flow is finished, so this screen closes
        // too; any other result keeps it open for editing.
        if (requestCode == REQ_GROUP_ADD_MEMBER && resultCode == RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // DO NOTHING.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // DO NOTHING.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Newlines are removed before trimming, so a name made only of spaces and line breaks (for
        // example " \n ") becomes empty and keeps forward disabled.
        String name = groupName.getText().replace("\n", "").trim();
        naviBar.setForwardEnable(name.length() > 0);
    }

}
