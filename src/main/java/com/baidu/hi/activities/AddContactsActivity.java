/*
 * Serves as a menu of ways to add people and groups: each public method taking a View opens one
 * screen, and searchFriend, addGroup and addPublicAccount pass on the account string this screen
 * received. initView must run before initParam, since initParam shows or hides the phone contacts
 * row through the field initView fills. Messages arrive on ContactsHandler, which forwards them to
 * handleMessage while the activity is still reachable. Two message codes open a group chat and
 * close this screen, and a third re-evaluates the phone contacts row from the current corp state.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.QrCodeScanLogic;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.utils.VoiceConstant;

import java.lang.ref.WeakReference;

import account2.AccountManager2;

/**
 * 新增联系人
 */
public class AddContactsActivity extends BaseActivity {
    /**
     * Intent key for an account string, read once in initParam; the other screens receive the
     * value under the same literal key.
     */
    public static final String EXTRA_ACCOUNT = "extra_account";
    /**
     * Built while the activity is constructed and returned by initHandler, so messages meant for
     * this screen are posted to it.
     */
    private final ContactsHandler myHandler = new ContactsHandler(this);
    private LinearLayout phoneContacts;
    private String account;

    /**
     * 判断通讯录入口是否显示?
     */
    private void refreshPhoneContactEntrance() {

        // The row shows only for a user who has a corp and owns it, unless that owner is also top
        // manager and VoiceConstant reports the top-manager entry as not shown. For example, an
        // owner who is also top manager with that flag false gets GONE, and an owner who is not
        // top manager gets VISIBLE.
        if (!CorpLogic.getInstance().hasCorp()) {
            phoneContacts.setVisibility(View.GONE);
        } else {

            if (CorpLogic.getInstance().isCorpOwner()) {
                if (CorpLogic.getInstance().isTopManager() && !VoiceConstant.isTopmgrPhoneContactsShown()) {
                    phoneContacts.setVisibility(View.GONE);
                } else {
                    phoneContacts.setVisibility(View.VISIBLE);
                }
            } else {
                phoneContacts.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 添加群组
     */
    public void addGroup(View v) {
        Intent intent = new Intent(this, AddGroupAdvanced.class);
        intent.putExtra("extra_account", account);
        startActivity(intent);
    }

    /**
     * 添电话联系人
     */
    public void addPhoneContact(View v) {
        startActivity(new Intent(this, AddPhoneContactActivity.class));
    }

    /**
     * 添加公众号
     */
    public void addPublicAccount(View v) {
        Intent intent = new Intent(this, AddPublicAccount.class);
        intent.putExtra("extra_account", account);
        startActivity(intent);
    }

    /**
     * 新建群组
     */
    public void createGroup(View v) {
        // Opens the contact picker tagged as a group creation start, with member counts of 1 and
        // 100.
        new IntentUtil.ContactsSelectBuilder(this).
                startFrom("start_from_create_group").
                memberNum(1).maxMemberNum(100).start();
    }


    /**
     * 面对面建群
     */
    public void face2FaceCreateGroup(View v) {
        startActivity(new Intent(this, FaceToFaceCreateActivity.class));
    }

    /**
     * 我的二维码
     */
    public void myQrCode(View v) {
        Intent intent = new Intent(this, QrCodeGen.class);
        intent.putExtra("type", 1);
        // QrCodeGen receives type 1 together with the signed-in user's id value.
        intent.putExtra("imid", AccountManager2.getInstance().getUserIdValue());
        startActivity(intent);
    }

    /**
     * 搜索联系人
     */
    public void searchFriend(View v) {
        Intent intent = new Intent(this, AddFriend.class);
        intent.putExtra("extra_account", account);
        startActivity(intent);
    }

    /**
     * 扫描二维码
     */
    public void addFriendByQr(View v) {
        QrCodeScanLogic.getInstance().startScan(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_member_layout;
    }

    @Override
    public void initParam(Context context) {
        // Null when the launcher passed no account; the three forwarding methods then pass null
        // on.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // Uses the same owner and top-manager test as refreshPhoneContactEntrance, but a non-owner
        // leaves the row at its layout default here instead of hiding it.
        if (CorpLogic.getInstance().isCorpOwner()) {
            if (CorpLogic.getInstance().isTopManager() && !VoiceConstant.isTopmgrPhoneContactsShown()) {
                phoneContacts.setVisibility(View.GONE);
            } else {
                phoneContacts.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initView(Context context) {
        phoneContacts = findViewById(R.id.add_phone_contacts);
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public Handler initHandler() {
        return myHandler;
    }

    /**
     * Reached only through ContactsHandler; any code other than the three below is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4124:
                // 建群成功
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    long gid = bundle.getLong("group_id");
                    int chatType = bundle.getInt("chat_type");
                    // A missing group id reads as 0 from the Bundle, so nothing happens unless a
                    // positive id came back.
                    if (gid > 0) {
                        Utils.showErrorToastRes(R.string.group_create_success);
                        ChatLauncher.startChatWithUnreadCount(this, gid, chatType, 0, false);
                        // Hands the launching intent back with RESULT_OK before finishing, so a
                        // caller that started this screen for a result sees success.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                }
                break;
            case 16401:
                Bundle data = msg.getData();
                if (data != null) {
                    long gid = data.getLong("group_id");
                    int chatType = data.getInt("chat_type");
                    if (gid > 0) {
                        // Opens the chat in the same way as the case above, but without the toast
                        // and without setting a result.
                        ChatLauncher.startChatWithUnreadCount(this, gid, chatType, 0, false);
                        finish();
                    }
                }
                break;
            case 131136:
                refreshPhoneContactEntrance();
                break;
        }
    }


    /**
     * Holds the activity only weakly, so a queued message does not keep a finished screen alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class ContactsHandler extends Handler {

        public final WeakReference<AddContactsActivity> activity;

        public ContactsHandler(AddContactsActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AddContactsActivity activity = this.activity.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);

        }
    }
}
