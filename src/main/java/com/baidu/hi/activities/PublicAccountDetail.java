/*
 * Shows one public account's profile page and lets the user follow or unfollow it, change its
 * message scheme (the undisturbed and inbox switches), pin its conversation, share its card, clear
 * its chat and open a chat. initParam takes the account from the intent, shows any cached followed
 * copy at once, then reloads it and repaints through refreshView, which also sets the scheme
 * switches (initPaScheme) and the custom profile rows (initProfile). Follow, unfollow and scheme
 * changes go through three lazily built loaders that report to onSuccess/onFailure; those post
 * message codes to mHandler, and handleMessage applies the result on the handler's thread.
 * mAccount, publicAccountId, lastScheme, mIsTop and isInBoxChange are shared between the click
 * listeners, the loader callbacks and handleMessage.
 */
package com.baidu.hi.activities;

import ae.JsCall;
import ae.LoadCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.PublicButton;
import com.baidu.hi.entity.PublicProfile;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.RecentConversationLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.Switch;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.db.ConversationDBUtil;
import app.db.MessageDBUtil;
import app.feature.MiscToggles;
import app.loader.AddPublicAccountLoader;
import app.loader.DeletePublicAccountLoader;
import app.loader.MessageSchemeSetLoader;
import eapp.db.PublicAccountDBUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the LoadCallback of every loader it creates, and overrides the BaseActivity hooks
 * initParam, initView, initListener and initHandler.
 */
public class PublicAccountDetail extends BaseActivity implements LoadCallback {
    /**
     * The account on screen. It is replaced by the followed-cache lookup, by the reload callback,
     * by add success and by addOrDeletePublicAccountDone, and many listeners return early while it
     * is null.
     */
    public PublicAccount mAccount;
    /**
     * Copied from mAccount in refreshView and sent as "puid" in every loader request; until
     * refreshView runs with an account it keeps its default of 0.
     */
    public long publicAccountId;


    /**
     * Alert type selectors for showAlert and cancelAlert; ALL_ALERT is only accepted by
     * cancelAlert.
     */
    private static final int ADDING_ALERT = 1;
    private static final int DELETING_ALERT = 2;
    private static final int ALL_ALERT = 3;
    /**
     * Message codes for mHandler. They are only compared with msg.what, so it does not matter that
     * some share numbers with the alert types.
     */
    private static final int ADD_SUCCESS = 2;
    private static final int ADD_FAIL = 3;
    private static final int DELETE_SUCCESS = 4;
    private static final int DELETE_FAIL = 5;
    private static final int DISABLE_CANCEL_FOLLOW = 1;
    private static final int SCHEME_SUCCESS = 6;
    private static final int SCHEME_FAILED = 7;
    /**
     * Intent extra key read in initParam; its value goes into the share log as shareInfo.logFrom.
     */
    private static final String FROM_TAG = "PublicAccountDetail_from";

    private SimpleDraweeView mHeadIconImag;
    private TextView mNameTv;
    private LinearLayout mAccountFuncLly;
    private TextView mFuncDescTv;
    private LinearLayout mVerifyLly;
    private TextView mAuthDescTv;
    private TextView mCancelFollowTv;
    private LinearLayout mCancelFollowLly;
    private Button mChatBtn;
    private HiActionBar mActionBar;

    private RelativeLayout mQrRly;
    private ImageView mFlagIconImag;
    private AlertDialog addingAlert;
    private AlertDialog deletingAlert;
    private RelativeLayout mUndisturbedRly;
    private RelativeLayout mTopConversationRly;
    public TextView paTopConversationTitle;
    public TextView paIsReceiveMsgTitle;
    private Button mAddFollowBtn;
    public Switch mUndisturbedSwitch;
    public Switch mTopConversationSwitch;
    /**
     * Scheme last applied by initPaScheme. The switch listeners compare against it to skip
     * requests that change nothing, and SCHEME_FAILED rebuilds the switches from it.
     */
    private int lastScheme;
    /**
     * True when the latest scheme request came from the inbox switch; SCHEME_SUCCESS shows a toast
     * only in that case.
     */
    public boolean isInBoxChange = false;

    private ConstraintLayout paInBoxLayout;
    public Switch paInBoxSwitch;

    private static final String TAG = "PublicAccountDetail";
    private AddPublicAccountLoader addLoader;
    private DeletePublicAccountLoader deleteLoader;
    private MessageSchemeSetLoader schemeLoader;
    /**
     * Both handlers reach the activity through a WeakReference, so messages handled after the
     * activity has been collected are dropped.
     */
    public final Handler mHandler = new MessageHandler(this);
    public final Handler shareSuccessHandler = new ShareSuccessHandler(this);
    /**
     * Menu positions, rebuilt each time the action-bar menu opens; -1 means the item is absent,
     * and no click position can match it.
     */
    public int menuItemRecommand = -1;
    public int menuItemClear = -1;
    public int menuItemQuit = -1;
    /**
     * Pin state (compared as 1 or 0) as last read by TopStatusTask or from a top-info event; the
     * pin switch listener uses it to ignore changes that match it.
     */
    public int mIsTop;
    /**
     * Starts as "" but initParam overwrites it with getStringExtra, which gives null when the
     * extra is missing.
     */
    public String from = "";

    /**
     * Reads the conversation's pin flag from ConversationDBUtil on a background thread and hands
     * it to onSetConversationTopStatusComplete on the main thread; the weak reference keeps it
     * from holding a finished activity.
     */
    public static class TopStatusTask extends AsyncTask<Void, Void, Integer> {
        public final WeakReference<PublicAccountDetail> detailRef;
        public final int chatType;
        public final long accountId;

        public TopStatusTask(PublicAccountDetail detail, int chatType, long accountId) {
            this.detailRef = new WeakReference<>(detail);
            this.chatType = chatType;
            this.accountId = accountId;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            return ConversationDBUtil.getInstance().getIsTop(accountId, chatType);
        }

        @Override
        public void onPostExecute(Integer integer) {
            // The activity may have been collected while the query ran; the result is then
            // dropped.
            PublicAccountDetail detail = detailRef.get();
            if (detail == null) {
                return;
            }
            detail.onSetConversationTopStatusComplete(integer);
        }
    }

