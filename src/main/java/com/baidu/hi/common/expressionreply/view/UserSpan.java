/*
 * A link span whose URL holds a user id. Clicking it opens the own-profile screen (info_type 0)
 * when the id equals the signed-in account's id. Any other id opens the contact-profile screen
 * (info_type 1) with the id passed as a long, and the link is drawn without an underline.
 */
package com.baidu.hi.common.expressionreply.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.utils.IntentUtil;

import account2.AccountManager2;

public class UserSpan extends URLSpan {
    public UserSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        // The top activity is used to launch when there is one; otherwise the application context
        // is used.
        Context context = BaseActivity.getTopActivity();
        if (context == null) {
            context = HiApplication.context;
        }
        if (getURL().equals(String.valueOf(AccountManager2.getInstance().getUserIdValue()))) {
            IntentUtil.startActivityWithFlags(context, new Intent(context, SelfData.class).putExtra("info_type", 0));
        } else {
            // The URL must be a decimal long here, because any other text makes parseLong throw.
            IntentUtil.startActivityWithFlags(context, new Intent(context, FriendData.class).putExtra("info_type", 1).putExtra("im_id", Long.parseLong(getURL())));
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The superclass is not called, so this span applies no link colour; it only turns the
        // underline off.
        ds.setUnderlineText(false);

    }
}
