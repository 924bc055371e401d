/*
 * Hosts the rich text editor screen for one chat and hands the editing work to a
 * RichTextEditorDelegate. onCreate colours the status bar and sets the layout. It then calls
 * initParam, which reads chat id, type, text and receipt flag from the launching Intent and passes
 * them to the delegate. The activity joins ActivityTracker and the Otto bus on create and leaves
 * both on destroy. Back key presses go to the delegate first, results for request code 4099 go to
 * the delegate, and contact-selection results go to whatever SelectCallback was last set.
 */
package com.baidu.hi.flutter.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

import newhome.ActivityTracker;
import newhome.RichTextEditorDelegate;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.utils.StatusBarUtil;

public class RichTextEditorActivity extends FragmentActivity implements SelectResultListener {

    public static final String LOG_TAG = "RichTextEditorActivity";
    public SelectCallback selectCallback;
    /**
     * Built during field initialization with this activity, before onCreate runs, so the delegate
     * already exists when initParam calls initChat.
     */
    public final RichTextEditorDelegate editorDelegate = new RichTextEditorDelegate(this);
    public long chatId;
    public int chatType;
    public String chatText;
    public boolean isReceipt;

    @Override
    public SelectCallback getSelectCallback() {
        return selectCallback;
    }

    public void initView() {

    }

    /**
     * A missing id or type reads as its default 0, which finishes the activity without calling
     * initChat. finish() does not stop onCreate, so ActivityTracker.add and the bus registration
     * after it still run, and onDestroy undoes them.
     */
    public void initParam() {
        chatId = getIntent().getLongExtra("bundle_chat_id", 0L);
        chatType = getIntent().getIntExtra("bundle_chat_type", 0);
        chatText = getIntent().getStringExtra("bundle_chat_text");
        isReceipt = getIntent().getBooleanExtra("bundle_chat_text_is_receipt",false);
        if (chatId == 0L || chatType == 0) {
            LogUtil.e(LOG_TAG, "initParam error");
            finish();
            return;
        }
        editorDelegate.initChat(chatId, chatType,chatText,isReceipt);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4099 is forwarded to the delegate; any other code reaches only the
        // superclass handler.
        switch (requestCode) {
            case 4099:
                editorDelegate.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In dark mode both the status bar and the navigation bar are recoloured; in light mode
        // only the status bar is set to white and the navigation bar keeps its default.
        if(Utils.isDarkMode(this)){
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#1D1E1F"), false);
            getWindow().setNavigationBarColor(getColor(R.color.L_1));
        }else{
            StatusBarUtil.setStatusBarColor(this, Color.WHITE, false);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initParam();
        ActivityTracker.add(this);
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        // Leaves the bus and the tracker before super.onDestroy, reversing the registration done
        // in onCreate.
        HiApplication.getInstance().ottoEventUnregister(this);
        ActivityTracker.remove(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(LOG_TAG, "onKeyDown ---> keyCode:" + keyCode + " event:" + event.getKeyCode());
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the delegate claims the back key, it handles it and the method returns
                // false without calling super, so the superclass back handling is skipped;
                // otherwise the key falls through to super.
                if (editorDelegate.canHandleBack()) {
                    editorDelegate.handleBack();
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onMCFunctionBarOpenEvent(final MCFunctionBarOpenEvent event) {
        // Finishes only when the event reports the bar as hidden and names this instance by its
        // toString() value; an empty or null name never matches.
        if (!event.isShow() && !TextUtils.isEmpty(event.getActivityHashCode())
                && event.getActivityHashCode().equals(toString())) {
            finish();
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the activity from the tracker as soon as it is finishing instead of waiting for
        // onDestroy.
        if (isFinishing()) {
            ActivityTracker.remove(this);
        }
    }

    @Override
    public void onSelectFinish(Activity[] activities, @Nullable SparseArray<List<Long>> checks) {
        // Each onSelectFinish overload forwards to the stored SelectCallback and does nothing
        // while none has been set.
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(activities, checks);
        }
    }

    @Override
    public void onSelectFinish(Activity[] activities, @Nullable SparseArray<List<Long>> checks, boolean createGroup) {
        if (getSelectCallback() != null) {
            // The three-argument callback is used only when createGroup is true; false goes to the
            // two-argument form, the same as the overload above.
            if (createGroup) {
                getSelectCallback().onSelectFinish(activities, checks, createGroup);
            } else {
                getSelectCallback().onSelectFinish(activities, checks);
            }
        }
    }

    public int getLayoutId() {
        return R.layout.activity_rich_text_editor;
    }

    @Override
    public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> checks,
                               @Nullable List<ContactsSelectSort> typeList) {

        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(activities, checks, typeList);
        }
    }

    @Override
    public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> checks, @Nullable SparseArray<List<String>> phoneCheckList) {

        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(activities, checks, phoneCheckList);
        }
    }

    @Override
    public void onSelectPhoneNumFinish(Activity[] activities, @Nullable SparseArray<List<String>> phoneCheckList) {
        // Phone-number results are forwarded to the callback's onSelectFinish overload that takes
        // the activities and the phone list.
        if (getSelectCallback() != null) {
            getSelectCallback().onSelectFinish(activities, phoneCheckList);
        }

    }

    @Override
    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }
}