    public void setPublicLastSchemeBlock(int scheme) {
        lastScheme = scheme;// 这里存储是为了缓存初始状态，界面状态根据协议请求是否成功恢复到该状态。
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        // Pin switch. Example: with mIsTop 1, turning the switch on returns at once, so no request
        // is sent.
        mTopConversationSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            if ((isChecked && mIsTop == 1) || (!isChecked && mIsTop == 0)) {
                return;
            }
            // Clicks are blocked only for the synchronous body below and are re-enabled before the
            // listener returns.
            mTopConversationSwitch.disableClick();

            // Falls back to the followed cache when no account has been loaded yet.
            if (mAccount == null) {
                mAccount = PublicAccountLogic.getInstance().getFollowedAccount(publicAccountId);
            }

            if (mAccount != null) {
                ChatTopInfo chatTopInfo = new ChatTopInfo(mAccount.getAccountId(), mAccount.getChatType());
                // The info carries mIsTop as it stands now; mIsTop itself changes only when a
                // top-info event or a TopStatusTask result arrives later.
                chatTopInfo.setIsTop(mIsTop);
                LogUtil.d(TAG, "设置置顶:" + chatTopInfo);
                TopConversationLogic.getInstance().setTopInfoWithCheck(chatTopInfo);
            } else {
                // With no account the toggle is undone and a failure toast is shown.
                mTopConversationSwitch.setChecked(!isChecked);
                Toast.makeText(PublicAccountDetail.this, HiApplication.getInstance().getString(R.string.op_failed),
                        Toast.LENGTH_SHORT).show();
            }
            mTopConversationSwitch.enableClick();
        });
        // Follow button: shows the adding progress dialog, builds the loader once and registers
        // this activity as its callback, then sets {"puid": id} and calls init to send. Later taps
        // reuse the same loader.
        mAddFollowBtn.setOnClickListener(v -> {
            showAlert(ADDING_ALERT);
            if (addLoader == null) {
                addLoader = new AddPublicAccountLoader();
                addLoader.load(PublicAccountDetail.this);
            }
            // Loader arguments use org.json, while the Flutter messages below use fastjson's
            // JSONObject.
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("puid", publicAccountId);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
            addLoader.setArgs(obj);
            addLoader.init(PublicAccountDetail.this);

        });

        // 公众号免打扰处理
        mUndisturbedSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            // Clears isInBoxChange so a later SCHEME_SUCCESS from this switch shows no toast.
            isInBoxChange = false;
            // Does nothing in scheme 5, or when the new state already matches lastScheme (checked
            // with 1, unchecked with 2). Example: lastScheme 1 and the switch turned on returns
            // without a request.
            if (lastScheme == 5 || (isChecked && lastScheme == 1) || (!isChecked && lastScheme == 2)) {
                return;
            }

            mUndisturbedSwitch.disableClick();
            // Checked sends scheme 1 and unchecked sends 2. lastScheme is not changed here; it
            // changes only when initPaScheme runs again.
            int value = isChecked ? 1 : 2;
            setPublicScheme(value);
            // The reported value is the same scheme that was requested.
            SoBigDataReport.reportWithSourceType("10009.3.4", 1, value);
            mUndisturbedSwitch.enableClick();
        });

        //公众号是否收件箱开关
        paInBoxSwitch.setOnCheckedChangeListenerExt((buttonView, isChecked) -> {
            // Marks the coming scheme request as an inbox change so SCHEME_SUCCESS toasts the in
            // or out result.
            isInBoxChange = true;
            // Skips when the switch already matches: checked with lastScheme 5, or unchecked with
            // lastScheme 2.
            if ((isChecked && lastScheme == 5) ||
                    (!isChecked && lastScheme == 2)) {
                return;
            }

            // The undisturbed switch, not the inbox switch, is the one blocked around the request.
            mUndisturbedSwitch.disableClick();
            // Checked asks for scheme 5 and unchecked for 2. Example: lastScheme 2 and the switch
            // turned on sends type 5.
            int value = isChecked ? 5 : 2;
            setPublicScheme(value);
            SoBigDataReport.reportWithSourceType("10009.3.3", 1, isChecked ? 1 : 2);
            // Moving into the inbox also unchecks the pin switch in place.
            if (isChecked) {
                mTopConversationSwitch.setCheckedFast(false);
            }
            mUndisturbedSwitch.enableClick();
        });
        // Chat button: needs the account in the puid cache. It closes any open Chat,
        // AddPublicAccount and AddFriendOrGroup pages, opens the chat with type 7, reports the
        // unread count and then closes this page.
        mChatBtn.setOnClickListener(v -> {
            PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(publicAccountId);
            if (account == null) {
                return;
            }
            for (Activity activity : ActivityStackManager.activityStack) {
                if (activity instanceof Chat) {
                    activity.finish();
                }
                if (activity instanceof AddPublicAccount) {
                    activity.finish();
                }
                if (activity instanceof AddFriendOrGroup) {
                    activity.finish();
                }
            }

            ChatLauncher.startChatBasic(
                    PublicAccountDetail.this,
                    publicAccountId,
                    7,
                    false);

            Conversation conv =
                    ConversationCache.getInstance().getConversation(publicAccountId, 7, false);
            // A missing conversation or a negative unread count is reported as 0.
            int num = (conv != null && conv.getUnreadCount() >= 0) ? conv.getUnreadCount() : 0;
            SoBigDataReport.builder("10009.3.6")
                    .putLong("service_id", publicAccountId)
                    .putInt("source", 3)
                    .putInt("type", (account.getScheme() == 1) ? 1 : 2)
                    .putInt("num", num).report();
            finish();
        });
        // Opens the QR code page with type 7 and this account's id as imid.
        mQrRly.setOnClickListener(v -> {
            Intent intent = new Intent(PublicAccountDetail.this, QrCodeGen.class);
            intent.putExtra("type", 7);
            intent.putExtra("imid", publicAccountId);
            startActivity(intent);
        });

        // Menu button: works only for a followed account; otherwise it shows a toast asking the
        // user to follow first.
        mActionBar.setForwardListener(v -> {
            PublicAccount account = PublicAccountLogic.getInstance().getFollowedAccount(publicAccountId);
            String[] items;
            int[] resIds;
            if (account == null) {
                Toast.makeText(PublicAccountDetail.this, HiApplication.getInstance().getString(
                        R.string.share_after_add),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // With bit 0 of ability clear the menu is share, clear, quit at positions 0, 1, 2.
            // With the bit set it is clear then quit when unfollow is enabled, or clear alone.
            // Example: ability 2 gives all three items; ability 3 does not.
            if ((account.getAbility() & 1) != 1) {
                items = getResources().getStringArray(R.array.public_menu_strs_recommand_quit);
                resIds = new int[]{R.drawable.share_menu, R.drawable.menu_delete_friend,
                        R.drawable.public_menu_quit
                };
                menuItemRecommand = 0;
                menuItemClear = 1;
                menuItemQuit = 2;
            } else {
                if (MiscToggles.isPublicAccountUnfollowEnabled()) {
                    items = getResources().getStringArray(R.array.public_menu_strs_quit);
                    resIds = new int[]{R.drawable.menu_delete_friend, R.drawable.public_menu_quit};
                    menuItemQuit = 1;
                    menuItemRecommand = -1;
                    menuItemClear = 0;
                } else {
                    menuItemRecommand = -1;
                    menuItemQuit = -1;
                    menuItemClear = 0;
                    items = getResources().getStringArray(R.array.public_menu_strs);
                    resIds = new int[]{R.drawable.menu_delete_friend};
                }
            }
            // The clicked position is compared with the fields set above; an absent item holds -1
            // and never matches.
            PopupMenuLogic.getInstance().showMenuWithIcons(R.id.chat_mainLayout, v, PublicAccountDetail.this, items, resIds,
                    (parent, view, position, id) -> {
                LogUtil.d("", "");
                if (position == menuItemRecommand) {
                    // Sharing reads mAccount, which is a separate lookup from the account that
                    // gated the menu.
                    if (mAccount == null) {
                        return;
                    }
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setSrc("android");
                    String name = mAccount.getName();
                    // An empty or null name falls back to the vcard string as the share title.
                    if (name == null || name.length() == 0)
                        shareInfo.setTitle(getString(R.string.vcard));
                    else
                        shareInfo.setTitle(name);
                    shareInfo.setDigest(mAccount.getDescription());
                    shareInfo.setThumbUrl(mAccount.getPicURL());
                    // The content URL is a fixed constant; the account itself is identified by
                    // pubid and the VCARDPUBLIC content type.
                    String contntUrl = "www.baidu.com";
                    shareInfo.setContentUrl(contntUrl);
                    shareInfo.setContentType(ContentType.VCARDPUBLIC);
                    // pubid is left unset when the id is -1.
                    if (publicAccountId != -1) {
                        shareInfo.setPubid(String.valueOf(publicAccountId));
                    }
                    shareInfo.logFrom = from;
                    // The share result goes to shareSuccessHandler, where code 200 shows the sent
                    // toast.
                    ShareLogic.getInstance().selectAndSendInActivity(PublicAccountDetail.this, shareInfo,
                            shareSuccessHandler, null, false);

                } else if (position == menuItemClear) {
                    // Clear-chat dialog: the left button clears the conversation; the right button
                    // only closes the dialog.
                    DialogLogic.getInstance().showPublicDeleteDialog(
                            new DialogLogic.DialogListener() {
                        private void updateConversationForPABox() {
                            ConversationLogic.getInstance().updateConversationForPABox(false);
                        }

                        @Override
                        public boolean leftLogic() {
                            MessageDBUtil messageDBUtil =
                                    MessageDBUtil.getInstance();
                            // The message store step is skipped when MessageDBUtil has no
                            // instance.
                            if (messageDBUtil != null) {
                                messageDBUtil.notifyType7Exists(mAccount.getAccountId());
                            }
                            Toast.makeText(PublicAccountDetail.this,
                                    HiApplication.getInstance().getString(
                                    R.string.delete_conv_success),
                                    Toast.LENGTH_LONG).show();
                            // Refreshes the recent-conversation entry for this id with chat type
                            // 7.
                            RecentConversationLogic.getInstance().
                                    refresh(mAccount.getAccountId(), 7);
                            // Uses the account looked up when the menu opened; for scheme 5 the PA
                            // box conversation is updated on a TaskExecutor thread.
                            if (account.getScheme() == 5) {
                                TaskExecutor.getInstance().post(this::updateConversationForPABox);
                            }
                            // Any open Chat page is closed after clearing.
                            for (Activity activity : ActivityStackManager.activityStack) {
                                if (activity instanceof Chat) {
                                    activity.finish();
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
                } else if (position == menuItemQuit) {
                    showQuitDialog();
                }
            });
        });
        // Unfollow text: showQuitDialog reads mAccount's name, so it is only called when mAccount
        // is set.
        mCancelFollowTv.setOnClickListener(v -> {
            if (mAccount == null) {
                return;
            }
            showQuitDialog();
            SoBigDataReport.builder("10009.3.1").putString("source", "").report();
        });

        // A long press on the function area opens a copy dialog with the description; returning
        // false leaves the long press unconsumed.
        mAccountFuncLly.setOnLongClickListener(v -> {
            if (mAccount == null) {
                return false;
            }
            String funcDesc = mAccount.getDescription();
            DialogLogic.getInstance().showCopyDialog(PublicAccountDetail.this, getResources().getString(
                    R.string.public_account_function_head), funcDesc);

            return false;
        });

        // Same copy dialog for the verification text.
        mVerifyLly.setOnLongClickListener(v -> {
            if (mAccount == null) {
                return false;
            }
            String verify = mAccount.getVerify();
            DialogLogic.getInstance().showCopyDialog(PublicAccountDetail.this, getResources().getString(
                    R.string.public_account_authentication_head), verify);
            return false;
        });
    }

    /**
     * Handles a list of changed accounts: the first entry with the same imid as mAccount replaces
     * it and leads to followSuccess (no toast) or unFollowSuccess. A null list, no mAccount or no
     * match leaves the page unchanged.
     */
    private void addOrDeletePublicAccountDone(@Nullable List<PublicAccount> accounts) {
        // Snapshot so the imid comparison uses the account from before the replacement.
        PublicAccount local = mAccount;
        if (accounts == null || local == null) {
            return;
        }

        for (PublicAccount account : accounts) {
            if (account.getImid() == local.getImid()) {
                mAccount = account;
                if (account.isFollowed()) {
                    followSuccess(false);
                } else {
                    unFollowSuccess();
                }
                return;
            }
        }
    }

    /**
     * Dismisses a progress dialog only if it is showing and then drops its reference; a dialog
     * that exists but is not showing keeps its reference.
     */
    private void cancelAlert(int alertType) {
        switch (alertType) {
            case ADDING_ALERT: {
                if (addingAlert != null && addingAlert.isShowing()) {
                    addingAlert.dismiss();
                    addingAlert = null;
                }
                break;
            }
            case DELETING_ALERT: {
                if (deletingAlert != null && deletingAlert.isShowing()) {
                    deletingAlert.dismiss();
                    deletingAlert = null;
                }
                break;
            }
            // Used by onDestroy so no progress dialog outlives the activity.
            case ALL_ALERT: {
                if (addingAlert != null && addingAlert.isShowing()) {
                    addingAlert.dismiss();
                    addingAlert = null;
                }
                if (deletingAlert != null && deletingAlert.isShowing()) {
                    deletingAlert.dismiss();
                    deletingAlert = null;
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * After a follow: repaints, dismisses the adding dialog, optionally toasts, shows the menu
     * button and broadcasts {accountId, subscribe: true} to Flutter under the global search update
     * title. Both callers set mAccount before calling, and it must be non-null here.
     */
    private void followSuccess(boolean showToast) {
        refreshView();
        cancelAlert(ADDING_ALERT);
        if (showToast) {
            Utils.showToast(R.string.public_account_add_success);
        }
        if (mAccount.isFollowed()) {
            mActionBar.setForwardVisibility(View.VISIBLE);
        }
        JSONObject data = new JSONObject();
        data.put("accountId", publicAccountId);
        data.put("subscribe", true);
        Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
        flutterMessage.setTitle("global_search_public_account_update");
        flutterMessage.setBody(data.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
    }

    /**
     * Stores the scheme as lastScheme, then sets the switches. For 5 or 3 it greys out and locks
     * the undisturbed and pin rows, forces undisturbed off and inbox on. Otherwise it enables
     * those rows, checks undisturbed only for 1, starts loading the pin state and sets inbox off.
     * Example: scheme 2 leaves undisturbed off, inbox off, pin loading.
     */
    private void initPaScheme(int scheme) {
        LogUtil.d(TAG, "initPaScheme is " + scheme);
        setPublicLastSchemeBlock(scheme);
        if (scheme == 5 || scheme == 3) {
            mUndisturbedRly.setEnabled(false);
            paIsReceiveMsgTitle.setTextColor(getResources().getColor(R.color.L_5, null));
            mUndisturbedSwitch.disableClick();
            mUndisturbedSwitch.setCheckedFast(false);

            mTopConversationRly.setEnabled(false);
            paTopConversationTitle.setTextColor(getResources().getColor(R.color.L_5, null));
            mTopConversationSwitch.disableClick();
            paInBoxSwitch.setCheckedFast(true);
        } else {
            mUndisturbedRly.setEnabled(true);
            paIsReceiveMsgTitle.setTextColor(getResources().getColor(R.color.L_1, null));
            paInBoxSwitch.enableClick();
            mUndisturbedSwitch.setCheckedFast(scheme == 1);

            mTopConversationRly.setEnabled(true);
            paTopConversationTitle.setTextColor(getResources().getColor(R.color.L_1, null));
            mTopConversationSwitch.enableClick();
            // The pin switch is set later, when TopStatusTask calls
            // onSetConversationTopStatusComplete; this branch needs mAccount to be non-null.
            setConversationIsTopStatus(mAccount.getImid(), mAccount.getChatType());
            paInBoxSwitch.setCheckedFast(false);
        }
    }

    /**
     * Runs on mHandler's thread for the local result codes posted by the loader callbacks and for
     * the other message codes handled below.
     */
    public void handleMessage(Message msg) {
        LogUtil.d(TAG, "handleMessage() called with: msg.what = [" + Integer.toHexString(msg.what) + "]");
        switch (msg.what) {
            // Reloads the followed account and applies its scheme again; this is skipped when the
            // account is not followed or PublicAccountDBUtil has no instance.
            case 327685:
                PublicAccount account = PublicAccountLogic.getInstance().getFollowedAccount(publicAccountId);
                if (account != null && PublicAccountDBUtil.getInstance() != null) {
                    initPaScheme(account.getScheme());
                }
                break;
            // Only inbox changes get a success toast; an undisturbed change succeeds silently.
            case SCHEME_SUCCESS: {
                if (!isInBoxChange) {
                    return;
                }
                if (paInBoxSwitch.getChecked()) {
                    Utils.showToast(R.string.public_account_box_switch_in_success);
                } else {
                    Utils.showToast(R.string.public_account_box_switch_out_success);
                }
                break;
            }
            // Rebuilds the switches from lastScheme, the state before the request. Example:
            // lastScheme 2 and a failed request for 5 puts the inbox switch back to off.
            case SCHEME_FAILED: {
                if (mUndisturbedSwitch != null) {
                    initPaScheme(lastScheme);
                }
                Utils.showToast(R.string.network_error2);
                break;
            }
            // msg.obj must be a Boolean; onSuccess sends true so the success toast shows.
            case ADD_SUCCESS:
                followSuccess((Boolean) msg.obj);
                break;
            // Prefers a text carried in msg.obj, then code 402 in arg1 for the no-permission
            // toast, then the generic failure. The cancel path of the adding dialog sends neither,
            // so it ends in the generic toast.
            case ADD_FAIL: {
                cancelAlert(ADDING_ALERT);
                if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                    Utils.showToastText((String) msg.obj);
                } else {
                    if (msg.arg1 == 402) {
                        Utils.showToast(R.string.public_account_add_fail_no_permission);
                    } else {
                        Utils.showToast(R.string.public_account_add_fail);
                    }
                }
                break;
            }
            case DELETE_SUCCESS:
                unFollowSuccess();
                break;
            case DELETE_FAIL: {
                cancelAlert(DELETING_ALERT);
                Utils.showToast(R.string.public_account_delete_fail);
                break;
            }
            // msg.obj is the list of changed public accounts.
            case 327682:
                addOrDeletePublicAccountDone((List<PublicAccount>) msg.obj);
                break;
            // Pin updates arrive as a single ChatTopInfo or, in the next case, as a list.
            case 131091:
                processTopInfoUIEvent((ChatTopInfo) msg.obj);
                break;
            case 131092:
                processTopInfoUIEvent((List<ChatTopInfo>) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Only result code 200 shows the sent toast; other codes are ignored.
     */
    public void handleShareSuccessMessage(Message msg) {
        if (msg.what == 200) {
            Toast.makeText(PublicAccountDetail.this, getString(R.string.sendok),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After an unfollow: dismisses the deleting dialog, toasts, broadcasts subscribe false to
     * Flutter, hides the conversation, sends two UIEvent notifications, removes the search record
     * and the stored account in the background, closes related pages and finishes. mAccount must
     * be non-null.
     */
    private void unFollowSuccess() {
        cancelAlert(DELETING_ALERT);
        Utils.showToast(R.string.public_account_delete_success);
        JSONObject data = new JSONObject();
        data.put("accountId", publicAccountId);
        data.put("subscribe", false);
        Pigeon.FlutterMessage flutterMessage = new Pigeon.FlutterMessage();
        flutterMessage.setTitle("global_search_public_account_update");
        flutterMessage.setBody(data.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
        ConversationDBUtil conversationDBUtil = ConversationDBUtil.getInstance();
        if (conversationDBUtil != null) {
            conversationDBUtil.hideConversation(mAccount.getAccountId(), mAccount.getChatType());
        }
        UIEvent.getInstance().sendArg1(53, 2);
        UIEvent.getInstance().sendEmpty(12397);

        // 删除联系人
        TaskExecutor.getInstance().submit(() -> {
            GlobalSearchLogic.getInstance().deleteRecord(7, mAccount.getAccountId());
            PublicAccountDBUtil publicAccountDBUtil = PublicAccountDBUtil.getInstance();
            if (publicAccountDBUtil != null) {
                publicAccountDBUtil.deleteById(mAccount.getAccountId());
            }
        });
        // Closes every open Chat, AddPublicAccount, PublicAccountActivity, AddFriendOrGroup and
        // CommonWebView page.
        for (Activity activity : ActivityStackManager.activityStack) {
            if (activity instanceof Chat) {
                activity.finish();
            }
            if (activity instanceof AddPublicAccount) {
                activity.finish();
            }
            if (activity instanceof PublicAccountActivity) {
                activity.finish();
            }

            if (activity instanceof AddFriendOrGroup) {
                activity.finish();
            }
            if (activity instanceof CommonWebView) {
                activity.finish();
            }
        }
        finish();
    }

    /**
     * Unfollowed layout: only the follow button remains among the action controls.
     */
    private void setUnFollowedView() {
        mCancelFollowLly.setVisibility(View.GONE);
        mAddFollowBtn.setVisibility(View.VISIBLE);
        mUndisturbedRly.setVisibility(View.GONE);
        mChatBtn.setVisibility(View.GONE);
        mQrRly.setVisibility(View.GONE);
        paInBoxLayout.setVisibility(View.GONE);
        mTopConversationRly.setVisibility(View.GONE);
    }

    /**
     * The unfollow row is shown when unfollow is enabled or ability is anything other than exactly
     * 1; otherwise its visibility is left unchanged. Example: ability 1 with unfollow disabled
     * leaves the row as it was.
     */
    private void setFollowedView(int ability) {
        if (MiscToggles.isPublicAccountUnfollowEnabled() || ability != 1) {
            mCancelFollowLly.setVisibility(View.VISIBLE);
        }
        mAddFollowBtn.setVisibility(View.GONE);
        mUndisturbedRly.setVisibility(View.VISIBLE);
        mChatBtn.setVisibility(View.VISIBLE);
        mQrRly.setVisibility(View.VISIBLE);
        mTopConversationRly.setVisibility(View.VISIBLE);
        paInBoxLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public void checkFling(int direction) {
        // Only a right fling closes the page.
        if (direction == GESTURE_FLING_RIGHT) {
            PublicAccountDetail.this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.public_account_detail;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    /**
     * Reads the "from" tag and the serialized account. Without an account it returns, leaving
     * mAccount null and publicAccountId 0. Otherwise it shows a followed cached copy at once, then
     * reloads: success saves and shows the loaded account, failure shows the account from the
     * intent.
     */
    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        from = intent.getStringExtra(FROM_TAG);
        Bundle extras = intent.getExtras();
        PublicAccount account = null;
        if (extras != null) {
            account = (PublicAccount) extras.getSerializable("account");
        }

        LogUtil.d(TAG, "---account.id->" + (account != null ? account.getImid() : 0L));
        if (account == null) {
            return;
        }

        // Only followed accounts come from this lookup, so an unfollowed account stays blank until
        // the reload callback.
        mAccount = PublicAccountLogic.getInstance().getFollowedAccount(account.getAccountId());
        if (mAccount != null && mAccount.isFollowed()) {
            refreshView();
        }
        LogUtil.d(TAG, "---infoPublic->update public info");
        final PublicAccount pendingAccount = account;
        EappLogic.getInstance().loadPublicAccountCallback(account.getAccountId(),
                new EappLogic.PublicAccountCallback() {
                    @Override
                    public void onsuccess(PublicAccount account) {
                        if (account != null) {
                            PublicAccountLogic.getInstance().saveAccountAndNotify(account);
                            mAccount = account;
                            // Posting to mHandler runs refreshView on the handler's thread,
                            // whatever thread the callback used.
                            mHandler.post(PublicAccountDetail.this::refreshView);
                        }
                    }

                    @Override
                    public void onFail() {
                        // The intent's account may be one built by jumpAccountDetailActivity that
                        // carries only its id.
                        mHandler.post(() -> refreshAccount(pendingAccount));
                    }

                    private void refreshAccount(PublicAccount account) {
                        mAccount = account;
                        refreshView();
                    }
                });
    }
    /**
     * A newly built task is always PENDING, so the check always passes and every call starts its
     * own query.
     */
    private void setConversationIsTopStatus(long accountId, int chatType) {
        TopStatusTask task = new TopStatusTask(this, chatType, accountId);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Binds the views that the listeners and refreshView dereference, so it has to run before
     * either is used.
     */
    @Override
    public void initView(Context context) {
        mActionBar = findViewById(R.id.navibar_layout);
        mHeadIconImag = findViewById(R.id.public_account_icon);
        mNameTv = findViewById(R.id.public_account_name);
        mFlagIconImag = findViewById(R.id.eFlagIcon);
        mAccountFuncLly = findViewById(R.id.public_account_function_container);
        mFuncDescTv = findViewById(R.id.public_account_function_describe);
        mVerifyLly = findViewById(R.id.lay_verify);
        mAuthDescTv = findViewById(R.id.public_account_authentication_describe);
        mQrRly = findViewById(R.id.public_account_qr_layout);

        mTopConversationRly = findViewById(R.id.top_conversation_layout);
        mTopConversationSwitch = findViewById(R.id.top_conversation_switch);
        paTopConversationTitle = findViewById(R.id.top_conversation_title);
        mUndisturbedRly = findViewById(R.id.public_undisturbed_layout);
        mUndisturbedSwitch = findViewById(R.id.public_undisturbed_switch);
        paIsReceiveMsgTitle = findViewById(R.id.public_scheme_title);

        paInBoxLayout = findViewById(R.id.public_box_container);
        paInBoxSwitch = findViewById(R.id.pa_box_switch);
        mCancelFollowLly = findViewById(R.id.cancel_follow_Lly);
        mCancelFollowTv = findViewById(R.id.cancel_follow_btn);
        mChatBtn = findViewById(R.id.public_account_to_chat);
        mAddFollowBtn = findViewById(R.id.public_account_to_add);
    }

    /**
     * Builds the custom profile rows from the followed account's buttons. The container is hidden
     * when the account is not followed, has no profile or the profile size is 0 or less. Each
     * button's type picks its behaviour; a null or unknown type gets no row.
     */
    private void initProfile() {
        PublicAccount account = PublicAccountLogic.getInstance().getFollowedAccount(publicAccountId);
        LinearLayout allButtons = findViewById(R.id.profile_layout);
        allButtons.setVisibility(View.GONE);
        if (account == null) {
            return;
        }

        PublicProfile profile = account.getPublicProfile();
        if (profile == null) {
            allButtons.setVisibility(View.GONE);
            return;
        }

        if (profile.size() <= 0) {
            allButtons.setVisibility(View.GONE);
            return;
        }

        // Clears rows from an earlier call, since refreshView can run several times.
        allButtons.removeAllViews();
        allButtons.setVisibility(View.VISIBLE);

        List<PublicButton> buttons = profile.getButtons();
        if (buttons == null) {
            return;
        }

        for (int i = 0; i < buttons.size(); i++) {
            PublicButton button = buttons.get(i);
            // A row is inflated for every button, but only the known types add it to the
            // container.
            View itemLayout = View.inflate(this, R.layout.hi_plus_item, null);
            ((TextView) itemLayout.findViewById(R.id.hiplus_item_text)).
                    setText(button.getName());
            Switch statusSwitch = (Switch) itemLayout.findViewById(R.id.hiplus_item_switch);
            statusSwitch.setVisibility(View.GONE);
            TextView content = (TextView) itemLayout.findViewById(R.id.hiplus_item_content);
            content.setVisibility(View.GONE);
            if (button.getType() != null) {
                String type = button.getType();

                switch (type) {
                    case "button":
                        allButtons.addView(itemLayout);
                        itemLayout.setOnClickListener(v -> {
                            Intent intent = new Intent(PublicAccountDetail.this, HiAppActivity.class);
                            // "button" rows open the URL in HiAppActivity as a root page, titled
                            // with the button name and tagged with this account id.
                            intent.putExtra("hi_app_url", button.getKeyOrUrl());
                            intent.putExtra("is_root", true);
                            intent.putExtra("title", button.getName());
                            intent.putExtra("type", 0);
                            intent.putExtra("common_webview_intent_public_account", publicAccountId);
                            startActivity(intent);
                        });
                        break;
                    case "text":
                        allButtons.addView(itemLayout);
                        content.setVisibility(View.VISIBLE);
                        content.setText(button.getKeyOrUrl());
                        break;
                    case "app":
                        allButtons.addView(itemLayout);
                        // "app" rows open the URL with ACTION_VIEW; any failure to start it is
                        // logged and ignored.
                        itemLayout.setOnClickListener(v -> {
                            try {
                                Intent intent = new
                                        Intent(Intent.ACTION_VIEW, Uri.parse(button.getKeyOrUrl()));
                                startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "startActivity", e);
                            }
                        });
                        break;
                    case "checkbox":
                        allButtons.addView(itemLayout);
                        statusSwitch.setVisibility(View.VISIBLE);
                        // The tag holds the last saved state; the listener ignores changes equal
                        // to it, which includes the setChecked call during rollback.
                        statusSwitch.setTag(button.isChecked());
                        statusSwitch.setChecked(button.isChecked());
                        statusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            if ((boolean) statusSwitch.getTag() == isChecked) {
                                return;
                            }
                            // The change is applied and saved locally before the setting is sent.
                            button.setChecked(isChecked);
                            account.getPublicProfile().setButtons(buttons);
                            statusSwitch.setTag(button.isChecked());
                            PublicAccountLogic.getInstance().saveAccountAndNotify(account);
                            // The callback given to putSetting undoes the change: it restores the
                            // old state, resaves the account and shows a toast naming the button.
                            PublicAccountLogic.getInstance().
                                    putSetting(publicAccountId, button.getKeyOrUrl(), isChecked, response ->
                                            mHandler.post(() -> {
                                                // Runs through mHandler so the switch and toast are
                                                // updated on its thread.
                                                button.setChecked(!isChecked);
                                                statusSwitch.setChecked(button.isChecked());
                                                account.getPublicProfile().setButtons(buttons);
                                                statusSwitch.setTag(button.isChecked());
                                                PublicAccountLogic.getInstance().saveAccountAndNotify(account);
                                                Toast.makeText(PublicAccountDetail.this,
                                                        getString(R.string.public_account_setting_toast,
                                                                button.getName()),
                                                        Toast.LENGTH_LONG).show();
                                            }));
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Opens the detail page with the cached account, or with a new PublicAccount holding only the
     * id when none is cached, so initParam finds an "account" extra either way.
     */
    public static void jumpAccountDetailActivity(Context context, long puid) {
        PublicAccount account;
        account = PublicAccountLogic.getInstance().getCachedAccountByPuid(puid);
        if (account != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, PublicAccountDetail.class);
            context.startActivity(intent);
        } else {
            account = new PublicAccount();
            account.setAccountId(puid);

            Bundle bundle = new Bundle();
            bundle.putSerializable("account", account);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, PublicAccountDetail.class);
            context.startActivity(intent);
        }
    }


    /**
     * Confirmation dialog with the account name; the left button sends the delete request and the
     * right one only closes it. Needs mAccount to be non-null.
     */
    public void showQuitDialog() {
        DialogLogic.getInstance().showCancelAddedDialog(new
                DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        sendDeletePublicAccountHttpRequest();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                }, mAccount.getName());
    }

    /**
     * Dismisses any progress dialog still showing before the base teardown.
     */
    @Override
    public void onDestroy() {
        cancelAlert(ALL_ALERT);
        super.onDestroy();
    }

    /**
     * Maps the failing loader's exact class to its fail code; only an add failure carries the
     * error text in msg.obj. A call from any other class sends nothing.
     */
    @Override
    public void onFailure(JsCall jsCall, String msg) {
        Message message = mHandler.obtainMessage();
        LogUtil.d(TAG, "onFailure:" + msg);
        if (jsCall.getClass() == AddPublicAccountLoader.class) { // add
            message.what = ADD_FAIL;
            message.obj = msg;
            mHandler.sendMessage(message);
        } else if (jsCall.getClass() == DeletePublicAccountLoader.class) { // delete
            message.what = DELETE_FAIL;
            mHandler.sendMessage(message);
        } else if (jsCall.getClass() == MessageSchemeSetLoader.class) {
            message.what = SCHEME_FAILED;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Result of TopStatusTask: stores the pin flag in mIsTop and sets the switch on only for 1.
     */
    public void onSetConversationTopStatusComplete(Integer isTop) {
        mIsTop = isTop;
        mTopConversationSwitch.setCheckedFast(isTop == 1);
    }

    /**
     * Add result: a "contact" object is parsed, saved, stored in mAccount and posted as
     * ADD_SUCCESS. Otherwise a "code" goes into arg1 of ADD_FAIL. Example: {"code":402} gives the
     * no-permission toast; bad JSON gives ADD_FAIL with arg1 0.
     */
    @Override
    public void onSuccess(JsCall jsCall, String result) {
        LogUtil.d(TAG, "onSuccess:" + result);
        Message message = mHandler.obtainMessage();
        if (jsCall.getClass() == AddPublicAccountLoader.class) { // add
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                if (jsonObject.has("contact")) {
                    PublicAccount publicAccount = PublicAccountLogic.getInstance().
                            parsePublicAccount(jsonObject.getJSONObject("contact"));
                    PublicAccountLogic.getInstance().saveAccountAndNotify(publicAccount);
                    mAccount = publicAccount;
                    message.what = ADD_SUCCESS;
                    message.obj = true;// add success need to Show toast
                    mHandler.sendMessage(message);
                    return;
                } else if (jsonObject.has("code")) {
                    message.arg1 = jsonObject.getInt("code");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            message.what = ADD_FAIL;
            mHandler.sendMessage(message);
        } else if (jsCall.getClass() == DeletePublicAccountLoader.class) { // delete
            message.what = DELETE_SUCCESS;
            mHandler.sendMessage(message);
        } else if (jsCall.getClass() == MessageSchemeSetLoader.class) {
            message.what = SCHEME_SUCCESS;
            mHandler.sendMessage(message);
        }
    }


    /**
     * Repaints the whole page from mAccount and returns at once when it is null. It also copies
     * the account id into publicAccountId, which every later request uses.
     */
    public void refreshView() {
        if (mAccount == null) {
            return;
        }
        publicAccountId = mAccount.getAccountId();
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(R.dimen.hw_2);
        ResizeOptions options = new ResizeOptions(size, size);
        FrescoImageLoader.getInstance().loadPublicHeadSized(mAccount != null ? mAccount.getPicURL() : null, options,
                mHeadIconImag);
        // The white border is added only when the avatar hierarchy already has rounding params.
        RoundingParams params = mHeadIconImag.getHierarchy().getRoundingParams();
        if (params != null) {
            params.setBorder(Color.WHITE, resources.getDimensionPixelSize(R.dimen.px_3));
            mHeadIconImag.getHierarchy().setRoundingParams(params);
        }

        mNameTv.setText(mAccount.getName());
        // Empty text and the literal string "null" are both skipped; the description view is then
        // not cleared and keeps any earlier text.
        if (!TextUtils.isEmpty(mAccount.getDescription()) &&
                !"null".equals(mAccount.getDescription())) {
            mFuncDescTv.setText(mAccount.getDescription());
        }

        if (!TextUtils.isEmpty(mAccount.getVerify()) && !"null".equals(mAccount.getVerify())) {
            mVerifyLly.setVisibility(View.VISIBLE);
            mAuthDescTv.setVisibility(View.VISIBLE);
            mAuthDescTv.setText(mAccount.getVerify());
        } else {
            mAuthDescTv.setVisibility(View.GONE);
            mVerifyLly.setVisibility(View.GONE);
        }

        if (mAccount.isFollowed()) {
            setFollowedView(mAccount.getAbility());
            mActionBar.setForwardVisibility(View.VISIBLE);
        } else {
            setUnFollowedView();
            mActionBar.setForwardVisibility(View.GONE);
        }
        // initProfile and initPaScheme run on every repaint, so rows are rebuilt and the pin
        // status is queried again.
        initProfile();  //设置自定义菜单栏

        if (mAccount != null) {
            initPaScheme(mAccount.getScheme());
        }

        // For a followed account of the user's own corp the QR row is hidden and the flag shown,
        // overriding setFollowedView; an unfollowed account hides both.
        if (mAccount != null && mAccount.isFollowed()) {
            if (isCorpPublic(mAccount.getCorpId())) {
                mQrRly.setVisibility(View.GONE);
                mFlagIconImag.setVisibility(View.VISIBLE);
            } else {
                mQrRly.setVisibility(View.VISIBLE);
                mFlagIconImag.setVisibility(View.GONE);
            }
        } else {
            mQrRly.setVisibility(View.GONE);
            mFlagIconImag.setVisibility(View.GONE);
        }
    }


    /**
     * Same steps as the follow button: progress dialog, loader built and registered once, "puid"
     * args, init to send; the result comes back as DELETE_SUCCESS or DELETE_FAIL.
     */
    public void sendDeletePublicAccountHttpRequest() {
        showAlert(DELETING_ALERT);
        if (deleteLoader == null) {
            deleteLoader = new DeletePublicAccountLoader();
            deleteLoader.load(PublicAccountDetail.this);
        }
        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("puid", publicAccountId);
        } catch (JSONException e) {
            LogUtil.e("PublicAccountDetail", "", e);
        }
        deleteLoader.setArgs(obj);
        deleteLoader.init(PublicAccountDetail.this);
    }

    /**
     * Sends only for accounts in the puid cache. On the early return no result message is posted,
     * so a switch the user moved keeps its new position.
     */
    public void setPublicScheme(int scheme) {
        if (PublicAccountLogic.getInstance().getCachedAccountByPuid(publicAccountId) == null) {
            return;
        }
        if (schemeLoader == null) {
            schemeLoader = new MessageSchemeSetLoader();
            schemeLoader.load(PublicAccountDetail.this);
        }

        org.json.JSONObject obj = new org.json.JSONObject();
        try {
            obj.put("puid", publicAccountId);
            obj.put("type", scheme);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        LogUtil.d(TAG, "setPublicScheme:" + obj);
        schemeLoader.setArgs(obj);
        schemeLoader.init(PublicAccountDetail.this);
    }

    /**
     * Shows a progress dialog that the back key can cancel but an outside touch cannot; cancelling
     * finishes the page and posts the matching fail code.
     */
    public void showAlert(int alertType) {
        switch (alertType) {
            case ADDING_ALERT:
                // The reference is overwritten on each call, and cancelAlert dismisses only the
                // dialog it holds.
                addingAlert = ProgressDialog.show(PublicAccountDetail.this, null,
                        getString(R.string.public_adding));
                addingAlert.setCancelable(true);
                addingAlert.setCanceledOnTouchOutside(false);
                addingAlert.setOnCancelListener(dialog -> {
                    PublicAccountDetail.this.finish();
                    Message msg = new Message();
                    msg.what = ADD_FAIL;
                    mHandler.sendMessage(msg);
                });
                break;
            case DELETING_ALERT:
                deletingAlert = ProgressDialog.show(PublicAccountDetail.this, null,
                        getString(R.string.public_deleting));
                deletingAlert.setCancelable(true);
                deletingAlert.setCanceledOnTouchOutside(false);
                deletingAlert.setOnCancelListener(dialog -> {
                    PublicAccountDetail.this.finish();
                    Message msg = new Message();
                    msg.what = DELETE_FAIL;
                    mHandler.sendMessage(msg);
                });
                break;
            default:
                break;
        }
    }


    /**
     * Applies a pin update only when its chat id and chat type match mAccount; updates from other
     * chats are ignored.
     */
    private void processTopInfoUIEvent(ChatTopInfo topInfo) {
        if (topInfo == null) {
            return;
        }
        if (mAccount == null) {
            return;
        }
        if (topInfo.getChatId() != mAccount.getAccountId() || topInfo.getChatType() != mAccount.getChatType()) {
            return;
        }
        mIsTop = topInfo.getIsTop();
        LogUtil.d(TAG, "mIsTop is " + mIsTop);
        mTopConversationSwitch.setCheckedFast(topInfo.getIsTop() == 1);
    }

    /**
     * Applies each entry in turn; null entries are skipped by the single-item version.
     */
    private void processTopInfoUIEvent(List<ChatTopInfo> topInfos) {
        if (topInfos == null) {
            return;
        }
        for (ChatTopInfo topInfo : topInfos) {
            processTopInfoUIEvent(topInfo);
        }
    }

    /**
     * True when CorpLogic reports the corp id as one of the user's corps.
     */
    private boolean isCorpPublic(long corpId) {
        return CorpLogic.getInstance().isCorpOfUser(corpId);
    }

    /**
     * Static handler holding the activity weakly, so queued messages do not keep it alive; the
     * no-argument Handler constructor binds it to the looper of the thread that built the
     * activity.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PublicAccountDetail> detailRef;

        public MessageHandler(PublicAccountDetail detail) {
            this.detailRef = new WeakReference<>(detail);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PublicAccountDetail detail = detailRef.get();
            if (detail == null) {
                return;
            }
            detail.handleMessage(msg);
        }
    }

    /**
     * Same weak-reference pattern, used only for share results.
     */
    public static class ShareSuccessHandler extends Handler {
        public final WeakReference<PublicAccountDetail> detailRef;

        public ShareSuccessHandler(PublicAccountDetail detail) {
            this.detailRef = new WeakReference<>(detail);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PublicAccountDetail detail = detailRef.get();
            if (detail == null) {
                return;
            }
            detail.handleShareSuccessMessage(msg);
        }
    }
}
