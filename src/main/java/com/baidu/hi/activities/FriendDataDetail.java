/*
 * Shows a piece of profile text passed in the launching intent, with link highlighting, and shows
 * "--" when the text is empty. When the given id belongs to the user or a proxy, an edit action
 * opens personal data editing; after a signature change, the page shows the current user's new
 * personal comment. The activity listens on the event bus from initListener until onDestroy, so
 * remote link recognition results can be applied to the text.
 */
package com.baidu.hi.activities;

import ae.ProfileChangeListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegTextView;
import com.squareup.otto.Subscribe;

public class FriendDataDetail extends BaseActivity {
    public static final String INTENT_KEY_DATA_CONTENT = "intent_key_data_content";
    public static final String INTENT_KEY_IMID = "intent_key_imid";
    public LinkRegTextView dataContentTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_data_detail;
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initView(Context context) {
        final Intent intent = getIntent();
        // Without an intent there is nothing to show, so the page closes before any view is
        // touched.
        if (intent == null) {
            finish();
            return;
        }
        final HiActionBar naviBar = findViewById(R.ViewIds.navibar_layout);
        dataContentTv = findViewById(R.ViewIds.data_content);
        dataContentTv.setHighlightTextLink(true);
        dataContentTv.setHighlightLinkBeforeReg(true);
        dataContentTv.setType(1);

        CharSequence dataContent = intent.getCharSequenceExtra(INTENT_KEY_DATA_CONTENT);
        if (TextUtils.isEmpty(dataContent)) {
            dataContent = "--";
        }
        dataContentTv.setTextAndReg(dataContent);

        // A missing extra reads as 0, and that is what gets passed to isSelfOrProxyId.
        final long imId = intent.getLongExtra(INTENT_KEY_IMID, 0);

        // The edit action is offered only on the user's own page, as FriendData shows it.
        if (FriendLogic.getInstance().isSelfOrProxyId(imId)) {
            naviBar.setForwardVisibility(View.VISIBLE);
            naviBar.setForwardTitle(getString(R.string.group_edit));
            naviBar.setForwardListener(v -> IntentUtil.startPersonalDataEdit(this, new ProfileChangeListener() {
                @Override
                public void onSignatureChanged() {
                    // Only the signature callback updates this page; avatar and display-name
                    // changes leave the shown text as it is.
                    final User user = AccountManager2.getInstance().getNowUser();
                    if (user != null) {
                        dataContentTv.setTextAndReg(user.personalComment);
                    }
                }

                @Override
                public void onAvatarChanged() {

                }

                @Override
                public void onDisplayNameChanged() {

                }
            }));
        }
    }

    @Override
    public Handler initHandler() {
        // This page uses no handler.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull final KuLinkRegResultOttoEvent event) {
        // The null check covers events that arrive while dataContentTv was never assigned, such as
        // after initView closed the page early for a missing intent.
        if (dataContentTv != null) {
            LinkRegLogic.getInstance().handleRemoteResultForView(dataContentTv, event.getRemoteBizEntity());
        }
    }

    @Override
    public void initListener(Context context) {
        // Paired with the unregister call in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }
}
