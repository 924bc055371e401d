/*
 * Lets the user search for another account, shows the single result, and offers to add it as a
 * friend. searchFriend sends the query through FriendLogic and shows a waiting dialog.
 * SearchResultHandler receives the outcome and stores the result type and Friend, then asks
 * StatusCheckHandler to compare the Friend against the local friends table and set the add
 * button's text and clickability. The isClick flag allows only one search at a time; it is set
 * back by each result, by the timeout, or by backing out of the dialog. initView must run before
 * initParam and initListener, which use the views it finds.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.FriendsDao;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account2.AccountManager2;
import ae.AddFriendListener;

public class AddFriend extends BaseActivity {

    /**
     * The only message code StatusCheckHandler acts on; removing it before each send keeps at most
     * one refresh queued.
     */
    private static final int UPDATE_ADDBTN = 1;
    public Friend friend;
    public SimpleDraweeView ivAvatar;
    public TextView tvName;
    public Button btAdd;
    public String account;
    /**
     * Result type taken from the search reply's arg1. Types 1 and 2 block adding with a toast, and
     * StatusCheckHandler turns 2 into 0 when the account is not a saved friend.
     */
    public int type;
    /**
     * True while no search is in flight; searchFriend clears it and returns early while it is
     * false.
     */
    public boolean isClick = true;
    private Button search;
    public EditText etSearch;
    private HiActionBar naviBar;
    public RelativeLayout searchFriendLayout;
    private ImageView searchDeleteBt;
    public TextView tvNoUser;
    private final SearchResultHandler handler = new SearchResultHandler(AddFriend.this);

    /**
     * Stored in SendValidateMsg's static field just before the validation screen opens; both
     * callbacks change the button only while a search result is held.
     */
    public final AddFriendListener mAddFriendListener = new AddFriendListener() {
        @Override
        public void onSuccess() {
            if (friend != null) {
                btAdd.setText(R.string.join_group_add_joined);
                btAdd.setClickable(false);
            }
        }

        @Override
        public void onFailure() {
            if (friend != null) {
                btAdd.setText(R.string.add_friend_contact_add);
                btAdd.setClickable(true);
            }
        }
    };

    /**
     * Shows the clear button only while the search box has text; it is called after every edit.
     */
    public void enableDeleteBt() {
        if (etSearch.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    @Override
    public void initParam(Context context) {
        String intAcc = getIntent().getStringExtra("extra_account");
        // An account passed in is typed into the box and searched after 500 ms by clicking the
        // search button, so the usual checks in searchFriend still apply.
        if (TextUtils.isEmpty(intAcc) == false) {
            etSearch.setText(intAcc);
            search.postDelayed(() -> search.performClick(), 500);
        }
        searchFriendLayout.setVisibility(View.INVISIBLE);
        // The search button starts disabled on an empty box, and afterTextChanged keeps it in step
        // with later edits.
        enableLoginButton(etSearch.getText().length() > 0);
        final InputMethodManager inputMethodManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is requested after 200 ms through TaskExecutor; the null check covers a
        // missing input service.
        TaskExecutor.getInstance().postDelayed(() -> {
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(etSearch, 0);
            }
        }, 200);
    }


    @Override
    public void initView(Context context) {
        search = findViewById(R.id.search_bt);
        etSearch = findViewById(R.id.search_edit);
        etSearch.setHint(R.string.hint_search_friend);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        btAdd = findViewById(R.id.bt_add_friend);
        searchFriendLayout = findViewById(R.id.search_friend);
        searchDeleteBt = findViewById(R.id.search_delete);
        tvNoUser = findViewById(R.id.no_user);
        naviBar = findViewById(R.id.navibar_layout);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener((v) -> {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null) {
                inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }

            finish();
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the no-such-user message left by an earlier search.
                tvNoUser.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDeleteBt();
                enableLoginButton(etSearch.getText().length() > 0);

            }
        });
        etSearch.setOnKeyListener((v, keyId, event) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isKeyboardDown = false;
            if (imm != null) {
                isKeyboardDown = imm.isActive(v);
            }

            // Search or Enter starts a search only while the input method is active on the box.
            // Returning false lets the key event carry on as usual, and a second trigger during a
            // search is dropped by the isClick check.
            if (isKeyboardDown &&
                    (keyId == KeyEvent.KEYCODE_SEARCH || keyId == KeyEvent.KEYCODE_ENTER)) {
                searchFriend();
            }
            return false;
        });
        search.setOnClickListener((v) -> searchFriend());
        searchDeleteBt.setOnClickListener((v) -> etSearch.setText(""));
        btAdd.setOnClickListener((v) -> {
            // Types 1 and 2 from the last result block adding with a toast. Any other type opens
            // the validation screen for the searched account and the found friend's id.
            if (type == 1) {
                Utils.showErrorToastRes(R.string.not_add_friend);
            } else if (type == 2) {
                Utils.showErrorToastRes(R.string.not_add);
            } else {
                SendValidateMsg.addFriendListener = mAddFriendListener;
                if (friend != null) {
                    IntentUtil.startSendValidateMsg(this, account, friend.imId);
                }
            }
        });

        ivAvatar.setOnClickListener((v) -> {
            Intent intent = null;
            // Type 1 opens the signed-in user's own profile; any other type opens the found
            // friend's profile, which reads friend.imId.
            if (type == 1) {
                intent = new Intent(AddFriend.this, SelfData.class);
                intent.putExtra("info_type", 0);
            } else {
                intent = new Intent(AddFriend.this, FriendData.class);
                intent.putExtra("info_type", 1);
                intent.putExtra("im_id", friend.imId);
            }
            startActivity(intent);
        });
    }


    @Override
    public void checkFling(int gesture) {
        if (gesture == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_friend;
    }

    @Override
    public void onResume() {
        // Re-runs the stored-friend check each time the screen returns to the front while a result
        // is shown, so the button matches the current table.
        if (friend != null) {
            checkStatusHandler.removeMessages(UPDATE_ADDBTN);
            checkStatusHandler.sendMessage(checkStatusHandler.obtainMessage(UPDATE_ADDBTN, friend));
        }
        super.onResume();
    }

    /**
     * Fires 3 s after a search starts and acts only if the waiting dialog is still up, so a result
     * handled in time leaves it nothing to do.
     */
    private final Runnable searchTimeout = () -> {
        if (DialogUtil.isProgressDialogShowing()) {
            isClick = true;
            DialogUtil.dismissProgressDialog();
            Utils.showErrorToastRes(R.string.search_timeout);
        }
    };

    public void searchFriend() {
        final String searchValue = etSearch.getText().toString().trim();
        // Checks run in this order: empty input, then network, then the isClick gate. Only after
        // all three pass is the account recorded and the flag cleared.
        if (searchValue.isEmpty()) {
            Utils.showErrorToastRes(R.string.please_input_correct_account);
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }
        if (!isClick) {
            return;
        }
        account = searchValue;
        isClick = false;
        String mailRegex = "^[A-Za-z0-9][\\w\\-\\.]{3,12}@([\\w\\-]+\\.)+[\\w]{2,3}$";
        Pattern mailPattern = Pattern.compile(mailRegex);
        Matcher matchMail = mailPattern.matcher(account);
        if (matchMail.matches()) {
            FriendLogic.getInstance().sendFindFriend(account, 2);
        } else {
            FriendLogic.getInstance().sendFindFriend(account, 1);
        }
        // Pressing back in the dialog re-enables searching; the listener returns false, so the
        // dialog's default back handling still runs.
        DialogUtil.showSearchingDialog(this, (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                isClick = true;
            }
            return false;
        });
        // Removing the old timeout first makes a repeated search restart the 3 s window instead of
        // stacking two timers.
        handler.removeCallbacks(searchTimeout);
        handler.postDelayed(searchTimeout, 3000);
    }

    public void enableLoginButton(boolean active) {
        this.search.setEnabled(active);
    }

    public final Handler checkStatusHandler = new StatusCheckHandler(AddFriend.this);

    /**
     * Runs on the looper of the thread that built the activity and reaches the activity through a
     * weak reference, dropping messages once the activity is gone.
     */
    public static class SearchResultHandler extends Handler {

        public final WeakReference<AddFriend> friend;

        public SearchResultHandler(AddFriend friendActivity) {
            this.friend = new WeakReference<>(friendActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AddFriend friendActivity = friend.get();
            if (friendActivity == null) {
                return;
            }
            switch (msg.what) {
                // Handles a found account: the reply's arg1 becomes type and its obj becomes the
                // Friend. The button, name and avatar are then filled by StatusCheckHandler rather
                // than here.
                case 89:
                    DialogUtil.dismissProgressDialog();
                    friendActivity.isClick = true;
                    friendActivity.searchFriendLayout.setVisibility(View.VISIBLE);
                    friendActivity.type = msg.arg1;
                    friendActivity.friend = (Friend) msg.obj;
                    friendActivity.checkStatusHandler.removeMessages(UPDATE_ADDBTN);
                    friendActivity.checkStatusHandler.sendMessage(friendActivity.checkStatusHandler.obtainMessage(
                            UPDATE_ADDBTN, msg.obj));
                    break;
                case 99:
                    // 显示当前登录用户的信息
                    DialogUtil.dismissProgressDialog();
                    friendActivity.isClick = true;
                    friendActivity.type = msg.arg1;
                    friendActivity.searchFriendLayout.setVisibility(View.VISIBLE);
                    // The nickname is used when one is set, otherwise the account name; with no
                    // signed-in user the name and head stay empty and the id stays 0.
                    User user = AccountManager2.getInstance().getNowUser();

                    String head = "";
                    long userId = 0;
                    String name = "";
                    if (user != null) {
                        head = user.head;
                        userId = user.imid;
                        if (!TextUtils.isEmpty(user.nickname)) {
                            name = user.nickname;
                        } else {
                            name = user.account;
                        }
                    }
                    friendActivity.tvName.setText(name);
                    FrescoImageLoader.getInstance().loadDefaultAvatar(head, userId, friendActivity.ivAvatar);
                    break;
                // No result: the no-user text is shown, and the result panel is hidden but keeps
                // its layout space.
                case 96:
                    DialogUtil.dismissProgressDialog();
                    friendActivity.isClick = true;
                    friendActivity.tvNoUser.setVisibility(View.VISIBLE);
                    friendActivity.searchFriendLayout.setVisibility(View.INVISIBLE);
                    break;
                // Redoes the validated-friend lookup for the held result, without the identity
                // check that StatusCheckHandler applies.
                case 12306:
                    // 判断是否已经成好友
                    if (friendActivity.friend != null) {
                        Friend friend = FriendsDao.getInstance().getFriendByQuery(
                                "_id =? and validated =? "
                                , new String[] {String.valueOf(friendActivity.friend.imId), String.valueOf(1)}, "");
                        if (friend != null) {
                            friendActivity.btAdd.setText(R.string.join_group_add_joined);
                            friendActivity.btAdd.setClickable(false);
                        } else {
                            friendActivity.btAdd.setText(R.string.add_friend_contact_add);
                            friendActivity.btAdd.setClickable(true);
                        }
                    }
                    break;
            }
        }
    }

    public static class StatusCheckHandler extends Handler {

        public final WeakReference<AddFriend> friend;

        public StatusCheckHandler(AddFriend friendActivity) {
            this.friend = new WeakReference<>(friendActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == UPDATE_ADDBTN) {
                Friend hiFriend = (Friend) msg.obj;
                // The friends table is queried by the Friend's id with validated set to 1 before
                // the activity reference is checked, so the lookup runs even when the screen is
                // gone.
                Friend savedFriend = FriendsDao.getInstance().getFriendByQuery(
                        "_id =? and validated =? "
                        , new String[] {String.valueOf(hiFriend.imId), String.valueOf(1)}, "");
                AddFriend friendActivity = friend.get();
                if (friendActivity == null) {
                    return;
                }
                // Counts as already a friend only when the row exists and its identity is 1;
                // otherwise the button offers adding again.
                if (savedFriend != null && savedFriend.getIdentity() == 1) {
                    friendActivity.btAdd.setText(R.string.join_group_add_joined);
                    friendActivity.btAdd.setClickable(false);
                } else {
                    if (friendActivity.type == 2) {
                        friendActivity.type = 0;
                    }
                    friendActivity.btAdd.setText(R.string.add_friend_contact_add);
                    friendActivity.btAdd.setClickable(true);
                }
                // The name and avatar come from the Friend carried in the message, not from the
                // stored row.
                friendActivity.tvName.setText(hiFriend.getNameRaw());
                FrescoImageLoader.getInstance().loadDefaultAvatar(hiFriend.headMd5,
                        hiFriend.imId, friendActivity.ivAvatar);
            }
            super.handleMessage(msg);
        }
    }
}
