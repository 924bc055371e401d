/*
 * Shows the profile of one public account: its head image, name, description and verification
 * text. initParam reads the serialized PublicAccount from the "account" extra and shows the
 * followed copy held by PublicAccountLogic when there is one. Otherwise it asks EappLogic for the
 * account, and the callback picks what to show. Callback results reach refreshView through
 * runnables posted to mHandler, so the views are updated on the main thread. PublicAccountHandler
 * only forwards messages to handleMessage and holds the activity weakly.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

/**
 * 公众号详情页面
 */
public class ShareMultiPublicAccountDetail extends DialogActivity {

    private static final String TAG = "ShareMultiPublicAccountDetail";

    private static final int UPDATE_DETAIL_UI = 1;

    private LinearLayout back;
    /**
     * 公众号头像
     */
    private SimpleDraweeView paHead;
    /**
     * 公众号名字
     */
    private TextView paName;
    /**
     * 功能介绍
     */
    private TextView paFunctionDescribe;
    /**
     * 认证描述
     */
    private TextView paAuthenticationDescribe;

    /**
     * 认证标签
     */
    private LinearLayout layVerify;

    /**
     * 公众号信息
     */
    public PublicAccount infoPublic;

    /**
     * Built when the activity is constructed on the main thread, so it is bound to the main
     * looper; the EappLogic callbacks post through it to reach the views.
     */
    public final Handler mHandler = new PublicAccountHandler(this);

    public static class PublicAccountHandler extends Handler {
        /**
         * Held weakly, so a late message does not keep a closed screen alive.
         */
        public final WeakReference<ShareMultiPublicAccountDetail> activityRef;

        public PublicAccountHandler(ShareMultiPublicAccountDetail activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ShareMultiPublicAccountDetail activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @Override
    public void initParam(Context context) {

        Bundle bundle = getIntent().getExtras();

        // Only the account id of this passed object is used for lookups; the object itself is what
        // gets shown when the load fails or returns nothing.
        final PublicAccount accountId = bundle != null
                ? (PublicAccount) bundle.getSerializable("account") : null;
        LogUtil.d(TAG, "---account.id->" + (accountId != null ? accountId.getImid() : 0L));
        // Without an account nothing is loaded and the views stay empty.
        if (accountId == null) {
            return;
        }
        //查看公众号信息
        infoPublic = PublicAccountLogic.getInstance().getFollowedAccount(accountId.getAccountId());
        // A stored account that is not followed is treated like a missing one and loaded again.
        if (infoPublic == null || !infoPublic.isFollowed()) {
            LogUtil.d(TAG, "---infoPublic->null");
            EappLogic.getInstance().loadPublicAccountCallback(accountId.getAccountId(),
                new EappLogic.PublicAccountCallback() {

                    @Override
                    public void onsuccess(PublicAccount publicAccount) {
                        if (publicAccount == null) {
                            // A successful but empty answer falls back to the passed account,
                            // marked as not followed.
                            mHandler.post(() -> showUnfollowedAccount(accountId));
                        } else {
                            //免登录场景，看过后即删除
                            publicAccount.setFollowed(false);
                            // Saved with followed set to false before it is shown.
                            PublicAccountLogic.getInstance().saveAccountAndNotify(publicAccount);
                            // Assigned in the callback itself, before the posted refresh reads it.
                            infoPublic = publicAccount;
                            mHandler.post(() -> refreshView());
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure the passed account is shown as it arrived, with its followed
                        // flag untouched.
                        mHandler.post(() -> showFallbackAccount(accountId));
                    }

                    private void showFallbackAccount(PublicAccount account) {
                        infoPublic = account;
                        refreshView();
                    }

                    private void showUnfollowedAccount(PublicAccount account) {
                        infoPublic = account;
                        infoPublic.setFollowed(false);
                        refreshView();
                    }
                });
        } else {
            refreshView();
        }

    }

    @Override
    public void initView(Context context) {
        back = findViewById(R.ViewIds.back);
        paHead = findViewById(R.ViewIds.public_account_icon);
        paName = findViewById(R.ViewIds.public_account_name);
        paFunctionDescribe = findViewById(R.ViewIds.public_account_function_describe);
        paAuthenticationDescribe = findViewById(R.ViewIds.public_account_authentication_describe);
        layVerify = findViewById(R.ViewIds.lay_verify);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set here, before super.onCreate, rather than through getLayoutId, which
        // returns 0.
        setContentView(R.layout.share_multi_dialog_public_account_detail);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    /**
     * Fills the head, name, description and verification views from infoPublic; it is called
     * either directly from initParam or through runnables posted to mHandler.
     */
    public void refreshView() {
        if (infoPublic == null) {
            return;
        }
        FrescoImageLoader.getInstance().loadPublicHead(infoPublic.getPicURL(), paHead);
        // The white border of px_3 is added only when the image hierarchy already has rounding
        // params; otherwise the head is left as loaded.
        RoundingParams roundingParams = paHead.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            roundingParams.setBorder(
                    Color.WHITE, paHead.getResources().getDimension(R.dimen.px_3));
            paHead.getHierarchy().setRoundingParams(roundingParams);
        }

        paName.setText(infoPublic.getName());
        // A literal "null" string counts as no description, and in that case the view keeps its
        // previous text.
        if (infoPublic.getDescription() != null && !"null".equals(infoPublic.getDescription())) {
            paFunctionDescribe.setText(infoPublic.getDescription());
        }
        if (!TextUtils.isEmpty(infoPublic.getDescription()) && !"null".equals(infoPublic.getDescription())) {
            paFunctionDescribe.setText(infoPublic.getDescription());
        }

        // A null verify text hides both the label and its layout, the string "null" hides only the
        // layout, and any other text shows both with that text.
        if (infoPublic.getVerify() == null) {
            paAuthenticationDescribe.setVisibility(View.GONE);
            layVerify.setVisibility(View.GONE);
        } else {
            if (infoPublic.getVerify().equals("null")) {
                layVerify.setVisibility(View.GONE);
            } else {
                layVerify.setVisibility(View.VISIBLE);
                paAuthenticationDescribe.setVisibility(View.VISIBLE);
                paAuthenticationDescribe.setText(infoPublic.getVerify());
            }
        }
    }

    @Override
    public void initListener(Context context) {
        back.setOnClickListener((View v) -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because onCreate sets the content view itself.
        return 0;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    /**
     * Neither case changes anything; view updates arrive instead as runnables posted to mHandler.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_DETAIL_UI:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go through the base class's dispatchTouchProcess instead of the default
        // dispatch.
        return dispatchTouchProcess(ev);
    }
}
